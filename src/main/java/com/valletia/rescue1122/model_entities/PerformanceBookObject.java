/*
 * Holds one performance-book row behind getters and setters that store and return values
 * unchanged.
 */
package com.valletia.rescue1122.model_entities;

/**
 * A row of PerformanceBookTable in the copied database.
 */
public class PerformanceBookObject {

    /**
     * An int here, while PendingRecord keeps its id as a long.
     */
    private int id;
    private String natureOfEmergency;
    /**
     * Kept as a String like the other emergency fields, so no numeric check is made on it here.
     */
    private String noOFVictim;
    private String placeOfEmergency;
    private String outcome;
    private String ecNo;
    /**
     * All victims of the row sit in this one String, while PendingRecord holds a list of
     * VictimInformation.
     */
    private String victimInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNatureOfEmergency() {
        return natureOfEmergency;
    }

    public void setNatureOfEmergency(String natureOfEmergency) {
        this.natureOfEmergency = natureOfEmergency;
    }

    public String getNoOFVictim() {
        return noOFVictim;
    }

    public void setNoOFVictim(String noOFVictim) {
        this.noOFVictim = noOFVictim;
    }

    public String getPlaceOfEmergency() {
        return placeOfEmergency;
    }

    public void setPlaceOfEmergency(String placeOfEmergency) {
        this.placeOfEmergency = placeOfEmergency;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getEcNo() {
        return ecNo;
    }

    public void setEcNo(String ecNo) {
        this.ecNo = ecNo;
    }

    public String getVictimInfo() {
        return victimInfo;
    }

    public void setVictimInfo(String victimInfo) {
        this.victimInfo = victimInfo;
    }
}
