package app.ui.keypad;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import callbacks.ViewReadyListener;

/**
 * Binding of numeric_keys (the digit rows included in the advanced keypad): the keys hand themselves
 * to the listener when tapped; a handler, when set, takes the listener's place.
 */
public abstract class NumericKeysBinding extends ViewDataBinding {

    protected ViewReadyListener listener;
    protected ViewReadyListener handler;

    protected NumericKeysBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setListener(ViewReadyListener listener);

    public abstract void setHandler(ViewReadyListener handler);
}
