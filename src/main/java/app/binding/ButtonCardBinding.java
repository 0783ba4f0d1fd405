/*
 * Wraps a card layout with a CardView root and holds a primary button, an optional button
 * container, a secondary button, an icon, a title and a subtitle as fields. inflate creates the
 * view tree and hands its root to bind. bind resolves each child by id and builds the binding when
 * every required view is present. Otherwise it stops at the first required view that is absent and
 * throws an exception naming that view's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ButtonCardBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton primaryButton;

    /**
     * This field is nullable because bind looks the layout up but carries on when it is absent.
     */
    public final ConstraintLayout container;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subtitle;

    @NonNull
    private final CardView root;

    private ButtonCardBinding(@NonNull CardView rootView, @NonNull AppCompatButton primaryButton,
            ConstraintLayout container, @NonNull Button secondaryButton, @NonNull ImageView icon,
            @NonNull TextView title, @NonNull TextView subtitle) {
        this.root = rootView;
        this.primaryButton = primaryButton;
        this.container = container;
        this.secondaryButton = secondaryButton;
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
    public static ButtonCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached so the call returns the new root itself. Attaching
        // happens only through addView, when attachToParent is true.
        View root = inflater.inflate(2131558799, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ButtonCardBinding.bind(root);
    }

    @NonNull
    public static ButtonCardBinding bind(@NonNull View rootView) {
        int id;
        // id holds the first required view that is missing
        missingId: {
            // Required lookups run in the order primary button, secondary button, icon, title,
            // subtitle. The first null result leaves the block, so only that id is reported even
            // when later views are missing too.
            id = 2131362366;
            AppCompatButton buttonPrimary = (AppCompatButton) ViewBindings.findChildViewById(rootView, 2131362366);
            if (buttonPrimary == null) {
                break missingId;
            }
            // not required, may be null
            ConstraintLayout multipleButtons = (ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131362379);
            id = 2131362380;
            Button buttonSecondary = (Button) ViewBindings.findChildViewById(rootView, 2131362380);
            if (buttonSecondary == null) {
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
            // The cast throws ClassCastException if rootView is not a CardView.
            return new ButtonCardBinding((CardView) rootView, buttonPrimary, multipleButtons, buttonSecondary, icon, textTitle, textSubtitle);
        }
        // If only the icon is missing, id holds the icon id assigned before its lookup, and
        // getResourceName turns that id into the readable name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
