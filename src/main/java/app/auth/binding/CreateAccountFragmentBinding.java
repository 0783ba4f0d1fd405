/*
 * Gives typed access to every required child view of the create-account layout, so callers avoid
 * repeated id lookups. The inflate method builds the view tree and hands its root to bind. That
 * method looks up each id in turn, stops at the first one that is missing and throws with that
 * id's resource name. Otherwise it passes all the views to the private constructor. The root view
 * is kept twice, as rootView (returned by getRoot) and as rootLayout, and the progress area is
 * held as its own nested binding rather than as a raw view.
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.utils.AuthCustomSpinner;
import com.dratetia.etext.R;

/**
 * ViewBinding for {@code auth_create_account_fragment.xml}.
 */
public final class CreateAccountFragmentBinding implements ViewBinding {

    /**
     * Holds the exact view given to bind, cast to ConstraintLayout; getRoot returns it, and the
     * public rootLayout field refers to the same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull public final ImageView account;
    @NonNull public final CheckBox agreeTermsCheck;
    @NonNull public final TextView agreeTermsText;
    /**
     * Bound like any other child, so a layout without a view of this id makes bind fail even if
     * the screen never uses the web view.
     */
    @NonNull public final WebView authWebView;
    @NonNull public final CheckBox emailAsUsername;
    @NonNull public final TextInputEditText emailAddress;
    @NonNull public final TextInputLayout emailLayout;
    @NonNull public final TextInputEditText confirmEmailAddress;
    @NonNull public final TextInputLayout confirmEmailLayout;
    @NonNull public final TextInputEditText firstName;
    @NonNull public final TextInputLayout firstNameLayout;
    @NonNull public final TextInputEditText lastName;
    @NonNull public final TextInputLayout lastNameLayout;
    @NonNull public final TextInputEditText userName;
    @NonNull public final TextInputLayout usernameLayout;
    @NonNull public final TextInputEditText countryCode;
    /**
     * Typed as RelativeLayout in the layout, not as a spinner class; code that needs the spinner
     * itself uses countrySpinner.
     */
    @NonNull public final RelativeLayout countryCodeSpinner;
    @NonNull public final TextInputLayout countryLayout;
    @NonNull public final AuthCustomSpinner countrySpinner;
    @NonNull public final AuthCustomSpinner userRoleSpinner;
    /**
     * Unlike the other text inputs, which are TextInputEditText, this one is an
     * AppCompatAutoCompleteTextView, so it can show a dropdown of suggestions set on it by other
     * code.
     */
    @NonNull public final AppCompatAutoCompleteTextView institution;
    @NonNull public final TextInputLayout institutionLayout;
    @NonNull public final TextInputEditText password;
    @NonNull public final TextInputLayout passwordLayout;
    @NonNull public final TextInputEditText confirmPassword;
    @NonNull public final TextInputLayout confirmPasswordLayout;
    @NonNull public final TextView passwordRules;
    @NonNull public final MaterialButton createAccount;
    @NonNull public final TextView createAccountHeader;
    // The root view, also exposed as a field of its own
    @NonNull public final ConstraintLayout rootLayout;
    /**
     * A nested binding built from the child view with id createAccountProgress, so that view's own
     * children are reached through this object rather than looked up again.
     */
    @NonNull public final AuthProgressBarBinding createAccountProgress;
    @NonNull public final TextView tvAgreeProductOffers;
    @NonNull public final CheckBox cbAgreeProductOffers;
    /**
     * A child found by id, distinct from the root even though both are ConstraintLayouts; don't
     * confuse it with rootLayout.
     */
    @NonNull public final ConstraintLayout constraintLayout;
    @NonNull public final RelativeLayout roleLayout;
    @NonNull public final TextInputEditText userRole;
    @NonNull public final TextInputLayout etRoleLayout;
    /**
     * Together with clTnc, a container found by id; both must exist in the layout for bind to
     * succeed.
     */
    @NonNull public final ConstraintLayout clProductOffer;
    @NonNull public final ConstraintLayout clTnc;
    @NonNull public final ImageView imageViewHelp;

