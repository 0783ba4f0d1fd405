/*
 * Holds the current question's title, index, score and points for display; score and points are
 * kept as strings, and toString prints all four.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

public class CurrentQuestion {

    private String
        title,
        score,
        points;
    /**
     * Plain int, so it is 0 until setIndex runs.
     */
    private int index;

    public int getIndex() {
        return index;
    }

    public String getPoints() {
        return points;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the fields in a different order from their declaration, with the index placed
        // second.
        return "CurrentQuestion [title = " + title + ", index = "+
            index + ", score = " + score + ", points = " + points + "]";
    }
}
