package com.valletia.rescue1122.model_entities;

/**
 * Reply of the employee calls: the profile GET carries the ambulance, the attendance and member
 * POSTs only the code and the message.
 */
public class AmbulanceBaseObject {

    private int code;
    private String message;
    private AmbulanceObject ambulance;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AmbulanceObject getAmbulance() {
        return ambulance;
    }
}
