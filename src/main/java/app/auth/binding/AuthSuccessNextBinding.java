/*
 * Binds a ScrollView-rooted layout holding a button, a header, a description and a logo. bind
 * casts the root and finds the four children by id in order. On the first missing child it throws
 * NullPointerException with that id's resource name; otherwise it calls the private constructor.
 * The class has no inflate method, so callers pass in an inflated root.
 */
package app.auth.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthSuccessNextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The root once more, under another name; getRoot returns this same object.
   */
  @NonNull
  public final ScrollView authNoVerified;

  /**
   * Holds the button whose id is R.id.next; bind looks it up under that id, not under a
   * change-account id.
   */
  @NonNull
  public final MaterialButton changeAccountButton;

  @NonNull
  public final TextView successDescription;

  @NonNull
  public final TextView successHeader;

  @NonNull
  public final ImageView successLogo;

  /**
   * The parameters lytSuccessfulNext and next become the fields authNoVerified and
   * changeAccountButton.
   */
  private AuthSuccessNextBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView lytSuccessfulNext, @NonNull MaterialButton next,
      @NonNull TextView successDescription, @NonNull TextView successHeader,
      @NonNull ImageView successLogo) {
    this.rootView = rootView;
    this.authNoVerified = lytSuccessfulNext;
    this.changeAccountButton = next;
    this.successDescription = successDescription;
    this.successHeader = successHeader;
    this.successLogo = successLogo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthSuccessNextBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A missing child breaks to the throw after this block, which reports only the first absent
    // id.
    missingId: {
      // Taken before the lookups, so a root that is not a ScrollView raises ClassCastException
      // first.
      ScrollView lytSuccessfulNext = (ScrollView) rootView;

      id = R.id.next;
      MaterialButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.success_description;
      TextView successDescription = ViewBindings.findChildViewById(rootView, id);
      if (successDescription == null) {
        break missingId;
      }

      id = R.id.success_header;
      TextView successHeader = ViewBindings.findChildViewById(rootView, id);
      if (successHeader == null) {
        break missingId;
      }

      id = R.id.success_logo;
      ImageView successLogo = ViewBindings.findChildViewById(rootView, id);
      if (successLogo == null) {
        break missingId;
      }

      return new AuthSuccessNextBinding((ScrollView) rootView, lytSuccessfulNext, next,
          successDescription, successHeader, successLogo);
    }
    // For example, a layout lacking success_header yields a message ending in id/success_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
