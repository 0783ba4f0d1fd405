/*
 * Binds the views of the auth_login_revel_fragment_light layout to typed public fields, including
 * a background image that the other login bindings lack. inflate creates the view tree and then
 * delegates to bind. bind resolves each id in turn and builds the binding only once every lookup
 * has succeeded. The first null lookup ends the search with a NullPointerException that carries
 * the failing id's resource name. The progressBar view is exposed through a nested
 * AuthProgressBarBinding.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind and inflate can create instances, since the constructor is private. Each field is
 * final and annotated non-null, and is fixed once the binding exists.
 */
public final class AuthLoginRevelLightBinding implements ViewBinding {
  /**
   * Same object as rootLayout. It is kept private so callers reach the root through getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView authLoginWebViewRevel;

  /**
   * Holds the same ConstraintLayout that getRoot() returns; bind takes it by casting the root
   * rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The field keeps the snake-case layout id as its name, while bind holds the same view in the
   * local clSigninHelp.
   */
  @NonNull
  public final ConstraintLayout cl_signin_help;

  @NonNull
  public final Spinner environmentSelectionSpinner;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  /**
   * Looked up under img_bg, right after et_username. If it and img_logo are both absent, the
   * exception names img_bg, because the lookups stop at the first gap.
   */
  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final ImageView passwordVisibilityToggle;

  @NonNull
  public final TextView pikeSymbolText;

  /**
   * Not a view: bind wraps the progressBar view in AuthProgressBarBinding, and callers reach that
   * part of the layout through this object.
   */
  @NonNull
  public final AuthProgressBarBinding progressBar;

  @NonNull
  public final ScrollView rootScrollerView;

  @NonNull
  public final MaterialButton signInEnableButton;

  @NonNull
  public final TextView agreeTermsOfUseText;

  @NonNull
  public final TextView tvCreateAccount;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView tvSignInErrorMsg;

  @NonNull
  public final TextView tvSignInHelp;

  @NonNull
  public final TextInputLayout userNameInputLayout;

  /**
   * backgroundImage and logoImage are adjacent ImageView parameters, and other neighbours share
   * types too. Exchanging two of them still compiles but fills the wrong fields, so the argument
   * order in bind must match this list.
   */
  private AuthLoginRevelLightBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView authLoginWebView, @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout cl_signin_help, @NonNull Spinner environmentSelectionSpinner,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputEditText usernameEditText,
      @NonNull ImageView backgroundImage, @NonNull ImageView logoImage,
      @NonNull ConstraintLayout loginLayout, @NonNull ImageView passwordVisibilityToggle,
      @NonNull TextView pikeSymbolText, @NonNull AuthProgressBarBinding progressBar,
      @NonNull ScrollView rootScrollerView, @NonNull MaterialButton signInEnableButton,
      @NonNull TextView agreeTermsOfUseText, @NonNull TextView createAccountText,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextView signInErrorMessageText,
      @NonNull TextView signInHelpText, @NonNull TextInputLayout userNameInputLayout) {
    this.rootView = rootView;
    this.authLoginWebViewRevel = authLoginWebView;
    this.rootLayout = rootLayout;
    this.cl_signin_help = cl_signin_help;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.etPassword = passwordEditText;
    this.etUsername = usernameEditText;
    this.backgroundImage = backgroundImage;
    this.imgLogo = logoImage;
    this.loginLayout = loginLayout;
    this.passwordVisibilityToggle = passwordVisibilityToggle;
    this.pikeSymbolText = pikeSymbolText;
    this.progressBar = progressBar;
    this.rootScrollerView = rootScrollerView;
    this.signInEnableButton = signInEnableButton;
    this.agreeTermsOfUseText = agreeTermsOfUseText;
    this.tvCreateAccount = createAccountText;
    this.passwordInputLayout = passwordInputLayout;
    this.tvSignInErrorMsg = signInErrorMessageText;
    this.tvSignInHelp = signInHelpText;
    this.userNameInputLayout = userNameInputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is then called on it. A null
   * parent is fine only when attachToParent is false.
   */
  @NonNull
  public static AuthLoginRevelLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; a non-null parent still supplies
    // layout parameters for it. The manual addView below then attaches it when requested.
    View root = inflater.inflate(R.layout.auth_login_revel_fragment_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * rootView has to be a ConstraintLayout, because it is cast to one below; any other root type
   * throws ClassCastException.
   */
  @NonNull
  public static AuthLoginRevelLightBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception below.
    int id;
    // A break leaves this block for the throw after it, and id still names the lookup that failed.
    // Example: if cl_signin_help is absent, only the web view has been found; id holds
    // R.id.cl_signin_help, so the message names cl_signin_help and no later id is tried.
    missingId: {
      id = R.id.auth_login_web_view_revel;
      // A null result from ViewBindings.findChildViewById counts as a missing view. Each cast in this block throws
      // ClassCastException if the layout declares a different view type under that id.
      WebView authLoginWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (authLoginWebView == null) {
        break missingId;
      }

      // No lookup and no null check for the root itself; id keeps the web view's id.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.cl_signin_help;
      ConstraintLayout clSigninHelp = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSigninHelp == null) {
        break missingId;
      }

      id = R.id.environment_selection_spinner;
      Spinner environmentSelectionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText passwordEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText usernameEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.img_bg;
      ImageView backgroundImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.login_layout;
      ConstraintLayout loginLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.password_visibility_toggle;
      ImageView passwordVisibilityToggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (passwordVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.pikeSymbol;
      TextView pikeSymbolText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pikeSymbolText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // Fetched untyped because the next step hands the whole view to AuthProgressBarBinding.bind.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Called only with a non-null view. Exceptions raised inside it are not turned into the
      // missing-id message.
      AuthProgressBarBinding binding_progressBar = AuthProgressBarBinding.bind(progressBar);

      id = R.id.root_scroller_view;
      ScrollView rootScrollerView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (rootScrollerView == null) {
        break missingId;
      }

      id = R.id.sign_in_enable;
      MaterialButton signInEnableButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (signInEnableButton == null) {
        break missingId;
      }

      id = R.id.tv_agree_terms_of_use;
      TextView agreeTermsOfUseText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (agreeTermsOfUseText == null) {
        break missingId;
      }

      id = R.id.tv_create_account;
      TextView createAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createAccountText == null) {
        break missingId;
      }

      id = R.id.tv_password;
      TextInputLayout passwordInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_error_msg;
      TextView signInErrorMessageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signInErrorMessageText == null) {
        break missingId;
      }

      id = R.id.tv_sign_in_help;
      TextView signInHelpText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (signInHelpText == null) {
        break missingId;
      }

      id = R.id.tv_userName;
      TextInputLayout userNameInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (userNameInputLayout == null) {
        break missingId;
      }

      // rootLayout is passed twice, filling both the private rootView and the public rootLayout
      // field.
      return new AuthLoginRevelLightBinding(rootLayout, authLoginWebView,
          rootLayout, clSigninHelp, environmentSelectionSpinner, passwordEditText, usernameEditText,
          backgroundImage, logoImage, loginLayout, passwordVisibilityToggle, pikeSymbolText,
          binding_progressBar, rootScrollerView, signInEnableButton, agreeTermsOfUseText,
          createAccountText, passwordInputLayout, signInErrorMessageText, signInHelpText,
          userNameInputLayout);
    }
    // Turns the numeric id into its full package:id/entry name so the message is readable; reached
    // only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need no throws clause, and a layout missing any required view fails at
    // bind time rather than on a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
