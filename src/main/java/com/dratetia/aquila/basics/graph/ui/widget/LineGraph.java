package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.dratetia.aquila.basics.R;

import h9.i_2;
import h9.j_2;

import java.util.ArrayList;

public class LineGraph extends AbstractXYGraph<LineChart> {

    private LineChart lineChart;
    private TextView titleView;
    private TextView xAxisLabelView;
    private TextView yAxisLabelView;

    public LineGraph(Context context) {
        super(context);

        // Must run after super, because the base constructor does not call init.
        this.init(context);
    }

    @Override
    protected void init(@NonNull Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_graph_line, this, true);

        lineChart = this.findViewById(R.id.line_chart_internal);
        titleView = this.findViewById(R.id.graph_title);
        xAxisLabelView = this.findViewById(R.id.label_x_axis);
        yAxisLabelView = this.findViewById(R.id.label_y_axis);

        // The chart view has to be found before super.init, which configures it through getChart.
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



    @Override
    public AbstractXYGraph setValues(float[] vals, float yMin, float yMax, boolean animate) {

        ArrayList<Entry> values = new ArrayList<>();

        if (vals != null && vals.length > 0) {
            for (int i = 0; i < vals.length; i++) {
                // The array index becomes the x value. For example, {5, 8} gives entries (0, 5)
                // and (1, 8).
                values.add(new Entry(i, vals[i]));
            }

            i_2 data = (i_2) this.lineChart.getData();

            j_2 dataSet = null;
            if (data != null && data.g() > 0) {
                dataSet = (j_2) data.f(0);
            }

            // Styling and the optional animation apply only when the data set is first created.
            // Later calls only swap the entries in the first set.
            if (dataSet == null) {
                dataSet = new j_2(values, "");
                dataSet.J0(false);
                dataSet.G0(0xFF22B6B4);
                dataSet.R0(3.0f);
                dataSet.S0(false);
                dataSet.T0(j_2.a_2.LINEAR);
                data = new i_2(dataSet);
                data.u(false);

                this.lineChart.setData(data);

                if (animate) {
                    this.lineChart.f(400);
                }
            } else {
                dataSet.P0(values);
            }

            data.t();

        }

        // Null or empty input skips all of the above, and super then hides the chart.
        return super.setValues(vals, yMin, yMax, animate);
    }

    @NonNull
    @Override
    public LineChart getChart() {
        return lineChart;
    }
}
