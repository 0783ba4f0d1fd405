/*
 * Data-binding class for one book cover list item: it maps the layout's views into the fields
 * declared by EtextbookLibraryItemBinding, then tracks only whether a rebind is pending. The
 * public constructor finds the views, and the private one casts them into the base fields, tags
 * the root and marks everything dirty. With no variables or observed fields, a bind pass just
 * clears the dirty flag.
 */
package app.libraryview.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;

public class BookCoverItemBinding extends EtextbookLibraryItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps five view ids to slots 1 to 5 of the binding array; the constructor reads slot 0 as the
     * root layout, so mapBindings is asked for six entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bookCoverCardView, 1);
        sViewsWithIds.put(R.id.bookCoverContainer, 2);
        sViewsWithIds.put(R.id.bookCoverImageView, 3);
        sViewsWithIds.put(R.id.bookCoverGradientImageView, 4);
        sViewsWithIds.put(R.id.titleText, 5);
    }
    /**
     * Starts at -1 so every bit reads as dirty; invalidateAll sets 1, executeBindings resets to 0,
     * and hasPendingBindings reports any nonzero value.
     */
    private long mDirtyFlags = -1L;

    public BookCoverItemBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BookCoverItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[4]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the root's tag once mapping is done; setRootTag then links this binding to the
        // root view, and invalidateAll queues the first bind pass.
        this.rootLayout.setTag(null);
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
