/*
 * Slider input for one Variable. A SeekBar with 1000 steps is mapped linearly onto the variable's
 * constraint range. Each progress change updates the value text. A value is committed to the
 * listener only when a touch drag ends and the last progress change came from the user.
 * setConstraintValue converts a value back into progress.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Constraint;

public class SliderInputView extends AbstractInputView implements SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView titleView;
    private TextView valueView;
    /**
     * Holds the source flag from the most recent progress change, which onStopTrackingTouch checks
     * before committing.
     */
    private boolean fromUser = true;

    public SliderInputView(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_input_slider, this, true);

        titleView = this.findViewById(R.id.title);
        valueView = this.findViewById(R.id.value);
        seekBar = this.findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(this);

        // 1000 steps give the resolution of the linear mapping used by progressToValue and
        // setConstraintValue.
        seekBar.setMax(1000);
    }

    /**
     * Maps linearly onto the constraint range. With min 0 and max 50, progress 500 gives 25.
     */
    private float progressToValue(int progress) {
        Constraint con = variable != null ? variable.constraints : null;

        if (con != null) {
            float range = con.max - con.min;
            float valueProgress = range * ((float)progress / 1000f);
            return con.min + valueProgress;
        }

        // With no constraints, the progress number itself is the value, from 0 to 1000.
        return (float)progress;
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    //region OnSeekBarChangeListener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls record false here, so a later touch release commits only
        // after a user-driven change.
        this.fromUser = fromUser;
        valueView.setText(this.formatValue(this.progressToValue(progress)));
        if (seekBar.isAccessibilityFocused()) {
            seekBar.setContentDescription(titleView.getText() + formatValue(this.progressToValue(progress)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //EMPTY
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (fromUser) {
            float newValue = this.progressToValue(seekBar.getProgress());
            this.commitValue(newValue);
        }
    }
    //endregion

    //region AbstractInputView
    @Override
    public void setConstraintValue(float value) {
        Constraint con = variable != null ? variable.constraints : null;

        if (con != null) {
            float totalRange = con.max - con.min;
            float valueRange = value - con.min;
            // The int cast truncates. With min 0 and max 50, the value 12.34 gives 246.8, which
            // becomes 246 and reads back as about 12.3.
            int progress = (int) (1000 * (valueRange / totalRange));
            seekBar.setProgress(progress);
            seekBar.setContentDescription(titleView.getText() + formatValue(this.progressToValue(progress)));
        }
    }
    //endregion

}
