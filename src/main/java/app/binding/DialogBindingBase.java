/*
 * Declares eighteen public view fields for a dialog layout and lets subclasses fill them through a
 * single constructor. That constructor's parameter order is fixed and differs from the field
 * declaration order. SettingsBinding casts entries of its mapBindings array into exactly this
 * order, so adding or reordering parameters needs matching changes there. The static inflate
 * helpers route through inflateInternal, using the default binding component and a layout id held
 * as a raw integer.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class DialogBindingBase extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView labelText;
    @NonNull
    public final AppCompatButton actionButton;
    @NonNull
    public final ConstraintLayout actionLayout;
    @NonNull
    public final TextView captionText;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final AppCompatImageButton closeButton;
    @NonNull
    public final ConstraintLayout footerLayout;
    @NonNull
    public final LinearLayout leftRow;
    @NonNull
    public final LinearLayout middleRow;
    @NonNull
    public final LinearLayout rightRow;
    @NonNull
    public final TextView startText;
    @NonNull
    public final TextView middleText;
    @NonNull
    public final TextView endText;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final AppCompatImageView iconView;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView tertiaryText;

    /**
     * localFieldCount goes straight to ViewDataBinding, which sizes its observed-field tracking
     * from it; SettingsBinding passes 0. Each view argument is stored in the field of the same
     * name.
     */
    protected DialogBindingBase(Object bindingComponent, View root, int localFieldCount,
            TextView primaryText, TextView secondaryText, TextView tertiaryText,
            AppCompatTextView labelText, AppCompatButton actionButton,
            ConstraintLayout actionLayout, TextView captionText, CardView cardView,
            AppCompatImageButton closeButton, ConstraintLayout footerLayout,
            LinearLayout leftRow, LinearLayout middleRow, LinearLayout rightRow,
            TextView startText, TextView middleText, TextView endText,
            ConstraintLayout contentLayout, AppCompatImageView iconView) {
        super(bindingComponent, root, localFieldCount);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.tertiaryText = tertiaryText;
        this.labelText = labelText;
        this.actionButton = actionButton;
        this.actionLayout = actionLayout;
        this.captionText = captionText;
        this.cardView = cardView;
        this.closeButton = closeButton;
        this.footerLayout = footerLayout;
        this.leftRow = leftRow;
        this.middleRow = middleRow;
        this.rightRow = rightRow;
        this.startText = startText;
        this.middleText = middleText;
        this.endText = endText;
        this.contentLayout = contentLayout;
        this.iconView = iconView;
    }

    @NonNull
    public static DialogBindingBase inflate(@NonNull LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        // Uses whatever default component has been registered through DataBindingUtil, so callers
        // need not supply one.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Still available for callers that pass an explicit binding component; inflate is the entry
     * point that picks the default.
     */
    @Deprecated
    @NonNull
    public static DialogBindingBase inflateWithComponent(
            @NonNull LayoutInflater inflater, ViewGroup root,
            boolean attachToRoot, Object bindingComponent) {
        // inflateInternal inflates this layout id into root, honouring attachToRoot, and returns
        // the binding the library creates for it. The return type is inferred from this method's
        // declared type.
        return inflateInternal(inflater, 2131558827, root, attachToRoot, bindingComponent);
    }
}
