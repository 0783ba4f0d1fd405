/*
 * Binds a sign-up screen layout, rooted in a ConstraintLayout, to thirty-one final references
 * covering text fields, labels, error texts, buttons, a checkbox, a spinner, a WebView and nested
 * containers. inflate creates the view tree and always hands it to bind. bind resolves every child
 * by id in a fixed order, stops at the first one that is absent, and reports that id's resource
 * name in a NullPointerException. Only when every lookup succeeds does it call the private
 * constructor, so a caller never sees a partly filled binding.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.auth.widget.CustomAppCompatButton;
import com.dratetia.etext.R;

/**
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * the references stay the same for the binding's lifetime.
 */
public final class SignUpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the first id checked. If it is missing, bind reports it even when later ids are
   * missing too.
   */
  @NonNull
  public final AppCompatTextView asteriskDenotesMandatoryFieldsTextView;

  @NonNull
  public final WebView authWebView;

  @NonNull
  public final AppCompatImageView backImageView;

  @NonNull
  public final AppCompatButton continueWithGoogleButton;

  @NonNull
  public final ConstraintLayout continueWithGoogleContainer;

  @NonNull
  public final AppCompatImageView continueWithGoogleImageView;

  @NonNull
  public final ConstraintLayout continueWithGoogleOrContainer;

  @NonNull
  public final AppCompatTextView continueWithGoogleTextView;

  /**
   * Not a separate child: bind assigns the root itself here, so containerLayout and getRoot return
   * the same object.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatEditText emailEditText;

  @NonNull
  public final AppCompatTextView emailErrorLayout;

  @NonNull
  public final AppCompatTextView emailLabelTextView;

  /**
   * Declared as a plain View, so bind stores whatever view carries this id without a cast,
   * whatever its concrete type.
   */
  @NonNull
  public final View emptySpace;

  @NonNull
  public final Spinner environmentSelectionSpinner;

  @NonNull
  public final AppCompatEditText firstNameEditText;

  @NonNull
  public final AppCompatTextView firstNameErrorLayout;

  @NonNull
  public final AppCompatTextView firstNameLabelTextView;

  @NonNull
  public final AppCompatEditText lastNameEditText;

  @NonNull
  public final AppCompatTextView lastNameErrorLayout;

  @NonNull
  public final AppCompatTextView lastNameLabelTextView;

  @NonNull
  public final TextView orTextView;

  @NonNull
  public final AppCompatTextView pageTitle;

  @NonNull
  public final AppCompatEditText passwordEditText;

  @NonNull
  public final AppCompatTextView passwordErrorLayout;

  @NonNull
  public final AppCompatTextView passwordLabelTextView;

  @NonNull
  public final AppCompatButton passwordVisibilityIcon;

  @NonNull
  public final AppCompatCheckBox sendPromotionsCheckbox;

  @NonNull
  public final AppCompatTextView sendPromotionsTextView;

  @NonNull
  public final AppCompatTextView signInTextView;

  /**
   * Typed as a custom button class, so the id must resolve to that class or a subclass. A view of
   * another type fails the cast in bind with ClassCastException rather than the missing-view
   * exception.
   */
  @NonNull
  public final CustomAppCompatButton signUpButton;

  @NonNull
  public final ConstraintLayout signUpContainer;

  @NonNull
  public final AppCompatTextView termsOfUseTextView;

  /**
   * Parameter order must match the argument order at the single call in bind. Several parameters
   * share a type, so swapping two of them compiles but binds the wrong views.
   */
  private SignUpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView asteriskDenotesMandatoryFieldsTextView,
      @NonNull WebView authWebView, @NonNull AppCompatImageView backImageView,
      @NonNull AppCompatButton continueWithGoogleButton,
      @NonNull ConstraintLayout continueWithGoogleContainer,
      @NonNull AppCompatImageView continueWithGoogleImageView,
      @NonNull ConstraintLayout continueWithGoogleOrContainer,
      @NonNull AppCompatTextView continueWithGoogleTextView,
      @NonNull ConstraintLayout containerLayout, @NonNull AppCompatEditText emailEditText,
      @NonNull AppCompatTextView emailErrorLayout, @NonNull AppCompatTextView emailLabelTextView,
      @NonNull View emptySpace, @NonNull Spinner environmentSelectionSpinner,
      @NonNull AppCompatEditText firstNameEditText,
      @NonNull AppCompatTextView firstNameErrorLayout,
      @NonNull AppCompatTextView firstNameLabelTextView,
      @NonNull AppCompatEditText lastNameEditText, @NonNull AppCompatTextView lastNameErrorLayout,
      @NonNull AppCompatTextView lastNameLabelTextView, @NonNull TextView orTextView,
      @NonNull AppCompatTextView pageTitle, @NonNull AppCompatEditText passwordEditText,
      @NonNull AppCompatTextView passwordErrorLayout,
      @NonNull AppCompatTextView passwordLabelTextView,
      @NonNull AppCompatButton passwordVisibilityIcon,
      @NonNull AppCompatCheckBox sendPromotionsCheckbox,
      @NonNull AppCompatTextView sendPromotionsTextView,
      @NonNull AppCompatTextView signInTextView, @NonNull CustomAppCompatButton signUpButton,
      @NonNull ConstraintLayout signUpContainer, @NonNull AppCompatTextView termsOfUseTextView) {
    this.rootView = rootView;
    this.asteriskDenotesMandatoryFieldsTextView = asteriskDenotesMandatoryFieldsTextView;
    this.authWebView = authWebView;
    this.backImageView = backImageView;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithGoogleContainer = continueWithGoogleContainer;
    this.continueWithGoogleImageView = continueWithGoogleImageView;
    this.continueWithGoogleOrContainer = continueWithGoogleOrContainer;
    this.continueWithGoogleTextView = continueWithGoogleTextView;
    this.containerLayout = containerLayout;
    this.emailEditText = emailEditText;
    this.emailErrorLayout = emailErrorLayout;
    this.emailLabelTextView = emailLabelTextView;
    this.emptySpace = emptySpace;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.firstNameEditText = firstNameEditText;
    this.firstNameErrorLayout = firstNameErrorLayout;
    this.firstNameLabelTextView = firstNameLabelTextView;
    this.lastNameEditText = lastNameEditText;
    this.lastNameErrorLayout = lastNameErrorLayout;
    this.lastNameLabelTextView = lastNameLabelTextView;
    this.orTextView = orTextView;
    this.pageTitle = pageTitle;
    this.passwordEditText = passwordEditText;
    this.passwordErrorLayout = passwordErrorLayout;
    this.passwordLabelTextView = passwordLabelTextView;
    this.passwordVisibilityIcon = passwordVisibilityIcon;
    this.sendPromotionsCheckbox = sendPromotionsCheckbox;
    this.sendPromotionsTextView = sendPromotionsTextView;
    this.signInTextView = signInTextView;
    this.signUpButton = signUpButton;
    this.signUpContainer = signUpContainer;
    this.termsOfUseTextView = termsOfUseTextView;
  }

  /**
   * Returns the same view bind received, so removing or re-attaching it moves the whole sign-up
   * tree.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Unlike bind, this method creates a new view tree on every call; two calls yield two
   * independent bindings over separate views.
   */
  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent here only supplies layout parameters, since attach is false. Attaching is
    // left to the explicit addView below, so bind receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_pearson_plus_sign_up, parent, false);
    // When true, parent must be non-null, or the addView call throws before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated view, but the root must be a ConstraintLayout and contain every
   * id below; otherwise it fails with ClassCastException or with the missing-view exception.
   */
  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the failing one can be reported after the block.
    int id;
    // A null result from any lookup breaks out of this labeled block. Execution then falls to the
    // lines after it, where id still holds the failing lookup's id.
    missingId: {
      id = R.id.asteriskDenotesMandatoryFieldsTextView;
      AppCompatTextView asteriskDenotesMandatoryFieldsTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (asteriskDenotesMandatoryFieldsTextView == null) {
        break missingId;
      }

      id = R.id.auth_web_view;
      // A view found under this id but of another class fails this cast with ClassCastException,
      // not the missing-id exception. The same holds for each cast lookup below.
      WebView authWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (authWebView == null) {
        break missingId;
      }

      id = R.id.backImageView;
      AppCompatImageView backImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleButton;
      AppCompatButton continueWithGoogleButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleButton == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleContainer;
      ConstraintLayout continueWithGoogleContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleContainer == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleImageView;
      AppCompatImageView continueWithGoogleImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleImageView == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleOrContainer;
      ConstraintLayout continueWithGoogleOrContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleOrContainer == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleTextView;
      AppCompatTextView continueWithGoogleTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleTextView == null) {
        break missingId;
      }

      // The root is cast here, midway through the lookups. A non-ConstraintLayout root therefore
      // passes the eight checks above and then fails with ClassCastException, and no id is
      // reported.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.emailEditText;
      AppCompatEditText emailEditText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailErrorLayout;
      AppCompatTextView emailErrorLayout = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emailErrorLayout == null) {
        break missingId;
      }

      id = R.id.emailLabelTextView;
      AppCompatTextView emailLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (emailLabelTextView == null) {
        break missingId;
      }

      id = R.id.emptySpace;
      // No cast is needed because the field type is View, so this is the one lookup that cannot
      // throw ClassCastException.
      View emptySpace = ViewBindings.findChildViewById(rootView, id);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.environment_selection_spinner;
      // Still required like the others: a layout without this spinner makes bind throw even if
      // every other view is present.
      Spinner environmentSelectionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.firstNameEditText;
      AppCompatEditText firstNameEditText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.firstNameErrorLayout;
      AppCompatTextView firstNameErrorLayout = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstNameErrorLayout == null) {
        break missingId;
      }

      id = R.id.firstNameLabelTextView;
      AppCompatTextView firstNameLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstNameLabelTextView == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      AppCompatEditText lastNameEditText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameErrorLayout;
      AppCompatTextView lastNameErrorLayout = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (lastNameErrorLayout == null) {
        break missingId;
      }

      id = R.id.lastNameLabelTextView;
      AppCompatTextView lastNameLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (lastNameLabelTextView == null) {
        break missingId;
      }

      id = R.id.orTextView;
      TextView orTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (orTextView == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      AppCompatTextView pageTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      AppCompatEditText passwordEditText = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordErrorLayout;
      AppCompatTextView passwordErrorLayout = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorLayout == null) {
        break missingId;
      }

      id = R.id.passwordLabelTextView;
      AppCompatTextView passwordLabelTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (passwordLabelTextView == null) {
        break missingId;
      }

      id = R.id.passwordVisibilityIcon;
      AppCompatButton passwordVisibilityIcon = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (passwordVisibilityIcon == null) {
        break missingId;
      }

      id = R.id.sendPromotionsCheckbox;
      AppCompatCheckBox sendPromotionsCheckbox = (AppCompatCheckBox) ViewBindings.findChildViewById(rootView, id);
      if (sendPromotionsCheckbox == null) {
        break missingId;
      }

      id = R.id.sendPromotionsTextView;
      AppCompatTextView sendPromotionsTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (sendPromotionsTextView == null) {
        break missingId;
      }

      id = R.id.signInTextView;
      AppCompatTextView signInTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (signInTextView == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      // Must resolve to the custom button type named in the field; a plain button with this id
      // passes the null check but fails the cast.
      CustomAppCompatButton signUpButton = (CustomAppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.signUpContainer;
      ConstraintLayout signUpContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (signUpContainer == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means all thirty lookups found a view and
      // the root cast succeeded.
      id = R.id.termsOfUseTextView;
      AppCompatTextView termsOfUseTextView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseTextView == null) {
        break missingId;
      }

      // rootView and containerLayout are passed as the same object, so the binding keeps the root
      // under both names.
      return new SignUpBinding((ConstraintLayout) rootView,
          asteriskDenotesMandatoryFieldsTextView, authWebView, backImageView, continueWithGoogleButton,
          continueWithGoogleContainer, continueWithGoogleImageView, continueWithGoogleOrContainer,
          continueWithGoogleTextView, containerLayout, emailEditText, emailErrorLayout,
          emailLabelTextView, emptySpace, environmentSelectionSpinner, firstNameEditText,
          firstNameErrorLayout, firstNameLabelTextView, lastNameEditText, lastNameErrorLayout,
          lastNameLabelTextView, orTextView, pageTitle, passwordEditText, passwordErrorLayout,
          passwordLabelTextView, passwordVisibilityIcon, sendPromotionsCheckbox,
          sendPromotionsTextView, signInTextView, signUpButton, signUpContainer, termsOfUseTextView);
    }
    // getResourceName turns the numeric id into a package:type/entry string. For example, a
    // missing passwordEditText is reported by that entry name instead of by its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never need a null check on the result of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
