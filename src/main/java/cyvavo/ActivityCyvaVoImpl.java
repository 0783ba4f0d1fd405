/*
 * Concrete binding for the activity_unboxing layout, which has no variables or observed fields.
 * The public constructor has mapBindings collect the layout's views into an eight-slot array keyed
 * through sViewsWithIds. The private constructor casts those slots into the base fields, and
 * invalidateAll then asks for a first rebind. mDirtyFlags marks whether a rebind is pending:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each under the
 * instance lock.
 */
package cyvavo;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.unboxing.R;
import com.dratetia.unboxing.widget.CirclePageIndicator;

public class ActivityCyvaVoImpl extends ActivityCyvaVo {
  /**
   * Null because the layout pulls in no included layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view resource ids to their slot in the bindings array; the values run from 1 to 7, so
   * slot 0 is not assigned here.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.skipLayout, 1);
    sViewsWithIds.put(R.id.skipImage, 2);
    sViewsWithIds.put(R.id.skipText, 3);
    sViewsWithIds.put(R.id.viewPager, 4);
    sViewsWithIds.put(R.id.bottom_navigation, 5);
    sViewsWithIds.put(R.id.unboxingAction, 6);
    sViewsWithIds.put(R.id.circlePageIndicator, 7);
  }

  /**
   * Starts with every bit set, so a freshly built binding reports pending bindings even before
   * invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public ActivityCyvaVoImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight matches the slots used: seven listed ids in slots 1 to 7, plus slot 0.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private ActivityCyvaVoImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (RelativeLayout) bindings[5]
        , (CirclePageIndicator) bindings[7]
        , (RelativeLayout) bindings[0]
        , (AppCompatImageView) bindings[2]
        , (LinearLayout) bindings[1]
        , (AppCompatTextView) bindings[3]
        , (AppCompatTextView) bindings[6]
        , (ViewPager) bindings[4]
        );
    this.skipLayout.setTag(null);
    // setRootTag links the root view to this binding object.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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
    // Every variable id is reported as accepted, although nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields, no change ever asks for a rebind.
    return false;
  }
}
