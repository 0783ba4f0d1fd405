// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: the entries joined by a line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private float lastX = Float.NaN;
    private float lastY;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawEntry(Canvas canvas, int i, float x, float y, float baseline, float slotWidth) {
        LineDataSet set = data.getDataSetByIndex(0);
        paint.setStrokeWidth(set.getLineWidth());
        if (i > 0 && !Float.isNaN(lastX)) {
            canvas.drawLine(lastX, lastY, x, y, paint);
        }
        if (set.isDrawCirclesEnabled()) {
            canvas.drawCircle(x, y, set.getLineWidth() * 1.5f, paint);
        }
        lastX = x;
        lastY = y;
    }
}
