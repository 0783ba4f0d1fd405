/*
 * Binds the reset-password screen. Its ConstraintLayout root holds the password and
 * confirm-password inputs, three rule texts each paired with a state image, a change-password
 * button, error and header texts, and two included layouts. bind checks every required child by id
 * in a fixed order and throws NullPointerException naming the first absent one. The included
 * layouts are bound through AuthSuccessBinding.bind and AuthProgressBarBinding.bind, so their
 * required children and root types are checked as part of this bind. inflate, using
 * R.layout.auth_reset_password, leads into the same bind.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthResetPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bgPasswordRules;

  @NonNull
  public final TextView bottomErrorMessage;

  @NonNull
  public final MaterialButton changePasswordButton;

  /**
   * This is the root itself, the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clResetPassword;

  /**
   * Field names don't all follow the layout ids. This field holds R.id.confirm_password_container,
   * passwordLayout holds R.id.password_container and changePasswordButton holds
   * R.id.change_password.
   */
  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final TextInputEditText confirmPasswordText;

  @NonNull
  public final ScrollView lytMain;

  /**
   * Binding of the included success layout. Its root must be a ScrollView, because
   * AuthSuccessBinding.bind casts it.
   */
  @NonNull
  public final AuthSuccessBinding lytSuccessfull;

  @NonNull
  public final TextView passwordCondTitle;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * The rule texts and state images pair up by number: passwordRule1 goes with passwordRule1State,
   * and the same holds for 2 and 3.
   */
  @NonNull
  public final TextView passwordRule1;

  @NonNull
  public final ImageView passwordRule1State;

  @NonNull
  public final TextView passwordRule2;

  @NonNull
  public final ImageView passwordRule2State;

  @NonNull
  public final TextView passwordRule3;

  @NonNull
  public final ImageView passwordRule3State;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextView resetPasswordHeader;

  /**
   * Binding of the included progress layout. AuthProgressBarBinding.bind casts its root to
   * ConstraintLayout and requires its authProgressBar child.
   */
  @NonNull
  public final AuthProgressBarBinding resetPasswordProgress;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtUserName;

  @NonNull
  public final TextView username;

  /**
   * Private, so it is reached only through bind, which has already checked each view it passes for
   * null.
   */
  private AuthResetPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bgPasswordRules, @NonNull TextView bottomErrorMessage,
      @NonNull MaterialButton changePassword, @NonNull ConstraintLayout clResetPassword,
      @NonNull TextInputLayout confirmPasswordContainer,
      @NonNull TextInputEditText confirmPasswordText, @NonNull ScrollView lytMain,
      @NonNull AuthSuccessBinding lytSuccessfull, @NonNull TextView passwordCondTitle,
      @NonNull TextInputLayout passwordContainer, @NonNull TextView passwordRule1,
      @NonNull ImageView passwordRule1State, @NonNull TextView passwordRule2,
      @NonNull ImageView passwordRule2State, @NonNull TextView passwordRule3,
      @NonNull ImageView passwordRule3State, @NonNull TextInputEditText passwordText,
      @NonNull TextView resetPasswordHeader,
      @NonNull AuthProgressBarBinding resetPasswordProgress, @NonNull TextView title,
      @NonNull TextView txtUserName, @NonNull TextView username) {
    this.rootView = rootView;
    this.bgPasswordRules = bgPasswordRules;
    this.bottomErrorMessage = bottomErrorMessage;
    this.changePasswordButton = changePassword;
    this.clResetPassword = clResetPassword;
    this.confirmPasswordLayout = confirmPasswordContainer;
    this.confirmPasswordText = confirmPasswordText;
    this.lytMain = lytMain;
    this.lytSuccessfull = lytSuccessfull;
    this.passwordCondTitle = passwordCondTitle;
    this.passwordLayout = passwordContainer;
    this.passwordRule1 = passwordRule1;
    this.passwordRule1State = passwordRule1State;
    this.passwordRule2 = passwordRule2;
    this.passwordRule2State = passwordRule2State;
    this.passwordRule3 = passwordRule3;
    this.passwordRule3State = passwordRule3State;
    this.passwordText = passwordText;
    this.resetPasswordHeader = resetPasswordHeader;
    this.resetPasswordProgress = resetPasswordProgress;
    this.title = title;
    this.txtUserName = txtUserName;
    this.username = username;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added manually only when asked, so bind always sees the
    // layout root.
    View root = inflater.inflate(R.layout.auth_reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthResetPasswordBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each absent child breaks to the throw after this block, so the first missing id in lookup
    // order is the one reported.
    missingId: {
      id = R.id.bgPasswordRules;
      ConstraintLayout bgPasswordRules = ViewBindings.findChildViewById(rootView, id);
      if (bgPasswordRules == null) {
        break missingId;
      }

      id = R.id.bottomErrorMessage;
      TextView bottomErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (bottomErrorMessage == null) {
        break missingId;
      }

      id = R.id.change_password;
      MaterialButton changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      // The root cast sits between lookups. A missing bgPasswordRules, bottomErrorMessage or
      // change_password child is reported before a non-ConstraintLayout root can raise
      // ClassCastException. Any later missing child is reported only after the cast has succeeded.
      ConstraintLayout clResetPassword = (ConstraintLayout) rootView;

      id = R.id.confirm_password_container;
      TextInputLayout confirmPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordContainer == null) {
        break missingId;
      }

      id = R.id.confirm_password_text;
      TextInputEditText confirmPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordText == null) {
        break missingId;
      }

      id = R.id.lytMain;
      ScrollView lytMain = ViewBindings.findChildViewById(rootView, id);
      if (lytMain == null) {
        break missingId;
      }

      id = R.id.lytSuccessfull;
      // The include is fetched as a plain View because AuthSuccessBinding.bind decides what type
      // its root must be.
      View lytSuccessfull = ViewBindings.findChildViewById(rootView, id);
      if (lytSuccessfull == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException, naming a missing id inside the
      // success layout. That failure never reaches this method's throw below.
      AuthSuccessBinding binding_lytSuccessfull = AuthSuccessBinding.bind(lytSuccessfull);

      id = R.id.password_cond_title;
      TextView passwordCondTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordCondTitle == null) {
        break missingId;
      }

      id = R.id.password_container;
      TextInputLayout passwordContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordContainer == null) {
        break missingId;
      }

      id = R.id.password_rule1;
      TextView passwordRule1 = ViewBindings.findChildViewById(rootView, id);
      if (passwordRule1 == null) {
        break missingId;
      }

      id = R.id.password_rule1_state;
      ImageView passwordRule1State = ViewBindings.findChildViewById(rootView, id);
      if (passwordRule1State == null) {
        break missingId;
      }

      id = R.id.password_rule2;
      TextView passwordRule2 = ViewBindings.findChildViewById(rootView, id);
      if (passwordRule2 == null) {
        break missingId;
      }

      id = R.id.password_rule2_state;
      ImageView passwordRule2State = ViewBindings.findChildViewById(rootView, id);
      if (passwordRule2State == null) {
        break missingId;
      }

      id = R.id.password_rule3;
      TextView passwordRule3 = ViewBindings.findChildViewById(rootView, id);
      if (passwordRule3 == null) {
        break missingId;
      }

      id = R.id.password_rule3_state;
      ImageView passwordRule3State = ViewBindings.findChildViewById(rootView, id);
      if (passwordRule3State == null) {
        break missingId;
      }

      id = R.id.password_text;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.reset_password_header;
      TextView resetPasswordHeader = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordHeader == null) {
        break missingId;
      }

      id = R.id.resetPasswordProgress;
      View resetPasswordProgress = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordProgress == null) {
        break missingId;
      }
      // A missing authProgressBar inside the include is reported as R.id.authProgressBar by the
      // nested bind. A root that is not a ConstraintLayout raises ClassCastException there.
      AuthProgressBarBinding binding_resetPasswordProgress = AuthProgressBarBinding.bind(resetPasswordProgress);

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, and the nested bindings are passed in
      // place of their raw root views.
      return new AuthResetPasswordBinding((ConstraintLayout) rootView, bgPasswordRules,
          bottomErrorMessage, changePassword, clResetPassword, confirmPasswordContainer,
          confirmPasswordText, lytMain, binding_lytSuccessfull, passwordCondTitle,
          passwordContainer, passwordRule1, passwordRule1State, passwordRule2, passwordRule2State,
          passwordRule3, passwordRule3State, passwordText, resetPasswordHeader,
          binding_resetPasswordProgress, title, txtUserName, username);
    }
    // getResourceName turns the int id into its package:type/entry form. A missing password_text
    // child, for example, gives a message ending in id/password_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
