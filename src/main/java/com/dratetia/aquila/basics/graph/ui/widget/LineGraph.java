/*
 * Line chart variant of the shared graph widget. It inflates its own layout, finds the chart and
 * the three label views, and only then runs the shared chart styling. Each setValues call maps the
 * array into line points before the base class applies the range and visibility.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.dratetia.aquila.basics.R;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

public class LineGraph extends AbstractXYGraph<LineChart> {

    private LineChart lineChart;
    private TextView titleView;
    private TextView xAxisLabelView;
    private TextView yAxisLabelView;

    public LineGraph(Context context) {
        super(context);

        this.init(context);
    }

    @Override
    protected void init(@NonNull Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_graph_line, this, true);

        lineChart = this.findViewById(R.id.line_chart_internal);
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
     * Each array index becomes the point's x position, so {3, 7} yields points at (0, 3) and (1,
     * 7).
     */
    @Override
    public AbstractXYGraph setValues(float[] vals, float yMin, float yMax, boolean animate) {

        ArrayList<Entry> values = new ArrayList<>();

        if (vals != null && vals.length > 0) {
            for (int i = 0; i < vals.length; i++) {
                values.add(new Entry(i, vals[i]));
            }

            LineData data = this.lineChart.getData();

            LineDataSet dataSet = null;
            // The first data set is reused when one exists, so line width, color, the circle-free
            // straight segments and the other styling are applied only once, when it is created.
            if (data != null && data.getDataSetCount() > 0) {
                dataSet = data.getDataSetByIndex(0);
            }

            if (dataSet == null) {
                dataSet = new LineDataSet(values, "");
                dataSet.setDrawValues(false);
                dataSet.setColor(0xFF22B6B4);
                dataSet.setLineWidth(3.0f);
                dataSet.setDrawCircles(false);
                dataSet.setMode(LineDataSet.Mode.LINEAR);
                data = new LineData(dataSet);
                data.setDrawValues(false);

                this.lineChart.setData(data);

                // Animation runs only when the data set is first created, and it sweeps along the
                // x axis for 400 ms.
                if (animate) {
                    this.lineChart.animateX(400);
                }
            } else {
                dataSet.setEntries(values);
            }

            // Recomputes the data's bounds after the entries change, before the base class asks
            // the chart to refresh.
            data.notifyDataChanged();

        }

        // Empty or null input skips the entry building and goes straight to the base class, which
        // clears existing values and hides the chart.
        return super.setValues(vals, yMin, yMax, animate);
    }

    @NonNull
    @Override
    public LineChart getChart() {
        return lineChart;
    }
}
