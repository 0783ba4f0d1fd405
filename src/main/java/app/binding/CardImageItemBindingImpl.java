/*
 * Concrete binding for the card image layout: it places the mapped views and tracks a single dirty
 * flag. With no layout variables, a rebind does nothing but clear that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public class CardImageItemBindingImpl extends CardImageItemBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The image and title ids take slots 1 and 2, and slot 0 holds the root card, which gives the
    // array size of 3 passed to mapBindings.
    sViewsWithIds.put(2131362883, 1);
    sViewsWithIds.put(2131362884, 2);
  }

  private long mDirtyFlags = -1L;

  public CardImageItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private CardImageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0 because the layout observes nothing, which matches onFieldChange
    // always returning false.
    super(bindingComponent, root, 0
        , (CardView) bindings[0]
        , (ShapeableImageView) bindings[1]
        , (TextView) bindings[2]
        );
    this.cardView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting 1 marks pending work. requestRebind then schedules executeBindings, which sets
        // the flag back to 0.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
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
