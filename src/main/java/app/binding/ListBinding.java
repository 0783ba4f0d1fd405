/*
 * Wraps a list layout and holds a RecyclerView, an icon and four text views as fields, with the
 * root view itself also exposed as the header. inflate builds the tree and passes the root to
 * bind. bind looks each required child up in turn. It returns the binding when all are present, or
 * throws an exception naming the first missing child.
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
import androidx.recyclerview.widget.RecyclerView;

public final class ListBinding implements ViewBinding {
    /**
     * bind takes no lookup for this field. It receives the root view, so header and getRoot()
     * return the same object.
     */
    @NonNull
    public final View header;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView caption;

    @NonNull
    public final TextView count;

    @NonNull
    private final View root;

    private ListBinding(@NonNull View rootView, @NonNull View header, @NonNull RecyclerView list,
            @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView subtitle,
            @NonNull TextView caption, @NonNull TextView count) {
        this.root = rootView;
        this.header = header;
        this.list = list;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
        this.count = count;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater returns the new root because attach is false. Adding it to parent happens
        // only on request.
        View root = inflater.inflate(2131558795, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListBinding.bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        int id;
        // id holds the first required view that is missing
        missingId: {
            // Required lookups run in the order list, icon, title, subtitle, caption, count. The
            // first null result ends the block with id still holding that view's id.
            id = 2131362979;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131362979);
            if (list == null) {
                break missingId;
            }
            id = 2131363867;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131363867);
            if (icon == null) {
                break missingId;
            }
            id = 2131365717;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, 2131365717);
            if (textTitle == null) {
                break missingId;
            }
            id = 2131365730;
            TextView textSubtitle = (TextView) ViewBindings.findChildViewById(rootView, 2131365730);
            if (textSubtitle == null) {
                break missingId;
            }
            id = 2131365756;
            TextView textCaption = (TextView) ViewBindings.findChildViewById(rootView, 2131365756);
            if (textCaption == null) {
                break missingId;
            }
            id = 2131365761;
            TextView textEndSub = (TextView) ViewBindings.findChildViewById(rootView, 2131365761);
            if (textEndSub == null) {
                break missingId;
            }
            // the root view also serves as the header view
            return new ListBinding(rootView, rootView, list, icon, textTitle, textSubtitle, textCaption, textEndSub);
        }
        // For example, if caption is missing, id holds the caption id, and the message becomes the
        // prefix followed by that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
