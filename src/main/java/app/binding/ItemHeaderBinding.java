/*
 * Wraps a header row layout and holds its divider, avatar, badge, title, subtitle, date and count
 * views as fields found once by id. inflate produces the view tree and passes its root to bind.
 * bind requires all seven children. It either returns the filled binding or throws an exception
 * naming the first child it could not find, so a layout change that drops a view fails at bind
 * time rather than later.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;

public final class ItemHeaderBinding implements ViewBinding {
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView count;

    @NonNull
    private final View root;

    private ItemHeaderBinding(@NonNull View rootView, @NonNull View divider,
            @NonNull ImageView avatar, @NonNull ImageView badge, @NonNull TextView title,
            @NonNull TextView subtitle, @NonNull TextView date, @NonNull TextView count) {
        this.root = rootView;
        this.divider = divider;
        this.avatar = avatar;
        this.badge = badge;
        this.title = title;
        this.subtitle = subtitle;
        this.date = date;
        this.count = count;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached returns the new root itself rather than parent. The root is added
        // to parent afterwards only when attachToParent is true.
        View root = inflater.inflate(2131558794, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ItemHeaderBinding.bind(root);
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        int id;
        // id holds the first required view that is missing
        missingId: {
            // Lookups run in the order divider, avatar, badge, title, subtitle, date, count. The
            // first null result exits the block with id still set to that view's id.
            id = 2131362368;
            // The divider is kept as a plain View, so no cast is needed and any view type matches.
            View divider = ViewBindings.findChildViewById(rootView, 2131362368);
            if (divider == null) {
                break missingId;
            }
            id = 2131363861;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, 2131363861);
            if (logo == null) {
                break missingId;
            }
            id = 2131363867;
            ImageView officialBadge = (ImageView) ViewBindings.findChildViewById(rootView, 2131363867);
            if (officialBadge == null) {
                break missingId;
            }
            id = 2131365717;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131365717);
            if (textTitle == null) {
                break missingId;
            }
            id = 2131365718;
            TextView textSubtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131365718);
            if (textSubtitle == null) {
                break missingId;
            }
            id = 2131365730;
            TextView textEndMain = (TextView) ViewBindings.findChildViewById(rootView, 2131365730);
            if (textEndMain == null) {
                break missingId;
            }
            id = 2131365761;
            TextView textEndSub = (TextView) ViewBindings.findChildViewById(rootView, 2131365761);
            if (textEndSub == null) {
                break missingId;
            }
            // Local names differ from field names. logo fills avatar, officialBadge fills badge,
            // textEndMain fills date and textEndSub fills count, so swapping two of these
            // arguments would put views in the wrong fields.
            return new ItemHeaderBinding(rootView, divider, logo, officialBadge, textTitle, textSubtitle, textEndMain, textEndSub);
        }
        // For example, if only the subtitle is missing, id holds the subtitle id set before its
        // lookup, and that resource's name ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
