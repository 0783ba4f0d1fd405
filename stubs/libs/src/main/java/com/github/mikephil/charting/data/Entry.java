// Stand-in for MPAndroidChart (the pie chart of the study summary and deck widgets; no registry here serves
// the library): a plain stand-in with only the members the study views call.
package com.github.mikephil.charting.data;

/** One value of a data set, at position x with value y. */
public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }
}
