/*
 * Wraps a card layout whose root is a CardView and holds its button, optional icon, title and
 * subtitle as fields, each found once by id so callers skip repeated lookups. inflate builds the
 * view tree and passes its root to bind. bind looks up each child in a fixed order and returns the
 * filled binding, or throws an exception naming the first required view it could not find.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

public final class ActionCardBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton button;

    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    private final CardView root;

    private ActionCardBinding(@NonNull CardView rootView, @NonNull AppCompatButton button,
            ImageView icon, @NonNull TextView title, @NonNull TextView subtitle) {
        this.root = rootView;
        this.button = button;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static ActionCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false returns the new root rather than the parent, while
        // parent still supplies the layout params. The root is added to parent below only when the
        // caller asks.
        View root = inflater.inflate(2131558801, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ActionCardBinding.bind(root);
    }

    @NonNull
    public static ActionCardBinding bind(@NonNull View rootView) {
        int id;
        // id holds the first required view that is missing
        missingId: {
            id = 2131362383;
            // findChildViewById searches the root's descendants, so a matching id on rootView
            // itself would not be found.
            AppCompatButton buttonCard = (AppCompatButton) ViewBindings.findChildViewById(rootView, 2131362383);
            if (buttonCard == null) {
                break missingId;
            }
            // not required, may be null
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, 2131363728);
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
            // The cast throws ClassCastException if the bound root is not a CardView.
            return new ActionCardBinding((CardView) rootView, buttonCard, icon, textTitle, textSubtitle);
        }
        // If the title lookup fails, id still holds the title id set just before it, so the
        // message is the fixed prefix plus that resource's package:type/name string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
