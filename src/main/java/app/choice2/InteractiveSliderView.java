/*
 * Shows a labelled seek bar for an integer range described by an InteractiveGraphObject. setValue
 * maps min, max and the count of discrete values onto seek bar steps and sets the thumb from the
 * current value. While dragging only the step index is kept; on release the value min plus index
 * times step is shown and sent to the listener with the graph id. setValue must run before the
 * first release, since the release reads the stored graph.
 */
package app.choice2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.callbacks.DataChangeListener;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.InteractiveGraphObject;

/**
 * <p/>
 * This view is used for displaying and interacting with range values from TDX
 */
public class InteractiveSliderView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private TextView titleView;
    private TextView progressView;
    private TextView minimumView;
    private TextView maximumView;
    private SeekBar seekBar;
    private InteractiveGraphObject graph;
    private DataChangeListener dataChangeListener;
    /**
     * Seek bar step index, not the range value it stands for.
     */
    private int progress;
    private int minValue;
    private int stepSize;

    public InteractiveSliderView(Context context) {
        this(context, null);
    }

    public InteractiveSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public InteractiveSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // In edit mode nothing is inflated, so the child view fields stay null.
        if (isInEditMode()) {
            return;
        }

        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.widget_interactive_slider, this);

        titleView = (TextView) findViewById(R.id.slider_title);
        progressView = (TextView) findViewById(R.id.slider_progress_position);
        minimumView = (TextView) findViewById(R.id.slider_minimum_value);
        maximumView = (TextView) findViewById(R.id.slider_maximum_value);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only records the index; the label and listener are updated when the drag ends.
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // With minValue 0, stepSize 5 and progress 3 this reports "15".
        String position = String.valueOf(minValue + progress * stepSize);
        progressView.setText(position);

        if (dataChangeListener != null) {
            dataChangeListener.onDataChanged(graph.getId(), position);
        }
    }

    public void setOnDataChangeListener(DataChangeListener dataListener) {
        this.dataChangeListener = dataListener;
    }

    public void setValue(InteractiveGraphObject graph) {
        this.graph = graph;
        titleView.setText(!TextUtils.isEmpty(graph.getLabel()) ? graph.getLabel().trim() : "");

        minValue = graph.getMin();
        int maxValue = graph.getMax();
        int discreteValues = graph.getDiscreteValues();

        stepSize = Math.max(1, Math.round((maxValue - minValue) / (float)(discreteValues - 1)));

        minimumView.setText(String.valueOf(minValue));
        maximumView.setText(String.valueOf(maxValue));

        // Integer division drops a value that falls between steps, e.g. value 27, min 0, step 10
        // gives index 2.
        int progress = (graph.getValue() - minValue) / stepSize;
        // One seek bar position per discrete value, from 0 to discreteValues - 1.
        seekBar.setMax(discreteValues - 1);
        seekBar.setProgress(progress);

        // Shows the raw value, which can differ from minValue + progress * stepSize until the
        // first release rewrites it.
        progressView.setText(String.valueOf(graph.getValue()));
    }
}
