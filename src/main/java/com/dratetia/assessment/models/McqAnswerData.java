package com.dratetia.assessment.models;

/** A multiple-choice answer: the key (choice id) the user picked. */
public class McqAnswerData extends Data {
    private String selectedAnswer;

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }
}
