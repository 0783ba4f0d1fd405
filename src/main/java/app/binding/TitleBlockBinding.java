/*
 * Wraps an included title block whose root is a ScrollView and holds five required child views
 * found by id. There is only a bind entry point, so a caller such as MainLayoutBinding supplies an
 * already inflated view. bind returns a complete instance or throws NullPointerException naming
 * the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvivik.android.gutenberg.R;

public final class TitleBlockBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView titleText;

  private TitleBlockBinding(@NonNull ScrollView rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull ImageView image, @NonNull TextView thirdText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.image = image;
    this.thirdText = thirdText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleBlockBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first failure. If both image and tvTitle were
    // absent, the message would name image only.
    missingId: {
      id = R.id.first_text;
      TextView firstText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The resource id is tvTitle, but the field is titleText, so renaming either one means
      // editing this lookup as well.
      id = R.id.tvTitle;
      TextView titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all five lookups succeed, and it throws
      // ClassCastException for any other root type.
      return new TitleBlockBinding((ScrollView) rootView, firstText, secondText, image, thirdText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
