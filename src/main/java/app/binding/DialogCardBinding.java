/*
 * View binding for a dialog card whose root is a CardView. It holds typed references to the card's
 * buttons, two text-input fields, dividers, guideline, icon and six text views. bind looks up each
 * required child ID in a fixed order and stops at the first one that is missing. inflate creates
 * the layout detached, adds it to the parent only on request, then calls bind. No dirty state is
 * kept and no rebind is scheduled; the references are set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputLayout;
import com.melvivik.android.gutenberg.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogCardBinding implements ViewBinding {
    @NonNull
    public final Button closeButton;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextInputLayout etChangePassword;
    @NonNull
    public final TextView txtErrorNewPassword;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView linkView;
    @NonNull
    public final TextView messageView;
    @NonNull
    public final TextInputLayout etPassword;
    /**
     * Private and exposed only through getRoot, which fulfils the ViewBinding contract.
     */
    @NonNull
    private final CardView root;
    @NonNull
    public final AppCompatButton submitButton;
    @NonNull
    public final View dividerBottom;
    @NonNull
    public final View dividerTop;
    @NonNull
    public final TextView txtErrorConfirNewPassword;
    @NonNull
    public final TextView titleView;

    /**
     * Constructor order differs from field order. The two plain Views become dividerTop, then
     * dividerBottom. The six text views go to titleView, messageView, txtErrorConfirNewPassword, txtErrorNewPassword,
     * linkView and footerView in turn. Swapped same-typed arguments still compile, so the order
     * matters.
     */
    private DialogCardBinding(@NonNull CardView cardView, @NonNull Button button, @NonNull ConstraintLayout constraintLayout, @NonNull AppCompatButton appCompatButton, @NonNull View view, @NonNull View view2, @NonNull Guideline guideline, @NonNull ImageView imageView, @NonNull TextInputLayout textInputLayout, @NonNull TextInputLayout textInputLayout2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6) {
        this.root = cardView;
        this.closeButton = button;
        this.container = constraintLayout;
        this.submitButton = appCompatButton;
        this.dividerTop = view;
        this.dividerBottom = view2;
        this.guideline = guideline;
        this.iconView = imageView;
        this.etChangePassword = textInputLayout;
        this.etPassword = textInputLayout2;
        this.titleView = textView;
        this.messageView = textView2;
        this.txtErrorConfirNewPassword = textView3;
        this.txtErrorNewPassword = textView4;
        this.linkView = textView5;
        this.footerView = textView6;
    }

    @NonNull
    public static DialogCardBinding bind(@NonNull View view) {
        // i always holds the ID of the lookup in progress, so when a lookup returns null the
        // exception can name exactly that ID. Each step updates i before its lookup.
        int i = 2131362364;
        // findChildViewById searches the descendants of view. A null result ends the chain, while
        // a view of the wrong type throws ClassCastException at the cast.
        Button button = (Button) ViewBindings.findChildViewById(view, 2131362364);
        if (button != null) {
            i = 2131362379;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, 2131362379);
            if (constraintLayout != null) {
                i = 2131362389;
                AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, 2131362389);
                if (appCompatButton != null) {
                    i = 2131363122;
                    // The two plain View results are kept as topDivider and bottomDivider and
                    // passed in that order, so they land in dividerTop and dividerBottom.
                    View topDivider = ViewBindings.findChildViewById(view, 2131363122);
                    if (topDivider != null) {
                        i = 2131363123;
                        View bottomDivider = ViewBindings.findChildViewById(view, 2131363123);
                        if (bottomDivider != null) {
                            // This step uses the resource constant instead of a literal ID; the
                            // lookup works the same way.
                            i = R.id.guideline;
                            Guideline guideline = (Guideline) ViewBindings.findChildViewById(view, R.id.guideline);
                            if (guideline != null) {
                                i = 2131363867;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131363867);
                                if (imageView != null) {
                                    i = 2131364020;
                                    TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, 2131364020);
                                    if (textInputLayout != null) {
                                        i = 2131364021;
                                        TextInputLayout textInputLayout2 = (TextInputLayout) ViewBindings.findChildViewById(view, 2131364021);
                                        if (textInputLayout2 != null) {
                                            i = 2131365714;
                                            // From here the six TextView lookups run in ascending
                                            // ID order. Because the constructor takes these views
                                            // by position, reordering the lookups changes which
                                            // field each view ends up in.
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131365714);
                                            if (textView != null) {
                                                i = 2131365717;
                                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131365717);
                                                if (textView2 != null) {
                                                    i = 2131365730;
                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131365730);
                                                    if (textView3 != null) {
                                                        i = 2131365742;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, 2131365742);
                                                        if (textView4 != null) {
                                                            i = 2131365869;
                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, 2131365869);
                                                            if (textView5 != null) {
                                                                i = 2131365870;
                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, 2131365870);
                                                                if (textView6 != null) {
                                                                    // Reached only when all fifteen child lookups
                                                                    // succeed. Casting view itself to CardView makes
                                                                    // bind throw ClassCastException if the root is any
                                                                    // other type.
                                                                    return new DialogCardBinding((CardView) view, button, constraintLayout, appCompatButton, topDivider, bottomDivider, guideline, imageView, textInputLayout, textInputLayout2, textView, textView2, textView3, textView4, textView5, textView6);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shared failure path for every lookup. getResourceName turns the recorded ID into its
        // package:type/name form for the message; for example, if the very first lookup fails, the
        // message names the ID meant for closeButton.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static DialogCardBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with the parent but with attachToParent false gives the root the parent's
        // layout parameters. The call still returns the layout root itself, not the parent, which
        // is what bind needs.
        View inflate = layoutInflater.inflate(2131558778, viewGroup, false);
        if (attachToParent) {
            // A non-null viewGroup is required whenever attachToParent is true.
            viewGroup.addView(inflate);
        }
        // bind checks the freshly inflated tree, so a layout missing any required child fails here
        // with NullPointerException.
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CardView getRoot() {
        // Returns the CardView stored at construction, the same view that bind received.
        return this.root;
    }
}
