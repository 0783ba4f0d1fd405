/*
 * Gives typed access to the unboxing_slide layout: a LinearLayout root with a title, a description
 * and a slide image. inflate creates the layout and passes its root to bind, which looks up the
 * three views by id and builds the binding; the caller shows getRoot() and fills the fields.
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
 * Typed handles to the views of the unboxing_slide layout (one onboarding slide of UnboxingSlideFragment).
 */
public final class UnboxingSlideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView slideImage;

  private UnboxingSlideBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull TextView descriptionText, @NonNull ImageView slideImage) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
    this.slideImage = slideImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UnboxingSlideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root that parent's layout parameters
    // without adding it; the flag below does the adding and then needs a non-null parent.
    View root = inflater.inflate(R.layout.unboxing_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnboxingSlideBinding bind(@NonNull View rootView) {
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    TextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
    ImageView slideImage = ViewBindings.findChildViewById(rootView, R.id.slide_image);
    // A missing id throws instead of returning a binding with null fields.
    if (titleText == null || descriptionText == null || slideImage == null) {
      throw new NullPointerException("Missing required view in unboxing_slide");
    }
    // The cast needs the layout's root to be a LinearLayout.
    return new UnboxingSlideBinding((LinearLayout) rootView, titleText, descriptionText, slideImage);
  }
}
