/*
 * Gives typed access to the unboxing_dual_image layout: under a LinearLayout root, a background
 * view, a title, a description and two images. inflate creates the layout and passes its root to
 * bind, which looks up the five views by id and builds the binding that callers display through
 * getRoot() and fill through its fields.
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
 * Typed handles to the views of the unboxing_dual_image layout (an onboarding page).
 */
public final class UnboxingDualImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a plain View, so the binding offers only what View offers for it.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  private UnboxingDualImageBinding(@NonNull LinearLayout rootView, @NonNull View backgroundView, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull ImageView firstImage, @NonNull ImageView secondImage) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnboxingDualImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout parameters here, while attaching is left to the flag below; with
    // attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.unboxing_dual_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnboxingDualImageBinding bind(@NonNull View rootView) {
    View backgroundView = ViewBindings.findChildViewById(rootView, R.id.background_view);
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    TextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
    ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.first_image);
    ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image);
    // All five ids must be found; if one is missing, bind throws with the layout's name, so no
    // field of a returned binding is null.
    if (backgroundView == null || titleText == null || descriptionText == null || firstImage == null || secondImage == null) {
      throw new NullPointerException("Missing required view in unboxing_dual_image");
    }
    // The root of the layout must be a LinearLayout for this cast to succeed.
    return new UnboxingDualImageBinding((LinearLayout) rootView, backgroundView, titleText, descriptionText, firstImage, secondImage);
  }
}