    /**
     * Only bind calls this constructor, and bind is what guarantees every argument is non-null.
     * Many parameters share a type (over ten TextInputEditText and TextInputLayout each), so
     * passing two of them in swapped positions would still compile but bind fields to the wrong
     * views; keep the argument order in bind matched to this list.
     */
    private CreateAccountFragmentBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView account,
            @NonNull CheckBox agreeTermsCheck,
            @NonNull TextView agreeTermsText,
            @NonNull WebView authWebView,
            @NonNull CheckBox emailAsUsername,
            @NonNull TextInputEditText emailAddress,
            @NonNull TextInputLayout emailLayout,
            @NonNull TextInputEditText confirmEmailAddress,
            @NonNull TextInputLayout confirmEmailLayout,
            @NonNull TextInputEditText firstName,
            @NonNull TextInputLayout firstNameLayout,
            @NonNull TextInputEditText lastName,
            @NonNull TextInputLayout lastNameLayout,
            @NonNull TextInputEditText userName,
            @NonNull TextInputLayout usernameLayout,
            @NonNull TextInputEditText countryCode,
            @NonNull RelativeLayout countryCodeSpinner,
            @NonNull TextInputLayout countryLayout,
            @NonNull AuthCustomSpinner countrySpinner,
            @NonNull AuthCustomSpinner userRoleSpinner,
            @NonNull AppCompatAutoCompleteTextView institution,
            @NonNull TextInputLayout institutionLayout,
            @NonNull TextInputEditText password,
            @NonNull TextInputLayout passwordLayout,
            @NonNull TextInputEditText confirmPassword,
            @NonNull TextInputLayout confirmPasswordLayout,
            @NonNull TextView passwordRules,
            @NonNull MaterialButton createAccount,
            @NonNull TextView createAccountHeader,
            @NonNull ConstraintLayout rootLayout,
            @NonNull AuthProgressBarBinding createAccountProgress,
            @NonNull TextView tvAgreeProductOffers,
            @NonNull CheckBox cbAgreeProductOffers,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull RelativeLayout roleLayout,
            @NonNull TextInputEditText userRole,
            @NonNull TextInputLayout etRoleLayout,
            @NonNull ConstraintLayout clProductOffer,
            @NonNull ConstraintLayout clTnc,
            @NonNull ImageView imageViewHelp) {
        // Plain assignments with no checks: the non-null annotations hold only because bind
        // returns early on any missing view.
        this.rootView = rootView;
        this.account = account;
        this.agreeTermsCheck = agreeTermsCheck;
        this.agreeTermsText = agreeTermsText;
        this.authWebView = authWebView;
        this.emailAsUsername = emailAsUsername;
        this.emailAddress = emailAddress;
        this.emailLayout = emailLayout;
        this.confirmEmailAddress = confirmEmailAddress;
        this.confirmEmailLayout = confirmEmailLayout;
        this.firstName = firstName;
        this.firstNameLayout = firstNameLayout;
        this.lastName = lastName;
        this.lastNameLayout = lastNameLayout;
        this.userName = userName;
        this.usernameLayout = usernameLayout;
        this.countryCode = countryCode;
        this.countryCodeSpinner = countryCodeSpinner;
        this.countryLayout = countryLayout;
        this.countrySpinner = countrySpinner;
        this.userRoleSpinner = userRoleSpinner;
        this.institution = institution;
        this.institutionLayout = institutionLayout;
        this.password = password;
        this.passwordLayout = passwordLayout;
        this.confirmPassword = confirmPassword;
        this.confirmPasswordLayout = confirmPasswordLayout;
        this.passwordRules = passwordRules;
        this.createAccount = createAccount;
        this.createAccountHeader = createAccountHeader;
        this.rootLayout = rootLayout;
        this.createAccountProgress = createAccountProgress;
        this.tvAgreeProductOffers = tvAgreeProductOffers;
        this.cbAgreeProductOffers = cbAgreeProductOffers;
        this.constraintLayout = constraintLayout;
        this.roleLayout = roleLayout;
        this.userRole = userRole;
        this.etRoleLayout = etRoleLayout;
        this.clProductOffer = clProductOffer;
        this.clTnc = clTnc;
        this.imageViewHelp = imageViewHelp;
    }

    /**
     * Returns the same object as the public rootLayout field, since bind passes the root view for
     * both.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly.
     */
    @NonNull
    public static CreateAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
        // rather than parent; bind needs that root. Parent is still passed so the root gets layout
        // params suited to that parent.
        View root = inflater.inflate(R.layout.auth_create_account_fragment, parent, false);
        // The view is added to parent before bind runs, so if bind then throws, the inflated view
        // stays attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing-view exception from bind reaches the caller of inflate unchanged.
        return bind(root);
    }

    /**
     * Works on any view whose subtree holds all the required ids and which is itself a
     * ConstraintLayout. Lookups run in the fixed order below, so when several views are missing,
     * the exception names the first one in this sequence, not every missing one.
     */
    @NonNull
    public static CreateAccountFragmentBinding bind(@NonNull View view) {
        // Updated before each lookup, so when a lookup fails and control leaves the block, id
        // still holds the id that was not found, and the message is built from it.
        int id;

        // A labeled block used as an early exit: each break skips the return at its end and falls
        // through to the throw after the block, which therefore runs only when a lookup returned
        // null.
        missingId: {
            id = R.id.account;
            // ViewBindings.findChildViewById returns null when no view with that id is found under
            // view; every lookup below follows the same find, check, break pattern.
            ImageView account = ViewBindings.findChildViewById(view, id);
            if (account == null) break missingId;

            id = R.id.agreeTermsCheck;
            CheckBox agreeTermsCheck = ViewBindings.findChildViewById(view, id);
            if (agreeTermsCheck == null) break missingId;

            id = R.id.agreeTerms_text;
            TextView agreeTermsText = ViewBindings.findChildViewById(view, id);
            if (agreeTermsText == null) break missingId;

            id = R.id.auth_web_view;
            WebView authWebView = ViewBindings.findChildViewById(view, id);
            if (authWebView == null) break missingId;

            id = R.id.cb_agreeProductOffers;
            CheckBox cbAgreeProductOffers = ViewBindings.findChildViewById(view, id);
            if (cbAgreeProductOffers == null) break missingId;

            id = R.id.cl_product_offer;
            ConstraintLayout clProductOffer = ViewBindings.findChildViewById(view, id);
            if (clProductOffer == null) break missingId;

            id = R.id.cl_tnc;
            ConstraintLayout clTnc = ViewBindings.findChildViewById(view, id);
            if (clTnc == null) break missingId;

            id = R.id.confirm_email_address;
            TextInputEditText confirmEmailAddress = ViewBindings.findChildViewById(view, id);
            if (confirmEmailAddress == null) break missingId;

            id = R.id.confirm_email_layout;
            TextInputLayout confirmEmailLayout = ViewBindings.findChildViewById(view, id);
            if (confirmEmailLayout == null) break missingId;

            id = R.id.confirm_password;
            TextInputEditText confirmPassword = ViewBindings.findChildViewById(view, id);
            if (confirmPassword == null) break missingId;

            id = R.id.confirm_password_layout;
            TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(view, id);
            if (confirmPasswordLayout == null) break missingId;

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(view, id);
            if (constraintLayout == null) break missingId;

            id = R.id.country_code;
            TextInputEditText countryCode = ViewBindings.findChildViewById(view, id);
            if (countryCode == null) break missingId;

            id = R.id.country_code_spinner;
            RelativeLayout countryCodeSpinner = ViewBindings.findChildViewById(view, id);
            if (countryCodeSpinner == null) break missingId;

            id = R.id.country_layout;
            TextInputLayout countryLayout = ViewBindings.findChildViewById(view, id);
            if (countryLayout == null) break missingId;

            id = R.id.country_spinner;
            AuthCustomSpinner countrySpinner = ViewBindings.findChildViewById(view, id);
            if (countrySpinner == null) break missingId;

            id = R.id.create_account;
            MaterialButton createAccount = ViewBindings.findChildViewById(view, id);
            if (createAccount == null) break missingId;

            id = R.id.create_account_header;
            TextView createAccountHeader = ViewBindings.findChildViewById(view, id);
            if (createAccountHeader == null) break missingId;

            // The root is not found by id but cast directly, so a view that is not a
            // ConstraintLayout fails here with ClassCastException instead of the missing-view
            // exception. That only happens once the seventeen lookups before it have all
            // succeeded.
            ConstraintLayout rootLayout = (ConstraintLayout) view;

            id = R.id.createAccountProgress;
            // Kept as a plain View because it is only handed to the nested binding, not stored.
            View createAccountProgressView = ViewBindings.findChildViewById(view, id);
            if (createAccountProgressView == null) break missingId;
            // Called outside the labeled block's null checks, so any exception from the nested
            // bind reaches the caller as it is, without the missing-view message.
            AuthProgressBarBinding createAccountProgress = AuthProgressBarBinding.bind(createAccountProgressView);

            id = R.id.email_address;
            TextInputEditText emailAddress = ViewBindings.findChildViewById(view, id);
            if (emailAddress == null) break missingId;

            id = R.id.emailAsUsername;
            CheckBox emailAsUsername = ViewBindings.findChildViewById(view, id);
            if (emailAsUsername == null) break missingId;

            id = R.id.email_layout;
            TextInputLayout emailLayout = ViewBindings.findChildViewById(view, id);
            if (emailLayout == null) break missingId;

            id = R.id.et_role_layout;
            TextInputLayout etRoleLayout = ViewBindings.findChildViewById(view, id);
            if (etRoleLayout == null) break missingId;

            id = R.id.first_name;
            TextInputEditText firstName = ViewBindings.findChildViewById(view, id);
            if (firstName == null) break missingId;

            id = R.id.first_name_layout;
            TextInputLayout firstNameLayout = ViewBindings.findChildViewById(view, id);
            if (firstNameLayout == null) break missingId;

            id = R.id.imageView_help;
            ImageView imageViewHelp = ViewBindings.findChildViewById(view, id);
            if (imageViewHelp == null) break missingId;

            id = R.id.institution;
            AppCompatAutoCompleteTextView institution = ViewBindings.findChildViewById(view, id);
            if (institution == null) break missingId;

            id = R.id.institution_layout;
            TextInputLayout institutionLayout = ViewBindings.findChildViewById(view, id);
            if (institutionLayout == null) break missingId;

            id = R.id.last_name;
            TextInputEditText lastName = ViewBindings.findChildViewById(view, id);
            if (lastName == null) break missingId;

            id = R.id.last_name_layout;
            TextInputLayout lastNameLayout = ViewBindings.findChildViewById(view, id);
            if (lastNameLayout == null) break missingId;

            id = R.id.password;
            TextInputEditText password = ViewBindings.findChildViewById(view, id);
            if (password == null) break missingId;

            id = R.id.password_layout;
            TextInputLayout passwordLayout = ViewBindings.findChildViewById(view, id);
            if (passwordLayout == null) break missingId;

            id = R.id.password_rules;
            TextView passwordRules = ViewBindings.findChildViewById(view, id);
            if (passwordRules == null) break missingId;

            id = R.id.role_layout;
            RelativeLayout roleLayout = ViewBindings.findChildViewById(view, id);
            if (roleLayout == null) break missingId;

            id = R.id.tv_agree_product_offers;
            TextView tvAgreeProductOffers = ViewBindings.findChildViewById(view, id);
            if (tvAgreeProductOffers == null) break missingId;

            id = R.id.user_name;
            TextInputEditText userName = ViewBindings.findChildViewById(view, id);
            if (userName == null) break missingId;

            id = R.id.user_role;
            TextInputEditText userRole = ViewBindings.findChildViewById(view, id);
            if (userRole == null) break missingId;

            id = R.id.user_role_spinner;
            AuthCustomSpinner userRoleSpinner = ViewBindings.findChildViewById(view, id);
            if (userRoleSpinner == null) break missingId;

            id = R.id.username_layout;
            TextInputLayout usernameLayout = ViewBindings.findChildViewById(view, id);
            if (usernameLayout == null) break missingId;

            // rootLayout appears twice, first as the root returned by getRoot and again as the
            // public rootLayout field, so both refer to the same view.
            return new CreateAccountFragmentBinding(
                    rootLayout,
                    account,
                    agreeTermsCheck,
                    agreeTermsText,
                    authWebView,
                    emailAsUsername,
                    emailAddress,
                    emailLayout,
                    confirmEmailAddress,
                    confirmEmailLayout,
                    firstName,
                    firstNameLayout,
                    lastName,
                    lastNameLayout,
                    userName,
                    usernameLayout,
                    countryCode,
                    countryCodeSpinner,
                    countryLayout,
                    countrySpinner,
                    userRoleSpinner,
                    institution,
                    institutionLayout,
                    password,
                    passwordLayout,
                    confirmPassword,
                    confirmPasswordLayout,
                    passwordRules,
                    createAccount,
                    createAccountHeader,
                    rootLayout,
                    createAccountProgress,
                    tvAgreeProductOffers,
                    cbAgreeProductOffers,
                    constraintLayout,
                    roleLayout,
                    userRole,
                    etRoleLayout,
                    clProductOffer,
                    clTnc,
                    imageViewHelp);
        }

        // Reached only through a break, with id set to the lookup that failed. For example, if the
        // password field is absent, id is R.id.password and the name comes back in the form
        // package:id/password. If id is not a known resource, getResourceName throws
        // Resources.NotFoundException instead.
        String resourceName = view.getResources().getResourceName(id);
        // A NullPointerException is raised here even though nothing was dereferenced. Callers that
        // want to tell a bad layout apart from other failures must catch this type and read the
        // message, which holds the full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
