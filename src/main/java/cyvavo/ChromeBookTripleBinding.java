/*
 * Gives typed access to the chrome_book_triple layout: a LinearLayout root with a title and three
 * image-and-description pairs. inflate creates the layout and hands its root to bind, which finds
 * all seven views by id and builds the binding. Callers show getRoot() and fill the public fields,
 * where first, second and third follow the order of their ids in the layout.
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
 * Typed handles to the views of the chrome_book_triple layout (an onboarding page).
 */
public final class ChromeBookTripleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView firstDescriptionText;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView secondDescriptionText;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final TextView thirdDescriptionText;

  /**
   * The constructor is private, so bind is the only way in, and every field it stores has already
   * been checked for null.
   */
  private ChromeBookTripleBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView firstImage, @NonNull TextView firstDescriptionText, @NonNull ImageView secondImage, @NonNull TextView secondDescriptionText, @NonNull ImageView thirdImage, @NonNull TextView thirdDescriptionText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstImage = firstImage;
    this.firstDescriptionText = firstDescriptionText;
    this.secondImage = secondImage;
    this.secondDescriptionText = secondDescriptionText;
    this.thirdImage = thirdImage;
    this.thirdDescriptionText = thirdDescriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChromeBookTripleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout parameters suited to
    // that parent; the view is added only when attachToParent is set, and then the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.chrome_book_triple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChromeBookTripleBinding bind(@NonNull View rootView) {
    TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
    ImageView firstImage = ViewBindings.findChildViewById(rootView, R.id.first_image);
    TextView firstDescriptionText = ViewBindings.findChildViewById(rootView, R.id.first_description_text);
    ImageView secondImage = ViewBindings.findChildViewById(rootView, R.id.second_image);
    TextView secondDescriptionText = ViewBindings.findChildViewById(rootView, R.id.second_description_text);
    ImageView thirdImage = ViewBindings.findChildViewById(rootView, R.id.third_image);
    TextView thirdDescriptionText = ViewBindings.findChildViewById(rootView, R.id.third_description_text);
    // All seven views are required; if any id is absent, bind fails with an exception naming the
    // layout rather than returning a partly filled binding.
    if (titleText == null || firstImage == null || firstDescriptionText == null || secondImage == null || secondDescriptionText == null || thirdImage == null || thirdDescriptionText == null) {
      throw new NullPointerException("Missing required view in chrome_book_triple");
    }
    // The cast needs the layout's root to be a LinearLayout, the type that getRoot returns.
    return new ChromeBookTripleBinding((LinearLayout) rootView, titleText, firstImage, firstDescriptionText, secondImage, secondDescriptionText, thirdImage, thirdDescriptionText);
  }
}
