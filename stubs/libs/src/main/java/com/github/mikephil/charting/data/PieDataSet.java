// Stand-in for MPAndroidChart (the pie chart of the study summary and deck widgets; no registry here serves
// the library): a plain stand-in with only the members the study views call.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie chart with their colours and drawing settings. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private float sliceSpace;
    private float selectionShift;
    private float valueTextSize;
    private float yMin;
    private float yMax;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
        calcMinMax();
    }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setSliceSpace(float space) { sliceSpace = space; }

    public void setSelectionShift(float shift) { selectionShift = shift; }

    public float getSelectionShift() { return selectionShift; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public boolean isHighlightEnabled() { return highlightEnabled; }

    public int getEntryCount() { return entries.size(); }

    public PieEntry getEntryForIndex(int index) { return entries.get(index); }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /** The colour of slice i (the colours repeat when there are fewer than slices). */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }

    public String getLabel() { return label; }

    /** Recomputes the smallest and largest value after the entries changed. */
    public void calcMinMax() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (PieEntry e : entries) {
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }

    public float getYMin() { return yMin; }

    public float getYMax() { return yMax; }

    /** The sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : entries) sum += e.getY();
        return sum;
    }
}
