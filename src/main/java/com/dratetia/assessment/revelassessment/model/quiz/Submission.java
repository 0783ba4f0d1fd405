package com.dratetia.assessment.revelassessment.model.quiz;

/** An answer sent for one quiz activity: the item's id and the chosen key (or written entry). */
public class Submission {
    public String id;
    public String key;
    public String entry;

    public Submission(String id) {
        this.id = id;
    }

    public Submission setKey(String key) {
        this.key = key;
        return this;
    }

    public Submission setEntry(String entry) {
        this.entry = entry;
        return this;
    }
}
