/*
 * Binds a header layout whose LinearLayout root holds one required title TextView. inflate builds
 * the layout and delegates to bind, which returns the binding or throws naming the missing ID.
 */
package app.expandable.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.vegareader.expandablelistview.R;

public final class ExpHeaderItemV2Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView tvHeaderTitle;

    private ExpHeaderItemV2Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout root, @NonNull TextView tvHeaderTitle) {
        this.rootView = rootView;
        this.root = root;
        this.tvHeaderTitle = tvHeaderTitle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpHeaderItemV2Binding bind(@NonNull View view) {
        // The root is cast before any lookup, so a root of the wrong class fails with
        // ClassCastException even when the title view exists.
        LinearLayout constraintLayout = (LinearLayout) view;
        int i = R.id.tvHeaderTitle;
        TextView findViewById = (TextView) ViewBindings.findChildViewById(view, R.id.tvHeaderTitle);
        // rootView and root are given the same object.
        if (findViewById != null) return new ExpHeaderItemV2Binding(
                constraintLayout,
                constraintLayout,
                findViewById
        );
        // i is still R.id.tvHeaderTitle, the only ID looked up here.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ExpHeaderItemV2Binding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The parent supplies layout params but is not attached here, so inflate returns the new
        // root itself for bind.
        View inflate = layoutInflater.inflate(R.layout.vega_exp_header_item_v2, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
