/*
 * Text-field input for one numeric Variable. Every edit sends a non-user value change and restyles
 * the title and field, and out-of-range values show a message built from the constraint bounds.
 * Pressing DONE normalizes the text to the variable's decimals, sends a user notification only
 * when the result is in range, then drops focus and hides the keyboard. Focus changes on the inner
 * field are forwarded to the listener with this widget as the view.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.content.KeyboardUtils;
import app.ui2.TextViewKt;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Variable;

public class NumericInputView extends AbstractInputView implements TextView.OnEditorActionListener, TextWatcher, View.OnFocusChangeListener {

    private TextView titleView;
    private PreImeEditText valueEditText;

    public NumericInputView(@NonNull Context context) {
        super(context);
        this.initView(context);
    }

    /**
     * Any parse failure, including empty text or a lone minus sign, yields 0.
     */
    private float parseInput(@NonNull EditText editText) {

        //parse input
        float timeVal = 0;
        try {
            String textVal = editText.getText().toString();
            timeVal = Float.valueOf(textVal);
        } catch (Exception ex) {
            //EMPTY
        }
        return timeVal;
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_input_numeric, this, true);

        titleView = findViewById(R.id.title);
        valueEditText = findViewById(R.id.value);
        valueEditText.setOnEditorActionListener(this);
        valueEditText.addTextChangedListener(this);
        // The decimal flag is added later in bindVariable, and only when the bound variable allows
        // decimals.
        valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        valueEditText.setOnFocusChangeListener(this);
        valueEditText.setLongClickable(false);
        valueEditText.setTextIsSelectable(false);
        // Together with disabling long-click, this blocks the cut, copy and paste selection menu.
        valueEditText.setCustomSelectionActionModeCallback(this.getActionModeCallback());
    }

    private ActionMode.Callback getActionModeCallback() {

        return new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                // Returning false stops the action mode from being created, so no selection
                // toolbar appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
    }

    private void updateStyle(float value) {

        Context ctx = this.getContext();
        boolean inRange = (variable != null) && variable.isWithInRange(value);
        // When the value is out of range and there are no constraints to describe, the title is
        // cleared. A null variable always counts as out of range.
        String labelText = inRange ? variable.label : "";

        int titleStyle = R.style.Aquila_Graph_Label;
        int valueStyle = R.style.Aquila_Graph_Numeric;

        if (!inRange) {
            titleStyle = R.style.Aquila_Graph_Label_Invalid;
            valueStyle = R.style.Aquila_Graph_Numeric_Invalid;

            // The message shows min and max formatted with the variable's decimals, for example
            // 0.0 and 10.0 when decimals is 1.
            if (variable != null && variable.constraints != null) {
                labelText = ctx.getString(R.string.graph_invalid_numeric_entry,
                        this.formatValue(variable.constraints.min),
                        this.formatValue(variable.constraints.max));
            }
        }

        TextViewKt.setHtmlText(titleView, labelText);
        titleView.setTextAppearance(ctx, titleStyle);
        valueEditText.setTextAppearance(ctx, valueStyle);
    }

    //region TextView.OnEditorActionListener
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            float val = this.parseInput(valueEditText);

            // Rewriting the text fires afterTextChanged, which sends a non-user notification and
            // restyles before the user notification below.
            valueEditText.setText(this.formatValue(val));
            // Parsing again makes the reported value match the rounded display. With decimals 1,
            // typing 3.14 shows 3.1 and reports 3.1.
            val = this.parseInput(valueEditText);

            //only issue change notification when user-input
            if (variable != null && variable.isWithInRange(val)) {
                notifyValueChanged(val, true);
            }

            //release focus when user presses DONE
            valueEditText.clearFocus();

            // Clearing focus above also fires onFocusChange, so the listener sees focus lost
            // before the keyboard hides.
            KeyboardUtils.hideKeyboardForView(valueEditText);

            handled = true;
        }

        return handled;
    }
    //endregion

    //region TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //EMPTY
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //EMPTY
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs for programmatic setText calls too, so setConstraintValue and the DONE handler
        // both trigger a non-user notification.
        float val = parseInput(valueEditText);

        //notify that value changed, but NOT user-input commit yet
        notifyValueChanged(val, false);

        //refresh UI
        updateStyle(val);
    }
    //endregion

    //region AbstractInputView overrides
    @Override
    public AbstractInputView bindVariable(@NonNull Variable variable) {

        int decimals = variable != null ? variable.decimals : 0;
        int inputFlags = decimals > 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0;
        // The input type is set before super.bindVariable because the parent then writes the
        // formatted constraint value into this field. A null variable is treated as 0 decimals.
        valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | inputFlags);

        return super.bindVariable(variable);
    }

    /**
     * Setting the text already restyles through afterTextChanged, and the explicit updateStyle
     * call styles from the given value rather than from the reparsed text.
     */
    @Override
    public void setConstraintValue(float value) {
        //update views to reflect
        valueEditText.setText(this.formatValue(value));

        //just update UI for non-user data-change
        this.updateStyle(value);
    }
    //endregion

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (listener != null) {
            // Passes this widget rather than the inner field, so the listener sees the wrapper
            // view.
            listener.onFocusChange(this, hasFocus);
        }
    }
}
