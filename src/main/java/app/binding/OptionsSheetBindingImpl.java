/*
 * Binds the options sheet layout, which has no binding expressions. The constructor maps eighteen
 * ids into slots 1 to 18, plus the root at slot 0, and hands them cast and reordered to
 * DialogBindingBase. The dirty-flag methods only keep the pending state consistent, because
 * executeBindings clears the flags without updating any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melvivik.android.gutenberg.R;

public class OptionsSheetBindingImpl extends DialogBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id gets a fixed slot. The slot numbers, not the order of this listing, decide which
        // constructor argument receives the view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.binding, 1);
        sViewsWithIds.put(R.id.cancel_button, 2);
        sViewsWithIds.put(R.id.help_about_button, 3);
        sViewsWithIds.put(R.id.circuit_image, 4);
        sViewsWithIds.put(R.id.scroll_container, 5);
        sViewsWithIds.put(R.id.section_dialogue, 6);
        sViewsWithIds.put(R.id.section_youtube, 7);
        sViewsWithIds.put(R.id.link_dialogue, 8);
        sViewsWithIds.put(R.id.link_youtube, 9);
        sViewsWithIds.put(R.id.link_susco_guide, 10);
        sViewsWithIds.put(R.id.separator_youtube, 11);
        sViewsWithIds.put(R.id.link_alphago_movie, 12);
        sViewsWithIds.put(R.id.separator_susco_guide, 13);
        sViewsWithIds.put(R.id.link_join_reddit, 14);
        sViewsWithIds.put(R.id.separator_alphago_movie, 15);
        sViewsWithIds.put(R.id.link_feedback, 16);
        sViewsWithIds.put(R.id.donate_button, 17);
        sViewsWithIds.put(R.id.separator_join_reddit, 18);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with all bits set, so the binding reports pending work until its first
     * executeBindings. The constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public OptionsSheetBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the array size: slot 0 for the root plus the 18 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root,
                19, sIncludes, sViewsWithIds));
    }
    private OptionsSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the order of DialogBindingBase's constructor parameters, not in
        // slot order. For example, slot 8 (link_dialogue) comes first and slot 4 (circuit_image)
        // comes last.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            );
        // The root's tag is cleared after mapping. setRootTag then stores this binding on the root
        // so it can be retrieved from the view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
