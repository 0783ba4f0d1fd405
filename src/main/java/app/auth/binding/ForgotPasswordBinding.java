/*
 * Gives typed, non-null references to the ID'd views of the forgot-password layout so screen code
 * can reach them without doing its own lookups. Callers either use inflate, which builds the
 * layout and hands the new tree to bind, or call bind directly on a tree that already exists. bind
 * looks up each required child by resource ID in a fixed order and throws on the first one that is
 * absent. It wraps the two included sub-layouts in their own binding objects and passes every
 * result positionally to the private constructor. Every field is final and set once, so a binding
 * never changes after creation.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner;
import com.dratetia.etext.R;

/**
 * Every public field is set only through bind, so a successful bind means no field is null and
 * none needs a null check.
 */
public final class ForgotPasswordBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot. bind passes the same cast ScrollView for this
     * field and for scrollView, so the two always refer to one object.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Holds a nested binding rather than a raw view. bind finds the included layout's root by ID
     * and then delegates the inner lookups to that class's own bind.
     */
    @NonNull
    public final AuthResetSuccessBinding authResetSuccess;

    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final TextView createAccLinkText;

    @NonNull
    public final TextInputEditText emailAddress;

    @NonNull
    public final TextInputLayout emailContainer;

    @NonNull
    public final ConstraintLayout emailPhoneLayout;

    /**
     * The two Guideline fields exist so code can move constraint anchors at runtime; they are
     * looked up and checked like any visible view.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final ImageView imageViewHelp;

    @NonNull
    public final TextInputEditText mobileHint;

    @NonNull
    public final TextInputLayout mobileHintLayout;

    @NonNull
    public final LinearLayout mobileLayout;

    @NonNull
    public final TextView optionEmailOrText;

    @NonNull
    public final RadioButton optionEmailRadio;

    @NonNull
    public final RadioButton optionTextMsgRadio;

    @NonNull
    public final TextView phoneDataCost;

    @NonNull
    public final ConstraintLayout phoneLayout;

    @NonNull
    public final TextInputEditText phoneNumber;

    /**
     * A nested binding built the same way as authResetSuccess, from the view found under the
     * resetEmailProgress ID.
     */
    @NonNull
    public final AuthProgressBarBinding resetEmailProgress;

    @NonNull
    public final ConstraintLayout resetPasswordLayout;

    @NonNull
    public final RadioGroup resetPasswordOptions;

    /**
     * The field name ends in Btn, but its constructor parameter and local variable are named
     * resetPasswordWithoutRadio. Its ID is reset_password_without_radioBtn.
     */
    @NonNull
    public final ConstraintLayout resetPasswordWithoutRadioBtn;

    @NonNull
    public final CountryCodeSpinner spinnerCountryCode;

    @NonNull
    public final ImageView spinnerImage;

    @NonNull
    public final RelativeLayout spinnerLayout;

    @NonNull
    public final TextView spinnerText;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final MaterialButton submitEmailPhoneNumber;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView tvHelperText;

    /**
     * The field is named without the tv prefix that its ID tv_mobile_phone_label and its
     * constructor parameter tvMobilePhoneLabel carry.
     */
    @NonNull
    public final TextView mobilePhoneLabel;

    @NonNull
    public final TextView tvProvideEmailPhone;

    /**
     * Private, so bind is the only way to get an instance. Arguments are matched by position only:
     * there are nine TextView and five ConstraintLayout parameters, so swapping two of the same
     * type still compiles but wires fields to the wrong views.
     */
    private ForgotPasswordBinding(@NonNull ScrollView rootView,
            @NonNull ScrollView scrollView,
            @NonNull AuthResetSuccessBinding authResetSuccess,
            @NonNull ConstraintLayout constraintLayout,
            @NonNull TextView createAccLinkText,
            @NonNull TextInputEditText emailAddress,
            @NonNull TextInputLayout emailContainer,
            @NonNull ConstraintLayout emailPhoneLayout,
            @NonNull Guideline guideline1,
            @NonNull Guideline guideline2,
            @NonNull ImageView imageViewHelp,
            @NonNull TextInputEditText mobileHint,
            @NonNull TextInputLayout mobileHintLayout,
            @NonNull LinearLayout mobileLayout,
            @NonNull TextView optionEmailOrText,
            @NonNull RadioButton optionEmailRadio,
            @NonNull RadioButton optionTextMsgRadio,
            @NonNull TextView phoneDataCost,
            @NonNull ConstraintLayout phoneLayout,
            @NonNull TextInputEditText phoneNumber,
            @NonNull AuthProgressBarBinding resetEmailProgress,
            @NonNull ConstraintLayout resetPasswordLayout,
            @NonNull RadioGroup resetPasswordOptions,
            @NonNull ConstraintLayout resetPasswordWithoutRadio,
            @NonNull CountryCodeSpinner spinnerCountryCode,
            @NonNull ImageView spinnerImage,
            @NonNull RelativeLayout spinnerLayout,
            @NonNull TextView spinnerText,
            @NonNull TextView subTitle,
            @NonNull MaterialButton submitEmailPhoneNumber,
            @NonNull TextView title,
            @NonNull TextView tvHelperText,
            @NonNull TextView tvMobilePhoneLabel,
            @NonNull TextView tvProvideEmailPhone) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.authResetSuccess = authResetSuccess;
        this.constraintLayout = constraintLayout;
        this.createAccLinkText = createAccLinkText;
        this.emailAddress = emailAddress;
        this.emailContainer = emailContainer;
        this.emailPhoneLayout = emailPhoneLayout;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.imageViewHelp = imageViewHelp;
        this.mobileHint = mobileHint;
        this.mobileHintLayout = mobileHintLayout;
        this.mobileLayout = mobileLayout;
        this.optionEmailOrText = optionEmailOrText;
        this.optionEmailRadio = optionEmailRadio;
        this.optionTextMsgRadio = optionTextMsgRadio;
        this.phoneDataCost = phoneDataCost;
        this.phoneLayout = phoneLayout;
        this.phoneNumber = phoneNumber;
        this.resetEmailProgress = resetEmailProgress;
        this.resetPasswordLayout = resetPasswordLayout;
        this.resetPasswordOptions = resetPasswordOptions;
        // This is one of two places where the parameter name differs from the field it fills.
        this.resetPasswordWithoutRadioBtn = resetPasswordWithoutRadio;
        this.spinnerCountryCode = spinnerCountryCode;
        this.spinnerImage = spinnerImage;
        this.spinnerLayout = spinnerLayout;
        this.spinnerText = spinnerText;
        this.subTitle = subTitle;
        this.submitEmailPhoneNumber = submitEmailPhoneNumber;
        this.title = title;
        this.tvHelperText = tvHelperText;
        // The second renamed pair, tvMobilePhoneLabel into mobilePhoneLabel. Keep the two in step
        // when editing the argument list in bind.
        this.mobilePhoneLabel = tvMobilePhoneLabel;
        this.tvProvideEmailPhone = tvProvideEmailPhone;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the ScrollView passed as rootView, which is the same object as the public
        // scrollView field.
        return rootView;
    }

    @NonNull
    public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build layout params that suit
        // the parent type without attaching. Attaching is then done only by the explicit addView
        // below when requested.
        View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
        // Only the root is added, so the returned binding is the same whether or not it was
        // attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind checks every required child, so a layout lacking any ID fails here rather than
        // later at first use.
        return bind(root);
    }

    @NonNull
    public static ForgotPasswordBinding bind(@NonNull View rootView) {
        // Precondition: the layout's root must be a ScrollView, otherwise this cast throws
        // ClassCastException before any child lookup.
        ScrollView scrollView = (ScrollView) rootView;

        // A single id variable is reused for every lookup so that each throw statement reports the
        // ID that actually failed.
        int id = R.id.auth_reset_success;
        // findChildViewById searches the children of rootView and their descendants. The root's
        // own ID is therefore never matched, which is why the root is taken by cast rather than
        // looked up.
        View authResetSuccessView = ViewBindings.findChildViewById(rootView, id);
        if (authResetSuccessView == null) {
            // The message gives the full resource name. For example, if email_address were
            // missing, it would read "Missing required view with ID: " followed by the app
            // package, then ":id/email_address". getResourceName throws its own exception if the
            // ID has no resource entry.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Only the include's root is checked here. Any missing view inside it is reported by
        // AuthResetSuccessBinding.bind, after the outer lookup succeeds.
        AuthResetSuccessBinding authResetSuccess = AuthResetSuccessBinding.bind(authResetSuccessView);

        // From here each lookup assigns straight to the declared type. findChildViewById is
        // generic, so a view whose ID matches but whose class differs fails with
        // ClassCastException at this assignment rather than with the missing-view message.
        id = R.id.constraint_layout;
        ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
        if (constraintLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.createAccLinkText;
        TextView createAccLinkText = ViewBindings.findChildViewById(rootView, id);
        if (createAccLinkText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.email_address;
        TextInputEditText emailAddress = ViewBindings.findChildViewById(rootView, id);
        if (emailAddress == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.emailContainer;
        TextInputLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
        if (emailContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.email_phone_layout;
        ConstraintLayout emailPhoneLayout = ViewBindings.findChildViewById(rootView, id);
        if (emailPhoneLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.guideline1;
        Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
        if (guideline1 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.guideline2;
        Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
        if (guideline2 == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.imageViewHelp;
        ImageView imageViewHelp = ViewBindings.findChildViewById(rootView, id);
        if (imageViewHelp == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.mobileHint;
        TextInputEditText mobileHint = ViewBindings.findChildViewById(rootView, id);
        if (mobileHint == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.mobileHintLayout;
        TextInputLayout mobileHintLayout = ViewBindings.findChildViewById(rootView, id);
        if (mobileHintLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.mobileLayout;
        LinearLayout mobileLayout = ViewBindings.findChildViewById(rootView, id);
        if (mobileLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.option_email_or_text;
        TextView optionEmailOrText = ViewBindings.findChildViewById(rootView, id);
        if (optionEmailOrText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.option_email_radio;
        RadioButton optionEmailRadio = ViewBindings.findChildViewById(rootView, id);
        if (optionEmailRadio == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.option_text_msg_radio;
        RadioButton optionTextMsgRadio = ViewBindings.findChildViewById(rootView, id);
        if (optionTextMsgRadio == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.phone_data_cost;
        TextView phoneDataCost = ViewBindings.findChildViewById(rootView, id);
        if (phoneDataCost == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.phone_layout;
        ConstraintLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
        if (phoneLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.phone_number;
        TextInputEditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
        if (phoneNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Looked up as a plain View because it is the root of an included layout, which is then
        // wrapped like auth_reset_success.
        id = R.id.resetEmailProgress;
        View resetEmailProgressView = ViewBindings.findChildViewById(rootView, id);
        if (resetEmailProgressView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Any failure for views inside the progress include surfaces from
        // AuthProgressBarBinding.bind, after all lookups before it have already passed.
        AuthProgressBarBinding resetEmailProgress = AuthProgressBarBinding.bind(resetEmailProgressView);

        id = R.id.reset_password_layout;
        ConstraintLayout resetPasswordLayout = ViewBindings.findChildViewById(rootView, id);
        if (resetPasswordLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.reset_password_options;
        RadioGroup resetPasswordOptions = ViewBindings.findChildViewById(rootView, id);
        if (resetPasswordOptions == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.reset_password_without_radioBtn;
        ConstraintLayout resetPasswordWithoutRadio = ViewBindings.findChildViewById(rootView, id);
        if (resetPasswordWithoutRadio == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.spinnerCountryCode;
        // CountryCodeSpinner is a custom view type. The lookup and cast follow the same rule as
        // the platform widgets, so the layout must declare that exact class or a subclass under
        // this ID.
        CountryCodeSpinner spinnerCountryCode = ViewBindings.findChildViewById(rootView, id);
        if (spinnerCountryCode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.spinner_image;
        ImageView spinnerImage = ViewBindings.findChildViewById(rootView, id);
        if (spinnerImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.spinner_layout;
        RelativeLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
        if (spinnerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.spinner_text;
        TextView spinnerText = ViewBindings.findChildViewById(rootView, id);
        if (spinnerText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.sub_title;
        TextView subTitle = ViewBindings.findChildViewById(rootView, id);
        if (subTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.submit_email_phone_number;
        MaterialButton submitEmailPhoneNumber = ViewBindings.findChildViewById(rootView, id);
        if (submitEmailPhoneNumber == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.title;
        TextView title = ViewBindings.findChildViewById(rootView, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_helper_text;
        TextView tvHelperText = ViewBindings.findChildViewById(rootView, id);
        if (tvHelperText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The local keeps the tv prefix to match its ID, while the field it fills drops it.
        id = R.id.tv_mobile_phone_label;
        TextView tvMobilePhoneLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvMobilePhoneLabel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.tv_provide_email_phone;
        TextView tvProvideEmailPhone = ViewBindings.findChildViewById(rootView, id);
        if (tvProvideEmailPhone == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // scrollView is passed twice on purpose, filling both rootView and scrollView. The
        // remaining arguments follow the constructor's parameter order exactly. This is the only
        // point an instance is made, so it is reached only after every lookup above has succeeded.
        return new ForgotPasswordBinding(scrollView, scrollView, authResetSuccess, constraintLayout,
                createAccLinkText, emailAddress, emailContainer, emailPhoneLayout, guideline1, guideline2, imageViewHelp,
                mobileHint, mobileHintLayout, mobileLayout, optionEmailOrText, optionEmailRadio, optionTextMsgRadio,
                phoneDataCost, phoneLayout, phoneNumber, resetEmailProgress, resetPasswordLayout, resetPasswordOptions,
                resetPasswordWithoutRadio, spinnerCountryCode, spinnerImage, spinnerLayout, spinnerText, subTitle,
                submitEmailPhoneNumber, title, tvHelperText, tvMobilePhoneLabel, tvProvideEmailPhone);
    }
}
