/*
 * Concrete binding for the card layout. mapBindings collects the root and four child views into an
 * array, and the private constructor hands them to the parent. The layout binds no variables, so
 * the only state is a dirty flag that records whether a rebind is pending. The constructor sets
 * the flag and schedules a rebind through invalidateAll, and executeBindings clears it without
 * touching any view.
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

public class CardTileBinding extends CardContentBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four view IDs to array slots 1 to 4; slot 0 holds the root card, which has no entry
     * here.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Nonzero means a rebind is pending. It is -1 after construction, 1 after invalidateAll and 0
     * after executeBindings, and is always read and written under this object's lock.
     */
    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(2131363173, 1);
        sparseIntArray.put(2131363157, 2);
        sparseIntArray.put(2131365745, 3);
        sparseIntArray.put(2131365746, 4);
    }

    public CardTileBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // Requests 5 slots, one for the root plus the four mapped IDs, and passes the filled array
        // to the private constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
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

    // The layout declares no variables and observes no fields.
    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // Returning true reports any variable id as handled even though nothing is stored and no
        // rebind follows.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // False tells the library that no observed field change needs a rebind.
        return false;
    }

    private CardTileBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        // Slots map to views as 0 card, 1 content, 2 icon, 3 title and 4 subtitle, so this
        // argument list must change together with the ID map.
        super(bindingComponent, view, 0, (ImageView) objArr[2], (CardView) objArr[0], (ConstraintLayout) objArr[1], (TextView) objArr[3], (TextView) objArr[4]);
        this.mDirtyFlags = -1L;
        // Clears the mapping tag left on the root card; setRootTag then ties the root view to this
        // binding.
        this.card.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
