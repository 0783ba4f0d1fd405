// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: one bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawEntry(Canvas canvas, int i, float x, float y, float baseline, float slotWidth) {
        float half = slotWidth * 0.35f;
        canvas.drawRect(x - half, Math.min(y, baseline), x + half, Math.max(y, baseline), paint);
    }
}
