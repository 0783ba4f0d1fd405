// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    default String getFormattedValue(float value, AxisBase axis) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
