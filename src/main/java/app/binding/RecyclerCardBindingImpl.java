/*
 * Builds the concrete card binding. A static table maps four view ids to array slots, and
 * mapBindings fills those slots in one pass over the tree. The constructor casts the slots into
 * the parent's fields and keeps the ConstraintLayout root separately. The layout has no variables,
 * so a rebind only clears the dirty flag that hasPendingBindings reads.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerCardBindingImpl extends RecyclerCardBinding {

    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    @NonNull
    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // view id -> index in the bindings array
        viewIndexes = new SparseIntArray();
        // Ids map to slots 1 to 4 and slot 0 holds the root, which is why mapBindings is asked for
        // 5 slots.
        viewIndexes.put(2131361956, 1);
        viewIndexes.put(2131361958, 2);
        viewIndexes.put(2131361957, 3);
        viewIndexes.put(2131362886, 4);
    }

    public RecyclerCardBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 5,
                        includes, viewIndexes));
    }

    private RecyclerCardBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the parent's parameter order. For example, slot 3 goes in as the title
        // TextView and slot 2 as the image.
        super(bindingComponent, root, 0
                , (CardView) bindings[1]
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
                , (RecyclerView) bindings[4]
        );
        rootLayout = (ConstraintLayout) bindings[0];
        // This clears the tag used to identify the root during mapping.
        rootLayout.setTag(null);
        setRootTag(root);
        // This marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written into the views, so clearing the flag finishes the rebind.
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
        // hasPendingBindings stays true until the scheduled executeBindings runs.
        requestRebind();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With false returned, field changes never cause a rebind.
    return false;
  }
}
