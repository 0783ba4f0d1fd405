/*
 * Gives typed access to the views of the verification-code entry layout, whose root is a
 * ConstraintLayout. inflate creates the layout and passes its root to bind, which checks each
 * required child by id in a fixed order and then calls the private constructor. Two children are
 * not stored as plain views: the subviews under resetVerificationProgress and
 * verification_success_view each go to their own binding's bind, and those bindings are stored. A
 * missing child stops the sequence and raises a NullPointerException that names it.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class InputVerificationCodeBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind also passes this same cast root to constraintLayout, so both
     * fields hold one object.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView countDownTimer;

    @NonNull
    public final TextView phoneNumber;

    @NonNull
    public final TextView phoneNumberDesc;

    /**
     * A nested binding over the progress subview, not a view; that subview's own children are
     * reached through it.
     */
    @NonNull
    public final AuthProgressBarBinding resetVerificationProgress;

    /**
     * Not looked up by id: it is the root view cast, identical to what getRoot returns.
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final ScrollView rootScrollerView;

    @NonNull
    public final TextView subTitle;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView verificationPhoneDataCost;

    @NonNull
    public final TextInputLayout verificationCodeInputLayout;

    @NonNull
    public final TextInputEditText verificationCodeText;

    /**
     * A nested binding built from the view under verification_success_view, not the view itself.
     */
    @NonNull
    public final AuthSuccessNextBinding verificationSuccessView;

    @NonNull
    public final MaterialButton verifyCode;

    /**
     * Called only from bind, once every child and both nested bindings exist, so none of these
     * arguments is null.
     */
    private InputVerificationCodeBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView countDownTimer, @NonNull TextView phoneNumber,
            @NonNull TextView phoneNumberDesc, @NonNull AuthProgressBarBinding resetVerificationProgress,
            @NonNull ConstraintLayout constraintLayout, @NonNull ScrollView rootScrollerView,
            @NonNull TextView subTitle, @NonNull TextView title,
            @NonNull TextView verificationPhoneDataCost,
            @NonNull TextInputLayout verificationCodeInputLayout,
            @NonNull TextInputEditText verificationCodeText,
            @NonNull AuthSuccessNextBinding verificationSuccessView,
            @NonNull MaterialButton verifyCode) {
        this.rootLayout = rootLayout;
        this.countDownTimer = countDownTimer;
        this.phoneNumber = phoneNumber;
        this.phoneNumberDesc = phoneNumberDesc;
        this.resetVerificationProgress = resetVerificationProgress;
        this.constraintLayout = constraintLayout;
        this.rootScrollerView = rootScrollerView;
        this.subTitle = subTitle;
        this.title = title;
        this.verificationPhoneDataCost = verificationPhoneDataCost;
        this.verificationCodeInputLayout = verificationCodeInputLayout;
        this.verificationCodeText = verificationCodeText;
        this.verificationSuccessView = verificationSuccessView;
        this.verifyCode = verifyCode;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootLayout;
    }

    @NonNull
    public static InputVerificationCodeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that the layout's own root, not parent, is returned and
        // passed to bind.
        View root = inflater.inflate(R.layout.auth_input_verification_code, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true; the view is added before bind
            // runs, so it stays attached even if bind then throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InputVerificationCodeBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block with one exit for any missing child; id is updated before each search.
        // For example, if countDownTimer is found but phone_number is absent, id holds
        // R.id.phone_number at the break and the message names it.
        missingId: {
            TextView countDownTimer;
            id = R.id.countDownTimer;
            countDownTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countDownTimer == null) {
                break missingId;
            }
            TextView phoneNumber;
            id = R.id.phone_number;
            phoneNumber = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (phoneNumber == null) {
                break missingId;
            }
            TextView phoneNumberDesc;
            id = R.id.phone_number_desc;
            phoneNumberDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (phoneNumberDesc == null) {
                break missingId;
            }
            AuthProgressBarBinding resetVerificationProgress;
            id = R.id.resetVerificationProgress;
            // Fetched as a plain View because only its presence is checked at this point; its
            // children are resolved when the next step passes it to AuthProgressBarBinding.bind.
            View resetVerificationProgressView = ViewBindings.findChildViewById(rootView, id);
            if (resetVerificationProgressView == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so this nested bind happens even when a later
            // view of this layout turns out to be missing.
            resetVerificationProgress = AuthProgressBarBinding.bind(resetVerificationProgressView);
            // The root is cast, not searched, so this step has no break path; a root of another
            // class throws ClassCastException here.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            ScrollView rootScrollerView;
            id = R.id.root_scroller_view;
            rootScrollerView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (rootScrollerView == null) {
                break missingId;
            }
            TextView subTitle;
            id = R.id.sub_title;
            subTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subTitle == null) {
                break missingId;
            }
            TextView title;
            id = R.id.title;
            title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            TextView verificationPhoneDataCost;
            id = R.id.tv_verification_phone_data_cost;
            verificationPhoneDataCost = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (verificationPhoneDataCost == null) {
                break missingId;
            }
            TextInputLayout verificationCodeInputLayout;
            id = R.id.verification_code_input_layout;
            verificationCodeInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (verificationCodeInputLayout == null) {
                break missingId;
            }
            TextInputEditText verificationCodeText;
            id = R.id.verification_code_text;
            verificationCodeText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (verificationCodeText == null) {
                break missingId;
            }
            AuthSuccessNextBinding verificationSuccessView;
            id = R.id.verification_success_view;
            // Kept as a plain View until the null check passes, then wrapped by
            // AuthSuccessNextBinding.bind.
            View verificationSuccessViewRoot = ViewBindings.findChildViewById(rootView, id);
            if (verificationSuccessViewRoot == null) {
                break missingId;
            }
            verificationSuccessView = AuthSuccessNextBinding.bind(verificationSuccessViewRoot);
            MaterialButton verifyCode;
            id = R.id.verify_code;
            verifyCode = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (verifyCode == null) {
                break missingId;
            }
            // The argument order must follow the constructor's parameters, because several share
            // the TextView type and a swap would still compile.
            return new InputVerificationCodeBinding((ConstraintLayout) rootView, countDownTimer,
                    phoneNumber, phoneNumberDesc, resetVerificationProgress, constraintLayout,
                    rootScrollerView, subTitle, title, verificationPhoneDataCost,
                    verificationCodeInputLayout, verificationCodeText, verificationSuccessView,
                    verifyCode);
        }
        // Converts the id left by the failed step into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding is returned; the first missing child in lookup order is the only one
        // reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
