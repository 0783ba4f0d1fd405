package app.ui.keypad;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.BR;
import callbacks.ViewReadyListener;

/**
 * The binding of numeric_keys that the aries DataBinderMapperImpl creates (the digit rows that
 * the advanced keypad includes): on each rebind every key (a view whose tag is its key code) hands
 * itself, when tapped, to the handler, or to the listener while no handler is set.
 */
public class NumericKeysBinding2 extends NumericKeysBinding {

    /** 1: the listener changed; 2: the handler changed; 4: everything. */
    private long mDirtyFlags = -1L;

    public NumericKeysBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }

    private NumericKeysBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setListener(@Nullable ViewReadyListener listener) {
        this.listener = listener;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable ViewReadyListener handler) {
        this.handler = handler;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.listener == variableId) {
            setListener((ViewReadyListener) variable);
        } else if (BR.handler == variableId) {
            setHandler((ViewReadyListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4;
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
            mDirtyFlags = 0;
        }
        if (flags != 0) {
            KeypadKeys.bind(getRoot(), handler != null ? handler : listener);
        }
    }
}
