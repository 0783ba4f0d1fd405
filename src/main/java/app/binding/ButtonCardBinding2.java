/*
 * Binds a card layout to its root FrameLayout, one button, one icon and two text views, each
 * looked up once by id and exposed through final fields. bind checks the four ids in a fixed order
 * and either returns a filled binding or throws an exception naming the first id it could not
 * find. getRoot returns the same view that was passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.android.gutenberg.R;

public final class ButtonCardBinding2 implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final TextView titleView;

    private ButtonCardBinding2(@NonNull FrameLayout rootView, @NonNull Button actionButton,
            @NonNull ImageView iconView, @NonNull TextView subtitleView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonCardBinding2 bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it holding the id that failed and the
        // first absent view stops the search; with btn_save present but iconView absent, the
        // message names iconView and the text views are never looked up.
        missingId: {
            id = R.id.btn_save;
            Button actionButton = ViewBindings.findChildViewById(rootView, R.id.btn_save);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.iconView;
            ImageView iconView = ViewBindings.findChildViewById(rootView, R.id.iconView);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.tvSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, R.id.tvSubtitle);
            if (subtitleView == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
            if (titleView == null) {
                break missingId;
            }

            // The root must itself be a FrameLayout, or this cast throws ClassCastException even
            // when all four children were found.
            return new ButtonCardBinding2((FrameLayout) rootView, actionButton, iconView, subtitleView, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
