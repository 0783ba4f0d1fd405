package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fragment_eula_policy layout.
 * Contains references to all the views in the EULA policy fragment.
 */
public final class FragmentEulaPolicyBinding implements ViewBinding {
  /**
   * The root view of the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root layout container.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The WebView of the EULA policy fragment.
   */
  @NonNull
  public final WebView webView;

  /**
   * Button for agreeing to the EULA policy.
   */
  @NonNull
  public final MaterialButton agreeButton;

  /**
   * Button for declining the EULA policy.
   */
  @NonNull
  public final MaterialButton declineButton;

  /**
   * The inclusion binding for the authentication progress bar.
   */
  @NonNull
  public final AuthProgressBarBinding eulaProgressBar;

  /**
   * webView comes last here although it is declared before the buttons, so bind() must follow this
   * parameter order.
   */
  private FragmentEulaPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull MaterialButton agreeButton,
      @NonNull MaterialButton declineButton, @NonNull AuthProgressBarBinding progressBar,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.agreeButton = agreeButton;
    this.declineButton = declineButton;
    this.eulaProgressBar = progressBar;
    this.webView = webView;
  }

  /**
   * Returns the root view of the layout.
   * 
   * @return The root view of the layout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the FragmentEulaPolicyBinding from the given LayoutInflater and ViewGroup.
   * 
   * @param inflater The LayoutInflater to use
   * @param container The parent ViewGroup
   * @param attachToParent Whether to attach the inflated hierarchy to the parent
   * @return The inflated FragmentEulaPolicyBinding
   */
  @NonNull
  public static FragmentEulaPolicyBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup container, boolean attachToParent) {
    // The layout root is inflated unattached so bind() receives it rather than the container.
    // container may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_eula_policy, container, false);
    if (attachToParent) {
      container.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the FragmentEulaPolicyBinding to the given View.
   * 
   * @param rootView The root View of the layout.
   * @return The bound FragmentEulaPolicyBinding.
   * @throws NullPointerException if any required views are missing.
   */
  @NonNull
  public static FragmentEulaPolicyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is not looked up by id. It must itself be a ConstraintLayout, or this cast throws
      // ClassCastException before any missing-view check.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.btnAgree;
      MaterialButton agreeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.btnDecline;
      MaterialButton declineButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.eula_progressBar;
      // This is an included layout kept as a plain View. AuthProgressBarBinding.bind validates its
      // inner views and may throw on its own.
      View progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      AuthProgressBarBinding binding_progressBar = AuthProgressBarBinding.bind(progressBar);

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Arguments follow the constructor order, with binding_progressBar before webView, not the
      // lookup order.
      return new FragmentEulaPolicyBinding((ConstraintLayout) rootView, rootLayout, agreeButton,
          declineButton, binding_progressBar, webView);
    }
    // id still holds the lookup that returned null, so only the first missing view in lookup order
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
