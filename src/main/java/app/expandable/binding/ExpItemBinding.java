/*
 * Binds the list-item layout, whose root is a ConstraintLayout, to eight required children: a
 * divider, three image views, two relative layouts and two text views. inflate creates the item
 * from its layout resource and hands it to bind, and bind can also be applied to an existing item
 * view. bind resolves children in a fixed sequence and returns only when all are found; otherwise
 * it throws naming the ID that failed.
 */
package app.expandable.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.vegareader.expandablelistview.R;

/**
 * Each field is final and assigned once by the private constructor, which only bind calls.
 */
public final class ExpItemBinding implements ViewBinding {
    /**
     * The same object as root; getRoot returns it through the ViewBinding interface.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final View dividerView;
    @NonNull
    public final AppCompatImageView imgExpandIndicator;
    @NonNull
    public final AppCompatImageView imgHighlightStrip;
    @NonNull
    public final RelativeLayout itemContainer;
    @NonNull
    public final AppCompatImageView mojoStrip;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView tvPrintPageNo;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RelativeLayout tvTitleLayout;

    /**
     * Parameter order differs from lookup order in bind, so the call in bind must keep matching
     * this signature.
     */
    private ExpItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
                                @NonNull AppCompatImageView imgExpandIndicator,
                                @NonNull AppCompatImageView imgHighlightStrip,
                                @NonNull RelativeLayout itemContainer,
                                @NonNull AppCompatImageView mojoStrip, @NonNull ConstraintLayout root,
                                @NonNull TextView tvPrintPageNo, @NonNull TextView tvTitle,
                                @NonNull RelativeLayout tvTitleLayout) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.imgExpandIndicator = imgExpandIndicator;
        this.imgHighlightStrip = imgHighlightStrip;
        this.itemContainer = itemContainer;
        this.mojoStrip = mojoStrip;
        this.root = root;
        this.tvPrintPageNo = tvPrintPageNo;
        this.tvTitle = tvTitle;
        this.tvTitleLayout = tvTitleLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpItemBinding bind(@NonNull View view) {
        // i is updated before each lookup so that, when a lookup fails, it holds that lookup's ID
        // for the error message.
        int i = R.id.dividerView;
        View findViewById;
        // The lookup is assigned inside the condition. dividerView is kept as a plain View, so it
        // needs no cast.
        if ((findViewById = ViewBindings.findChildViewById(view, R.id.dividerView)) != null) {
            i = R.id.imgExpandIndicator;
            AppCompatImageView findViewById2 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imgExpandIndicator);
            if (findViewById2 != null) {
                i = R.id.imgHighlightStrip;
                AppCompatImageView findViewById3 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imgHighlightStrip);
                if (findViewById3 != null) {
                    i = R.id.itemContainer;
                    RelativeLayout findViewById4 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.itemContainer);
                    if (findViewById4 != null) {
                        i = R.id.mojoStrip;
                        AppCompatImageView findViewById5 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.mojoStrip);
                        if (findViewById5 != null) {
                            // The root cast happens only after the first five children resolve. A
                            // root of another class throws ClassCastException here.
                            ConstraintLayout constraintLayout = (ConstraintLayout) view;
                            i = R.id.tvPrintPageNo;
                            TextView findViewById7 = (TextView) ViewBindings.findChildViewById(view, R.id.tvPrintPageNo);
                            if (findViewById7 != null) {
                                i = R.id.tvTitle;
                                TextView findViewById8 = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
                                if (findViewById8 != null) {
                                    i = R.id.tvTitleLayout;
                                    // tvTitleLayout is looked up last even though its variable is
                                    // numbered 6. The constructor call still places it last,
                                    // matching the tvTitleLayout parameter.
                                    RelativeLayout findViewById6 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.tvTitleLayout);
                                    if (findViewById6 != null) {
                                        // The cast root fills both rootView and root, so the
                                        // root's own ID is never looked up.
                                        return new ExpItemBinding(constraintLayout, findViewById, findViewById2, findViewById3, findViewById4, findViewById5, constraintLayout, findViewById7, findViewById8, findViewById6);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with tvTitle missing, the lookups for the first six children succeed, i holds
        // R.id.tvTitle, and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ExpItemBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // With attachToRoot false the inflater returns the item's root, not the parent, while
        // still using the parent for layout params.
        final View inflate = layoutInflater.inflate(R.layout.mojo_vega_exp_view_item, viewGroup, false);
        // A non-null viewGroup is required when attachToRoot is true. The view is attached before
        // bind validates its children.
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
