/*
 * Carries one pending performance-book entry. Its fields map to the JSON keys in Globals.jsonKeys
 * through Gson's SerializedName. writeToParcel and the Parcel constructor write and read the same
 * ten values in the same order, and CREATOR links the two so that Android can rebuild the object.
 * The victim list is flattened and rebuilt through VictimInformation's own Parcelable code.
 */
package com.valletia.rescue1122.model_entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.valletia.rescue1122.constants.Globals;

import java.util.ArrayList;

/**
 * A performance-book entry that the server holds open for this ambulance. Nature, place and
 * outcome are index strings into their arrays and the victim count is a number, under the same
 * keys the app posts. It is Parcelable because it travels in a Bundle to FragmentPerformanceBook.
 */
public class PendingRecord implements Parcelable {

    /**
     * This field has no SerializedName, so Gson maps it under its field name, id.
     */
    private long id;
    @SerializedName(Globals.jsonKeys.DATE_TIME)
    private String activityTime;
    @SerializedName(Globals.jsonKeys.NATURE_OF_EMERGENCY)
    private String natureOfEmergency;
    @SerializedName(Globals.jsonKeys.PLACE_OF_EMERGENCY)
    private String placeOfEmergency;
    @SerializedName(Globals.jsonKeys.NO_OF_VICTIM)
    private String noOFVictim;
    @SerializedName(Globals.jsonKeys.OUTCOME_ACTION)
    private String outcome;
    @SerializedName(Globals.jsonKeys.EC_NO)
    private String ecNo;
    @SerializedName(Globals.jsonKeys.LAT)
    private String lat;
    @SerializedName(Globals.jsonKeys.LNG)
    private String lng;
    @SerializedName(Globals.jsonKeys.VICTIM_INFO)
    private ArrayList<VictimInformation> victim_record = new ArrayList<>();

    /**
     * Gson builds instances through this no-argument constructor, which lets the victim_record
     * initializer run.
     */
    public PendingRecord() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. A field added to one must
     * be added at the same place in the other, or every later value is read into the wrong field.
     */
    protected PendingRecord(Parcel in) {
        id = in.readLong();
        activityTime = in.readString();
        natureOfEmergency = in.readString();
        placeOfEmergency = in.readString();
        noOFVictim = in.readString();
        outcome = in.readString();
        ecNo = in.readString();
        lat = in.readString();
        lng = in.readString();
        // Pairs with writeTypedList; a null list written there comes back as null, not as an empty
        // list.
        victim_record = in.createTypedArrayList(VictimInformation.CREATOR);
    }

    public static final Creator<PendingRecord> CREATOR = new Creator<PendingRecord>() {
        @Override
        public PendingRecord createFromParcel(Parcel in) {
            return new PendingRecord(in);
        }

        @Override
        public PendingRecord[] newArray(int size) {
            return new PendingRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(activityTime);
        dest.writeString(natureOfEmergency);
        dest.writeString(placeOfEmergency);
        dest.writeString(noOFVictim);
        dest.writeString(outcome);
        dest.writeString(ecNo);
        dest.writeString(lat);
        dest.writeString(lng);
        // Writes a count and then each victim through its own writeToParcel.
        dest.writeTypedList(victim_record);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public String getNatureOfEmergency() {
        return natureOfEmergency;
    }

    public void setNatureOfEmergency(String natureOfEmergency) {
        this.natureOfEmergency = natureOfEmergency;
    }

    public String getPlaceOfEmergency() {
        return placeOfEmergency;
    }

    public void setPlaceOfEmergency(String placeOfEmergency) {
        this.placeOfEmergency = placeOfEmergency;
    }

    public String getNoOFVictim() {
        return noOFVictim;
    }

    public void setNoOFVictim(String noOFVictim) {
        this.noOFVictim = noOFVictim;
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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public ArrayList<VictimInformation> getVictim_record() {
        return victim_record;
    }

    public void setVictim_record(ArrayList<VictimInformation> victim_record) {
        this.victim_record = victim_record;
    }
}
