/*
 * Holds typed references to the views of the mobile-number entry layout, whose root is a
 * ScrollView. Callers get an instance from inflate, which builds the layout and passes its root to
 * bind, or from bind alone when the view tree already exists. bind looks up each required child by
 * id in a fixed order and hands them all to the private constructor, so each public field is set
 * once and never reassigned. If any lookup fails, no instance is produced; a NullPointerException
 * naming the missing id is thrown instead.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so shared code can reach the root through getRoot; every field is final
 * and only the constructor fills it, and only bind calls the constructor.
 */
public final class EnterMobileNumberBinding implements ViewBinding {
    /**
     * Backing field for getRoot; bind passes the same cast root here and to rootScrollerView, so
     * both fields refer to one ScrollView.
     */
    @NonNull
    private final ScrollView rootScrollView;

    @NonNull
    public final RelativeLayout addNoSpinnerLayout;

    @NonNull
    public final ImageView addSpinnerImage;

    @NonNull
    public final Guideline guidelineOne;

    @NonNull
    public final TextInputEditText mobileHint;

    /**
     * Filled from the view with id mobile_layout, which bind casts to ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout mobileLayoutContainer;

    /**
     * Filled from the separate id mobileLayout, a LinearLayout; the constructor parameter carrying
     * it is named mobileLayout, not spinnerContainer.
     */
    @NonNull
    public final LinearLayout spinnerContainer;

    @NonNull
    public final TextView mobileNumberDescription;

    @NonNull
    public final TextView mobileNumberHeader;

    @NonNull
    public final TextView phoneDataCost;

    @NonNull
    public final ConstraintLayout phoneLayout;

    /**
     * Receives the edit text found under R.id.phone_number, which reaches the constructor as its
     * phoneNumber argument.
     */
    @NonNull
    public final TextInputEditText phoneValue;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Never looked up by id: bind casts the root itself, so this is the same object getRoot
     * returns.
     */
    @NonNull
    public final ScrollView rootScrollerView;

    @NonNull
    public final MaterialButton sendVerificationCode;

    @NonNull
    public final TextView skip;

    @NonNull
    public final CountryCodeSpinner spinner;

    /**
     * Bound from tv_helper_text_add_no and passed in as helperTextAddNo.
     */
    @NonNull
    public final TextView addYourMobileDescription;

    /**
     * Bound from tv_mobile_phone_label and passed in as mobilePhoneLabel.
     */
    @NonNull
    public final TextView countryCodeLabel;

    /**
     * Bound from txt_country_code and passed in as countryCodeText.
     */
    @NonNull
    public final TextView countryCode;

    /**
     * Bound from verification_code_input_layout and passed in as verificationCodeInputLayout.
     */
    @NonNull
    public final TextInputLayout addYourNumberLayout;

    /**
     * Reached only from bind after every lookup has succeeded, so no argument is null here.
     * Several parameters are named differently from the fields they fill, so the field assignments
     * below are the only record of which view goes where.
     */
    private EnterMobileNumberBinding(@NonNull ScrollView rootView,
            @NonNull RelativeLayout addNoSpinnerLayout, @NonNull ImageView addSpinnerImage,
            @NonNull Guideline guidelineOne, @NonNull TextInputEditText mobileHint,
            @NonNull ConstraintLayout mobileLayoutContainer, @NonNull LinearLayout mobileLayout,
            @NonNull TextView mobileNumberDescription, @NonNull TextView mobileNumberHeader,
            @NonNull TextView phoneDataCost, @NonNull ConstraintLayout phoneLayout,
            @NonNull TextInputEditText phoneNumber, @NonNull ProgressBar progressBar,
            @NonNull ScrollView rootScrollerView, @NonNull MaterialButton sendVerificationCode,
            @NonNull TextView skip, @NonNull CountryCodeSpinner spinnerCountryCode,
            @NonNull TextView helperTextAddNo, @NonNull TextView mobilePhoneLabel,
            @NonNull TextView countryCodeText,
            @NonNull TextInputLayout verificationCodeInputLayout) {
        this.rootScrollView = rootView;
        this.addNoSpinnerLayout = addNoSpinnerLayout;
        this.addSpinnerImage = addSpinnerImage;
        this.guidelineOne = guidelineOne;
        this.mobileHint = mobileHint;
        this.mobileLayoutContainer = mobileLayoutContainer;
        this.spinnerContainer = mobileLayout;
        this.mobileNumberDescription = mobileNumberDescription;
        this.mobileNumberHeader = mobileNumberHeader;
        this.phoneDataCost = phoneDataCost;
        this.phoneLayout = phoneLayout;
        this.phoneValue = phoneNumber;
        this.progressBar = progressBar;
        this.rootScrollerView = rootScrollerView;
        this.sendVerificationCode = sendVerificationCode;
        this.skip = skip;
        this.spinner = spinnerCountryCode;
        this.addYourMobileDescription = helperTextAddNo;
        this.countryCodeLabel = mobilePhoneLabel;
        this.countryCode = countryCodeText;
        this.addYourNumberLayout = verificationCodeInputLayout;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootScrollView;
    }

