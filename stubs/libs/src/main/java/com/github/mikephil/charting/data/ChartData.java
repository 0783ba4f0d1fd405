// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: the series a chart draws.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();
    private float yMin;
    private float yMax;

    @SafeVarargs
    protected ChartData(T... sets) {
        for (T set : sets) dataSets.add(set);
        notifyDataChanged();
    }

    public int getDataSetCount() { return dataSets.size(); }
    public T getDataSetByIndex(int index) { return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null; }
    public List<T> getDataSets() { return dataSets; }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) set.setDrawValues(enabled);
    }

    /** Recomputes the y range after the entries changed. */
    public void notifyDataChanged() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (T set : dataSets) {
            if (set.getEntryCount() == 0) continue;
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        if (yMin > yMax) {
            yMin = 0f;
            yMax = 0f;
        }
    }

    public void clearValues() {
        dataSets.clear();
        notifyDataChanged();
    }

    public float getYMin() { return yMin; }
    public float getYMax() { return yMax; }
}
