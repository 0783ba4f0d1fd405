/*
 * Holds typed references to the duplicate-email dialog's views: a root ConstraintLayout, header
 * and description text, a sign-in button and two text links. inflate builds the layout detached,
 * adds it to the parent only when asked, and passes the root to bind. bind looks up each child by
 * resource id in a fixed order and fails on the first one missing. Callers reach the views through
 * the public final fields and the root through getRoot.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogDuplicateEmailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createAccountAnyway;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView forgotUsernameOrPassword;

  @NonNull
  public final TextView header;

  @NonNull
  public final MaterialButton signInDuplicateEmail;

  private DialogDuplicateEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createAccountAnyway, @NonNull TextView description,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView forgotUsernameOrPassword,
      @NonNull TextView header, @NonNull MaterialButton signInDuplicateEmail) {
    this.rootView = rootView;
    this.createAccountAnyway = createAccountAnyway;
    this.description = description;
    this.contentLayout = contentLayout;
    this.forgotUsernameOrPassword = forgotUsernameOrPassword;
    this.header = header;
    this.signInDuplicateEmail = signInDuplicateEmail;
  }

  // Root view of the inflated layout.
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDuplicateEmailBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // False keeps inflate's return value as the dialog root instead of the parent, so bind
    // searches the dialog's own tree.
    View root = inflater.inflate(R.layout.dialog_duplicate_email_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDuplicateEmailBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    // A break leaves this block as soon as a lookup returns null, which skips the constructor and
    // falls through to the exception below; only a complete set of views reaches the return.
    missingId: {
      id = R.id.createAccountAnyway;
      TextView createAccountAnyway = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createAccountAnyway == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // contentLayout is not searched for: it is the root cast to ConstraintLayout, so it and
      // getRoot return the same object.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.forgotUsernameOrPassword;
      TextView forgotUsernameOrPassword = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forgotUsernameOrPassword == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.sign_in_duplicate_email;
      MaterialButton signInDuplicateEmail = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (signInDuplicateEmail == null) {
        break missingId;
      }

      return new DialogDuplicateEmailBinding((ConstraintLayout) rootView, createAccountAnyway,
          description, contentLayout, forgotUsernameOrPassword, header, signInDuplicateEmail);
    }
    // getResourceName turns the id left in id into its full resource name, so the message names
    // the first failed lookup, for example the description view if createAccountAnyway was found
    // but description was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
