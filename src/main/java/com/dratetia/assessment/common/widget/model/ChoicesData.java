package com.dratetia.assessment.common.widget.model;

/**
 * The label choice that a graph asks for: the question it answers, its title, its options and
 * the option selected so far.
 */
public class ChoicesData {
    private String questionId;
    private String choiceTitle;
    private int choiceSelectIndex = -1;
    private ChoiceItemData[] choiceItemData;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getChoiceTitle() {
        return choiceTitle;
    }

    public void setChoiceTitle(String choiceTitle) {
        this.choiceTitle = choiceTitle;
    }

    public int getChoiceSelectIndex() {
        return choiceSelectIndex;
    }

    public void setChoiceSelectIndex(int choiceSelectIndex) {
        this.choiceSelectIndex = choiceSelectIndex;
    }

    public ChoiceItemData[] getChoiceItemData() {
        return choiceItemData;
    }

    public void setChoiceItemData(ChoiceItemData[] choiceItemData) {
        this.choiceItemData = choiceItemData;
    }
}
