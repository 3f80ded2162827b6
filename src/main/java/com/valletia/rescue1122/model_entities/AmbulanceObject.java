/*
 * Holds one ambulance's fields behind getters and setters that store and return values unchanged.
 */
package com.valletia.rescue1122.model_entities;

/**
 * The ambulance registered to this device. The id stays -1 until a stored row or a reply sets it,
 * which is how callers tell an empty tbl_ambulance apart.
 */
public class AmbulanceObject {

    private int id = -1;
    private String vehicle_no;
    /**
     * The int fields read 0 and the String fields read null until they are set, so 0 is also what
     * an unset station, type or vehicle_type returns.
     */
    private int station;
    private int type;
    private int vehicle_type;
    private String imei;
    private String contact;
    private String status;

    public int getId() {
        return id;
    }

    /**
     * Stores the value without checks; setting -1 makes the object look unfilled again to callers
     * that test for -1.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public int getStation() {
        return station;
    }

    public void setStation(int station) {
        this.station = station;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(int vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
