/*
 * Data binding for a card layout that binds no variables. The public constructor maps the inflated
 * tree into an eight-slot array. The private one hands slots 1 to 7 to the BaseCardBinding fields
 * and keeps slot 0 as the root. invalidateAll then schedules one executeBindings pass, which only
 * clears the dirty flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.plus.R;

public class PreviewCardBinding extends BaseCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view resource id to its slot in the mapped array; these slots run 1 to 7 and slot
     * 0 is left for the root, hence the size 8 passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364688, 1);
        sViewsWithIds.put(2131363601, 2);
        sViewsWithIds.put(R.id.cancel_button, 3);
        sViewsWithIds.put(2131363805, 4);
        sViewsWithIds.put(2131363432, 5);
        sViewsWithIds.put(2131364517, 6);
        sViewsWithIds.put(2131363807, 7);
    }

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Starts with every bit set, so the binding reports pending work until the constructor's
     * invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1;

    public PreviewCardBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    private PreviewCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero matches onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (AppCompatTextView) bindings[3]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[2]
            , (CardView) bindings[7]
            , (AppCompatImageButton) bindings[4]
            , (ConstraintLayout) bindings[6]
            , (PreviewView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears any tag left on the root layout, then setRootTag ties this binding to root before
        // the first rebind is scheduled.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
