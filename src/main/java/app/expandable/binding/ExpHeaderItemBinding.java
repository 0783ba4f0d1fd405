/*
 * Binds the header-row layout, whose root is a LinearLayout, to typed references for its ten
 * required child views and the root itself. inflate builds the view tree from the layout resource
 * and passes it to bind. bind can also be called on a view that is already inflated. bind looks up
 * each child in a fixed order and either returns a binding with every field filled or throws
 * naming the first ID it could not find, so no field is ever null.
 */
package app.expandable.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.vegareader.expandablelistview.R;

/**
 * The constructor is private, so instances come only from bind, and each field is assigned exactly
 * once.
 */
public final class ExpHeaderItemBinding implements ViewBinding {
    /**
     * Holds the same LinearLayout as the public root field; getRoot returns it to meet the
     * ViewBinding contract.
     */
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final RelativeLayout headerRoot;
    
    @NonNull
    public final View headerView;
    
    @NonNull
    public final AppCompatImageView headerViewExpand;
    
    @NonNull
    public final AppCompatImageView imageExpViewCover;
    
    @NonNull
    public final RelativeLayout layoutHead;
    
    @NonNull
    public final LinearLayout root;
    
    @NonNull
    public final TextView textViewExpChapterHeader;
    
    @NonNull
    public final TextView textViewExpSubTaskTitle;
    
    @NonNull
    public final ConstraintLayout topHeader;
    @NonNull
    public final TextView tvFooterContentTitle;
    @NonNull
    public final TextView tvFooterTitle;

    /**
     * Arguments arrive in the order bind resolves them, and rootView and root receive the same
     * object.
     */
    private ExpHeaderItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout headerRoot,
                                 @NonNull View headerView,
            @NonNull AppCompatImageView headerViewExpand,
            @NonNull AppCompatImageView imageExpViewCover,
            @NonNull RelativeLayout layoutHead,
            @NonNull LinearLayout root,
            @NonNull TextView textViewExpChapterHeader,
            @NonNull TextView textViewExpSubTaskTitle,
            @NonNull ConstraintLayout topHeader, @NonNull TextView tvFooterContentTitle, @NonNull TextView tvFooterTitle) {
        this.rootView = rootView;
        this.headerRoot = headerRoot;
        this.headerView = headerView;
        this.headerViewExpand = headerViewExpand;
        this.imageExpViewCover = imageExpViewCover;
        this.layoutHead = layoutHead;
        this.root = root;
        this.textViewExpChapterHeader = textViewExpChapterHeader;
        this.textViewExpSubTaskTitle = textViewExpSubTaskTitle;
        this.topHeader = topHeader;
        this.tvFooterContentTitle = tvFooterContentTitle;
        this.tvFooterTitle = tvFooterTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpHeaderItemBinding bind(@NonNull View view) {
        // i always holds the ID currently being looked up, so when a lookup returns null the throw
        // at the end reports exactly that ID.
        int i = R.id.headerRoot;
        // Each cast assumes the layout declares that view class; a view of a different class fails
        // with ClassCastException here rather than with the missing-view exception.
        RelativeLayout findViewById = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.headerRoot);
        if (findViewById != null) {
            i = R.id.headerView;
            View findViewById2 = ViewBindings.findChildViewById(view, R.id.headerView);
            if (findViewById2 != null) {
                i = R.id.headerViewExpand;
                AppCompatImageView findViewById3 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.headerViewExpand);
                if (findViewById3 != null) {
                    i = R.id.imageExpViewCover;
                    AppCompatImageView findViewById4 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imageExpViewCover);
                    if (findViewById4 != null) {
                        i = R.id.layoutHead;
                        RelativeLayout findViewById5 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layoutHead);
                        if (findViewById5 != null) {
                            // The root is cast only after the first five children are found. It
                            // fills both rootView and root, so the root's own ID is never looked
                            // up.
                            LinearLayout linearLayout = (LinearLayout) view;
                            i = R.id.textViewExpChapterHeader;
                            TextView findViewById6 = (TextView) ViewBindings.findChildViewById(view, R.id.textViewExpChapterHeader);
                            if (findViewById6 != null) {
                                i = R.id.textViewExpSubTaskTitle;
                                TextView findViewById7 = (TextView) ViewBindings.findChildViewById(view, R.id.textViewExpSubTaskTitle);
                                if (findViewById7 != null) {
                                    i = R.id.topHeader;
                                    ConstraintLayout findViewById8 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.topHeader);
                                    if (findViewById8 != null) {
                                        i = R.id.tvFooterContentTitle;
                                        TextView findViewById9 = (TextView) ViewBindings.findChildViewById(view, R.id.tvFooterContentTitle);
                                        if (findViewById9 != null) {
                                            i = R.id.tvFooterTitle;
                                            TextView findViewById10 = (TextView) ViewBindings.findChildViewById(view, R.id.tvFooterTitle);
                                            if (findViewById10 != null) {
                                            // Reached only when all ten lookups have returned
                                            // non-null views.
                                            return new ExpHeaderItemBinding(linearLayout, findViewById, findViewById2,
                                                    findViewById3, findViewById4, findViewById5, linearLayout,
                                                    findViewById6, findViewById7, findViewById8, findViewById9, findViewById10);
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
        // Example: if headerRoot and headerView resolve but headerViewExpand does not, i still
        // equals R.id.headerViewExpand, and the message ends with its full resource name in
        // package:type/entry form.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ExpHeaderItemBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Passing viewGroup with attachToRoot set to false lets the inflater build layout params
        // for the new root from the parent without adding it. The returned view is then the
        // inflated root, not the parent, which is what bind needs.
        View inflate = layoutInflater.inflate(R.layout.vega_exp_header_item, viewGroup, false);
        // When attachToRoot is true, viewGroup must be non-null. addView runs before bind, so a
        // missing child still throws after the view has been added to the parent.
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
