/*
 * Binds a layout that declares no variables and has a LinearLayout root. A static table tells the
 * data-binding library which array slot each view with an id fills, and the constructor hands
 * those views to the superclass. A rebind only clears the dirty flag, because nothing is copied
 * into the views. hasPendingBindings reports whether that rebind has run since the last
 * invalidateAll.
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

public class ContentBindingImpl extends DetailSheetBinding {

    /**
     * This is null because the layout has no included layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIndexes;

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * The flag starts at -1, with all bits set, so a new binding reports pending bindings until
     * executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // view id -> index in the bindings array
        viewIndexes = new SparseIntArray();
        // Indexes run from 1 to 14 and index 0 is left for the root, which is why mapBindings is
        // asked for 15 slots.
        viewIndexes.put(2131365323, 1);
        viewIndexes.put(2131365314, 2);
        viewIndexes.put(2131365312, 3);
        viewIndexes.put(2131365322, 4);
        viewIndexes.put(2131365325, 5);
        viewIndexes.put(2131365324, 6);
        viewIndexes.put(2131365311, 7);
        viewIndexes.put(2131365326, 8);
        viewIndexes.put(2131365316, 9);
        viewIndexes.put(2131365320, 10);
        viewIndexes.put(2131365318, 11);
        viewIndexes.put(2131365315, 12);
        viewIndexes.put(2131365319, 13);
        viewIndexes.put(2131362410, 14);
    }

    public ContentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 15-slot array, placing each view whose
        // id appears in viewIndexes at its mapped index.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 15,
                        includes, viewIndexes));
    }

    private ContentBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not the index order. For
        // example, the view at index 14 is passed first and cast to AppCompatTextView.
        super(bindingComponent, root, 0
                , (AppCompatTextView) bindings[14]
                , (AppCompatTextView) bindings[7]
                , (ConstraintLayout) bindings[3]
                , (LinearLayout) bindings[2]
                , (LinearLayout) bindings[12]
                , (AppCompatTextView) bindings[9]
                , (AppCompatButton) bindings[11]
                , (RecyclerView) bindings[13]
                , (AppCompatTextView) bindings[10]
                , (ShapeableImageView) bindings[4]
                , (AppCompatTextView) bindings[1]
                , (ShapeableImageView) bindings[6]
                , (ShapeableImageView) bindings[5]
                , (AppCompatTextView) bindings[8]
        );
        rootLayout = (LinearLayout) bindings[0];
        // This clears the tag the library used to recognise the root while mapping.
        rootLayout.setTag(null);
        // This stores the binding on the root view so it can later be fetched from that view.
        setRootTag(root);
        // This marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to write into the views, so clearing the flag is the whole rebind.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // requestRebind schedules executeBindings instead of running it at once, so
        // hasPendingBindings stays true until that runs.
        requestRebind();
    }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means no field change ever triggers a rebind.
    return false;
  }
}
