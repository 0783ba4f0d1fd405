// Stand-in for MPAndroidChart (an outside chart library no registry here serves), part of the plain chart
// renderer that the interactive graphs use: a view holding the axes, legend, description and data of
// an x/y chart; subclasses draw each entry of the first series into the area the axes span.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private boolean drawGridBackground = true;
    private final float[] extraOffsets = new float[4];
    private String noDataText = "";
    private long animationMillis;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setExtraLeftOffset(float offset) { extraOffsets[0] = offset; }
    public void setExtraTopOffset(float offset) { extraOffsets[1] = offset; }
    public void setExtraRightOffset(float offset) { extraOffsets[2] = offset; }
    public void setExtraBottomOffset(float offset) { extraOffsets[3] = offset; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getData() { return data; }

    /** Takes the data's new range into the axes and redraws. */
    public void notifyDataSetChanged() {
        // Only the left axis takes the new range here; MPAndroidChart also recomputes the other
        // axes and offsets.
        if (data != null) {
            axisLeft.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    /**
     * Both only store the duration; MPAndroidChart animates the chart, and this stub does not.
     */
    public void animateX(int durationMillis) { animationMillis = durationMillis; }
    public void animateY(int durationMillis) { animationMillis = durationMillis; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DataSet<?> set = data != null ? data.getDataSetByIndex(0) : null;
        // Without data this draws nothing, where MPAndroidChart shows the no-data text; only the
        // first series is drawn, with no axes, grid, legend or description.
        if (set == null || set.getEntryCount() == 0) {
            return;
        }
        float left = getPaddingLeft() + extraOffsets[0];
        float top = getPaddingTop() + extraOffsets[1];
        float right = getWidth() - getPaddingRight() - extraOffsets[2];
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3];
        float min = axisLeft.getAxisMinimum();
        float range = axisLeft.getAxisMaximum() - min;
        paint.setColor(set.getColor());
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Entries are spaced evenly by index; their x values, which MPAndroidChart plots on
            // the x axis, are ignored.
            float x = left + (right - left) * (i + 0.5f) / set.getEntryCount();
            float y = range > 0 ? bottom - (bottom - top) * (set.getEntryForIndex(i).getY() - min) / range : bottom;
            float baseline = range > 0 ? bottom - (bottom - top) * (Math.max(0f, min) - min) / range : bottom;
            drawEntry(canvas, i, x, y, baseline, (right - left) / set.getEntryCount());
        }
    }

    /** Draws the entry at index i, whose value sits at (x, y) above the baseline. */
    protected abstract void drawEntry(Canvas canvas, int i, float x, float y, float baseline, float slotWidth);
}
