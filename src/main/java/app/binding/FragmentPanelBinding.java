/*
 * Concrete binding for the fragment-host layout. It fills the parent's seven view fields from a
 * seven-slot array made by mapBindings. The root ConstraintLayout sits at slot 0 and becomes body,
 * and slots 1 to 6 come from the ID map. No variables are bound, so executeBindings only clears
 * the dirty flag that the constructor and invalidateAll set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.melvivik.android.gutenberg.R;

public class FragmentPanelBinding extends FragmentHostBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * ID-to-slot map: headerContainer goes to slot 1 and five more IDs fill slots 2 to 6; slot 0
     * is the root.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Pending-rebind flag guarded by this object's lock: -1 after construction, 1 after
     * invalidateAll, 0 after executeBindings.
     */
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.headerContainer, 1);
        sparseIntArray.put(2131365327, 2);
        sparseIntArray.put(2131363536, 3);
        sparseIntArray.put(2131365599, 4);
        sparseIntArray.put(2131365597, 5);
        sparseIntArray.put(2131363847, 6);
    }

    public FragmentPanelBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // 7 slots: the root plus the six mapped IDs.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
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

    private FragmentPanelBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Positional mapping: title from slot 3, container from 1, fragmentContainer from 6, body
        // from 0, subtitle from 2, footer from 5 and layout from 4. Slot order and parameter order
        // differ, so both must be kept in step when the layout changes.
        super(bindingComponent, view, 0, (TextView) objArr[3], (ConstraintLayout) objArr[1], (FragmentContainerView) objArr[6], (ConstraintLayout) objArr[0], (TextView) objArr[2], (TextView) objArr[5], (ConstraintLayout) objArr[4]);
        this.mDirtyFlags = -1L;
        // body is the root, so this clears the root's mapping tag before setRootTag.
        this.body.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any variable id is reported as handled; nothing is stored and no rebind follows.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
