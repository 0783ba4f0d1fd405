/*
 * Binds the fragment_create_adult_account layout to typed final fields for each view the
 * account-creation form uses: name, email, confirm-email, username, password, country, role and
 * institution inputs with their layouts, the terms and product-offer checkboxes, a WebView and a
 * nested progress binding. inflate builds the view tree and passes its root to bind. bind looks up
 * each required child in a fixed order and takes the root itself as the content layout. It then
 * either builds the binding through the private constructor or throws, naming the first view it
 * could not find. The binding only holds references and attaches no listeners or state.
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
 * Every field is set once in the constructor and never reassigned, so a binding stays tied to the
 * view tree it was built from; a reinflated layout needs a new bind call.
 */
public final class CreateZalneNixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accountImage;

  @NonNull
  public final TextInputEditText adultRoleInput;

  @NonNull
  public final TextInputLayout adultRoleLayout;

  @NonNull
  public final AuthCustomSpinner adultRoleSpinner;

  @NonNull
  public final CheckBox agreeTermsCheck;

  @NonNull
  public final TextView agreeTermsText;

  /**
   * Same object as rootView, obtained by casting the root rather than by a lookup, because the
   * child search only looks below the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final WebView authWebView;

  @NonNull
  public final CheckBox productOffersCheck;

  @NonNull
  public final ConstraintLayout productOfferLayout;

  @NonNull
  public final ConstraintLayout tncLayout;

  @NonNull
  public final TextInputEditText confirmEmailInput;

  @NonNull
  public final TextInputLayout confirmEmailLayout;

  /**
   * Found under R.id.constraintLayout among the root's descendants, so it is a different view from
   * contentLayout even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextInputEditText countryCodeInput;

  @NonNull
  public final RelativeLayout countryCodeSpinner;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final AuthCustomSpinner countrySpinnerAdult;

  @NonNull
  public final MaterialButton createAccountButton;

  @NonNull
  public final TextView createAccountHeader;

  /**
   * Holds a nested binding for the included progress layout rather than a single view; the views
   * inside it are reached through that binding's own fields.
   */
  @NonNull
  public final AuthProgressBarBinding progressBinding;

  @NonNull
  public final TextInputEditText emailAddressInput;

  @NonNull
  public final CheckBox emailAsUsernameCheck;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final ImageView helpImage;

  @NonNull
  public final AppCompatAutoCompleteTextView institutionInput;

  @NonNull
  public final TextInputLayout institutionLayout;

  @NonNull
  public final TextInputEditText lastNameInput;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextView passwordRulesText;

  @NonNull
  public final TextView productOffersText;

  @NonNull
  public final TextInputEditText userNameInput;

  @NonNull
  public final RelativeLayout userRoleLayout;

  @NonNull
  public final TextInputLayout userNameLayout;

  /**
   * Called only from bind, with views that have already passed its null checks. Arguments are
   * positional, so adding or removing a view means changing the field, this parameter list, the
   * lookup in bind and the constructor call there together. A mismatch between two parameters of
   * the same type would compile but swap the fields.
   */
  private CreateZalneNixBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accountImage, @NonNull TextInputEditText adultRoleInput,
      @NonNull TextInputLayout adultRoleLayout, @NonNull AuthCustomSpinner adultRoleSpinner,
      @NonNull CheckBox agreeTermsCheck, @NonNull TextView agreeTermsText,
      @NonNull ConstraintLayout contentLayout, @NonNull WebView authWebView,
      @NonNull CheckBox productOffersCheck, @NonNull ConstraintLayout productOfferLayout,
      @NonNull ConstraintLayout tncLayout, @NonNull TextInputEditText confirmEmailInput,
      @NonNull TextInputLayout confirmEmailLayout, @NonNull ConstraintLayout mainLayout,
      @NonNull TextInputEditText countryCodeInput, @NonNull RelativeLayout countryCodeSpinner,
      @NonNull TextInputLayout countryLayout, @NonNull AuthCustomSpinner countrySpinnerAdult,
      @NonNull MaterialButton createAccountButton, @NonNull TextView createAccountHeader,
      @NonNull AuthProgressBarBinding progressBinding, @NonNull TextInputEditText emailAddressInput,
      @NonNull CheckBox emailAsUsernameCheck, @NonNull TextInputLayout emailLayout,
      @NonNull TextInputEditText firstNameInput, @NonNull TextInputLayout firstNameLayout,
      @NonNull ImageView helpImage, @NonNull AppCompatAutoCompleteTextView institutionInput,
      @NonNull TextInputLayout institutionLayout, @NonNull TextInputEditText lastNameInput,
      @NonNull TextInputLayout lastNameLayout, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull TextView passwordRulesText,
      @NonNull TextView productOffersText, @NonNull TextInputEditText userNameInput,
      @NonNull RelativeLayout userRoleLayout, @NonNull TextInputLayout userNameLayout) {
    this.rootView = rootView;
    this.accountImage = accountImage;
    this.adultRoleInput = adultRoleInput;
    this.adultRoleLayout = adultRoleLayout;
    this.adultRoleSpinner = adultRoleSpinner;
    this.agreeTermsCheck = agreeTermsCheck;
    this.agreeTermsText = agreeTermsText;
    this.contentLayout = contentLayout;
    this.authWebView = authWebView;
    this.productOffersCheck = productOffersCheck;
    this.productOfferLayout = productOfferLayout;
    this.tncLayout = tncLayout;
    this.confirmEmailInput = confirmEmailInput;
    this.confirmEmailLayout = confirmEmailLayout;
    this.mainLayout = mainLayout;
    this.countryCodeInput = countryCodeInput;
    this.countryCodeSpinner = countryCodeSpinner;
    this.countryLayout = countryLayout;
    this.countrySpinnerAdult = countrySpinnerAdult;
    this.createAccountButton = createAccountButton;
    this.createAccountHeader = createAccountHeader;
    this.progressBinding = progressBinding;
    this.emailAddressInput = emailAddressInput;
    this.emailAsUsernameCheck = emailAsUsernameCheck;
    this.emailLayout = emailLayout;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
    this.helpImage = helpImage;
    this.institutionInput = institutionInput;
    this.institutionLayout = institutionLayout;
    this.lastNameInput = lastNameInput;
    this.lastNameLayout = lastNameLayout;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.passwordRulesText = passwordRulesText;
    this.productOffersText = productOffersText;
    this.userNameInput = userNameInput;
    this.userRoleLayout = userRoleLayout;
    this.userNameLayout = userNameLayout;
  }

  /**
   * Returns the same object as contentLayout; the narrower ConstraintLayout return type still
   * satisfies ViewBinding.getRoot.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateZalneNixBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets the parent's layout parameters apply without adding
    // the view. The add happens below only on request, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_create_adult_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateZalneNixBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // A break from this labeled block skips the constructor call and falls through to the
    // exception, with id still holding the lookup that failed. Suppose account and adult_role are
    // found but adult_role_layout is not: id equals R.id.adult_role_layout when the break runs.
    // The thrown message then names that view, not the ones already found.
    missingId: {
      // The order of these lookups decides which id is reported when several views are absent:
      // only the earliest one in this sequence appears in the message.
      id = R.id.account;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when none
      // carries the id, which is what each null check tests. Each cast assumes the layout declares
      // that exact widget type; a different type throws ClassCastException instead of the
      // missing-view exception.
      ImageView accountImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (accountImage == null) {
        break missingId;
      }

      id = R.id.adult_role;
      TextInputEditText adultRoleInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (adultRoleInput == null) {
        break missingId;
      }

      id = R.id.adult_role_layout;
      TextInputLayout adultRoleLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (adultRoleLayout == null) {
        break missingId;
      }

      id = R.id.adult_role_spinner;
      AuthCustomSpinner adultRoleSpinner = (AuthCustomSpinner) ViewBindings.findChildViewById(rootView, id);
      if (adultRoleSpinner == null) {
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

      // This cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after the six views above are found. If any of those six is
      // absent, its missing-view exception is raised first.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.auth_web_view;
      WebView authWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (authWebView == null) {
        break missingId;
      }

      id = R.id.cb_agreeProductOffers;
      CheckBox productOffersCheck = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (productOffersCheck == null) {
        break missingId;
      }

      id = R.id.cl_product_offer;
      ConstraintLayout productOfferLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (productOfferLayout == null) {
        break missingId;
      }

      id = R.id.cl_tnc;
      ConstraintLayout tncLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (tncLayout == null) {
        break missingId;
      }

      id = R.id.confirm_email_address;
      TextInputEditText confirmEmailInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailInput == null) {
        break missingId;
      }

      id = R.id.confirm_email_layout;
      TextInputLayout confirmEmailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout mainLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.country_code;
      TextInputEditText countryCodeInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (countryCodeInput == null) {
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

      id = R.id.country_spinner_adult;
      AuthCustomSpinner countrySpinnerAdult = (AuthCustomSpinner) ViewBindings.findChildViewById(rootView, id);
      if (countrySpinnerAdult == null) {
        break missingId;
      }

      id = R.id.create_account;
      MaterialButton createAccountButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      id = R.id.create_account_header;
      TextView createAccountHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (createAccountHeader == null) {
        break missingId;
      }

      id = R.id.createAccountProgress;
      // The included progress layout is fetched as a plain View, because it is wrapped in its own
      // binding below rather than stored directly.
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }
      // The views inside the included layout are resolved by AuthProgressBarBinding.bind, not by
      // the checks in this method, and id is not updated by that call.
      AuthProgressBarBinding progressBinding = AuthProgressBarBinding.bind(progressView);

      id = R.id.email_address;
      TextInputEditText emailAddressInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailAddressInput == null) {
        break missingId;
      }

      id = R.id.emailAsUsername;
      CheckBox emailAsUsernameCheck = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (emailAsUsernameCheck == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.first_name;
      TextInputEditText firstNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = R.id.first_name_layout;
      TextInputLayout firstNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.imageView_help;
      ImageView helpImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (helpImage == null) {
        break missingId;
      }

      id = R.id.institution_adult;
      AppCompatAutoCompleteTextView institutionInput =
          (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (institutionInput == null) {
        break missingId;
      }

      id = R.id.institution_layout_adult;
      TextInputLayout institutionLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (institutionLayout == null) {
        break missingId;
      }

      id = R.id.last_name;
      TextInputEditText lastNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (lastNameInput == null) {
        break missingId;
      }

      id = R.id.last_name_layout;
      TextInputLayout lastNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.password_adult;
      TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.password_layout_adult;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password_rules;
      TextView passwordRulesText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordRulesText == null) {
        break missingId;
      }

      id = R.id.tv_agree_product_offers;
      TextView productOffersText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (productOffersText == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextInputEditText userNameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (userNameInput == null) {
        break missingId;
      }

      id = R.id.user_role_layout;
      RelativeLayout userRoleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (userRoleLayout == null) {
        break missingId;
      }

      id = R.id.username_layout;
      TextInputLayout userNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (userNameLayout == null) {
        break missingId;
      }

      // Each argument here has passed its null check. The root is passed twice, once as rootView
      // and once as contentLayout, so both fields refer to one view.
      return new CreateZalneNixBinding((ConstraintLayout) rootView, accountImage,
          adultRoleInput, adultRoleLayout, adultRoleSpinner, agreeTermsCheck, agreeTermsText,
          contentLayout, authWebView, productOffersCheck, productOfferLayout, tncLayout,
          confirmEmailInput, confirmEmailLayout, mainLayout, countryCodeInput, countryCodeSpinner,
          countryLayout, countrySpinnerAdult, createAccountButton, createAccountHeader,
          progressBinding, emailAddressInput, emailAsUsernameCheck, emailLayout, firstNameInput,
          firstNameLayout, helpImage, institutionInput, institutionLayout, lastNameInput,
          lastNameLayout, passwordInput, passwordLayout, passwordRulesText, productOffersText,
          userNameInput, userRoleLayout, userNameLayout);
    }
    // getResourceName turns the numeric id left by the failed lookup into a readable resource
    // name, so the message identifies the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
