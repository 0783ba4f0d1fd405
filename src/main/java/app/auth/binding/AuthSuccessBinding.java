/*
 * Binds the success layout that AuthResetPasswordBinding includes under R.id.lytSuccessfull,
 * though bind accepts any ScrollView root with the right children. bind casts the root first. It
 * then requires six children in order: a sign-in button, a ConstraintLayout, a Guideline, two
 * texts and a logo image. On the first missing one it breaks to a NullPointerException naming that
 * id. The root is exposed both by getRoot and as authResetPwdSuccessful.
 */
package app.auth.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthSuccessBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView authResetPwdSuccessful;

  /**
   * Holds the button with id R.id.btnSignIn; the field name differs from the id.
   */
  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final ConstraintLayout clSuccessImageDarkLayout;

  /**
   * A Guideline positions other views in a ConstraintLayout and draws nothing, yet bind still
   * requires it to be present.
   */
  @NonNull
  public final Guideline guidelineFirst;

  @NonNull
  public final TextView successDescription;

  @NonNull
  public final TextView successHeader;

  @NonNull
  public final ImageView successLogo;

  /**
   * The parameters lytSuccessful and btnSignIn are stored as authResetPwdSuccessful and btnLogin.
   * Callers of the binding see only the field names.
   */
  private AuthSuccessBinding(@NonNull ScrollView rootView, @NonNull ScrollView lytSuccessful,
      @NonNull MaterialButton btnSignIn, @NonNull ConstraintLayout clSuccessImageDarkLayout,
      @NonNull Guideline guidelineFirst, @NonNull TextView successDescription,
      @NonNull TextView successHeader, @NonNull ImageView successLogo) {
    this.rootView = rootView;
    this.authResetPwdSuccessful = lytSuccessful;
    this.btnLogin = btnSignIn;
    this.clSuccessImageDarkLayout = clSuccessImageDarkLayout;
    this.guidelineFirst = guidelineFirst;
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
  public static AuthSuccessBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any null lookup breaks here to the throw below. When bound as an include, that exception
    // propagates out of AuthResetPasswordBinding.bind unchanged.
    missingId: {
      // The cast precedes every lookup, so a non-ScrollView root fails before any child is
      // checked.
      ScrollView lytSuccessful = (ScrollView) rootView;

      id = R.id.btnSignIn;
      MaterialButton btnSignIn = ViewBindings.findChildViewById(rootView, id);
      if (btnSignIn == null) {
        break missingId;
      }

      id = R.id.cl_success_image_dark_layout;
      ConstraintLayout clSuccessImageDarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (clSuccessImageDarkLayout == null) {
        break missingId;
      }

      id = R.id.guideline_first;
      Guideline guidelineFirst = ViewBindings.findChildViewById(rootView, id);
      if (guidelineFirst == null) {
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

      return new AuthSuccessBinding((ScrollView) rootView, lytSuccessful, btnSignIn,
          clSuccessImageDarkLayout, guidelineFirst, successDescription, successHeader, successLogo);
    }
    // The id in the message belongs to this layout, such as success_logo, not to the screen that
    // includes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
