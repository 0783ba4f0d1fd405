/*
 * Builds the concrete summary binding. A static table maps ten view ids to array slots that
 * mapBindings fills in one pass over the view tree. The constructor casts each slot into the
 * parent's fields, with slot 0, the root, becoming the MotionLayout. The layout has no variables,
 * so a rebind only clears a dirty flag, read and written under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SummaryBindingImpl extends SummaryBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    /**
     * The initial -1 makes a new binding report pending bindings until executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // view id -> index in the bindings array
        viewIndexes = new SparseIntArray();
        // Slots 1 to 10 come from this table and slot 0 holds the root, giving the 11 slots
        // requested below.
        viewIndexes.put(2131365007, 1);
        viewIndexes.put(2131362271, 2);
        viewIndexes.put(2131365894, 3);
        viewIndexes.put(2131365895, 4);
        viewIndexes.put(2131362260, 5);
        viewIndexes.put(2131365156, 6);
        viewIndexes.put(2131363881, 7);
        viewIndexes.put(2131365766, 8);
        viewIndexes.put(2131363884, 9);
        viewIndexes.put(2131365710, 10);
    }

    public SummaryBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 11,
                        includes, viewIndexes));
    }

    private SummaryBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Each slot is cast to the type its parameter position expects. For example, slot 5 goes
        // in as the image and slot 6 as the title.
        super(bindingComponent, root, 0
                , (ImageView) bindings[5]
                , (CardView) bindings[2]
                , (ImageView) bindings[7]
                , (ImageView) bindings[9]
                , (NestedScrollView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[10]
                , (TextView) bindings[8]
                , (MotionLayout) bindings[0]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        // motionLayout already holds bindings[0], the root, so this clears the root's mapping tag.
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
        // The rebind is scheduled, so hasPendingBindings returns true until it runs.
        requestRebind();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means no observed field ever marks the binding dirty.
    return false;
  }
}
