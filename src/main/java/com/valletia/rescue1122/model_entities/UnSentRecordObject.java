package com.valletia.rescue1122.model_entities;

/**
 * A request kept on the device until it can be sent: its row id, its JSON body and its URL
 * (rows of Unsent_Rec and of Lat_Lng_Rec).
 */
public class UnSentRecordObject {

    private int id;
    private String jsonObject;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
