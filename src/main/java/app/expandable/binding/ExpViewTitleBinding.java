/*
 * Binds a title layout whose ConstraintLayout root holds one required TextView. inflate creates
 * the layout and delegates to bind, which returns the binding or throws naming the missing ID.
 */
package app.expandable.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.vegareader.expandablelistview.R;

public final class ExpViewTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvExpTitle;

    private ExpViewTitleBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvExpTitle) {
        this.rootView = rootView;
        this.tvExpTitle = tvExpTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpViewTitleBinding bind(@NonNull View view) {
        // i exists only for the error message, which names the one ID looked up here.
        int i = R.id.tvExpTitle;
        TextView findViewById = (TextView) ViewBindings.findChildViewById(view, R.id.tvExpTitle);
        if (findViewById != null) {
            // The root is cast only after the title is found. A root of another class throws
            // ClassCastException here.
            return new ExpViewTitleBinding((ConstraintLayout) view, findViewById);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ExpViewTitleBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The parent supplies layout params without being attached, so bind receives the inflated
        // root itself. attachToRoot true requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.vega_exp_view_title, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
