// Stand-in for MPAndroidChart (the pie chart of the study summary and deck widgets; no registry here serves
// the library): a plain stand-in with only the members the study views call.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Told when a value of the chart is selected (tapped or highlighted in code) or the selection ends. */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
