/*
 * Data-binding class for the last-visited book item: it finds nine views, the root plus eight by
 * id, and hands them to the fields declared in NoMappedChannelItemBinding. The private constructor
 * does the casting, tags the root and marks the binding dirty. After that the class tracks only
 * whether a bind pass is pending, and since the layout binds no variables, a pass just clears the
 * dirty flag.
 */
package app.libraryview.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.libraryview.R;

public class LastVisitedBookBinding extends NoMappedChannelItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Eight ids fill slots 1 to 8 of the binding array and slot 0 holds the root, which is why
     * mapBindings is asked for nine entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bookCoverCardView, 1);
        sViewsWithIds.put(R.id.bookCoverContainer, 2);
        sViewsWithIds.put(R.id.bookCoverImageView, 3);
        sViewsWithIds.put(R.id.bookCoverGradientImageView, 4);
        sViewsWithIds.put(R.id.titleText_heading, 5);
        sViewsWithIds.put(R.id.titleText, 6);
        sViewsWithIds.put(R.id.lastVisitedTopic, 7);
        sViewsWithIds.put(R.id.lastVisitedTopicValue, 8);
    }
    /**
     * A value of -1 marks all bits dirty before the first pass; invalidateAll narrows it to 1 and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;

    public LastVisitedBookBinding(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LastVisitedBookBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 7 and 8 become lastVisitedTopic and lastVisitedTopicValue, slot 6 becomes
        // titleText and slot 5 titleTextHeading, matching the id table above.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[4]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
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
        // The flag is set under the lock before requestRebind runs, so the scheduled pass sees the
        // binding as pending.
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
