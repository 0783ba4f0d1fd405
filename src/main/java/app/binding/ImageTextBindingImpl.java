/*
 * Binds a layout that has no binding expressions. The constructor maps the view tree into the four
 * slots given to ImageTextBinding. The dirty-flag methods then only keep the pending state
 * consistent, because executeBindings clears the flags without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.gutenberg.R;

public class ImageTextBindingImpl extends ImageTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root and these three ids fill slots 1 to 3, so the array passed to
        // mapBindings has size 4.
        sViewsWithIds.put(R.id.text, 1);
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.binding, 3);
    }

    /**
     * Starts with every bit set so that a pending rebind is reported until the first
     * executeBindings. The constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public ImageTextBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ImageTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the superclass constructor expects in that position. A
        // view of another type at that id fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[2]
            , (View) bindings[1]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
