/*
 * Base for input widgets that edit one Variable and report changes to one InputListener.
 * bindVariable stores the variable, shows its label as HTML in the subclass's title view, and then
 * passes the variable's constraint value to the subclass through setConstraintValue. Subclasses
 * report edits back through notifyValueChanged or commitValue, and both send the bound variable
 * along with the value.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.TextViewKt;

import com.dratetia.aquila.basics.graph.data.Variable;

import java.util.Locale;

public abstract class AbstractInputView extends FrameLayout {
    protected InputListener listener;
    protected Variable variable;

    public AbstractInputView(@NonNull Context context) {
        super(context);
    }

    protected abstract TextView getTitleTextView();

    public abstract void setConstraintValue(float value);

    /**
     * Uses as many decimals as the bound variable asks for, in the default locale, so separators
     * follow the device locale. With no variable bound, 2.7 becomes "3".
     */
    protected String formatValue(float value) {
        int decimals = variable != null ? variable.decimals : 0;
        return String.format(Locale.getDefault(), "%." + decimals + "f", value);
    }

    protected void commitValue(float value) {
        notifyValueChanged(value, true);
    }

    /**
     * If no listener is set, the change is dropped without any notice.
     */
    protected void notifyValueChanged(float value, boolean userSource) {
        if (listener != null) {
            listener.onValueChanged(variable, value, userSource);
        }
    }

    public AbstractInputView setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * The variable is assigned before setConstraintValue runs because subclasses read it when they
     * format and scale the value.
     */
    public AbstractInputView bindVariable(@NonNull Variable variable) {
        this.variable = variable;

        TextView titleTv = getTitleTextView();
        if (titleTv != null) {
            TextViewKt.setHtmlText(titleTv, this.variable.label);
        }

        this.setConstraintValue(variable.getConstraintValue());

        return this;
    }

    public interface InputListener {
        void onValueChanged(@NonNull Variable variable, float value, boolean userSource);

        void onFocusChange(@NonNull View view, boolean hasFocus);
    }


}
