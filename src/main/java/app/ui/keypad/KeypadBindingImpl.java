/*
 * Binds a keypad layout that includes a numeric keys layout. It gives each of the twenty math keys
 * an integer tag and a click listener, and forwards every press to the shared ViewReadyListener.
 * State flows through mDirtyFlags: setListener and invalidateAll set bits, requestRebind schedules
 * executeBindings, and executeBindings reads and clears those bits to decide what to reapply. The
 * included numeric keys binding gets the same listener and is rebound on every pass, so its
 * pending state also counts in hasPendingBindings.
 */
package app.ui.keypad;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.BR;
import callbacks.ViewReadyListener;
import app.ui.listener.IndexedClickListener;

import com.dratetia.aries.R;

public class KeypadBindingImpl extends KeypadBinding implements IndexedClickListener.OnIndexedClickListener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 23 slots: index 0 is the root, 1 to 20 are the keys, 21 is the included
        // numeric_keys binding and 22 is the math_keys layout. The private constructor casts each
        // slot by these indexes.
        sIncludes = new ViewDataBinding.IncludedLayouts(23);
        // The include sits under the root view (index 0), and its binding is stored at index 21.
        sIncludes.setIncludes(0, new String[]{"numeric_keys"}, new int[]{21}, new int[]{R.layout.numeric_keys});
        sViewsWithIds = new SparseIntArray();
        // math_keys has an id but no binding expression, so it is registered by id to land at
        // index 22.
        sViewsWithIds.put(R.id.math_keys, 22);
    }

    /**
     * Each key has one click listener, built with the index that onIndexedClick receives. The
     * number in the field name is that index, not the key's position in the layout.
     */
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback20;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback9;
    /**
     * Bit 1 means the listener was changed by setListener, and bit 4 means everything is invalid,
     * set by invalidateAll. Every read and write holds the lock on this, so a setter racing a
     * rebind cannot lose a bit.
     */
    private long mDirtyFlags;
    /**
     * Binding of the included numeric keys layout. It shares the keypad listener and is rebound
     * whenever this binding is.
     */
    private final NumericKeysBinding process_keys;

    /**
     * mapBindings walks the root view and returns the 23-slot array described above; the private
     * constructor does the casting.
     */
    public KeypadBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private KeypadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each bindings index is cast to the type of the matching superclass parameter. If the
        // layout and these indexes disagree, this call fails with ClassCastException.
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[20], (TextView) bindings[15], (TextView) bindings[9], (TextView) bindings[18], (TextView) bindings[17], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[10], (TextView) bindings[5], (TextView) bindings[11], (TextView) bindings[7], (ImageView) bindings[2], (ImageView) bindings[1], (ImageView) bindings[16], (TextView) bindings[12], (ImageView) bindings[19], (TextView) bindings[13], (TextView) bindings[6], (ImageView) bindings[14], (TextView) bindings[8], (LinearLayout) bindings[22]);
        // Marks every bit dirty, but invalidateAll at the end of this constructor then sets the
        // flags to exactly 4.
        this.mDirtyFlags = -1L;
        // Clears the tag each bound view carries from the layout, so each key's tag slot holds
        // only the value executeBindings assigns later.
        this.root.setTag(null);
        this.keyA.setTag(null);
        this.keyX.setTag(null);
        this.keyNabla.setTag(null);
        this.keyDelta.setTag(null);
        this.keyPartial.setTag(null);
        this.keyElement.setTag(null);
        this.keyEmptySet.setTag(null);
        this.keyScriptE.setTag(null);
        this.keyI.setTag(null);
        this.keyNegate.setTag(null);
        this.keyIntersection.setTag(null);
        this.keyClear.setTag(null);
        this.keyDelete.setTag(null);
        this.keyLeftParen.setTag(null);
        this.keyRightParen.setTag(null);
        this.keyPower.setTag(null);
        this.keyMultiply.setTag(null);
        this.keyUnion.setTag(null);
        this.keyNegative.setTag(null);
        this.keyVerticalBar.setTag(null);
        // This must be assigned before the constructor's final invalidateAll, which calls
        // process_keys.invalidateAll and would hit a null field otherwise.
        this.process_keys = (NumericKeysBinding) bindings[21];
        setContainedBinding(this.process_keys);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // The callbacks must exist before invalidateAll queues the first executeBindings, which
        // attaches them to the keys.
        this.mCallback15 = new IndexedClickListener(this, 15);
        this.mCallback11 = new IndexedClickListener(this, 11);
        this.mCallback19 = new IndexedClickListener(this, 19);
        this.mCallback6 = new IndexedClickListener(this, 6);
        this.mCallback2 = new IndexedClickListener(this, 2);
        this.mCallback16 = new IndexedClickListener(this, 16);
        this.mCallback12 = new IndexedClickListener(this, 12);
        this.mCallback9 = new IndexedClickListener(this, 9);
        this.mCallback5 = new IndexedClickListener(this, 5);
        this.mCallback1 = new IndexedClickListener(this, 1);
        this.mCallback17 = new IndexedClickListener(this, 17);
        this.mCallback13 = new IndexedClickListener(this, 13);
        this.mCallback8 = new IndexedClickListener(this, 8);
        this.mCallback4 = new IndexedClickListener(this, 4);
        this.mCallback20 = new IndexedClickListener(this, 20);
        this.mCallback14 = new IndexedClickListener(this, 14);
        this.mCallback10 = new IndexedClickListener(this, 10);
        this.mCallback18 = new IndexedClickListener(this, 18);
        this.mCallback7 = new IndexedClickListener(this, 7);
        this.mCallback3 = new IndexedClickListener(this, 3);
        // Sets the flags to 4 and schedules the first bind, which installs the tags and click
        // listeners on every key.
        invalidateAll();
    }

    @Override // app.ui.keypad.KeypadBinding
    public void setListener(ViewReadyListener listener) {
        // The listener is stored first so clicks see the new value at once. Bit 1 then makes the
        // next executeBindings pass it on to process_keys. The key click listeners are not
        // reinstalled, because they read this.listener only when a key is pressed.
        this.listener = listener;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Only the listener variable is accepted, and a value of another type throws
        // ClassCastException. Any other id returns false, so the caller knows the variable was not
        // applied.
        if (BR.listener == variableId) {
            setListener((ViewReadyListener) variable);
            return true;
        }
        return false;
    }

    /**
     * Nothing observable is bound (the superclass was given zero local fields), so a field change
     * never requires a rebind.
     */
    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Every index from 1 to 20 behaves the same way: read the listener once into a local and, if
     * it is non-null, pass it the clicked view. A null listener drops the press. Example: tapping
     * keyDelete fires mCallback1, so sourceId is 1 and onViewReady receives keyDelete, whose tag
     * is -21.
     */
    @Override // app.ui.listener.IndexedClickListener.OnIndexedClickListener
    public final void onIndexedClick(int sourceId, View callbackArg_0) {
        boolean listenerNotNull = false;
        switch (sourceId) {
            case 1:
                // Copying the field into a local means a setListener(null) between the check and
                // the call cannot cause a NullPointerException.
                ViewReadyListener listener = this.listener;
                if (listener != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 2:
                ViewReadyListener listener2 = this.listener;
                if (listener2 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener2.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 3:
                ViewReadyListener listener3 = this.listener;
                if (listener3 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener3.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 4:
                ViewReadyListener listener4 = this.listener;
                if (listener4 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener4.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 5:
                ViewReadyListener listener5 = this.listener;
                if (listener5 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener5.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 6:
                ViewReadyListener listener6 = this.listener;
                if (listener6 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener6.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 7:
                ViewReadyListener listener7 = this.listener;
                if (listener7 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener7.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 8:
                ViewReadyListener listener8 = this.listener;
                if (listener8 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener8.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 9:
                ViewReadyListener listener9 = this.listener;
                if (listener9 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener9.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 10:
                ViewReadyListener listener10 = this.listener;
                if (listener10 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener10.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 11:
                ViewReadyListener listener11 = this.listener;
                if (listener11 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener11.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 12:
                ViewReadyListener listener12 = this.listener;
                if (listener12 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener12.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 13:
                ViewReadyListener listener13 = this.listener;
                if (listener13 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener13.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 14:
                ViewReadyListener listener14 = this.listener;
                if (listener14 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener14.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 15:
                ViewReadyListener listener15 = this.listener;
                if (listener15 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener15.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 16:
                ViewReadyListener listener16 = this.listener;
                if (listener16 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener16.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 17:
                ViewReadyListener listener17 = this.listener;
                if (listener17 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener17.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 18:
                ViewReadyListener listener18 = this.listener;
                if (listener18 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener18.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 19:
                ViewReadyListener listener19 = this.listener;
                if (listener19 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener19.onViewReady(callbackArg_0);
                    return;
                }
                return;
            case 20:
                ViewReadyListener listener20 = this.listener;
                if (listener20 != null) {
                    listenerNotNull = true;
                }
                if (listenerNotNull) {
                    listener20.onViewReady(callbackArg_0);
                    return;
                }
                return;
            // Indexes outside 1 to 20 have no key attached in this binding and are ignored.
            default:
                return;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long flags;
        // Snapshots the dirty bits and clears them under the lock. A setListener arriving during
        // this pass sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            flags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewReadyListener keypadListener = this.listener;
        // Bit 1 or bit 4 means the listener must be pushed to the numeric keys. Example: after
        // setListener the flags are 1, so 1 & 5 = 1 and 1 & 6 = 0. After invalidateAll the flags
        // are 4, and every branch below runs.
        boolean listenerChanged = (flags & 5) != 0;
        // Bit 2 or bit 4. With bit 4 set, this clears the numeric keys' handler to null.
        boolean handlerChanged = (flags & 6) != 0;
        // Tags and click listeners never vary per key, so they are applied only on a full
        // invalidate and not on a plain listener change.
        if ((flags & 4) != 0) {
            TextView textView = this.keyA;
            textView.setOnClickListener(this.mCallback20);
            // Each key carries a fixed integer tag, some positive and some negative. Every
            // callback ends in the same onViewReady call, so the tag on the view passed there is
            // what sets one key apart from another.
            textView.setTag(97);
            TextView textView2 = this.keyX;
            textView2.setOnClickListener(this.mCallback15);
            // keyX's tag is computed from the code point of the string "x" instead of being
            // written as a literal.
            textView2.setTag(Integer.valueOf("x".codePointAt(0)));
            TextView textView3 = this.keyNabla;
            textView3.setOnClickListener(this.mCallback9);
            textView3.setTag(8711);
            TextView textView4 = this.keyDelta;
            textView4.setOnClickListener(this.mCallback18);
            textView4.setTag(8710);
            TextView textView5 = this.keyPartial;
            textView5.setOnClickListener(this.mCallback17);
            textView5.setTag(8706);
            TextView textView6 = this.keyElement;
            textView6.setOnClickListener(this.mCallback3);
            textView6.setTag(8712);
            TextView textView7 = this.keyEmptySet;
            textView7.setOnClickListener(this.mCallback4);
            textView7.setTag(8709);
            TextView textView8 = this.keyScriptE;
            textView8.setOnClickListener(this.mCallback10);
            textView8.setTag(8495);
            TextView textView9 = this.keyI;
            textView9.setOnClickListener(this.mCallback5);
            textView9.setTag(105);
            TextView textView10 = this.keyNegate;
            textView10.setOnClickListener(this.mCallback11);
            textView10.setTag(-13);
            TextView textView11 = this.keyIntersection;
            textView11.setOnClickListener(this.mCallback7);
            textView11.setTag(8745);
            ImageView imageView = this.keyClear;
            imageView.setOnClickListener(this.mCallback2);
            imageView.setTag(-9);
            ImageView imageView2 = this.keyDelete;
            imageView2.setOnClickListener(this.mCallback1);
            imageView2.setTag(-21);
            ImageView imageView3 = this.keyLeftParen;
            imageView3.setOnClickListener(this.mCallback16);
            imageView3.setTag(-6);
            TextView textView12 = this.keyRightParen;
            textView12.setOnClickListener(this.mCallback12);
            textView12.setTag(-15);
            ImageView imageView4 = this.keyPower;
            imageView4.setOnClickListener(this.mCallback19);
            imageView4.setTag(-20);
            TextView textView13 = this.keyMultiply;
            textView13.setOnClickListener(this.mCallback13);
            textView13.setTag(126);
            TextView textView14 = this.keyUnion;
            textView14.setOnClickListener(this.mCallback6);
            textView14.setTag(8746);
            ImageView imageView5 = this.keyNegative;
            imageView5.setOnClickListener(this.mCallback14);
            imageView5.setTag(-12);
            TextView textView15 = this.keyVerticalBar;
            textView15.setOnClickListener(this.mCallback8);
            textView15.setTag(124);
        }
        if (listenerChanged) {
            this.process_keys.setListener(keypadListener);
        }
        if (handlerChanged) {
            this.process_keys.setHandler(null);
        }
        // Runs on every pass, flagged or not, so pending changes inside the included layout are
        // applied in the same pass.
        ViewDataBinding.executeBindingsOn(this.process_keys);
    }

    /**
     * Pending if this binding has dirty bits or the included numeric keys binding has its own. The
     * lock covers only this binding's flags.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.process_keys.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 4 alone already makes executeBindings redo
            // everything, including the listener push.
            this.mDirtyFlags = 4;
        }
        // The included binding is invalidated too, so it rebinds completely alongside this one.
        this.process_keys.invalidateAll();
        requestRebind();
    }
}
