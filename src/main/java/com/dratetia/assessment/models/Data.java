package com.dratetia.assessment.models;

/** An answer a question view hands to its presenter; subclasses carry the answer itself. */
public class Data {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
