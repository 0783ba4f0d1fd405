/*
 * Gives typed references to the views of the auth_login_mojo_fragment layout, a longer login
 * screen with extra layouts, images, buttons and separators. inflate builds the view tree and
 * passes its root to bind. bind looks up each required child by id in a fixed order, wraps the
 * included progress bar in its own binding, and either builds the holder through the private
 * constructor or throws, naming the first id that was missing. Fields are final and assigned once,
 * so a holder stays tied to the one tree it was built from, and getRoot returns that tree's top
 * view.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the auth_login_mojo_fragment layout.
 */
public final class AuthLoginMojoBinding implements ViewBinding {

    /**
     * Same object as containerLayout, because bind passes the root view for both. It is kept
     * private and returned only by getRoot().
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by auth_login_web_view_mojo, an id separate from the one the other login binding uses.
     * It is the first lookup, so its absence is reported before anything else is checked.
     */
    @NonNull
    public final WebView authLoginWebViewMojo;

    /**
     * Not found by id. bind casts the root view itself and passes that same reference, so this
     * field and rootView are one object.
     */
    @NonNull
    public final ConstraintLayout containerLayout;

    /**
     * Found by the button2 id but typed only as TextView, so any TextView subclass at that id, a
     * Button included, passes the cast.
     */
    @NonNull
    public final TextView buttonTwo;

    /**
     * Found by constraintLayout2. It is a child layout distinct from containerLayout, which is the
     * root.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Spinner environmentSelectionSpinner;

    /**
     * Found by et_password and set from the constructor's passwordInput parameter; the field,
     * parameter and id names all differ.
     */
    @NonNull
    public final TextInputEditText etPassword;

    /**
     * Found by the et_username id, which does not match the field name.
     */
    @NonNull
    public final TextInputEditText usernameInput;

    /**
     * Found by google_layout and cast to ConstraintLayout, so a different layout class at that id
     * fails the cast in bind.
     */
    @NonNull
    public final ConstraintLayout googleLayout;

    @NonNull
    public final Guideline guidelineOne;

    /**
     * Found by the imageView2 id.
     */
    @NonNull
    public final ImageView illustrationImage;

    @NonNull
    public final ImageView logoImage;

    /**
     * Found by img_logo_name, a separate view from logoImage, which comes from img_logo.
     */
    @NonNull
    public final ImageView logoNameImage;

    @NonNull
    public final ConstraintLayout loginLayout;

    /**
     * Found by the orLayout id and cast to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout orLayout;

    @NonNull
    public final ImageView passwordVisibilityToggle;

    @NonNull
    public final TextView pikeSymbol;

    /**
     * Holds a nested binding, not a view. The included layout's root is found by id and wrapped by
     * AuthProgressBarBinding.bind.
     */
    @NonNull
    public final AuthProgressBarBinding progressBar;

    @NonNull
    public final ScrollView rootScrollerView;

    /**
     * Typed as AppCompatButton, where the other login binding uses MaterialButton. The cast in
     * bind accepts either, since MaterialButton extends AppCompatButton.
     */
    @NonNull
    public final AppCompatButton signInEnable;

    @NonNull
    public final TextView signTitleText;

    /**
     * Found by sign_up_enable and cast to AppCompatButton, like signInEnable.
     */
    @NonNull
    public final AppCompatButton signUpEnable;

    /**
     * Kept as a plain View with no cast, so the view at the textView3 id may be of any type
     * without breaking bind.
     */
    @NonNull
    public final View separatorLeft;

    /**
     * Found by textView4 and, like separatorLeft, used without a cast.
     */
    @NonNull
    public final View separatorRight;

    /**
     * Found by the textView5 id. Unlike the two separators, it is cast to TextView.
     */
    @NonNull
    public final TextView forgotPasswordText;

    @NonNull
    public final TextView termsOfUseText;

    @NonNull
    public final TextView tvCreateAccount;

    /**
     * Found by tv_password. Despite the id's prefix, it resolves to a TextInputLayout.
     */
    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final TextView tvSignInErrorMsg;

    @NonNull
    public final TextView tvSignInHelp;

    /**
     * Found by tv_userName, the final lookup in bind, so its presence is the last condition before
     * construction.
     */
    @NonNull
    public final TextInputLayout userNameLayout;

