/*
 * Binds the main layout, whose root is a ConstraintLayout, to a RecyclerView and two TocItemView
 * fields, bottomStickyItem and topStickyItem. inflate creates the layout from its resource and
 * passes it to bind, which looks up the three children in order and throws naming the first ID
 * that is missing.
 */
package app.expandable.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivik.vegareader.expandablelistview.R$id;
import com.melvivik.vegareader.expandablelistview.R$layout;

/**
 * Only bind creates instances, so each one holds all three children plus the root.
 */
public final class ExpMainLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final com.melvivik.vegareader.expandablelistview.widget.TocItemView bottomStickyItem;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView rvExpItem;

    /**
     * Shares the TocItemView class with bottomStickyItem; the two differ only by the ID bind uses
     * to find them.
     */
    @NonNull
    public final com.melvivik.vegareader.expandablelistview.widget.TocItemView topStickyItem;

    private ExpMainLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull com.melvivik.vegareader.expandablelistview.widget.TocItemView bottomStickyItem, @NonNull ConstraintLayout root, @NonNull RecyclerView rvExpItem, @NonNull com.melvivik.vegareader.expandablelistview.widget.TocItemView topStickyItem) {
        this.rootView = rootView;
        this.bottomStickyItem = bottomStickyItem;
        this.root = root;
        this.rvExpItem = rvExpItem;
        this.topStickyItem = topStickyItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpMainLayoutBinding bind(@NonNull View view) {
        // i follows the lookup in progress so the throw below names the failing ID.
        int i = R$id.bottomStickyItem;
        com.melvivik.vegareader.expandablelistview.widget.TocItemView findViewById = (com.melvivik.vegareader.expandablelistview.widget.TocItemView) ViewBindings.findChildViewById(view, R$id.bottomStickyItem);
        if (findViewById != null) {
            // Cast only after bottomStickyItem is found. The root's own ID is never looked up,
            // since the root fills rootView and root.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            i = R$id.rvExpItem;
            RecyclerView findViewById2 = (RecyclerView) ViewBindings.findChildViewById(view, R$id.rvExpItem);
            if (findViewById2 != null) {
                i = R$id.topStickyItem;
                com.melvivik.vegareader.expandablelistview.widget.TocItemView findViewById3 = (com.melvivik.vegareader.expandablelistview.widget.TocItemView) ViewBindings.findChildViewById(view, R$id.topStickyItem);
                if (findViewById3 != null) {
                    // Reached only when all three children are non-null.
                    return new ExpMainLayoutBinding(constraintLayout, findViewById, constraintLayout, findViewById2, findViewById3);
                }
            }
        }
        // Example: if rvExpItem is missing, i equals R$id.rvExpItem and its full resource name
        // ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ExpMainLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // attachToRoot false makes inflate return the new root for bind. The parent only supplies
        // layout params until it is added below, which requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R$layout.vega_exp_main_layout, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
