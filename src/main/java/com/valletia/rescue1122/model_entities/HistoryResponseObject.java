package com.valletia.rescue1122.model_entities;

import java.util.ArrayList;

/**
 * Reply of attendanceHistory/{id}. With status false only the message is meant for the user.
 */
public class HistoryResponseObject {

    private boolean status;
    private String message;
    private ArrayList<HistoryObject> attendance_record = new ArrayList<>();

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<HistoryObject> getAttendance_record() {
        return attendance_record;
    }
}
