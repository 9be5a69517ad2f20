package com.example.chortke;

/**
 * One scale model: its name and the index sent to the dongle.
 */
public class ScaleTypes {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
