/*
 * Builds the concrete binding for the detail layout. A static id-to-index table lets the library
 * collect the layout's views into one array in a single pass over the tree. The constructor casts
 * each slot and passes it to the abstract parent's fields. The layout has no variables, so a
 * rebind only clears a dirty flag, which hasPendingBindings and invalidateAll read and set under
 * the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DetailBindingImpl extends DetailBinding {

    /**
     * This is null because the layout includes no other layouts.
     */
    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    /**
     * The initial -1 makes a fresh binding report pending bindings until its first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // view id -> index in the bindings array
        viewIndexes = new SparseIntArray();
        // Thirteen ids map to slots 1 to 13, and slot 0 holds the root, so mapBindings below is
        // sized 14.
        viewIndexes.put(2131365007, 1);
        viewIndexes.put(2131365883, 2);
        viewIndexes.put(2131362271, 3);
        viewIndexes.put(2131365889, 4);
        viewIndexes.put(2131365890, 5);
        viewIndexes.put(2131365891, 6);
        viewIndexes.put(2131362406, 7);
        viewIndexes.put(2131362407, 8);
        viewIndexes.put(2131362260, 9);
        viewIndexes.put(2131363881, 10);
        viewIndexes.put(2131365766, 11);
        viewIndexes.put(2131365710, 12);
        viewIndexes.put(2131363884, 13);
    }

    public DetailBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 14,
                        includes, viewIndexes));
    }

    private DetailBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Each slot is cast to the type the parent parameter expects, and a wrong type throws
        // ClassCastException. Slot 0, the root, is passed in the MotionLayout position.
        super(bindingComponent, root, 0
                , (ImageView) bindings[9]
                , (CardView) bindings[3]
                , (Button) bindings[7]
                , (TextView) bindings[8]
                , (ImageView) bindings[10]
                , (ImageView) bindings[13]
                , (NestedScrollView) bindings[1]
                , (TextView) bindings[12]
                , (TextView) bindings[11]
                , (MotionLayout) bindings[0]
                , (ConstraintLayout) bindings[2]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (ImageView) bindings[6]
        );
        // The parent constructor has already set motionLayout to bindings[0], the root, so this
        // clears the root's mapping tag.
        motionLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no variables to apply, clearing the flag completes the rebind.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // The rebind is scheduled, not run here, so hasPendingBindings returns true until
        // executeBindings runs.
        requestRebind();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Because this returns false, observed field changes never mark the binding dirty.
    return false;
  }
}
