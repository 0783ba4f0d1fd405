/*
 * Shared base for the bar and line chart widgets. It wraps an MPAndroidChart chart that the
 * subclass supplies, and it owns axis styling, y-range handling, visibility and state saving. A
 * subclass inflates its layout, looks up the chart and label views, then calls init to style the
 * chart. Its setValues override turns the float array into chart entries before delegating here.
 * The base then applies the y range, shows or hides the chart and redraws it. The stored values
 * and range are what onSaveInstanceState writes and what onRestoreInstanceState feeds back through
 * setValues.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.log.Logger;
import app.ui2.TextViewKt;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AbstractXYGraph<T extends com.github.mikephil.charting.charts.BarLineChartBase> extends FrameLayout {

    protected float yAxisMin;
    protected float yAxisMax;
    protected float[] values;
    protected ValueSeries primarySeries;
    protected ValueSeries secondarySeries;

    protected String xAxisLabelText;
    protected String yAxisLabelText;

    protected abstract TextView getXAxisLabelTextView();

    protected abstract TextView getYAxisLabelTextView();

    protected abstract TextView getTitleTextView();

    @NonNull
    public abstract T getChart();

    private IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
    };

    private IAxisValueFormatter yAxisFormatter = new IAxisValueFormatter() {
    };

    private void setLabelText(TextView textView, String text) {
        if (textView != null) {
            TextViewKt.setHtmlTextVisible(textView, text);
        }
    }

    public AbstractXYGraph(Context context) {
        super(context);
    }

    protected void configureXAxis() {
        XAxis xAxis = this.getChart().getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        // Allows at most six x labels without forcing the count, while the y axis below is forced
        // to exactly five evenly spaced labels.
        xAxis.setLabelCount(6, false);
        xAxis.setTextSize(14f);
        xAxis.setTextColor(0xFF74797B);
        xAxis.setValueFormatter(xAxisFormatter);
    }

    protected void configureYAxis() {
        T chart = this.getChart();
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(5, true);
        leftAxis.setTextSize(14f);
        leftAxis.setTextColor(0xFF74797B);
        leftAxis.setValueFormatter(yAxisFormatter);
        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis keeps labels, so y values are drawn on one side only.
        rightAxis.setEnabled(false);
    }

    protected void configureChart() {

        T chart = this.getChart();
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);

        chart.setExtraBottomOffset(16f);
        chart.setExtraLeftOffset(10f);
        chart.setExtraRightOffset(0f);
        chart.setExtraTopOffset(0);
        chart.setDescription(null);
        // An empty string means a chart with no data shows no placeholder message.
        chart.setNoDataText("");
    }

    /**
     * Each configure step reads getChart, so subclasses call this only after the chart view has
     * been found in their inflated layout.
     */
    protected void init(@NonNull Context context) {
        configureChart();
        configureXAxis();
        configureYAxis();
    }

    public AbstractXYGraph setAxisLabels(String xLabelText, String yLabelText) {
        this.xAxisLabelText = xLabelText;
        this.yAxisLabelText = yLabelText;

        this.setLabelText(this.getXAxisLabelTextView(), xLabelText);
        this.setLabelText(this.getYAxisLabelTextView(), yLabelText);

        return this;
    }

    public AbstractXYGraph setSeries(ValueSeries primary, ValueSeries secondary) {
        this.primarySeries = primary;
        this.secondarySeries = secondary;
        return this;
    }

    public AbstractXYGraph setTitle(String title) {
        this.setLabelText(this.getTitleTextView(), title);
        return this;
    }

    /**
     * The values and range are stored first, even when they are null or empty, so a later save
     * captures exactly what was last requested. The animate flag is read only by the subclass
     * overrides when they first create chart data.
     */
    public AbstractXYGraph setValues(float[] values, float yMin, float yMax, boolean animate) {
        this.values = values;
        this.yAxisMin = yMin;
        this.yAxisMax = yMax;

        T chart = this.getChart();

        if (values != null && values.length > 0) {
            float minValue = values[0];
            float maxValue = minValue;

            for (int i = 1; i < values.length; i++) {
                float val = values[i];
                if (val < minValue) {
                    minValue = val;
                }
                if (val > maxValue) {
                    maxValue = val;
                }
            }

            com.github.mikephil.charting.components.AxisBase yAxis = chart.getAxisLeft();
            if (yAxis != null) {
                // A fixed range applies only when yMin is strictly below yMax. Equal bounds, such
                // as 4 and 4 from an all-equal series, return the axis to automatic scaling from
                // the data.
                if (yMin < yMax) {
                    yAxis.setAxisMinimum(yMin);
                    yAxis.setAxisMaximum(yMax);
                } else {
                    yAxis.resetAxisMinimum();
                    yAxis.resetAxisMaximum();
                }
            }

            chart.setVisibility(View.VISIBLE);
        } else {
            // Null or empty input clears any existing entries and sets INVISIBLE rather than GONE,
            // so the chart keeps its layout space.
            Logger.error("AbstractXYGraph", "No values to set!");

            com.github.mikephil.charting.data.ChartData data = chart.getData();
            if (data != null) {
                data.clearValues();
            }

            chart.setVisibility(View.INVISIBLE);
        }

        // The chart must recompute its bounds from the updated data before invalidate redraws it.
        chart.notifyDataSetChanged();
        chart.invalidate();

        return this;
    }

    /**
     * Derives the range from the data itself. For example, {2, 5, 3} gives yMin 2 and yMax 5,
     * while {4, 4} gives equal bounds and therefore an automatic axis.
     */
    public AbstractXYGraph setValuesAutoRange(float[] vals, boolean animate) {
        float yMin = 0f;
        float yMax = 0f;
        if (vals != null && vals.length > 0) {
            yMin = vals[0];
            yMax = yMin;
            for (int i = 1; i < vals.length; i++) {
                float val = vals[i];
                if (val < yMin) {
                    yMin = val;
                }
                if (val > yMax) {
                    yMax = val;
                }
            }
            return this.setValues(vals, yMin, yMax, animate);
        }

        // Null or empty input returns without touching the chart or the stored values, unlike
        // setValues, which clears and hides the chart.
        return this;
    }

    /**
     * Restoring calls setValues with animate false, which dispatches to the subclass override so
     * chart entries are rebuilt. Saved null values restore a hidden chart. Missing float keys read
     * as 0 and 0, which leaves the axis on automatic scaling.
     */
    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;

            Parcelable parentState = bundle.getParcelable("AbstractXYGraph.parentState");
            super.onRestoreInstanceState((parentState == null) ?
                    BaseSavedState.EMPTY_STATE : parentState);

            float[] values = bundle.getFloatArray("AbstractXYGraph.value");
            float yMin = bundle.getFloat("AbstractXYGraph.yAxisMin");
            float yMax = bundle.getFloat("AbstractXYGraph.yAxisMax");

            this.setValues(values, yMin, yMax, false);
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * These keys must match the ones read in onRestoreInstanceState. The parent view state is
     * nested under its own key so the FrameLayout state is restored too.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("AbstractXYGraph.parentState", super.onSaveInstanceState());

        bundle.putFloatArray("AbstractXYGraph.value", this.values);
        bundle.putFloat("AbstractXYGraph.yAxisMin", this.yAxisMin);
        bundle.putFloat("AbstractXYGraph.yAxisMax", this.yAxisMax);

        return  bundle;
    }

}
