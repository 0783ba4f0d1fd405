package com.dratetia.assessment.tdxassessment.response;

import androidx.annotation.NonNull;

/**
 * The type NavigationInfo info.
 */
public class NavigationInfo {
    /**
     * All four navigation flags are stored as text, not booleans. Callers have to compare the
     * string values, and any flag that was never set stays null.
     */
    private String showPrev;
    private String showNext;
    private String prevEnabled;
    private String nextEnabled;

    /**
     * Gets next enabled.
     *
     * @return the next enabled
     */
    public String getNextEnabled() {
        return nextEnabled;
    }

    /**
     * Gets prev enabled.
     *
     * @return the prev enabled
     */
    public String getPrevEnabled() {
        return prevEnabled;
    }

    /**
     * Gets show next.
     *
     * @return the show next
     */
    public String getShowNext() {
        return showNext;
    }

    /**
     * Gets show prev.
     *
     * @return the show prev
     */
    public String getShowPrev() {
        return showPrev;
    }

    /**
     * Sets next enabled.
     *
     * @param nextEnabled the next enabled
     */
    public void setNextEnabled(String nextEnabled) {
        // Stored exactly as given, with no check that the text is a valid boolean.
        this.nextEnabled = nextEnabled;
    }

    /**
     * Sets prev enabled.
     *
     * @param prevEnabled the prev enabled
     */
    public void setPrevEnabled(String prevEnabled) {
        this.prevEnabled = prevEnabled;
    }

    /**
     * Sets show next.
     *
     * @param showNext the show next
     */
    public void setShowNext(String showNext) {
        this.showNext = showNext;
    }

    /**
     * Sets show prev.
     *
     * @param showPrev the show prev
     */
    public void setShowPrev(String showPrev) {
        this.showPrev = showPrev;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all four flags, and a null flag appears as the word null.
        return
                "NavigationInfo [" +
                        "showPrev = " + showPrev + ", " +
                        "showNext = " + showNext + ", " +
                        "prevEnabled = " + prevEnabled + ", " +
                        "nextEnabled = " + nextEnabled +
                        "]";
    }
}
