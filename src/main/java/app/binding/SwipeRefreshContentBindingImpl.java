/*
 * Concrete binding for the swipe-refresh screen: it maps nine child ids plus the root into a
 * ten-slot array, hands each slot to the parent's fields and tracks one dirty flag. With no layout
 * variables, a rebind only resets that flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aqua.utils.SwipeRefreshMotionLayout;

public class SwipeRefreshContentBindingImpl extends SwipeRefreshContentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each id gets a slot from 1 to 9 and slot 0 is the root, which gives the count of 10 passed
    // to mapBindings. The slot numbers, not the order of these lines, decide which field each view
    // lands in.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131365007, 1);
    sViewsWithIds.put(2131363633, 2);
    sViewsWithIds.put(2131362222, 3);
    sViewsWithIds.put(2131362260, 4);
    sViewsWithIds.put(2131365156, 5);
    sViewsWithIds.put(2131363881, 6);
    sViewsWithIds.put(2131365766, 7);
    sViewsWithIds.put(2131365710, 8);
    sViewsWithIds.put(2131363884, 9);
  }

  private long mDirtyFlags = -1L;

  public SwipeRefreshContentBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private SwipeRefreshContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are not in field order: slot 0 becomes refreshLayout, slot 3 becomes rootView and slot
    // 1 becomes swipeRefresh. Changing the table above therefore means changing these indices too.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[3]
        , (ImageView) bindings[4]
        , (NestedScrollView) bindings[2]
        , (SwipeRefreshMotionLayout) bindings[0]
        , (ImageView) bindings[6]
        , (ImageView) bindings[9]
        , (SwipeRefreshLayout) bindings[1]
        , (TextView) bindings[5]
        , (TextView) bindings[8]
        , (TextView) bindings[7]
        );
    // refreshLayout is the root (slot 0), so this clears the root's tag before setRootTag stores
    // the binding there.
    this.refreshLayout.setTag(null);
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
