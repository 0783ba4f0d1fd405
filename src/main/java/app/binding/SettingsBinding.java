/*
 * Binds a settings dialog layout to the eighteen view fields of DialogBindingBase. The public
 * constructor asks mapBindings for a 19-slot array. viewsWithIds gives each id-bearing child a
 * slot from 1 to 18, and slot 0 holds the root. The private constructor then casts the slots into
 * the superclass's fixed parameter order. The only binding state is a dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.melvivik.plus.R;

public class SettingsBinding extends DialogBindingBase {

    private static final IncludedLayouts includes = null;
    /**
     * Slot numbers here must agree with the casts in the private constructor. For instance, slot
     * 16 becomes actionButton and slot 4 becomes iconView.
     */
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(2131363601, 1);
        viewsWithIds.put(R.id.cancel_button, 2);
        viewsWithIds.put(2131363805, 3);
        viewsWithIds.put(2131364987, 4);
        viewsWithIds.put(2131363649, 5);
        viewsWithIds.put(2131363827, 6);
        viewsWithIds.put(2131363828, 7);
        viewsWithIds.put(2131362411, 8);
        viewsWithIds.put(2131363824, 9);
        viewsWithIds.put(2131363829, 10);
        viewsWithIds.put(2131362412, 11);
        viewsWithIds.put(2131363825, 12);
        viewsWithIds.put(2131363830, 13);
        viewsWithIds.put(2131362413, 14);
        viewsWithIds.put(2131363826, 15);
        viewsWithIds.put(2131362648, 16);
        viewsWithIds.put(2131364517, 17);
        viewsWithIds.put(2131363807, 18);
    }
    /**
     * -1 marks everything as pending until the constructor's invalidateAll sets the flag to 1 and
     * the rebind pass clears it to 0.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final ConstraintLayout rootLayout;

    @Override
    protected void executeBindings() {
        synchronized (this) {
                // Nothing is bound to the views, so a rebind only resets the flag.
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
        // Marks the binding dirty before scheduling the rebind, so hasPendingBindings reports true
        // until executeBindings runs.
        requestRebind();
    }

    public SettingsBinding(DataBindingComponent bindingComponent, @NonNull View view) {
        // 19 is the array length: the root at slot 0 plus the 18 mapped ids.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 19, includes, viewsWithIds));
    }
    private SettingsBinding(DataBindingComponent bindingComponent, View view, Object[] object) {
        // Casts follow DialogBindingBase's parameter order, not slot order. The primary, secondary
        // and tertiary texts come from slots 8, 11 and 14, and labelText comes from slot 2.
        super(bindingComponent, view, 0
            , (TextView) object[8]
            , (TextView) object[11]
            , (TextView) object[14]
            , (AppCompatTextView) object[2]
            , (AppCompatButton) object[16]
            , (ConstraintLayout) object[1]
            , (TextView) object[5]
            , (CardView) object[18]
            , (AppCompatImageButton) object[3]
            , (ConstraintLayout) object[6]
            , (LinearLayout) object[7]
            , (LinearLayout) object[10]
            , (LinearLayout) object[13]
            , (TextView) object[9]
            , (TextView) object[12]
            , (TextView) object[15]
            , (ConstraintLayout) object[17]
            , (AppCompatImageView) object[4]
            );
        this.rootLayout = (ConstraintLayout) object[0];
        this.rootLayout.setTag(null);
        // setRootTag records this binding on the root view so the library can find it from the
        // view later.
        setRootTag(view);
        invalidateAll();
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
