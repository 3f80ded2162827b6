package com.valletia.rescue1122.model_entities;

/**
 * One attendance of a rescuer: when, and whether it was a check in or a check out.
 */
public class HistoryObject {

    private String date;
    private String attendance_status;

    public String getDate() {
        return date;
    }

    public String getAttendanceStatus() {
        return attendance_status;
    }
}
