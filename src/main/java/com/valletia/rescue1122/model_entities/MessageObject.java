package com.valletia.rescue1122.model_entities;

/**
 * Any reply of which only the message is read.
 */
public class MessageObject {

    private String message = "";

    public String getMessage() {
        return message;
    }
}
