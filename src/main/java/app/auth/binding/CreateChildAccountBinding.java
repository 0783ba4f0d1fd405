/*
 * Wraps the inflated create-child-account layout and holds a typed reference to each of its
 * required child views, so screen code can reach them without its own lookups. Both entry points
 * lead to bind: inflate builds the view tree without attaching it, adds the root to the parent if
 * asked, then hands the root to bind. bind looks up each id in turn under the root and binds the
 * included progress bar through AuthProgressBarBinding. It constructs the object only when every
 * lookup succeeds; the first missing id ends the search and is reported by resource name in a
 * NullPointerException.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.utils.AuthCustomSpinner;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fragment_create_child_account layout.
 * Contains all view references for the Create Child Account screen.
 */
public final class CreateChildAccountBinding implements ViewBinding {
  /** The root view of the layout */
  @NonNull
  private final ConstraintLayout rootView;

  /** Reference to the root layout */
  @NonNull
  public final ConstraintLayout rootLayout;

  /** Checkbox for agreeing to terms and conditions */
  @NonNull
  public final CheckBox checkSecondCheckbox;

  /** Text view for agreeing to terms and conditions */
  @NonNull
  public final TextView disclaimerText;

  /** Header text for the create account screen */
  @NonNull
  public final TextView createAccountHeader;

  /** Text input layout for email address */
  @NonNull
  public final TextInputLayout emailLayout;

  /** Email address input field */
  @NonNull
  public final TextInputEditText emailAddress;

  /** Text input layout for username */
  @NonNull
  public final TextInputLayout userNameLayout;

  /** Username input field */
  @NonNull
  public final TextInputEditText userName;

  /** Text input layout for first name */
  @NonNull
  public final TextInputLayout textInputLayoutFirstName;

  /** First name input field */
  @NonNull
  public final TextInputEditText etFirstName;

  /** Text input layout for last name */
  @NonNull
  public final TextInputLayout textInputLayoutLastName;

  /** Last name input field */
  @NonNull
  public final TextInputEditText etLastName;

  /** Layout for country code selection */
  @NonNull
  public final RelativeLayout countryCodeSpinner;

  /** Text input layout for country code */
  @NonNull
  public final TextInputLayout country;

  /** Country code input field */
  @NonNull
  public final TextInputEditText countryCode;

  /** Custom spinner for country selection */
  @NonNull
  public final AuthCustomSpinner countrySpinner;

  /** Text input layout for password */
  @NonNull
  public final TextInputLayout passwordLayout;

  /** Password input field */
  @NonNull
  public final TextInputEditText password;

  /** Text view showing password rules */
  @NonNull
  public final TextView passwordHint;

  /** Text input layout for confirm email */
  @NonNull
  public final TextInputLayout confirmEmailLayout;

  /** Confirm email address input field */
  @NonNull
  public final TextInputEditText confirmEmailAddress;

  /** Text input layout for institution */
  @NonNull
  public final TextInputLayout institutionLayoutChild;

  /** Institution selection field */
  @NonNull
  public final AppCompatAutoCompleteTextView institutionChild;

  /** Layout for user role selection */
  @NonNull
  public final RelativeLayout userRoleLayout;

  /** Text input layout for child role */
  @NonNull
  public final TextInputLayout childRoleLayout;

  /** Child role input field */
  @NonNull
  public final TextInputEditText childRole;

  /** Custom spinner for child role selection */
  @NonNull
  public final AuthCustomSpinner childRoleSpinner;

  /** Button to create the account */
  @NonNull
  public final MaterialButton createAccount;

  /** Help icon image view */
  @NonNull
  public final ImageView imageViewHelp;

  /** WebView for auth content */
  @NonNull
  public final WebView authWebView;

  /** Account icon image view */
  @NonNull
  public final ImageView accountIcon;

  /** Progress indicator for account creation */
  @NonNull
  public final AuthProgressBarBinding createAccountProgress;

  /** Constraint layout container */
  @NonNull
  public final ConstraintLayout constraintLayout;

