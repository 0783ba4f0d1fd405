package app.ui.keypad;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import callbacks.ViewReadyListener;

/**
 * Binding of greek_keyboard_view: the keys hand themselves to the handler (the keyboard page) when tapped.
 */
public abstract class GreekKeyboardViewBinding extends ViewDataBinding {

    protected ViewReadyListener handler;

    protected GreekKeyboardViewBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setHandler(ViewReadyListener handler);
}
