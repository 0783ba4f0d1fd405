/*
 * Binds a header layout whose root is a ConstraintLayout to its six required children: a card, a
 * container, a divider, a cover image and two text views. inflate creates the view from its layout
 * resource, optionally adds it to a parent, and passes it to bind. bind resolves the children one
 * by one and throws at the first one missing, so a binding it returns has every field set.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.vegareader.expandablelistview.R;

/**
 * Only bind can construct this class, and rootView and root always refer to the same
 * ConstraintLayout.
 */
public final class ExpHeaderItemV3Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    
    @NonNull
    public final CardView bookThumbnail;
    
    @NonNull
    public final RelativeLayout container;
    
    @NonNull
    public final View dividerViewV3;
    
    @NonNull
    public final AppCompatImageView imageExpViewCover;
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final TextView vegaHeaderDesc;
    
    @NonNull
    public final TextView vegaHeaderTitle;

    private ExpHeaderItemV3Binding(@NonNull ConstraintLayout rootView,
            @NonNull CardView bookThumbnail,
            @NonNull RelativeLayout container,
            @NonNull View dividerViewV3,
            @NonNull AppCompatImageView imageExpViewCover,
            @NonNull ConstraintLayout root,
            @NonNull TextView vegaHeaderDesc,
            @NonNull TextView vegaHeaderTitle) {
        this.rootView = rootView;
        this.bookThumbnail = bookThumbnail;
        this.container = container;
        this.dividerViewV3 = dividerViewV3;
        this.imageExpViewCover = imageExpViewCover;
        this.root = root;
        this.vegaHeaderDesc = vegaHeaderDesc;
        this.vegaHeaderTitle = vegaHeaderTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExpHeaderItemV3Binding bind(@NonNull View view) {
        // i tracks the ID of the lookup in progress so the final throw can name the view that was
        // not found.
        int i = R.id.book_thumbnail;
        CardView findViewById = (CardView) ViewBindings.findChildViewById(view, R.id.book_thumbnail);
        if (findViewById != null) {
            i = R.id.container;
            RelativeLayout findViewById2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.container);
            if (findViewById2 != null) {
                i = R.id.dividerViewV3;
                // The divider is kept as a plain View, so no cast is needed and any view class
                // with this ID is accepted.
                View findViewById3 = ViewBindings.findChildViewById(view, R.id.dividerViewV3);
                if (findViewById3 != null) {
                    i = R.id.imageExpViewCover;
                    AppCompatImageView findViewById4 = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.imageExpViewCover);
                    if (findViewById4 != null) {
                        // The root is cast only after four children are found. A root of another
                        // class throws ClassCastException at this point.
                        ConstraintLayout constraintLayout = (ConstraintLayout) view;
                        i = R.id.vegaHeaderDesc;
                        TextView findViewById5 = (TextView) ViewBindings.findChildViewById(view, R.id.vegaHeaderDesc);
                        if (findViewById5 != null) {
                            i = R.id.vegaHeaderTitle;
                            TextView findViewById6 = (TextView) ViewBindings.findChildViewById(view, R.id.vegaHeaderTitle);
                            if (findViewById6 != null) {
                                // The cast root is passed twice, once as the private rootView
                                // returned by getRoot and once as the public root field.
                                return new ExpHeaderItemV3Binding(constraintLayout, findViewById, findViewById2, findViewById3, findViewById4, constraintLayout, findViewById5, findViewById6);
                            }
                        }
                    }
                }
            }
        }
        // Example: if the first four lookups succeed and vegaHeaderDesc is absent, i equals
        // R.id.vegaHeaderDesc, and its resource name is appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ExpHeaderItemV3Binding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // Inflating with attachToRoot false returns the new root instead of the parent. The parent
        // is still used for layout params, and it is attached explicitly below when requested.
        View inflate = layoutInflater.inflate(R.layout.vega_exp_header_item_v3, viewGroup, false);
        // attachToRoot true requires a non-null viewGroup. The view is added before bind checks
        // its children.
        if (attachToRoot) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