    @NonNull
    public static EnterMobileNumberBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching is wanted, so the inflater returns
        // the layout's own root rather than parent. When parent is given, it still supplies the
        // layout parameters for that root.
        View root = inflater.inflate(R.layout.auth_enter_mobile_number, parent, false);
        if (attachToParent) {
            // Attaches by hand after inflation; parent must be non-null whenever attachToParent is
            // true, or this call throws a NullPointerException.
            parent.addView(root);
        }
        // bind runs after any attach, so if a lookup fails the exception is thrown while the new
        // view stays added to parent.
        return bind(root);
    }

    @NonNull
    public static EnterMobileNumberBinding bind(@NonNull View rootView) {
        // Each step stores the id it is about to search for before the search, so after a break
        // this variable still holds the id that failed.
        int id;
        // A labeled block used as a single failure exit: any missing view breaks to the error path
        // below and skips the constructor. For example, if add_no_spinner_layout is found but
        // add_spinner_image is not, the break leaves id equal to R.id.add_spinner_image, only that
        // name goes into the message, and no later view is searched.
        missingId: {
            RelativeLayout addNoSpinnerLayout;
            id = R.id.add_no_spinner_layout;
            // The cast assumes the view under this id has the declared class; a view of another
            // class raises ClassCastException rather than the missing-view error.
            addNoSpinnerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (addNoSpinnerLayout == null) {
                break missingId;
            }
            ImageView addSpinnerImage;
            id = R.id.add_spinner_image;
            addSpinnerImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (addSpinnerImage == null) {
                break missingId;
            }
            Guideline guidelineOne;
            id = R.id.guideline_one;
            guidelineOne = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guidelineOne == null) {
                break missingId;
            }
            TextInputEditText mobileHint;
            id = R.id.mobileHint;
            mobileHint = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (mobileHint == null) {
                break missingId;
            }
            ConstraintLayout mobileLayoutContainer;
            // Two distinct ids are read here and in the next step: mobile_layout gives a
            // ConstraintLayout and mobileLayout gives a LinearLayout.
            id = R.id.mobile_layout;
            mobileLayoutContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (mobileLayoutContainer == null) {
                break missingId;
            }
            LinearLayout mobileLayout;
            id = R.id.mobileLayout;
            mobileLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (mobileLayout == null) {
                break missingId;
            }
            TextView mobileNumberDescription;
            id = R.id.mobile_number_description;
            mobileNumberDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberDescription == null) {
                break missingId;
            }
            TextView mobileNumberHeader;
            id = R.id.mobile_number_header;
            mobileNumberHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobileNumberHeader == null) {
                break missingId;
            }
            TextView phoneDataCost;
            id = R.id.phone_data_cost;
            phoneDataCost = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (phoneDataCost == null) {
                break missingId;
            }
            ConstraintLayout phoneLayout;
            id = R.id.phone_layout;
            phoneLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (phoneLayout == null) {
                break missingId;
            }
            TextInputEditText phoneNumber;
            id = R.id.phone_number;
            phoneNumber = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneNumber == null) {
                break missingId;
            }
            ProgressBar progressBar;
            id = R.id.progress_bar;
            progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            // The root is cast rather than searched, so this step cannot break out of the block. A
            // root that is not a ScrollView throws ClassCastException here, after the earlier
            // lookups have already succeeded.
            ScrollView rootScrollerView = (ScrollView) rootView;
            MaterialButton sendVerificationCode;
            id = R.id.send_verification_code;
            sendVerificationCode = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (sendVerificationCode == null) {
                break missingId;
            }
            TextView skip;
            id = R.id.skip;
            skip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (skip == null) {
                break missingId;
            }
            CountryCodeSpinner spinnerCountryCode;
            id = R.id.spinnerCountryCode;
            spinnerCountryCode = (CountryCodeSpinner) ViewBindings.findChildViewById(rootView, id);
            if (spinnerCountryCode == null) {
                break missingId;
            }
            TextView helperTextAddNo;
            id = R.id.tv_helper_text_add_no;
            helperTextAddNo = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (helperTextAddNo == null) {
                break missingId;
            }
            TextView mobilePhoneLabel;
            id = R.id.tv_mobile_phone_label;
            mobilePhoneLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mobilePhoneLabel == null) {
                break missingId;
            }
            TextView countryCodeText;
            id = R.id.txt_country_code;
            countryCodeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (countryCodeText == null) {
                break missingId;
            }
            TextInputLayout verificationCodeInputLayout;
            id = R.id.verification_code_input_layout;
            verificationCodeInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (verificationCodeInputLayout == null) {
                break missingId;
            }
            // Reached only when every lookup found its view. The argument order must match the
            // constructor's parameters, because many of them share a type and a swap would compile
            // yet bind the wrong view.
            return new EnterMobileNumberBinding((ScrollView) rootView, addNoSpinnerLayout,
                    addSpinnerImage, guidelineOne, mobileHint, mobileLayoutContainer, mobileLayout,
                    mobileNumberDescription, mobileNumberHeader, phoneDataCost, phoneLayout, phoneNumber,
                    progressBar, rootScrollerView, sendVerificationCode, skip, spinnerCountryCode,
                    helperTextAddNo, mobilePhoneLabel, countryCodeText, verificationCodeInputLayout);
        }
        // getResourceName turns the id kept from the failed step into its full resource name, so
        // the message identifies the view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals the failure with an unchecked NullPointerException; the caller never receives a
        // partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
