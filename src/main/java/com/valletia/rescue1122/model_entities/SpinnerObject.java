package com.valletia.rescue1122.model_entities;

/**
 * One choice of a SpinnerFragment list: its shown title and its position in the list.
 */
public class SpinnerObject {

    private int ID;
    private String title;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
