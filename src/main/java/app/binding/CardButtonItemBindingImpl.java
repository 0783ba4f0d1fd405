/*
 * Concrete binding for the card button layout: it places the mapped views into the parent's fields
 * and tracks whether a rebind is pending. The layout has no variables, so a rebind only clears the
 * dirty flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.gutenberg.R;

public class CardButtonItemBindingImpl extends CardButtonItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each child view id to its slot in the bindings array. Slot 0 is kept for the root, so
    // the size passed to mapBindings is one more than the entries here: 5 for 4 ids.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362312, 1);
    sViewsWithIds.put(2131365580, 2);
    sViewsWithIds.put(2131362968, 3);
    sViewsWithIds.put(R.id.actionButton, 4);
  }

  /**
   * Non-zero means bindings are pending. It starts at -1, so the binding counts as dirty even
   * before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public CardButtonItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private CardButtonItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppCompatButton) bindings[4]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[3]
        , (CardView) bindings[0]
        , (TextView) bindings[2]
        );
    // Clears the tag mapBindings read from the root, then setRootTag records this binding on it.
    // invalidateAll comes last and schedules the first pass.
    this.cardView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true from invalidateAll until executeBindings resets the flag to zero.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0x0L;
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
