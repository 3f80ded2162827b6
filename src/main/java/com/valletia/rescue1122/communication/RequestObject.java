package com.valletia.rescue1122.communication;

/**
 * A name/value pair that WebBinder sends with a request.
 */
public class RequestObject {

    private String paramName;
    private String paramValue;

    public RequestObject(String paramName, String paramValue) {
        this.paramName = paramName;
        this.paramValue = paramValue;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
