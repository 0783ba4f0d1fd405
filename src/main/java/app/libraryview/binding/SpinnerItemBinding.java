/*
 * Data-binding class for a section title row with a spinner icon: it finds four views, the root
 * plus three by id, and passes them to the SectionTitleBinding constructor. After construction it
 * only tracks whether a bind pass is pending, because the layout binds no variables.
 */
package app.libraryview.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;

public class SpinnerItemBinding extends SectionTitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids for the margin helper, list title and spinner icon take slots 1 to 3, and slot 0 is
     * the root, so mapBindings is asked for 4 entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_margin_helper, 1);
        sViewsWithIds.put(R.id.my_list_title, 2);
        sViewsWithIds.put(R.id.ic_spinner, 3);
    }
    private long mDirtyFlags = -1L;

    public SpinnerItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SpinnerItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[1]
            );
        // Clears the tag on sectionContainer once the views are mapped, records this binding on
        // the root, and marks it dirty so a first pass is queued.
        this.sectionContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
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
