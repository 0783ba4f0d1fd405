/*
 * Binds a card layout holding a camera preview to the views that the BaseCardBinding constructor
 * takes. The public constructor first has mapBindings fill an eight-slot array from the inflated
 * tree. viewsWithIds assigns each id-bearing child a slot from 1 to 7, and slot 0 holds the root.
 * The private constructor casts those slots into the superclass's parameter order and keeps slot 0
 * as rootLayout. The only binding state is a dirty flag: construction sets it through
 * invalidateAll, and executeBindings clears it without touching any view.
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

import com.melvivik.plus.R;

public class CameraPreviewBinding extends BaseCardBinding {

    private static final IncludedLayouts includes = null;
    /**
     * Maps each child view id to its slot in the array that mapBindings returns. Slot 0 is
     * reserved for the root, so the slots run 1 to 7 and the array length passed below is 8.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131364688, 1);
        viewsWithIds.put(2131363601, 2);
        viewsWithIds.put(R.id.cancel_button, 3);
        viewsWithIds.put(2131363805, 4);
        viewsWithIds.put(2131363432, 5);
        viewsWithIds.put(2131364517, 6);
        viewsWithIds.put(2131363807, 7);
    }
    /**
     * Starts at -1 (all bits set), so the binding counts as pending even before the constructor's
     * invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;

    @Override
    protected void executeBindings() {
        synchronized (this) {
                // No expressions are bound, so the only work is to mark the binding clean;
                // hasPendingBindings then reports false.
                dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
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
        // requestRebind schedules a pass that ends in executeBindings, which resets the flag to 0.
        requestRebind();
    }

    public CameraPreviewBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // The 8 must equal the highest slot in viewsWithIds plus one for the root, or the casts
        // below would read outside the array.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, includes, viewsWithIds));
    }
    private CameraPreviewBinding(DataBindingComponent bindingComponent, View view, Object[] object) {
        // Argument order follows the superclass parameters, not slot order: the text view comes
        // from slot 3 and the PreviewView from slot 1.
        super(bindingComponent, view, 0
            , (AppCompatTextView) object[3]
            , (ConstraintLayout) object[5]
            , (ConstraintLayout) object[2]
            , (CardView) object[7]
            , (AppCompatImageButton) object[4]
            , (ConstraintLayout) object[6]
            , (PreviewView) object[1]
            );
        this.rootLayout = (ConstraintLayout) object[0];
        // The root's tag is cleared and then setRootTag stores this binding on the view, so the
        // binding can be found from the root later.
        this.rootLayout.setTag(null);
        setRootTag(view);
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
