/*
 * Holds typed references to the required children of one layout, among them username and password
 * fields, sign-in, Google and QR code buttons, a WebView and a Spinner. inflate builds the view
 * tree from the layout resource, optionally attaches it, and passes the root to bind, which looks
 * the children up one by one in a fixed order. bind either returns a fully populated binding or
 * throws naming the first missing id, so a caller never receives a binding with a null field. The
 * fields are final and set once, so a binding reflects only the tree it was built from.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.auth.widget.CustomAppCompatButton;
import com.dratetia.etext.R;

/**
 * Thirty public view fields plus the private root are held; each is assigned once in the
 * constructor and cannot be reassigned, so binding a different tree needs a new instance from
 * bind.
 */
public final class FragmentSignInBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns the narrower ConstraintLayout type
   * instead of View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appVersionTextView;

  /**
   * Held only as a reference; this class configures nothing on the WebView, so any setup is left
   * to the caller.
   */
  @NonNull
  public final WebView authLoginWebViewMojo;

  @NonNull
  public final AppCompatImageView backImageView;

  /**
   * Unlike the other public fields, this one is not a looked-up child: bind fills it from the same
   * cast of rootView, so it and getRoot refer to one object.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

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
   * Declared as plain View, so whatever view class the layout uses for this id is accepted without
   * a narrower type check.
   */
  @NonNull
  public final View emptySpace;

  @NonNull
  public final Spinner environmentSelectionSpinner;

  @NonNull
  public final ConstraintLayout headerLabelContainer;

  @NonNull
  public final AppCompatTextView headerLabelTextView;

  @NonNull
  public final TextView orTextView;

  /**
   * A second child with its own id, distinct from orTextView; the two are looked up independently
   * and either one missing fails bind.
   */
  @NonNull
  public final TextView orTextView1;

  @NonNull
  public final AppCompatTextView pageTitle;

  @NonNull
  public final AppCompatEditText passwordEditText;

  @NonNull
  public final AppCompatTextView passwordLabelTextView;

  @NonNull
  public final AppCompatButton passwordVisibilityToggle;

  @NonNull
  public final CustomAppCompatButton signInButton;

  @NonNull
  public final AppCompatTextView signInHelpTextView;

  @NonNull
  public final AppCompatButton signInWithQrCodeButton;

  @NonNull
  public final ConstraintLayout signInWithQrCodeContainer;

  @NonNull
  public final AppCompatImageView signInWithQrCodeImageView;

  @NonNull
  public final ConstraintLayout signInWithQrCodeOrContainer;

  @NonNull
  public final AppCompatTextView signInWithQrCodeTextView;

  @NonNull
  public final AppCompatTextView signUpTextView;

  @NonNull
  public final AppCompatTextView termsOfUseTextView;

  @NonNull
  public final AppCompatEditText userNameEditText;

  @NonNull
  public final AppCompatTextView userNameLabelTextView;

  /**
   * Private so instances come only from bind, which has already confirmed every argument is
   * non-null before this runs.
   */
  private FragmentSignInBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView appVersionTextView, @NonNull WebView authLoginWebViewMojo,
      @NonNull AppCompatImageView backImageView, @NonNull ConstraintLayout constraintLayout,
      @NonNull AppCompatButton continueWithGoogleButton,
      @NonNull ConstraintLayout continueWithGoogleContainer,
      @NonNull AppCompatImageView continueWithGoogleImageView,
      @NonNull ConstraintLayout continueWithGoogleOrContainer,
      @NonNull AppCompatTextView continueWithGoogleTextView, @NonNull View emptySpace,
      @NonNull Spinner environmentSelectionSpinner,
      @NonNull ConstraintLayout headerLabelContainer,
      @NonNull AppCompatTextView headerLabelTextView, @NonNull TextView orTextView,
      @NonNull TextView orTextView1, @NonNull AppCompatTextView pageTitle,
      @NonNull AppCompatEditText passwordEditText,
      @NonNull AppCompatTextView passwordLabelTextView,
      @NonNull AppCompatButton passwordVisibilityToggle,
      @NonNull CustomAppCompatButton signInButton, @NonNull AppCompatTextView signInHelpTextView,
      @NonNull AppCompatButton signInWithQrCodeButton,
      @NonNull ConstraintLayout signInWithQrCodeContainer,
      @NonNull AppCompatImageView signInWithQrCodeImageView,
      @NonNull ConstraintLayout signInWithQrCodeOrContainer,
      @NonNull AppCompatTextView signInWithQrCodeTextView, @NonNull AppCompatTextView signUpTextView,
      @NonNull AppCompatTextView termsOfUseTextView, @NonNull AppCompatEditText userNameEditText,
      @NonNull AppCompatTextView userNameLabelTextView) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind.
    this.rootView = rootView;
    this.appVersionTextView = appVersionTextView;
    this.authLoginWebViewMojo = authLoginWebViewMojo;
    this.backImageView = backImageView;
    this.constraintLayout = constraintLayout;
    this.continueWithGoogleButton = continueWithGoogleButton;
    this.continueWithGoogleContainer = continueWithGoogleContainer;
    this.continueWithGoogleImageView = continueWithGoogleImageView;
    this.continueWithGoogleOrContainer = continueWithGoogleOrContainer;
    this.continueWithGoogleTextView = continueWithGoogleTextView;
    this.emptySpace = emptySpace;
    this.environmentSelectionSpinner = environmentSelectionSpinner;
    this.headerLabelContainer = headerLabelContainer;
    this.headerLabelTextView = headerLabelTextView;
    this.orTextView = orTextView;
    this.orTextView1 = orTextView1;
    this.pageTitle = pageTitle;
    this.passwordEditText = passwordEditText;
    this.passwordLabelTextView = passwordLabelTextView;
    this.passwordVisibilityToggle = passwordVisibilityToggle;
    this.signInButton = signInButton;
    this.signInHelpTextView = signInHelpTextView;
    this.signInWithQrCodeButton = signInWithQrCodeButton;
    this.signInWithQrCodeContainer = signInWithQrCodeContainer;
    this.signInWithQrCodeImageView = signInWithQrCodeImageView;
    this.signInWithQrCodeOrContainer = signInWithQrCodeOrContainer;
    this.signInWithQrCodeTextView = signInWithQrCodeTextView;
    this.signUpTextView = signUpTextView;
    this.termsOfUseTextView = termsOfUseTextView;
    this.userNameEditText = userNameEditText;
    this.userNameLabelTextView = userNameLabelTextView;
  }

  /**
   * Returns the same view that bind received, so getRoot() and constraintLayout are one object for
   * any instance.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates against parent so the root gets layout parameters generated from it, but passes false
   * to the inflater and attaches separately afterwards. When attachToParent is true, parent must
   * be non-null or addView throws NullPointerException; with false, parent may be null and the
   * root is returned detached.
   */
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pearson_plus_sign_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so when a required child is missing the exception is thrown
    // after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Takes a root that must be a ConstraintLayout and contain every required id; lookups follow the
   * field order, except that the root cast comes after the first three lookups.
   */
  @NonNull
  public static FragmentSignInBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the one that failed. For
      // example, if both pageTitle and signUpTextView are absent, the checks stop at pageTitle and
      // only that id is reported.
      id = R.id.appVersionTextView;
      TextView appVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTextView == null) {
        break missingId;
      }

      id = R.id.auth_login_web_view_mojo;
      // The resource id uses underscores while the field is camelCase. A found view whose class
      // does not match the declared type fails at this assignment with ClassCastException, not
      // with the missing-view error.
      WebView authLoginWebViewMojo = ViewBindings.findChildViewById(rootView, id);
      if (authLoginWebViewMojo == null) {
        break missingId;
      }

      id = R.id.backImageView;
      AppCompatImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      // The cast happens only after the first three children are found, so a root of the wrong
      // class with one of those ids missing reports the missing id instead of a
      // ClassCastException.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.continueWithGoogleButton;
      AppCompatButton continueWithGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleButton == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleContainer;
      ConstraintLayout continueWithGoogleContainer = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleContainer == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleImageView;
      AppCompatImageView continueWithGoogleImageView = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleImageView == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleOrContainer;
      ConstraintLayout continueWithGoogleOrContainer = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleOrContainer == null) {
        break missingId;
      }

      id = R.id.continueWithGoogleTextView;
      AppCompatTextView continueWithGoogleTextView = ViewBindings.findChildViewById(rootView, id);
      if (continueWithGoogleTextView == null) {
        break missingId;
      }

      id = R.id.emptySpace;
      View emptySpace = ViewBindings.findChildViewById(rootView, id);
      if (emptySpace == null) {
        break missingId;
      }

      id = R.id.environment_selection_spinner;
      // Looked up under environment_selection_spinner, so renaming the id in the layout must keep
      // this underscore form or bind will throw here.
      Spinner environmentSelectionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (environmentSelectionSpinner == null) {
        break missingId;
      }

      id = R.id.headerLabelContainer;
      ConstraintLayout headerLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLabelContainer == null) {
        break missingId;
      }

      id = R.id.headerLabelTextView;
      AppCompatTextView headerLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerLabelTextView == null) {
        break missingId;
      }

      id = R.id.orTextView;
      TextView orTextView = ViewBindings.findChildViewById(rootView, id);
      if (orTextView == null) {
        break missingId;
      }

      id = R.id.orTextView1;
      TextView orTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (orTextView1 == null) {
        break missingId;
      }

      id = R.id.pageTitle;
      AppCompatTextView pageTitle = ViewBindings.findChildViewById(rootView, id);
      if (pageTitle == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      AppCompatEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordLabelTextView;
      AppCompatTextView passwordLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabelTextView == null) {
        break missingId;
      }

      id = R.id.passwordVisibilityToggle;
      AppCompatButton passwordVisibilityToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordVisibilityToggle == null) {
        break missingId;
      }

      id = R.id.signInButton;
      // The view under this id must be a CustomAppCompatButton; a plain AppCompatButton there
      // fails the cast at this assignment.
      CustomAppCompatButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signInHelpTextView;
      AppCompatTextView signInHelpTextView = ViewBindings.findChildViewById(rootView, id);
      if (signInHelpTextView == null) {
        break missingId;
      }

      id = R.id.signInWithQrCodeButton;
      AppCompatButton signInWithQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (signInWithQrCodeButton == null) {
        break missingId;
      }

      id = R.id.signInWithQrCodeContainer;
      ConstraintLayout signInWithQrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (signInWithQrCodeContainer == null) {
        break missingId;
      }

      id = R.id.signInWithQrCodeImageView;
      AppCompatImageView signInWithQrCodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (signInWithQrCodeImageView == null) {
        break missingId;
      }

      id = R.id.signInWithQrCodeOrContainer;
      ConstraintLayout signInWithQrCodeOrContainer = ViewBindings.findChildViewById(rootView, id);
      if (signInWithQrCodeOrContainer == null) {
        break missingId;
      }

      id = R.id.signInWithQrCodeTextView;
      AppCompatTextView signInWithQrCodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (signInWithQrCodeTextView == null) {
        break missingId;
      }

      id = R.id.signUpTextView;
      AppCompatTextView signUpTextView = ViewBindings.findChildViewById(rootView, id);
      if (signUpTextView == null) {
        break missingId;
      }

      id = R.id.termsOfUseTextView;
      AppCompatTextView termsOfUseTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseTextView == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      AppCompatEditText userNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameLabelTextView;
      AppCompatTextView userNameLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabelTextView == null) {
        break missingId;
      }

      // Reached only when all twenty-nine lookups succeeded; rootView is cast again here and the
      // same object also goes in as constraintLayout.
      return new FragmentSignInBinding((ConstraintLayout) rootView, appVersionTextView,
          authLoginWebViewMojo, backImageView, constraintLayout, continueWithGoogleButton,
          continueWithGoogleContainer, continueWithGoogleImageView,
          continueWithGoogleOrContainer, continueWithGoogleTextView, emptySpace,
          environmentSelectionSpinner, headerLabelContainer, headerLabelTextView, orTextView,
          orTextView1, pageTitle, passwordEditText, passwordLabelTextView,
          passwordVisibilityToggle, signInButton, signInHelpTextView, signInWithQrCodeButton,
          signInWithQrCodeContainer, signInWithQrCodeImageView, signInWithQrCodeOrContainer,
          signInWithQrCodeTextView, signUpTextView, termsOfUseTextView, userNameEditText,
          userNameLabelTextView);
    }
    // Only a break lands here. getResourceName yields the full name in package:type/entry form, so
    // a missing userNameEditText gives a message ending in :id/userNameEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
