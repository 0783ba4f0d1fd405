// Stand-in for MPAndroidChart (the pie chart of the study summary and deck widgets; no registry here serves
// the library): a plain stand-in with only the members the study views call. It draws the
// slices as a ring and reports taps and highlights to the listener; no animation is played.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.PieChartRenderer;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final PieChartRenderer renderer = new PieChartRenderer(getContext());
    private PieData data;
    private Description description = new Description();
    private OnChartValueSelectedListener listener;
    private Highlight[] highlighted;
    private CharSequence centerText = "";
    private String noDataText = "";
    private int noDataTextColor = Color.BLACK;
    private Typeface noDataTypeface;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius;
    private float rotationAngle = 270f;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawEntryLabels = true;
    private boolean highlightPerTapEnabled = true;
    private final float[] extraOffsets = new float[4];

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public PieChartRenderer getRenderer() { return renderer; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) { dragDecelerationFrictionCoef = coef; }

    public float getRotationAngle() { return rotationAngle; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public void setHoleColor(int color) { holeColor = color; }

    public float getTransparentCircleRadius() { return transparentCircleRadius; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }

    public boolean isHighlightPerTapEnabled() { return highlightPerTapEnabled; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTapEnabled = enabled; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public void setNoDataTextTypeface(Typeface typeface) { noDataTypeface = typeface; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }

    /** Plays no animation: the chart is drawn at once. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public Legend getLegend() { return legend; }

    public PieData getData() { return data; }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setDescription(Description description) { this.description = description; }

    public Description getDescription() { return description; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public CharSequence getCenterText() { return centerText; }

    public Highlight[] getHighlighted() { return highlighted; }

    /** Highlights slice x of the data set and tells the listener, as a tap does. */
    public void highlightValue(float x, int dataSetIndex) {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || x < 0 || x >= set.getEntryCount()) {
            highlightValue(null, true);
        } else {
            highlightValue(new Highlight(x, set.getEntryForIndex((int) x).getY(), dataSetIndex), true);
        }
    }

    /** Sets or clears the highlight without telling the listener. */
    public void highlightValue(Highlight h) { highlightValue(h, false); }

    public void highlightValue(Highlight h, boolean callListener) {
        highlighted = h == null ? null : new Highlight[] {h};
        invalidate();
        if (!callListener || listener == null) return;
        if (h == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(data.getDataSet().getEntryForIndex((int) h.getX()), h);
        }
    }

    /** Sets or clears the highlights without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /** The slice under the point (x, y) of the view, or -1. */
    public int getIndexForPoint(float x, float y) {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getYValueSum() <= 0f) return -1;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        double dist = Math.hypot(x - cx, y - cy);
        if (dist > radius || dist < radius * holeRadius / 100f) return -1;
        double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
        angle = ((angle - rotationAngle) % 360 + 360) % 360;
        float sum = set.getYValueSum(), start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            if (angle >= start && angle < start + sweep) return i;
            start += sweep;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift counts as a tap, even at the end of a drag; MPAndroidChart tells taps
        // from drags and rotates the chart on a drag, which this stub never does.
        if (!highlightPerTapEnabled || event.getAction() != MotionEvent.ACTION_UP) return true;
        int index = getIndexForPoint(event.getX(), event.getY());
        boolean same = highlighted != null && (int) highlighted[0].getX() == index;
        if (index < 0 || same) {
            highlightValue(null, true);
        } else {
            highlightValue(index, 0);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        PieDataSet set = data == null ? null : data.getDataSet();
        paint.setStyle(Paint.Style.FILL);
        if (set == null || set.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTypeface(noDataTypeface);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, cx, cy, paint);
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sum = set.getYValueSum(), start = rotationAngle;
        // Highlighted slices are drawn in place, unlike MPAndroidChart, which shifts the selected
        // slice outward.
        for (int i = 0; i < set.getEntryCount() && sum > 0f; i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        // Only the hole is drawn; MPAndroidChart also draws the transparent circle, entry labels,
        // values, legend and description, which this stub leaves out.
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        // The centre text takes the no-data colour and is squeezed onto one line, whereas
        // MPAndroidChart uses its own centre-text colour and lays the text out over several lines.
        renderer.getPaintCenterText().setColor(noDataTextColor);
        canvas.drawText(centerText.toString().replace('\n', ' '), cx, cy, renderer.getPaintCenterText());
    }
}
