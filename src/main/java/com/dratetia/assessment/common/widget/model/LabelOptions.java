package com.dratetia.assessment.common.widget.model;

/**
 * One option of a graph label request.
 */
public class LabelOptions {
    private String label;

    public String getLabel() {
        return label;
    }
}
