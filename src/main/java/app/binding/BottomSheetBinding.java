/*
 * Binds the views of the bottom_sheet layout to typed fields so callers can reach them without
 * repeated lookups. A caller either inflates the layout through inflate, which hands the new root
 * to bind, or passes an already inflated root to bind directly. bind resolves each required child
 * by id. It either returns a binding whose fields are all set, or throws an exception naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivik.android.gutenberg.R;

/**
 * View binding for R.layout.bottom_sheet. getRoot() returns the root ConstraintLayout.
 */
public final class BottomSheetBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The root that was passed to bind and is returned by getRoot. It must be a ConstraintLayout
     * because bind casts it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;

    /**
     * Resolved from R.id.body_layout, not from an id matching this field's name.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bottomSheetBottomView;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView actionText;

    @NonNull
    public final TextView footerText;

    /**
     * Private so that every instance comes from bind, after all seven lookups have succeeded. The
     * fields are final and are never reassigned.
     */
    private BottomSheetBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout headerLayout,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout bottomSheetBottomView,
            @NonNull RecyclerView itemList, @NonNull TextView titleText,
            @NonNull ImageView closeIcon, @NonNull TextView actionText,
            @NonNull TextView footerText) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.bottomSheetBottomView = bottomSheetBottomView;
        this.itemList = itemList;
        this.titleText = titleText;
        this.closeIcon = closeIcon;
        this.actionText = actionText;
        this.footerText = footerText;
    }

    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the inflater returns the layout's own root rather than
        // parent. Attaching is then done by hand, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the new root whether or not it was attached.
        return bind(root);
    }

    @NonNull
    public static BottomSheetBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so that after a break it names the view that was
        // missing.
        int id;
        // Each break leaves this labelled block with id still set. Falling out of the block is the
        // only failure path, and the return inside it is the only success path.
        missingId: {
            id = R.id.header_layout;
            androidx.constraintlayout.widget.ConstraintLayout headerLayout = (androidx.constraintlayout.widget.ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.body_layout;
            androidx.constraintlayout.widget.ConstraintLayout bottomSheetBottomView = (androidx.constraintlayout.widget.ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bottomSheetBottomView == null) {
                break missingId;
            }

            id = R.id.item_list;
            RecyclerView itemList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.closeIcon;
            ImageView closeIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.action_text;
            TextView actionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = R.id.footer_text;
            TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast here, so a root that is not a ConstraintLayout fails with
            // ClassCastException even when every child was found.
            return new BottomSheetBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, headerLayout, bottomSheetBottomView,
                    itemList, titleText, closeIcon, actionText, footerText);
        }
        // Turns the numeric id into its full resource name for the message. For example, a missing
        // footer is reported by a package-qualified name ending in id/footer_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
