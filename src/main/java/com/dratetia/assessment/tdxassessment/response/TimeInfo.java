/*
 * A plain holder for three time values kept as strings, with getters, setters and a readable
 * toString.
 */
package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

public class TimeInfo  {
    private String timeLeft,timeLimit,timeSpent;

    public String getTimeLeft() {
        return timeLeft;
    }
    public String getTimeLimit() {
        return timeLimit;
    }
    public String getTimeSpent() {
        return timeSpent;
    }
    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }
    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints timeLimit before timeLeft and timeSpent, whatever their declaration order, and a
        // null field appears as the text null.
        return "TimeInfo [timeLimit = "+timeLimit+", timeLeft = "+timeLeft+", timeSpent = "+timeSpent+"]";
    }
}
