package com.dratetia.assessment.models;

import java.util.HashMap;
import java.util.List;

/** One choice of a multiple-choice question as the views show it. */
public class Choice {
    private String id;
    private String text;
    private boolean selected;
    private boolean correct;
    /** Feedback of the text entries inside the choice, by entry id. */
    private HashMap<String, FeedBack> textEntryFeedback;
    /** A choice with text entries (blanks inside the choice), and the ids of those entries. */
    private boolean textEntry;
    private List<String> textEntryIds;
    private boolean answerCorrect;

    public boolean isTextEntry() {
        return textEntry;
    }

    public void setTextEntry(boolean textEntry) {
        this.textEntry = textEntry;
    }

    public List<String> getTextEntryIds() {
        return textEntryIds;
    }

    public void setTextEntryIds(List<String> textEntryIds) {
        this.textEntryIds = textEntryIds;
    }

    public HashMap<String, FeedBack> getTextEntryFeedback() {
        return textEntryFeedback;
    }

    public void setTextEntryFeedback(HashMap<String, FeedBack> textEntryFeedback) {
        this.textEntryFeedback = textEntryFeedback;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    /** A selected choice that is also the answer key (set when the grading is applied). */
    public boolean isAnswerCorrect() {
        return answerCorrect;
    }

    public void setAnswerCorrect(boolean answerCorrect) {
        this.answerCorrect = answerCorrect;
    }
}
