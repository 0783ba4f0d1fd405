/*
 * Binds a success screen whose ScrollView root holds a help image, a title, a message, an email
 * text and a return button. bind takes the root by cast, finds the five children by id and throws
 * NullPointerException naming the first one missing. Only after that does it call the private
 * constructor. The class has no inflate method, so the caller must supply an already inflated
 * root.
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

public final class AuthResetSuccessBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The root held a second time under this name; it is the same ScrollView that getRoot returns.
   */
  @NonNull
  public final ScrollView authResetMailSent;

  /**
   * Field names differ from the ids bind uses: helpImage is R.id.imageView_help, sentMessage is
   * R.id.resetMessage, backButton is R.id.returnToSignIn and emailSentText is R.id.tv_emaildId.
   */
  @NonNull
  public final ImageView helpImage;

  @NonNull
  public final TextView sentMessage;

  @NonNull
  public final TextView resetSuccessTitle;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final TextView emailSentText;

  private AuthResetSuccessBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView lytResetSuccessful, @NonNull ImageView helpImage,
      @NonNull TextView resetMessage, @NonNull TextView resetSuccessTitle,
      @NonNull MaterialButton returnToSignIn, @NonNull TextView tvEmaildId) {
    this.rootView = rootView;
    this.authResetMailSent = lytResetSuccessful;
    this.helpImage = helpImage;
    this.sentMessage = resetMessage;
    this.resetSuccessTitle = resetSuccessTitle;
    this.backButton = returnToSignIn;
    this.emailSentText = tvEmaildId;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthResetSuccessBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A break from any lookup lands on the throw after this block, with id set to the child that
    // was not found.
    missingId: {
      // The cast comes before every lookup. A root that is not a ScrollView fails with
      // ClassCastException even when children are also missing.
      ScrollView lytResetSuccessful = (ScrollView) rootView;

      id = R.id.imageView_help;
      ImageView helpImage = ViewBindings.findChildViewById(rootView, id);
      if (helpImage == null) {
        break missingId;
      }

      id = R.id.resetMessage;
      TextView resetMessage = ViewBindings.findChildViewById(rootView, id);
      if (resetMessage == null) {
        break missingId;
      }

      id = R.id.resetSuccessTitle;
      TextView resetSuccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetSuccessTitle == null) {
        break missingId;
      }

      id = R.id.returnToSignIn;
      MaterialButton returnToSignIn = ViewBindings.findChildViewById(rootView, id);
      if (returnToSignIn == null) {
        break missingId;
      }

      id = R.id.tv_emaildId;
      TextView tvEmaildId = ViewBindings.findChildViewById(rootView, id);
      if (tvEmaildId == null) {
        break missingId;
      }

      return new AuthResetSuccessBinding((ScrollView) rootView, lytResetSuccessful, helpImage,
          resetMessage, resetSuccessTitle, returnToSignIn, tvEmaildId);
    }
    // The resource name, for example one ending in id/resetMessage, makes the message point at the
    // exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
