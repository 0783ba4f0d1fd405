/*
 * Wires every key of the trigonometry keypad to one handler through the data-binding rebind cycle.
 * setHandler, directly or through setVariable, stores the handler, sets a dirty bit and asks for a
 * rebind. executeBindings later takes and clears the bits under the lock and, when any bit was
 * set, has KeypadKeys walk the whole view tree and give each integer-tagged view a click listener
 * for the current handler.
 */
package app.ui.keypad;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.BR;
import callbacks.ViewReadyListener;

/**
 * The binding of trigonometry_keyboard_view that the aries DataBinderMapperImpl creates: on each rebind every key of the
 * layout (a view whose tag is its key code) hands itself to the handler when tapped.
 */
public class TrigonometryKeyboardViewBinding extends ViewDataBinding {

    private ViewReadyListener handler;

    /** 1: the handler changed; 2: everything. */
    private long mDirtyFlags = -1L;

    public TrigonometryKeyboardViewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private TrigonometryKeyboardViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Setting the bits to 2 makes the first pass wire the keys even if no handler is ever set;
        // in that case they get null listeners.
        invalidateAll();
    }

    public void setHandler(@Nullable ViewReadyListener handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.handler == variableId) {
            setHandler((ViewReadyListener) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = mDirtyFlags;
            // setHandler uses this same lock, so a bit it sets during a pass is kept for the next
            // pass instead of being lost.
            mDirtyFlags = 0;
        }
        if (flags != 0) {
            KeypadKeys.bind(getRoot(), handler);
        }
    }
}
