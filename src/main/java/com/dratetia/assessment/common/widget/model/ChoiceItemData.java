package com.dratetia.assessment.common.widget.model;

/**
 * One option of a graph label choice: its label and how it is shown (text or eqlabel).
 */
public class ChoiceItemData {
    private String choiceLabel;
    private String choiceType;

    public String getChoiceLabel() {
        return choiceLabel;
    }

    public void setChoiceLabel(String choiceLabel) {
        this.choiceLabel = choiceLabel;
    }

    public String getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }
}
