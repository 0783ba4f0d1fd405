/*
 * Concrete data binding for the detail sheet layout. It fills the fourteen view fields of its
 * abstract parent from a 15-slot array built by mapBindings. Slot 0 is the root LinearLayout,
 * which is kept privately here; slots 1 to 14 come from the ID map in the static block. No
 * variables are bound, so rebinding only means clearing a dirty flag: construction sets every bit,
 * invalidateAll narrows the flag to 1 and queues a rebind, and executeBindings resets it to 0.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;

public class DetailPanelBinding extends DetailSheetBinding {
    /**
     * The root view from slot 0. The parent declares no field for it, so it is held here.
     */
    @NonNull
    private final LinearLayout contentLayout2;
    private long mDirtyFlags;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View ID to slot map covering slots 1 to 14; slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(2131365323, 1);
        sparseIntArray.put(2131365314, 2);
        sparseIntArray.put(2131365312, 3);
        sparseIntArray.put(2131365322, 4);
        sparseIntArray.put(2131365325, 5);
        sparseIntArray.put(2131365324, 6);
        sparseIntArray.put(2131365311, 7);
        sparseIntArray.put(2131365326, 8);
        sparseIntArray.put(2131365316, 9);
        sparseIntArray.put(2131365320, 10);
        sparseIntArray.put(2131365318, 11);
        sparseIntArray.put(2131365315, 12);
        sparseIntArray.put(2131365319, 13);
        sparseIntArray.put(2131362410, 14);
    }

    public DetailPanelBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // 15 slots: the root at 0 plus the 14 IDs mapped in the static block.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    private DetailPanelBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slots are passed in the parent's parameter order, not in slot order. For example,
        // titleView comes from slot 14 and subtitleView from slot 7, so the static map and this
        // argument list must be edited together.
        super(bindingComponent, view, 0, (AppCompatTextView) objArr[14], (AppCompatTextView) objArr[7], (ConstraintLayout) objArr[3], (LinearLayout) objArr[2], (LinearLayout) objArr[12], (AppCompatTextView) objArr[9], (AppCompatButton) objArr[11], (RecyclerView) objArr[13], (AppCompatTextView) objArr[10], (ShapeableImageView) objArr[4], (AppCompatTextView) objArr[1], (ShapeableImageView) objArr[6], (ShapeableImageView) objArr[5], (AppCompatTextView) objArr[8]);
        // -1 sets every flag bit, so the binding counts as pending until the first
        // executeBindings.
        this.mDirtyFlags = -1L;
        LinearLayout linearLayout = (LinearLayout) objArr[0];
        this.contentLayout2 = linearLayout;
        // Drops the mapping tag from the root layout before this binding tags the root view
        // itself.
        linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any variable id is reported as accepted; nothing is stored, so setting a variable never
    // causes a rebind.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so a field change never requests a rebind.
    return false;
  }
}
