/*
 * Binds an already inflated view tree whose root is a ScrollView. bind looks up seven required
 * children by id in a fixed order and reports the first absent one by resource name through a
 * NullPointerException. Otherwise it returns a holder exposing the seven views and the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

public final class ScrollTextBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView dateText;

    @NonNull
    public final TextView titleText;

    /**
     * Reached only from bind once all seven lookups succeed, so every field is non-null.
     */
    private ScrollTextBinding(@NonNull ScrollView rootView, @NonNull TextView headerText,
            @NonNull TextView subtitleText, @NonNull ImageView imageView, @NonNull TextView bodyText,
            @NonNull TextView footerText, @NonNull TextView dateText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.imageView = imageView;
        this.bodyText = bodyText;
        this.footerText = footerText;
        this.dateText = dateText;
        this.titleText = titleText;
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View rootView) {
        // Carries the current id out of the labeled block; a break leaves it at the failed lookup
        // for the message below.
        int id;
        missingId: {
            id = 2131362369;
            // Each lookup searches below rootView and casts to the field's type, so a view with
            // the right id but another class throws ClassCastException here instead of the
            // missing-view error.
            TextView headerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = 2131362385;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363730;
            ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131365717;
            TextView bodyText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = 2131365734;
            TextView footerText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = 2131365748;
            TextView dateText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            // Checked last, so it is reported only if the six views before it were found.
            id = R.id.tvTitle;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast only now; a root that is not a ScrollView throws
            // ClassCastException.
            return new ScrollTextBinding((ScrollView) rootView, headerText, subtitleText, imageView,
                    bodyText, footerText, dateText, titleText);
        }
        // Example: if the image lookup fails, id still holds 2131363730 and its resource name is
        // appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }
}
