/*
 * Binds the dialog_prompt layout's images, button and texts to final fields. inflate creates the
 * view tree and delegates to bind. bind looks up six required children by id and throws with the
 * resource name of the first one that is missing. headerView is not looked up but set to the root
 * itself, so headerView and getRoot return the same view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

public final class DialogPromptBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final View rootView;

    /**
     * The same object as rootView, because bind assigns the root here rather than a child.
     */
    @NonNull
    public final View headerView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final androidx.appcompat.widget.AppCompatButton actionButton;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView detailText;

    /**
     * Private so that every instance passes through bind's checks.
     */
    private DialogPromptBinding(@NonNull View rootView, @NonNull View headerView,
            @NonNull ImageView avatarImage, @NonNull ImageView logoImage,
            @NonNull ImageView badgeImage,
            @NonNull androidx.appcompat.widget.AppCompatButton actionButton,
            @NonNull TextView messageText, @NonNull TextView detailText) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.avatarImage = avatarImage;
        this.logoImage = logoImage;
        this.badgeImage = badgeImage;
        this.actionButton = actionButton;
        this.messageText = messageText;
        this.detailText = detailText;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPromptBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the layout root is returned. When attachToParent is
        // true, the root is added by hand, which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPromptBinding bind(@NonNull View rootView) {
        // Updated before each lookup so that, after a break, it holds the id that failed.
        int id;
        missingId: {
            // No lookup and no cast happen here, so a root of any View type is accepted.
            View headerView = rootView;

            id = R.id.avatar_image;
            ImageView avatarImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.logo_image;
            ImageView logoImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.badge_image;
            ImageView badgeImage = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            // The cast requires the view with this id to be an AppCompatButton or a subclass of
            // it. Any other type fails with ClassCastException rather than the missing-view
            // exception.
            id = R.id.action_button;
            androidx.appcompat.widget.AppCompatButton actionButton = (androidx.appcompat.widget.AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.detail_text;
            TextView detailText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            return new DialogPromptBinding(rootView, headerView, avatarImage, logoImage,
                    badgeImage, actionButton, messageText, detailText);
        }
        // Reached only through a break. The message carries the package-qualified name, for
        // example one ending in id/detail_text when only the last lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
