/*
 * Binds the activity_unboxing_chromebook layout as a subclass of
 * ActivityUnboxingChromebookBinding, with no variables and no observed fields. Construction runs
 * mapBindings into a five-slot array, assigns the base fields from it with slot 0 as rootLayout,
 * clears the root's tag, links the root to this binding and calls invalidateAll. A single dirty
 * flag, read and written under the instance lock, records whether a rebind is outstanding;
 * executeBindings resets it to zero.
 */
package cyvavo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.unboxing.R;
import com.dratetia.unboxing.widget.CirclePageIndicator;

public class ActivityUnboxingChromebookBindingImplCopy extends ActivityUnboxingChromebookBinding {
  /**
   * No included layouts, so there is nothing to map for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Keys are view ids and values are slots: R.id.vpChoromeBookMojo goes to slot 1 and feeds
   * vpChromeBookMojo, and the other three ids fill slots 2 to 4.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vpChoromeBookMojo, 1);
    sViewsWithIds.put(R.id.cbCirclePageIndicator, 2);
    sViewsWithIds.put(R.id.ivCancel, 3);
    sViewsWithIds.put(R.id.unboxingAction_mojo, 4);
  }

  /**
   * All bits set at start means a new instance counts as needing a rebind.
   */
  private long mDirtyFlags = -1L;

  public ActivityUnboxingChromebookBindingImplCopy(DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private ActivityUnboxingChromebookBindingImplCopy(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (CirclePageIndicator) bindings[2]
        , (AppCompatImageView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (AppCompatTextView) bindings[4]
        , (ViewPager) bindings[1]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // The layout binds no expressions, so the only work is to mark the binding clean.
        mDirtyFlags = 0;
    }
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
        mDirtyFlags = 1;
    }
    requestRebind();
  }

  // The layout declares no variables and observes no fields.
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id while keeping nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
