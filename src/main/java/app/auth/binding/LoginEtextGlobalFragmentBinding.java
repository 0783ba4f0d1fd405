/*
 * Bundles typed references to the sign-in screen's views under a ConstraintLayout root, including
 * a web view, username and password inputs, an environment spinner and a nested progress-bar
 * binding. Instances come from bind, called directly or through inflate after the layout is
 * created, and bind resolves each child by id in a fixed order before calling the private
 * constructor. The first child that cannot be found ends the lookups with a NullPointerException
 * naming its id; otherwise every field is set once and stays fixed.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoginEtextGlobalFragmentBinding implements ViewBinding {
    /**
     * Backing field for getRoot; bind passes the same cast root to constraintLayout too.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Bound from the id auth_login_web_view_etext, the first lookup in bind.
     */
    @NonNull
    public final WebView loginWebView;

    /**
     * The root view itself, not a separate child.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final Spinner environmentSelectionSpinner;

    @NonNull
    public final TextInputEditText passwordEditText;

    @NonNull
    public final TextInputEditText usernameEditText;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final ConstraintLayout loginLayout;

    @NonNull
    public final ImageView passwordVisibilityToggle;

    /**
     * A nested binding over the progress subview, not a ProgressBar widget; its own views are
     * reached through it.
     */
    @NonNull
    public final AuthProgressBarBinding progressBar;

    @NonNull
    public final ScrollView rootScrollerView;

    @NonNull
    public final MaterialButton signInEnable;

    @NonNull
    public final TextView agreeText;

    /**
     * Bound from the id tv_password and cast to TextInputLayout, so the view under that id must be
     * of that class.
     */
    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView signInErrorMessage;

    @NonNull
    public final TextView signInHelp;

    @NonNull
    public final TextView termsOfUsePrivacy;

    /**
     * Bound from the id tv_userName and cast to TextInputLayout.
     */
    @NonNull
    public final TextInputLayout userNameLayout;

    /**
     * Only bind calls this constructor, after every lookup succeeds, so all arguments are
     * non-null.
     */
    private LoginEtextGlobalFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull WebView loginWebView, @NonNull ConstraintLayout constraintLayout,
            @NonNull Spinner environmentSelectionSpinner,
            @NonNull TextInputEditText passwordEditText,
            @NonNull TextInputEditText usernameEditText, @NonNull Guideline guideline,
            @NonNull ImageView logoImage, @NonNull ConstraintLayout loginLayout,
            @NonNull ImageView passwordVisibilityToggle, @NonNull AuthProgressBarBinding progressBar,
            @NonNull ScrollView rootScrollerView, @NonNull MaterialButton signInEnable,
            @NonNull TextView agreeText, @NonNull TextInputLayout passwordLayout,
            @NonNull TextView signInErrorMessage, @NonNull TextView signInHelp,
            @NonNull TextView termsOfUsePrivacy,
            @NonNull TextInputLayout userNameLayout) {
        this.rootLayout = rootView;
        this.loginWebView = loginWebView;
        this.constraintLayout = constraintLayout;
        this.environmentSelectionSpinner = environmentSelectionSpinner;
        this.passwordEditText = passwordEditText;
        this.usernameEditText = usernameEditText;
        this.guideline = guideline;
        this.logoImage = logoImage;
        this.loginLayout = loginLayout;
        this.passwordVisibilityToggle = passwordVisibilityToggle;
        this.progressBar = progressBar;
        this.rootScrollerView = rootScrollerView;
        this.signInEnable = signInEnable;
        this.agreeText = agreeText;
        this.passwordLayout = passwordLayout;
        this.signInErrorMessage = signInErrorMessage;
        this.signInHelp = signInHelp;
        this.termsOfUsePrivacy = termsOfUsePrivacy;
        this.userNameLayout = userNameLayout;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LoginEtextGlobalFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the inflater return the layout's own root, which bind
        // needs; parent, when given, only supplies layout parameters.
        View root = inflater.inflate(R.layout.auth_login_etext_global_fragment, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true; the view is attached before
            // bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginEtextGlobalFragmentBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block that gives every failed lookup one exit; id is written before each
        // search. For example, if auth_login_web_view_etext is absent, the very first step breaks
        // with id still set to it, and nothing else is searched.
        missingId: {
            WebView loginWebView;
            id = R.id.auth_login_web_view_etext;
            loginWebView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (loginWebView == null) {
                break missingId;
            }

            // The cast sits after the web view lookup, so a root that is not a ConstraintLayout
            // throws ClassCastException only once that view has been found.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            Spinner environmentSelectionSpinner;
            id = R.id.environment_selection_spinner;
            environmentSelectionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (environmentSelectionSpinner == null) {
                break missingId;
            }

            TextInputEditText passwordEditText;
            id = R.id.et_password;
            passwordEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (passwordEditText == null) {
                break missingId;
            }

            TextInputEditText usernameEditText;
            id = R.id.et_username;
            usernameEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (usernameEditText == null) {
                break missingId;
            }

            Guideline guideline;
            id = R.id.guideline;
            guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            ImageView logoImage;
            id = R.id.img_logo;
            logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            ConstraintLayout loginLayout;
            id = R.id.login_layout;
            loginLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (loginLayout == null) {
                break missingId;
            }

            ImageView passwordVisibilityToggle;
            id = R.id.password_visibility_toggle;
            passwordVisibilityToggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (passwordVisibilityToggle == null) {
                break missingId;
            }

            AuthProgressBarBinding progressBar;
            id = R.id.progressBar;
            // Looked up as a plain View so its presence can be checked before the nested binding
            // is built from it.
            View progressBarRoot = ViewBindings.findChildViewById(rootView, id);
            if (progressBarRoot == null) {
                break missingId;
            }
            // Runs before the later lookups, so this nested bind happens even if a view searched
            // afterwards is missing.
            progressBar = AuthProgressBarBinding.bind(progressBarRoot);

            ScrollView rootScrollerView;
            id = R.id.root_scroller_view;
            rootScrollerView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (rootScrollerView == null) {
                break missingId;
            }

            MaterialButton signInEnable;
            id = R.id.sign_in_enable;
            signInEnable = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (signInEnable == null) {
                break missingId;
            }

            TextView agreeText;
            id = R.id.tv_agree;
            agreeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (agreeText == null) {
                break missingId;
            }

            TextInputLayout passwordLayout;
            id = R.id.tv_password;
            passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (passwordLayout == null) {
                break missingId;
            }

            TextView signInErrorMessage;
            id = R.id.tv_sign_in_error_msg;
            signInErrorMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (signInErrorMessage == null) {
                break missingId;
            }

            TextView signInHelp;
            id = R.id.tv_sign_in_help;
            signInHelp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (signInHelp == null) {
                break missingId;
            }

            TextView termsOfUsePrivacy;
            id = R.id.tv_terms_of_use_privacy;
            termsOfUsePrivacy = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (termsOfUsePrivacy == null) {
                break missingId;
            }

            TextInputLayout userNameLayout;
            id = R.id.tv_userName;
            userNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (userNameLayout == null) {
                break missingId;
            }

            // Reached only when all lookups succeeded; the argument order must match the
            // constructor, since several parameters share a type.
            return new LoginEtextGlobalFragmentBinding((ConstraintLayout) rootView, loginWebView,
                    constraintLayout, environmentSelectionSpinner, passwordEditText, usernameEditText,
                    guideline, logoImage, loginLayout, passwordVisibilityToggle, progressBar,
                    rootScrollerView, signInEnable, agreeText, passwordLayout, signInErrorMessage,
                    signInHelp, termsOfUsePrivacy, userNameLayout);
        }
        // Turns the id kept from the failed step into its resource name, so the message shows
        // which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // The caller gets this exception in place of any partial binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
