/*
 * Concrete binding for the expandable-list layout. mapBindings fills a two-slot array: the root
 * ConstraintLayout goes to slot 0 and the list to slot 1 through the single ID mapping. The
 * constructor hands the list to the parent and keeps the root privately. With no variables to
 * bind, the dirty flag only records whether a rebind is pending, and executeBindings simply clears
 * it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.aqua.toc.widget.CustomExpandableListView;

public class ExpandableListPanelBinding extends ExpandableListBinding {
    @NonNull
    private final ConstraintLayout container;
    private long mDirtyFlags;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Created at declaration and filled by the static block below, which runs afterwards because
     * static initializers run in textual order.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(2131362223, 1);
    }

    public ExpandableListPanelBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // Two slots: the root at 0 and the list at 1.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    /**
     * Returning false reports every variable id as unrecognized, whereas the other bindings in
     * this package return true.
     */
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no field change triggers a rebind.
        return false;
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

    private ExpandableListPanelBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slot 1 is the list found through the ID map; slot 0, the root, is kept in the private
        // container field.
        super(bindingComponent, view, 0, (CustomExpandableListView) objArr[1]);
        this.mDirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) objArr[0];
        this.container = constraintLayout;
        // Clears the root's mapping tag before setRootTag ties the view to this binding.
        constraintLayout.setTag(null);
        setRootTag(view);
        // Leaves mDirtyFlags at 1 and queues a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }
}