    /**
     * Only bind calls this, and only once every lookup has returned non-null. Many parameters
     * share a type, such as the ConstraintLayouts, ImageViews and TextViews, and the two
     * separators are both View. Swapping two same-typed arguments in bind would compile and
     * silently bind the wrong view to a field.
     */
    private AuthLoginMojoBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull WebView webView,
            @NonNull ConstraintLayout containerLayout,
            @NonNull TextView buttonTwo,
            @NonNull ConstraintLayout contentLayout,
            @NonNull Spinner environmentSelectionSpinner,
            @NonNull TextInputEditText passwordInput,
            @NonNull TextInputEditText usernameInput,
            @NonNull ConstraintLayout googleLayout,
            @NonNull Guideline guidelineOne,
            @NonNull ImageView illustrationImage,
            @NonNull ImageView logoImage,
            @NonNull ImageView logoNameImage,
            @NonNull ConstraintLayout loginLayout,
            @NonNull ConstraintLayout orLayout,
            @NonNull ImageView passwordVisibilityToggle,
            @NonNull TextView pikeSymbol,
            @NonNull AuthProgressBarBinding progressBar,
            @NonNull ScrollView rootScrollerView,
            @NonNull AppCompatButton signInEnable,
            @NonNull TextView signTitleText,
            @NonNull AppCompatButton signUpEnable,
            @NonNull View separatorLeft,
            @NonNull View separatorRight,
            @NonNull TextView forgotPasswordText,
            @NonNull TextView termsOfUseText,
            @NonNull TextView createAccountText,
            @NonNull TextInputLayout passwordLayout,
            @NonNull TextView signInErrorMsg,
            @NonNull TextView signInHelp,
            @NonNull TextInputLayout userNameLayout) {
        // Receives the same object as containerLayout, because bind passes the root view for both.
        this.rootView = rootView;
        this.authLoginWebViewMojo = webView;
        this.containerLayout = containerLayout;
        this.buttonTwo = buttonTwo;
        this.contentLayout = contentLayout;
        this.environmentSelectionSpinner = environmentSelectionSpinner;
        this.etPassword = passwordInput;
        this.usernameInput = usernameInput;
        this.googleLayout = googleLayout;
        this.guidelineOne = guidelineOne;
        this.illustrationImage = illustrationImage;
        this.logoImage = logoImage;
        this.logoNameImage = logoNameImage;
        this.loginLayout = loginLayout;
        this.orLayout = orLayout;
        this.passwordVisibilityToggle = passwordVisibilityToggle;
        this.pikeSymbol = pikeSymbol;
        this.progressBar = progressBar;
        this.rootScrollerView = rootScrollerView;
        this.signInEnable = signInEnable;
        this.signTitleText = signTitleText;
        this.signUpEnable = signUpEnable;
        this.separatorLeft = separatorLeft;
        this.separatorRight = separatorRight;
        this.forgotPasswordText = forgotPasswordText;
        this.termsOfUseText = termsOfUseText;
        // The createAccountText parameter is stored as tvCreateAccount; the sign-in message and
        // help views are renamed the same way.
        this.tvCreateAccount = createAccountText;
        this.passwordLayout = passwordLayout;
        this.tvSignInErrorMsg = signInErrorMsg;
        this.tvSignInHelp = signInHelp;
        this.userNameLayout = userNameLayout;
    }

    // Inflates the layout, attaches it to the parent if requested and binds its views
    @NonNull
    public static AuthLoginMojoBinding inflate(@NonNull LayoutInflater layoutInflater, ViewGroup root, boolean attachRoot) {
        // attachToRoot is false, so the inflated view itself comes back. A non-null root still
        // supplies that view's layout parameters.
        View view = layoutInflater.inflate(R.layout.auth_login_mojo_fragment, root, false);

        if (attachRoot) {
            // Attaching happens here by hand, so root must be non-null whenever attachRoot is
            // true; otherwise this line throws NullPointerException.
            root.addView(view);
        }

        // The inflated view, not root, goes to bind, so getRoot on the result returns this
        // layout's top view even after it has been added to a parent.
        return bind(view);
    }

    // Binds the layout's views; throws if a required view is missing
    @NonNull
    public static AuthLoginMojoBinding bind(@NonNull View rootView) {
        // id is updated before every lookup so that the final throw can name whichever lookup
        // returned null first. The order of lookups here decides which missing view is reported
        // when several are absent.
        int id = R.id.auth_login_web_view_mojo;
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
        if (webView != null) {
            // Cast only after the web view lookup succeeds. A root that is not a ConstraintLayout
            // throws ClassCastException here instead of producing the missing-view message.
            ConstraintLayout containerLayout = (ConstraintLayout) rootView;

            id = R.id.button2;
            TextView buttonTwo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo != null) {
                id = R.id.constraintLayout2;
                ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                if (contentLayout != null) {
                    id = R.id.environment_selection_spinner;
                    Spinner environmentSelectionSpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
                    if (environmentSelectionSpinner != null) {
                        id = R.id.et_password;
                        TextInputEditText passwordInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                        if (passwordInput != null) {
                            id = R.id.et_username;
                            TextInputEditText usernameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
                            if (usernameInput != null) {
                                id = R.id.google_layout;
                                ConstraintLayout googleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                if (googleLayout != null) {
                                    id = R.id.guideline_one;
                                    Guideline guidelineOne = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                    if (guidelineOne != null) {
                                        id = R.id.imageView2;
                                        ImageView illustrationImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (illustrationImage != null) {
                                            id = R.id.img_logo;
                                            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (logoImage != null) {
                                                id = R.id.img_logo_name;
                                                ImageView logoNameImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (logoNameImage != null) {
                                                    id = R.id.login_layout;
                                                    ConstraintLayout loginLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (loginLayout != null) {
                                                        id = R.id.orLayout;
                                                        ConstraintLayout orLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (orLayout != null) {
                                                            id = R.id.password_visibility_toggle;
                                                            ImageView passwordVisibilityToggle = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (passwordVisibilityToggle != null) {
                                                                id = R.id.pikeSymbol;
                                                                TextView pikeSymbol = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (pikeSymbol != null) {
                                                                    id = R.id.progressBar;
                                                                    // Left as a plain View because it is the root of an
                                                                    // included layout, which AuthProgressBarBinding.bind
                                                                    // wraps instead of casting.
                                                                    View progressBar = ViewBindings.findChildViewById(rootView, id);
                                                                    if (progressBar != null) {
                                                                        // The nested binding is built before the remaining
                                                                        // lookups. Any exception it throws propagates from
                                                                        // here, and nothing after it is looked up.
                                                                        AuthProgressBarBinding progressBarBinding =
                                                                                AuthProgressBarBinding.bind(progressBar);

                                                                        id = R.id.root_scroller_view;
                                                                        ScrollView rootScrollerView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (rootScrollerView != null) {
                                                                            id = R.id.sign_in_enable;
                                                                            AppCompatButton signInEnable = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
                                                                            if (signInEnable != null) {
                                                                                id = R.id.sign_title_text;
                                                                                TextView signTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (signTitleText != null) {
                                                                                    id = R.id.sign_up_enable;
                                                                                    AppCompatButton signUpEnable = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (signUpEnable != null) {
                                                                                        id = R.id.textView3;
                                                                                        // The result is used without a cast, so this step
                                                                                        // can fail only when the view is absent, not because
                                                                                        // of its type.
                                                                                        View separatorLeft = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (separatorLeft != null) {
                                                                                            id = R.id.textView4;
                                                                                            // For example, if only textView4 is missing, every
                                                                                            // earlier lookup succeeds and id ends as
                                                                                            // R.id.textView4. The exception names that resource,
                                                                                            // and the views after it, from textView5 through
                                                                                            // tv_userName, are never looked up.
                                                                                            View separatorRight = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (separatorRight != null) {
                                                                                                id = R.id.textView5;
                                                                                                TextView forgotPasswordText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (forgotPasswordText != null) {
                                                                                                    id = R.id.tv_agree_terms_of_use;
                                                                                                    TextView termsOfUseText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (termsOfUseText != null) {
                                                                                                        id = R.id.tv_create_account;
                                                                                                        TextView createAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (createAccountText != null) {
                                                                                                            id = R.id.tv_password;
                                                                                                            TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (passwordLayout != null) {
                                                                                                                id = R.id.tv_sign_in_error_msg;
                                                                                                                TextView signInErrorMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (signInErrorMsg != null) {
                                                                                                                    id = R.id.tv_sign_in_help;
                                                                                                                    TextView signInHelp = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (signInHelp != null) {
                                                                                                                        id = R.id.tv_userName;
                                                                                                                        TextInputLayout userNameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (userNameLayout != null) {
                                                                                                                            // Reached only when all lookups have succeeded. The
                                                                                                                            // root is cast again and passed next to
                                                                                                                            // containerLayout, so both fields point at the same
                                                                                                                            // view.
                                                                                                                            return new AuthLoginMojoBinding((ConstraintLayout) rootView,
                                                                                                                                    webView,
                                                                                                                                    containerLayout,
                                                                                                                                    buttonTwo,
                                                                                                                                    contentLayout,
                                                                                                                                    environmentSelectionSpinner,
                                                                                                                                    passwordInput,
                                                                                                                                    usernameInput,
                                                                                                                                    googleLayout,
                                                                                                                                    guidelineOne,
                                                                                                                                    illustrationImage,
                                                                                                                                    logoImage,
                                                                                                                                    logoNameImage,
                                                                                                                                    loginLayout,
                                                                                                                                    orLayout,
                                                                                                                                    passwordVisibilityToggle,
                                                                                                                                    pikeSymbol,
                                                                                                                                    progressBarBinding,
                                                                                                                                    rootScrollerView,
                                                                                                                                    signInEnable,
                                                                                                                                    signTitleText,
                                                                                                                                    signUpEnable,
                                                                                                                                    separatorLeft,
                                                                                                                                    separatorRight,
                                                                                                                                    forgotPasswordText,
                                                                                                                                    termsOfUseText,
                                                                                                                                    createAccountText,
                                                                                                                                    passwordLayout,
                                                                                                                                    signInErrorMsg,
                                                                                                                                    signInHelp,
                                                                                                                                    userNameLayout);
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Reached by falling out of the nested ifs at the first null. id still holds that lookup's
        // id, and getResourceName turns it into a package:type/name string for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        // Besides the single successful return, this throw is the only way out of bind, so a
        // holder with some views unbound is never produced.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // Returns the view given to bind. The covariant ConstraintLayout return type saves callers
        // a cast.
        return rootView;
    }
}
