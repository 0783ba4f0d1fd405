/*
 * Binds an already inflated view tree without data binding. bind finds four required child views
 * by id under the root and stops at the first one that is absent, throwing an exception that names
 * it. Otherwise it wraps the four views and the root in a new instance, whose getRoot returns the
 * FrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

public final class ButtonTitleBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Only bind calls this, after every lookup has returned a view, so no field is ever null.
     */
    private ButtonTitleBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton,
            @NonNull ImageView iconView, @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public static ButtonTitleBinding bind(@NonNull View rootView) {
        // Holds the id being searched; when a lookup fails the block is left with it unchanged, so
        // the error names exactly that view.
        int id;
        missingId: {
            id = 2131362374;
            // Lookups run in field order, so when several views are absent only the earliest one
            // in this order is reported.
            Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131364959;
            ImageView iconView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131365717;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The root is cast only after all lookups, so a root that is not a FrameLayout throws
            // ClassCastException rather than the missing-view error.
            return new ButtonTitleBinding((FrameLayout) rootView, actionButton, iconView, titleText,
                    subtitleText);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