  /** Checkbox for agreeing to product offers */
  @NonNull
  public final CheckBox checkFirstcheckbox;

  /** Text view for agreeing to product offers */
  @NonNull
  public final TextView tvAgreeProductOffers;

  /** Constraint layout for product offers section */
  @NonNull
  public final ConstraintLayout clProductOffer;

  /** Constraint layout for terms and conditions section */
  @NonNull
  public final ConstraintLayout clTnc;

  /** Checkbox to use email as username */
  @NonNull
  public final CheckBox usernameToggle;

  /**
   * Only bind calls this, passing arguments by position. Several parameter names differ from the
   * fields they fill, so a parameter's name is not always the public field callers use.
   */
  private CreateChildAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull CheckBox agreeTermsCheck,
      @NonNull TextView agreeTermsText, @NonNull TextView createAccountHeader,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText emailAddress,
      @NonNull TextInputLayout usernameLayout, @NonNull TextInputEditText userName,
      @NonNull TextInputLayout childFirstNameLayout, @NonNull TextInputEditText etFirstName,
      @NonNull TextInputLayout childLastNameLayout, @NonNull TextInputEditText etLastName,
      @NonNull RelativeLayout countryCodeSpinner, @NonNull TextInputLayout countryLayout,
      @NonNull TextInputEditText countryCode, @NonNull AuthCustomSpinner countrySpinner,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText password,
      @NonNull TextView passwordRules, @NonNull TextInputLayout confirmEmailLayout,
      @NonNull TextInputEditText confirmEmailAddress, @NonNull TextInputLayout institutionLayoutChild,
      @NonNull AppCompatAutoCompleteTextView institutionChild, @NonNull RelativeLayout userRoleLayout,
      @NonNull TextInputLayout childRoleLayout, @NonNull TextInputEditText childRole,
      @NonNull AuthCustomSpinner childRoleSpinner, @NonNull MaterialButton createAccount,
      @NonNull ImageView imageViewHelp, @NonNull WebView authWebView,
      @NonNull ImageView accountIcon, @NonNull AuthProgressBarBinding createAccountProgress,
      @NonNull ConstraintLayout constraintLayout, @NonNull CheckBox cbAgreeProductOffers,
      @NonNull TextView tvAgreeProductOffers, @NonNull ConstraintLayout clProductOffer,
      @NonNull ConstraintLayout clTnc, @NonNull CheckBox emailAsUsername) {
    // bind passes the same root object for rootView and rootLayout, so both fields refer to one
    // ConstraintLayout.
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    // The view found under agreeTermsCheck is exposed as checkSecondCheckbox, and its label
    // agreeTermsText as disclaimerText.
    this.checkSecondCheckbox = agreeTermsCheck;
    this.disclaimerText = agreeTermsText;
    this.createAccountHeader = createAccountHeader;
    this.emailLayout = emailLayout;
    this.emailAddress = emailAddress;
    this.userNameLayout = usernameLayout;
    this.userName = userName;
    this.textInputLayoutFirstName = childFirstNameLayout;
    this.etFirstName = etFirstName;
    this.textInputLayoutLastName = childLastNameLayout;
    this.etLastName = etLastName;
    this.countryCodeSpinner = countryCodeSpinner;
    // The layout found under country_layout is exposed as country, while the text field inside it
    // is countryCode.
    this.country = countryLayout;
    this.countryCode = countryCode;
    this.countrySpinner = countrySpinner;
    this.passwordLayout = passwordLayout;
    this.password = password;
    // The view found under password_rules is exposed as passwordHint.
    this.passwordHint = passwordRules;
    this.confirmEmailLayout = confirmEmailLayout;
    this.confirmEmailAddress = confirmEmailAddress;
    this.institutionLayoutChild = institutionLayoutChild;
    this.institutionChild = institutionChild;
    this.userRoleLayout = userRoleLayout;
    this.childRoleLayout = childRoleLayout;
    this.childRole = childRole;
    this.childRoleSpinner = childRoleSpinner;
    this.createAccount = createAccount;
    this.imageViewHelp = imageViewHelp;
    this.authWebView = authWebView;
    this.accountIcon = accountIcon;
    // This is the nested binding for the included progress bar, not a plain View, so its inner
    // views are reached through its own fields.
    this.createAccountProgress = createAccountProgress;
    this.constraintLayout = constraintLayout;
    // The checkbox found under cb_agreeProductOffers is exposed as checkFirstcheckbox.
    this.checkFirstcheckbox = cbAgreeProductOffers;
    this.tvAgreeProductOffers = tvAgreeProductOffers;
    this.clProductOffer = clProductOffer;
    this.clTnc = clTnc;
    // The checkbox found under emailAsUsername is exposed as usernameToggle.
    this.usernameToggle = emailAsUsername;
  }

  /**
   * Returns the outermost view of the layout, the same object stored in rootLayout, for use as an
   * activity's content view or a fragment's view.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the CreateChildAccountBinding from the given LayoutInflater and ViewGroup.
   *
   * @param inflater The LayoutInflater to use
   * @param parent The parent ViewGroup
   * @param attachToRoot Whether to attach the inflated hierarchy to the parent
   * @return The inflated CreateChildAccountBinding
   */
  @NonNull
  public static CreateChildAccountBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToRoot) {
    // Passing false here makes the inflater return the layout's own root rather than the parent.
    // The parent, when given, still lets the inflater build layout params for that root.
    View root = inflater.inflate(R.layout.fragment_create_child_account, parent, false);
    // parent is dereferenced only on this branch, so it must be non-null when attachToRoot is
    // true; with false, a null parent is accepted.
    if (attachToRoot) {
      parent.addView(root);
    }
    // Binding happens whether or not the root was attached, so callers get the same result either
    // way.
    return bind(root);
  }

  /**
   * Binds the CreateChildAccountBinding to the given View.
   *
   * @param rootView The root View of the layout
   * @return The bound CreateChildAccountBinding
   * @throws NullPointerException if any required views are missing
   */
  @NonNull
  public static CreateChildAccountBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names exactly the view that was not
    // found.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path after it; only full
    // success returns from inside.
    missingId: {
      id = R.id.account;
      // A null result means no view with that id was found under the root. A view with the id but
      // a different class would fail the cast with ClassCastException instead of the missing-view
      // error.
      ImageView accountIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.agreeTermsCheck;
      CheckBox agreeTermsCheck = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (agreeTermsCheck == null) {
        break missingId;
      }

      id = R.id.agreeTerms_text;
      TextView agreeTermsText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (agreeTermsText == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, so a root that is not a
      // ConstraintLayout throws ClassCastException before any further lookups.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.auth_web_view;
      WebView authWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (authWebView == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first miss. If both cl_tnc and password
      // are absent, for example, the message names cl_tnc because it is checked first.
      id = R.id.cb_agreeProductOffers;
      CheckBox cbAgreeProductOffers = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbAgreeProductOffers == null) {
        break missingId;
      }

      id = R.id.child_first_name_layout;
      TextInputLayout childFirstNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (childFirstNameLayout == null) {
        break missingId;
      }

      id = R.id.child_last_name_layout;
      TextInputLayout childLastNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (childLastNameLayout == null) {
        break missingId;
      }

      id = R.id.child_role;
      TextInputEditText childRole = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (childRole == null) {
        break missingId;
      }

      id = R.id.child_role_layout;
      TextInputLayout childRoleLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (childRoleLayout == null) {
        break missingId;
      }

      id = R.id.child_role_spinner;
      AuthCustomSpinner childRoleSpinner = (AuthCustomSpinner) ViewBindings.findChildViewById(rootView, id);
      if (childRoleSpinner == null) {
        break missingId;
      }

      id = R.id.cl_product_offer;
      ConstraintLayout clProductOffer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clProductOffer == null) {
        break missingId;
      }

      id = R.id.cl_tnc;
      ConstraintLayout clTnc = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clTnc == null) {
        break missingId;
      }

      id = R.id.confirm_email_address;
      TextInputEditText confirmEmailAddress = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailAddress == null) {
        break missingId;
      }

      id = R.id.confirm_email_layout;
      TextInputLayout confirmEmailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.country_code;
      TextInputEditText countryCode = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (countryCode == null) {
        break missingId;
      }

      id = R.id.country_code_spinner;
      RelativeLayout countryCodeSpinner = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (countryCodeSpinner == null) {
        break missingId;
      }

      id = R.id.country_layout;
      TextInputLayout countryLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_spinner;
      AuthCustomSpinner countrySpinner = (AuthCustomSpinner) ViewBindings.findChildViewById(rootView, id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.create_account;
      MaterialButton createAccount = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (createAccount == null) {
        break missingId;
      }

      id = R.id.create_account_header;
      TextView createAccountHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createAccountHeader == null) {
        break missingId;
      }

      // Like the other lookups, this one fails as soon as the view is missing; the included
      // layout's inner views are checked only after that.
      id = R.id.createAccountProgress;
      // The include's root is found as a plain View because its type comes from the included
      // layout, not from this one.
      View createAccountProgress = ViewBindings.findChildViewById(rootView, id);
      if (createAccountProgress == null) {
        break missingId;
      }
      // AuthProgressBarBinding.bind performs its own lookups inside the included view. A failure
      // there propagates out of this method and is not turned into this method's missing-id
      // message.
      AuthProgressBarBinding binding_createAccountProgress = AuthProgressBarBinding.bind(createAccountProgress);

      id = R.id.email_address;
      TextInputEditText emailAddress = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailAddress == null) {
        break missingId;
      }

      // This checkbox is later stored as usernameToggle.
      id = R.id.emailAsUsername;
      CheckBox emailAsUsername = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (emailAsUsername == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.et_first_name;
      TextInputEditText etFirstName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.et_last_name;
      TextInputEditText etLastName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.imageView_help;
      ImageView imageViewHelp = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageViewHelp == null) {
        break missingId;
      }

      id = R.id.institution_child;
      // The institution field is an auto-complete text view, not a TextInputEditText, even though
      // it sits in a TextInputLayout like the other inputs.
      AppCompatAutoCompleteTextView institutionChild = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (institutionChild == null) {
        break missingId;
      }

      id = R.id.institution_layout_child;
      TextInputLayout institutionLayoutChild = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (institutionLayoutChild == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password_rules;
      TextView passwordRules = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordRules == null) {
        break missingId;
      }

      id = R.id.tv_agree_product_offers;
      TextView tvAgreeProductOffers = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeProductOffers == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextInputEditText userName = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_role_layout;
      RelativeLayout userRoleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (userRoleLayout == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout usernameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many share a type, such
      // as TextInputLayout or TextInputEditText, so a swapped pair would still compile but bind
      // the wrong views to the fields.
      return new CreateChildAccountBinding((ConstraintLayout) rootView, rootLayout, agreeTermsCheck,
          agreeTermsText, createAccountHeader, emailLayout, emailAddress, usernameLayout, userName,
          childFirstNameLayout, etFirstName, childLastNameLayout, etLastName, countryCodeSpinner, countryLayout,
          countryCode, countrySpinner, passwordLayout, password, passwordRules, confirmEmailLayout,
          confirmEmailAddress, institutionLayoutChild, institutionChild, userRoleLayout, childRoleLayout,
          childRole, childRoleSpinner, createAccount, imageViewHelp, authWebView, accountIcon,
          binding_createAccountProgress, constraintLayout, cbAgreeProductOffers, tvAgreeProductOffers,
          clProductOffer, clTnc, emailAsUsername);
    }
    // Only reached after a break. The numeric id of the missing view is turned into its resource
    // name so the message identifies the view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException signals a missing required view, so callers see one exception type
    // for any absent child view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
