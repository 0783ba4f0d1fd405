package com.dratetia.assessment.models;

import java.util.ArrayList;
import java.util.HashMap;

/** A multiple-choice answer: the key (choice id) the user picked. */
public class McqAnswerData extends Data {
    private String selectedAnswer;
    /** The picked choice's index (single select; -1 for none) or the picked indices (multi select). */
    private int selectedIndex = -1;
    private String selectedIndices;
    /** The text entry feedback of the choices, one map per choice that has any. */
    private ArrayList<HashMap<String, FeedBack>> feedBackHashMap;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getSelectedIndices() {
        return selectedIndices;
    }

    public void setSelectedIndices(String selectedIndices) {
        this.selectedIndices = selectedIndices;
    }

    public ArrayList<HashMap<String, FeedBack>> getFeedBackHashMap() {
        return feedBackHashMap;
    }

    public void setFeedBackHashMap(ArrayList<HashMap<String, FeedBack>> feedBackHashMap) {
        this.feedBackHashMap = feedBackHashMap;
    }

    public String getSelectedAnswer() {
        return selectedAnswer;
    }

    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }
}
