/*
 * Gives typed access to the chrome_book_single layout: a LinearLayout root holding a title, a
 * description and a device image. inflate creates the layout and hands its root to bind, which
 * finds each view by id and builds the binding; callers then show getRoot() and fill the public
 * fields.
 */
package cyvavo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.unboxing.R;

/**
 * Typed handles to the views of the chrome_book_single layout (an onboarding page).
 */
public final class ChromeBookSingleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView deviceImage;

  private ChromeBookSingleBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull ImageView deviceImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.deviceImage = deviceImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChromeBookSingleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters suited to it; attaching is left
    // to the flag, and with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.chrome_book_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChromeBookSingleBinding bind(@NonNull View rootView) {
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    TextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
    ImageView deviceImage = ViewBindings.findChildViewById(rootView, R.id.device_image);
    // If any of the three ids is missing from the layout, binding stops with an exception naming
    // the layout, so a returned binding never holds a null field.
    if (titleText == null || descriptionText == null || deviceImage == null) {
      throw new NullPointerException("Missing required view in chrome_book_single");
    }
    // The cast needs the layout's root to be a LinearLayout.
    return new ChromeBookSingleBinding((LinearLayout) rootView, titleText, descriptionText, deviceImage);
  }
}
