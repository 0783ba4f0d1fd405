// Stand-in for MPAndroidChart (the pie chart of the study summary and deck widgets; no registry here serves
// the library): a plain stand-in with only the members the study views call.
package com.github.mikephil.charting.components;

/** The description text drawn at a position of the chart. */
public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    private String text = "";
    private float textSize;
    private float x = Float.NaN;
    private float y = Float.NaN;

    public void setText(String text) { this.text = text; }

    public String getText() { return text; }

    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
