package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the auth_country_header layout.
 * Contains references to all the views in the country selection header.
 */
public final class AuthCountryHeaderBinding implements ViewBinding {
  /**
   * The root view of the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root layout container.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Bound from R.id.country_name_header; bind() throws ClassCastException if that view is not a
   * TextView.
   */
  @NonNull
  public final TextView countryNameHeader;

  /**
   * Bound from R.id.spinner_image.
   */
  @NonNull
  public final ImageView spinnerImage;

  /**
   * Bound from R.id.spinnerDivider with no cast, so any view type is accepted.
   */
  @NonNull
  public final View spinnerDivider;

  /**
   * contentLayout is the third parameter, and bind() fills it with the root itself, so
   * contentLayout and rootView are the same object.
   */
  private AuthCountryHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countryNameHeader, @NonNull ConstraintLayout contentLayout,
      @NonNull View spinnerDivider, @NonNull ImageView spinnerImage) {
    this.rootView = rootView;
    this.countryNameHeader = countryNameHeader;
    this.contentLayout = contentLayout;
    this.spinnerDivider = spinnerDivider;
    this.spinnerImage = spinnerImage;
  }

  /**
   * Inflates the AuthCountryHeaderBinding from the given LayoutInflater.
   * 
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return The inflated AuthCountryHeaderBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthCountryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached; the caller must add it to a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the AuthCountryHeaderBinding from the given LayoutInflater and ViewGroup.
   * 
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent ViewGroup.
   * @param attachToParent Whether to attach the inflated hierarchy to the parent.
   * @return The inflated AuthCountryHeaderBinding.
   */
  @NonNull
  public static AuthCountryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the header's own root for bind(). parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.auth_country_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the AuthCountryHeaderBinding to the given View.
   * 
   * @param rootView The root View of the layout.
   * @return The bound AuthCountryHeaderBinding.
   * @throws NullPointerException if any required views are missing.
   */
  @NonNull
  public static AuthCountryHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.country_name_header;
      TextView countryNameHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countryNameHeader == null) {
        break missingId;
      }

      // The header lookup runs before this cast, so a missing header is reported as a missing view
      // even when the root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.spinnerDivider;
      View spinnerDivider = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDivider == null) {
        break missingId;
      }

      id = R.id.spinner_image;
      ImageView spinnerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (spinnerImage == null) {
        break missingId;
      }

      return new AuthCountryHeaderBinding((ConstraintLayout) rootView, countryNameHeader,
          rootLayout, spinnerDivider, spinnerImage);
    }
    // id holds the first lookup that returned null, so the message names that view only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
