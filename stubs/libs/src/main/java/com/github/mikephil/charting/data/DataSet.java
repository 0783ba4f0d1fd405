// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: the entries of one series and how they are styled.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet<E extends Entry> {
    private List<E> entries;
    private final String label;
    private boolean drawValues = true;
    private int color = 0xFF8CEAFF;

    public DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public void setEntries(List<E> entries) { this.entries = entries == null ? new ArrayList<>() : entries; }
    public List<E> getEntries() { return entries; }
    public int getEntryCount() { return entries.size(); }
    public E getEntryForIndex(int index) { return entries.get(index); }
    public String getLabel() { return label; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (E e : entries) min = Math.min(min, e.getY());
        return entries.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (E e : entries) max = Math.max(max, e.getY());
        return entries.isEmpty() ? 0f : max;
    }
}
