package com.dratetia.assessment.common.widget.model;

/**
 * A graph's request to pick a label: its id and the prompt with its options.
 */
public class LabelInfo {
    private String id;
    private LabelData data;

    public String getId() {
        return id;
    }

    public LabelData getData() {
        return data;
    }
}
