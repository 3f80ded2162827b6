/*
 * Holds a victim's name and contact number and writes them to a Parcel, so that the victim list of
 * a PendingRecord can be parcelled along with it.
 */
package com.valletia.rescue1122.model_entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One victim of a performance-book entry, under the keys the app posts (victim_name,
 * victim_contact_no). Parcelable so that it travels inside a PendingRecord.
 */
public class VictimInformation implements Parcelable {

    private String victim_name;
    private String victim_contact_no;

    public VictimInformation() {
    }

    /**
     * Reads the name and then the contact, the order in which writeToParcel writes them; swapping
     * either side would put the number in the name field.
     */
    protected VictimInformation(Parcel in) {
        victim_name = in.readString();
        victim_contact_no = in.readString();
    }

    /**
     * PendingRecord passes this CREATOR to createTypedArrayList to rebuild its victim list.
     */
    public static final Creator<VictimInformation> CREATOR = new Creator<VictimInformation>() {
        @Override
        public VictimInformation createFromParcel(Parcel in) {
            return new VictimInformation(in);
        }

        @Override
        public VictimInformation[] newArray(int size) {
            return new VictimInformation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(victim_name);
        dest.writeString(victim_contact_no);
    }

    public String getVictim_name() {
        return victim_name;
    }

    public void setVictim_name(String victim_name) {
        this.victim_name = victim_name;
    }

    public String getVictim_contact_no() {
        return victim_contact_no;
    }

    public void setVictim_contact_no(String victim_contact_no) {
        this.victim_contact_no = victim_contact_no;
    }
}
