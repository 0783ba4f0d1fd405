/*
 * Bar chart variant of the shared graph widget. It inflates its own layout, finds the chart and
 * the three label views, and only then runs the shared chart styling. Each setValues call maps the
 * array into bars before the base class applies the range and visibility.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.dratetia.aquila.basics.R;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.util.ArrayList;

public class BarGraph extends AbstractXYGraph<BarChart> {

    private BarChart barChart;
    private TextView titleView;
    private TextView xAxisLabelView;
    private TextView yAxisLabelView;

    public BarGraph(Context context) {
        super(context);

        this.init(context);
    }

    @Override
    protected void init(@NonNull Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_graph_bar, this, true);

        barChart = this.findViewById(R.id.bar_chart_internal);
        titleView = this.findViewById(R.id.graph_title);
        xAxisLabelView = this.findViewById(R.id.label_x_axis);
        yAxisLabelView = this.findViewById(R.id.label_y_axis);

        super.init(context);
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    @Override
    protected TextView getXAxisLabelTextView() {
        return xAxisLabelView;
    }

    @Override
    protected TextView getYAxisLabelTextView() {
        return yAxisLabelView;
    }

    /**
     * Each array index becomes the bar's x position, so {3, 7} yields bars at (0, 3) and (1, 7).
     */
    @Override
    public AbstractXYGraph setValues(float[] vals, float yMin, float yMax, boolean animate) {

        ArrayList<BarEntry> values = new ArrayList<>();

        if (vals != null && vals.length > 0) {
            for (int i = 0; i < vals.length; i++) {
                values.add(new BarEntry(i, vals[i]));
            }

            BarData data = this.barChart.getData();

            BarDataSet dataSet = null;
            // The first data set is reused when one exists, so its color and drawing flags are set
            // only once, when it is created.
            if (data != null && data.getDataSetCount() > 0) {
                dataSet = data.getDataSetByIndex(0);
            }

            if (dataSet == null) {
                dataSet = new BarDataSet(values, "");
                dataSet.setDrawValues(false);
                dataSet.setColor(0xFF22B6B4);
                data = new BarData(dataSet);
                data.setDrawValues(false);

                this.barChart.setData(data);

                // Animation runs only when the data set is first created, not when a later call
                // replaces the entries.
                if (animate) {
                    this.barChart.animateY(400);
                }
            } else {
                dataSet.setEntries(values);
            }

            // Recomputes the data's min and max after the entries change, before the base class
            // asks the chart to refresh.
            data.notifyDataChanged();

        }

        // Empty or null input skips the entry building and goes straight to the base class, which
        // clears existing values and hides the chart.
        return super.setValues(vals, yMin, yMax, animate);
    }

    @NonNull
    @Override
    public BarChart getChart() {
        return barChart;
    }
}
