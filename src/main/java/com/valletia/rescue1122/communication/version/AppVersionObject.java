/*
 * Holds a single response code string, set and read back through a plain getter and setter.
 */
package com.valletia.rescue1122.communication.version;

public class AppVersionObject {

    private String response_code;

    public String getResponse_code() {
        return response_code;
    }

    public void setResponse_code(String response_code) {
        this.response_code = response_code;
    }
}
