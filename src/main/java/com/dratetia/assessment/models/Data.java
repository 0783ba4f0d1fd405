package com.dratetia.assessment.models;

/**
 * An answer a question view hands to its presenter (its id and type, e.g. a media item's);
 * subclasses carry the answer itself.
 */
public class Data {
    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
