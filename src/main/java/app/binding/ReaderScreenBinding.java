/*
 * Concrete binding for a large screen layout whose root is a swipe-refresh motion layout.
 * mapBindings creates a 32-slot array: slot 0 is the root and slots 1 to 31 come from the ID map
 * in the static block. The private constructor passes all thirty-two views to the parent
 * constructor by position. The layout has no variables, so binding work reduces to a dirty flag
 * that is set at construction, reset to 1 by invalidateAll and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.legacy.widget.Space;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aqua.utils.SwipeRefreshMotionLayout;

public class ReaderScreenBinding extends MainFragmentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps 31 view IDs to slots 1 to 31; slot 0 is reserved for the root, which has no ID entry.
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
        sparseIntArray.put(2131363175, 1);
        sparseIntArray.put(2131363610, 2);
        sparseIntArray.put(2131363157, 3);
        sparseIntArray.put(2131363877, 4);
        sparseIntArray.put(2131363878, 5);
        sparseIntArray.put(2131365744, 6);
        sparseIntArray.put(2131363564, 7);
        sparseIntArray.put(2131365007, 8);
        sparseIntArray.put(2131365064, 9);
        sparseIntArray.put(2131363638, 10);
        sparseIntArray.put(2131362222, 11);
        sparseIntArray.put(2131365885, 12);
        sparseIntArray.put(2131362272, 13);
        sparseIntArray.put(2131365892, 14);
        sparseIntArray.put(2131365893, 15);
        sparseIntArray.put(2131362406, 16);
        sparseIntArray.put(2131365065, 17);
        sparseIntArray.put(2131362260, 18);
        sparseIntArray.put(2131363864, 19);
        sparseIntArray.put(2131363858, 20);
        sparseIntArray.put(2131363859, 21);
        sparseIntArray.put(2131365766, 22);
        sparseIntArray.put(2131365710, 23);
        sparseIntArray.put(2131363884, 24);
        sparseIntArray.put(2131365156, 25);
        sparseIntArray.put(2131363198, 26);
        sparseIntArray.put(2131363863, 27);
        sparseIntArray.put(2131365709, 28);
        sparseIntArray.put(2131365708, 29);
        sparseIntArray.put(2131365220, 30);
        sparseIntArray.put(2131362329, 31);
    }

    public ReaderScreenBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // 32 slots: the root plus the 31 mapped IDs. A slot whose ID is absent from the inflated
        // view stays null and is passed on as null.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 32, sIncludes, sViewsWithIds));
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

    private ReaderScreenBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Arguments follow the parent's parameter order, not slot order. The first comes from slot
        // 11 (a LinearLayout), the root SwipeRefreshMotionLayout from slot 0 is the twenty-second
        // argument, and the last two are TextViews from slots 14 and 15. Changing the static map
        // means updating the matching position here.
        super(bindingComponent, view, 0, (LinearLayout) objArr[11], (ImageView) objArr[18], (ImageView) objArr[13], (Barrier) objArr[31], (Button) objArr[16], (ImageView) objArr[3], (FragmentContainerView) objArr[1], (EditText) objArr[26], (Group) objArr[7], (FragmentContainerView) objArr[2], (NestedScrollView) objArr[10], (ImageView) objArr[20], (TextView) objArr[21], (ImageView) objArr[27], (ImageView) objArr[19], (ImageView) objArr[4], (ImageView) objArr[5], (ImageView) objArr[24], (SwipeRefreshLayout) objArr[8], (FragmentContainerView) objArr[9], (FragmentContainerView) objArr[17], (SwipeRefreshMotionLayout) objArr[0], (TextView) objArr[25], (Space) objArr[30], (TextView) objArr[29], (TextView) objArr[28], (TextView) objArr[23], (TextView) objArr[6], (TextView) objArr[22], (CardView) objArr[12], (TextView) objArr[14], (TextView) objArr[15]);
        // -1 marks every bit dirty, so the binding counts as pending from the start.
        this.mDirtyFlags = -1L;
        // Clears the mapping tag on motionLayout before setRootTag ties the root view to this
        // binding.
        this.motionLayout.setTag(null);
        setRootTag(view);
        // Resets the flag to 1 and queues a rebind; because executeBindings touches no view, that
        // pass only clears the flag.
        invalidateAll();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Every variable id is accepted without being stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields exist, so no field change ever requests a rebind.
    return false;
  }
}
