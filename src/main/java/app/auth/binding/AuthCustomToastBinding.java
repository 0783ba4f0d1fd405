/*
 * Wraps the views of one inflated layout so callers reach its image and text children through
 * typed final fields instead of repeated lookups. inflate turns the layout resource into views and
 * hands the root to bind, which finds each required child and throws if one is absent.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.etext.R;

public final class AuthCustomToastBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imgAccountSuccess;

  @NonNull
  public final TextView txtAccountCreated;

  private AuthCustomToastBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imgAccountSuccess,
      @NonNull TextView txtAccountCreated) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.imgAccountSuccess = imgAccountSuccess;
    this.txtAccountCreated = txtAccountCreated;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthCustomToastBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthCustomToastBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done here by addView rather than by the inflater; parent must be non-null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.auth_custom_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthCustomToastBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // rootView itself is the root ConstraintLayout, so this field and getRoot return the same
      // view; a root of any other class fails this cast with ClassCastException before any child
      // is looked up.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.img_account_success;
      ImageView imgAccountSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imgAccountSuccess == null) {
        break missingId;
      }

      id = R.id.txtAccountCreated;
      TextView txtAccountCreated = ViewBindings.findChildViewById(rootView, id);
      if (txtAccountCreated == null) {
        break missingId;
      }

      return new AuthCustomToastBinding((ConstraintLayout) rootView, constraintLayout,
          imgAccountSuccess, txtAccountCreated);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
