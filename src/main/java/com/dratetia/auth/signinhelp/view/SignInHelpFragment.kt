/*
 * Runs the sign-in help screen, where the user asks for a password reset by email or by text
 * message. The screen is built from the activity-scoped LoginViewModel and the
 * AuthenticationHelper settings. onActivityCreated wires the form in a fixed order. Text watchers
 * and the input filter decide when the submit button is enabled. Submitting shows a loading dialog
 * and calls the view model. The messageCodeLiveData observer then shows field errors, the success
 * panel or a dialog, and closes the loading dialog. State shared across these steps lives in
 * selectedCountry, isEmailInput and isSpinnerInitialized.
 */
package com.dratetia.auth.signinhelp.view

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RadioGroup
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.auth.signinhelp.model.Country
import com.dratetia.auth.signinhelp.model.CountryCodesList
import com.dratetia.etext.R
import app.auth.binding.ForgotPasswordBinding
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import config.ChatEventListener
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.digitCount
import app.auth.util.createLoadingDialog
import app.auth.util.extractDigits
import app.auth.util.hide
import app.auth.util.hideAll
import app.auth.util.hideKeyboard
import app.auth.util.isNetworkAvailable
import app.auth.util.logDebug
import app.auth.util.makeInvisible
import app.auth.util.readStream
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showAll
import app.auth.util.showDialogFragment
import app.auth.util.stripPhoneCode
import app.auth.viewmodel.LoginViewModel
import app.ui.adapters.CountrySpinnerAdapter

/**
 * Acts as the click listener for the spinner views, the submit button and the success back button.
 * It is also the spinner open/close listener and the focus listener wired in setupClickListeners.
 */
class SignInHelpFragment : Fragment(), View.OnClickListener, CountryCodeSpinner.OnSpinnerEventsListener,
    View.OnFocusChangeListener {
    /**
     * Filled from the raw JSON resource in loadCountryList. Spinner positions index straight into
     * this list.
     */
    private var countries = ArrayList<Country>()
    private lateinit var binding: ForgotPasswordBinding
    /**
     * Read once when the fragment is constructed. setupResetOptions and onStop compare it with the
     * EMAIL_ON and TEXT_MSG_ON codes to pick which inputs to show.
     */
    private val resetOptionMode = AuthenticationHelper.getDefaultStatusCode()
    private lateinit var viewModel: LoginViewModel
    /**
     * Starts true so that the first onItemSelected callback, which comes from the spinner's own
     * setup, is ignored. After that first callback it stays false.
     */
    private var isSpinnerInitialized = true
    /**
     * Set by updatePhoneInputForCountry: true for spinner position 0 and false for any other
     * position. The phone watcher reads it to decide whether to strip the country code from the
     * typed text.
     */
    private var isEmailInput = false
    /**
     * Created in initProgressDialog. showProgressDialog and dismissProgressDialog touch it, so
     * both require initProgressDialog to have run first.
     */
    private lateinit var customProgressDialog: Dialog
    /**
     * Holds the country whose phone code is sent with an OTP request and passed to stripPhoneCode.
     * It is set only in loadCountryList and when the user picks a spinner item.
     */
    private lateinit var selectedCountry: Country

    // InputFilter that cuts the phone number input once it holds more than 15 digits
    private val phoneInputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        for (i in start until end) {
            // Replays the insertion one character at a time. Suppose the field counts 14 and three
            // characters that each count one are pasted: the first gives 15 and passes, the second
            // gives 16, so only the first character is kept.
            if (dest.replaceRange(dstart, dend, source.subSequence(start, i + 1)).toString().digitCount() > 15) {
                return@InputFilter source.subSequence(start, i)
            }
        }
        // Returning null accepts the whole insertion unchanged.
        null
    }

    /**
     * Clears both inputs whenever the radio choice changes, so text typed for one method is never
     * submitted by the other.
     */
    private val resetOptionListener = RadioGroup.OnCheckedChangeListener { _, checkedId ->
        binding.emailAddress.text?.clear()
        binding.phoneNumber.text?.clear()
        when (checkedId) {
            R.id.option_email_radio -> {
                showEmailOption()
            }

            R.id.option_text_msg_radio -> {
                showMobileOption()
            }
        }
    }

    // Loads country codes from a raw JSON resource
    private fun loadCountryList() {
        // This default stays in place until the user actively picks a country. The spinner's first
        // selection event is skipped, so the entry shown by setSelection(1) is not copied here.
        selectedCountry = Country("United States", "US", "+1")
        context?.resources?.let { resources ->
            val inputStream = resources.openRawResource(R.raw.countries_list_otp)
            val countryJson = inputStream.readStream()
            countryJson?.let {
                // If the JSON has no list, countries becomes empty. If readStream returns null,
                // countries keeps its previous contents.
                countries =
                    Gson().fromJson(it, CountryCodesList::class.java).countryCodesList ?: ArrayList()
            }
        }
    }

    private fun setupCountrySpinner() {
        context?.let { context ->
            val adapter = CountrySpinnerAdapter(context, countries)
            binding.spinnerCountryCode.adapter = adapter
            // Shows the second entry at start. The resulting onItemSelected callback is the one
            // swallowed by isSpinnerInitialized.
            binding.spinnerCountryCode.setSelection(1)
        }
    }

    private fun setupEditTextWatchers() {
        setupTouchListeners()
        binding.emailAddress.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Needs at least four characters: "a@b" leaves the button disabled and "a@bc"
                // enables it. The server-side validity check comes back later through code 101.
                s?.let { binding.submitEmailPhoneNumber.isEnabled = s.length > 3 }
                applySendButtonStyle()
                val emailError = binding.emailContainer.error
                if (!emailError.isNullOrEmpty())
                    binding.emailContainer.error = null
                // Any edit hides the create-account link.
                if(binding.createAccLinkText.visibility==View.VISIBLE)  binding.createAccLinkText.hide()

            }
        })

        binding.phoneNumber.filters = arrayOf(phoneInputFilter)
        binding.phoneNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Needs at least 8 characters and a network connection. This uses the text before
                // the code-stripping rewrite below, which runs with the watcher detached.
                binding.submitEmailPhoneNumber.isEnabled =
                    binding.phoneNumber.text.toString().length >= 8 && getContext().isNetworkAvailable()
                val phoneError = binding.mobileHintLayout.error
                if (!phoneError.isNullOrEmpty()) {
                    binding.mobileHintLayout.error = null
                }
                // Detach while rewriting the text so this watcher is not re-entered
                if (binding.phoneNumber.text?.length!! >= 6 && !isEmailInput) {
                    binding.phoneNumber.removeTextChangedListener(this)
                    // Removes the selected country's code from what was typed or pasted, so only
                    // the local number stays in the field.
                    binding.phoneNumber.setText(
                        s.toString().stripPhoneCode(selectedCountry.countryCode,
                            selectedCountry.phoneCode
                        )
                    )
                    // setText moves the cursor to the start, so it is put back at the end to keep
                    // typing natural.
                    binding.phoneNumber.setSelection(binding.phoneNumber.text?.length!!)
                    binding.phoneNumber.addTextChangedListener(this)
                } else if (isEmailInput) {
                    if (s.toString().isBlank()) return
                    binding.phoneNumber.removeTextChangedListener(this)
                    binding.phoneNumber.isCursorVisible = true
                    binding.phoneNumber.setText(s.toString())
                    binding.phoneNumber.setSelection(binding.phoneNumber.text?.length!!)
                    binding.phoneNumber.addTextChangedListener(this)
                }
                applySendButtonStyle()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                logDebug("SignInHelpFragment", "onTextChanged" + s.toString().digitCount())
            }
        })
    }

    /**
     * Restyles the submit button only when the auth error flag is set and the session is
     * AuthMode.Revel. Otherwise the layout's own colours stay. Call it after every change to
     * isEnabled so the colours follow the state.
     */
    private fun applySendButtonStyle() {
        if (AuthenticationHelper.isAuthErrorFlagSet()) {
            if (viewModel.session == AuthMode.Revel) {
                if (binding.submitEmailPhoneNumber.isEnabled) {
                    binding.submitEmailPhoneNumber.backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_fffff
                    )
                    binding.submitEmailPhoneNumber.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_1c222e
                        )
                    )
                } else {
                    binding.submitEmailPhoneNumber.backgroundTintList = ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.color_4F5561
                    )
                    binding.submitEmailPhoneNumber.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(),
                            R.color.color_e5e5e5
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs last in onActivityCreated, so its choice overrides the options set earlier. When both
     * flags are set, the radio group is shown and starts on email. Otherwise the group is hidden.
     */
    private fun updateResetOptionVisibility() {
        if (AuthenticationHelper.isMobileNumberRequired() && AuthenticationHelper.isAlwaysRefreshToken()) {
            if (AuthenticationHelper.isMobileNumberRequired() && AuthenticationHelper.isAlwaysRefreshToken()) {
                binding.resetPasswordOptions.visibility = View.VISIBLE
                showEmailOption()
                return
            }
        } else {
            binding.resetPasswordOptions.visibility = View.GONE
        }
        // Only one flag can be true here. isAlwaysRefreshToken alone forces the mobile form, and
        // isMobileNumberRequired alone forces the email form. With neither flag, the form picked
        // earlier is kept.
        if (AuthenticationHelper.isAlwaysRefreshToken()) {
            showMobileOption()
            binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_mobile)
        } else if (AuthenticationHelper.isMobileNumberRequired()) {
            showEmailOption()
            binding.subTitle.text = getString(R.string.auth_forgot_pwd_desc_email)
        }
    }

    /**
     * Chooses between a single fixed method and the radio group, based on resetOptionMode.
     */
    private fun setupResetOptions() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.constraintLayout)
        when (resetOptionMode) {
            ChatEventListener.EMAIL_ON.code() -> {
                hideAll(binding.resetPasswordOptions)
                showAll(binding.resetPasswordWithoutRadioBtn, binding.optionEmailOrText)
                showEmailOption()
                binding.subTitle.text =
                    getString(R.string.auth_forgot_pwd_desc_email)
                binding.optionEmailOrText.text =
                    getString(R.string.auth_email)
            }

            ChatEventListener.TEXT_MSG_ON.code() -> {

               // Show phone option only
                hideAll(binding.resetPasswordOptions)
                showAll(binding.optionEmailOrText, binding.resetPasswordWithoutRadioBtn)
                // The TEXT_MSG_ON branch sets the hint to a blank space and the left padding to 30
                // px.
                binding.mobileHint.setText(" ")
                val padding = binding.mobileHint.paddingTop
                binding.mobileHint.setPadding(30, padding, binding.mobileHint.paddingRight,
                    binding.mobileHint.paddingBottom)
                showMobileOption()
                constraintSet.applyTo(binding.constraintLayout)
                binding.subTitle.text =
                    getString(R.string.auth_forgot_pwd_desc_mobile)
                binding.optionEmailOrText.text =
                    getString(R.string.auth_reset_text_msg)
            }

            else -> {
                // Neither single-method code matched, so the radio group is shown. The button
                // starts disabled until text is entered.
                hideAll(binding.resetPasswordWithoutRadioBtn)
                showAll(binding.resetPasswordOptions)
                constraintSet.applyTo(binding.constraintLayout)
                binding.subTitle.text =
                    getString(R.string.auth_forgot_pwd_desc_both)
                binding.submitEmailPhoneNumber.isEnabled = false
                applySendButtonStyle()
            }
        }
    }

    /**
     * The view model is scoped to the activity, so the last message code survives this view. Codes
     * 123 and 127 bring back the mobile form, and any other value brings back email.
     */
    private fun restoreResetOption() {
        when (viewModel.messageCodeLiveData.value) {
            123, 127 -> showMobileOption()
            else -> showEmailOption()
        }
    }

    /**
     * Shows the email input and keeps the phone row's space with makeInvisible. It bolds and
     * checks the email radio and resets the button to disabled with the email label. Submit reads
     * the radio state, so these checks decide which request is sent.
     */
    private fun showEmailOption() {
        binding.emailContainer.show()
        binding.phoneLayout.makeInvisible()
        hideHelperText()
        binding.optionEmailRadio.setTypeface(null, Typeface.BOLD)
        binding.optionTextMsgRadio.setTypeface(null, Typeface.NORMAL)
        binding.emailAddress.requestFocus()
        binding.submitEmailPhoneNumber.isEnabled = false
        binding.submitEmailPhoneNumber.text =
            getString(R.string.auth_send_email)
        hideAll(binding.phoneDataCost)
        binding.spinnerImage.setBackgroundResource(R.drawable.auth_drop_down_spinner)
        binding.optionEmailRadio.isChecked = true
        binding.optionTextMsgRadio.isChecked = false
        binding.tvProvideEmailPhone.show()
        binding.tvProvideEmailPhone.text =
            getString(R.string.provide_your_email)
    }

    /**
     * Mirror of showEmailOption for text messages. The email container is fully hidden and the
     * data-cost note is shown.
     */
    private fun showMobileOption() {
        binding.emailContainer.hide()
        binding.phoneLayout.show()
        binding.optionTextMsgRadio.setTypeface(null, Typeface.BOLD)
        binding.optionEmailRadio.setTypeface(null, Typeface.NORMAL)
        binding.phoneNumber.requestFocus()
        binding.submitEmailPhoneNumber.isEnabled = false
        binding.submitEmailPhoneNumber.text =
            getString(R.string.auth_send_verification)
        showAll(binding.phoneDataCost)
        binding.optionEmailRadio.isChecked = false
        binding.optionTextMsgRadio.isChecked = true
        binding.tvProvideEmailPhone.show()
        binding.tvProvideEmailPhone.text =
            getString(R.string.provide_your_mobile)
    }

    /**
     * Runs after setupClickListeners, so this listener replaces the fragment-level one on
     * phoneNumber.
     */
    private fun setupPhoneFocus() {
        // Captured once, so later padding changes made elsewhere are undone whenever focus
        // changes.
        val padding = binding.mobileHint.paddingLeft
        binding.phoneNumber.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.mobileHint.setText(" ")
                binding.mobileHint.setPadding(padding, binding.mobileHint.paddingTop,
                    binding.mobileHint.paddingRight, binding.mobileHint.paddingBottom)
            } else if (binding.phoneNumber.text.toString() == "") {
                binding.mobileHint.setText("")
                binding.mobileHint.setPadding(padding, binding.mobileHint.paddingTop,
                    binding.mobileHint.paddingRight, binding.mobileHint.paddingBottom)
            }
        }
    }

    private fun hideHelperText() {
        binding.tvHelperText.makeInvisible()
    }

    /**
     * Shows errorText in red under the phone field and turns the phone label red. clearPhoneError
     * reverses both.
     */
    private fun showErrorMessage(errorText: String) {
        binding.tvHelperText.visibility = View.VISIBLE
        binding.tvHelperText.gravity = Gravity.START
        binding.tvHelperText.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.error_red_color
            )
        )
        binding.tvHelperText.text = errorText
        binding.mobilePhoneLabel.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.error_red_color
            )
        )
    }

   /**
    * Every delivered code ends by closing the loading dialog, including codes with no branch and
    * the -1 posted on reset. LiveData delivers only after the view lifecycle has started, which is
    * after initProgressDialog has run.
    */
   private fun observeViewModel() {
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { messageCode ->
            when (messageCode) {
                // Code 109 opens a message dialog built from the network error strings.
                109 -> {
                    showDialogFragment(MessageDialogFragment.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn),
                        ),
                        "offline_dialog"
                    )
                }
                // Codes 101 and 102 put an error, a red outline and a red error icon on the email
                // container. Only the message differs between them.
                101 -> {
                    binding.emailContainer.error = getString(R.string.invalid_email_msg)
                    binding.emailContainer.isErrorEnabled = true
                    binding.emailContainer.setBoxStrokeErrorColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                        R.color.error_red_color)))
                    binding.emailContainer.setErrorIconOnClickListener {
                        onInvalidEmailErrorIconClick(it)
                    }
                    binding.emailContainer.errorIconDrawable = resources.getDrawable(R.drawable.ic_error_icon, null)
                    binding.emailContainer.setErrorIconTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color)))
                }
                102 -> {
                    binding.emailContainer.error =  getString(R.string.email_not_registered_msg)
                    binding.emailContainer.isErrorEnabled = true
                    binding.emailContainer.setBoxStrokeErrorColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                        R.color.error_red_color)))
                    binding.emailContainer.setErrorIconOnClickListener {
                        onEmailNotRegisteredErrorIconClick(it)
                    }
                    binding.emailContainer.errorIconDrawable = resources.getDrawable(R.drawable.ic_error_icon, null)
                    binding.emailContainer.setErrorIconTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color)))
                }
                100 -> {
                    logDebug("SignInHelpFragment", "Email available")
                }
                107 -> {
                    logDebug("SignInHelpFragment", "Invalid Phone")
                }
                // Code 110 fills and shows the success panel, hides the whole form and restyles
                // the back button.
                110 -> {
                    binding.authResetSuccess.authResetMailSent.show()
                    setupSuccessMessage()
                    binding.constraintLayout.hide()
                    applyRevelStyle()
                }
                103 -> {
                    binding.mobileHintLayout.error = getString(R.string.auth_invalid_phone)
                    binding.mobileHintLayout.isErrorEnabled = true
                    binding.mobileHintLayout.setBoxStrokeErrorColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                        R.color.error_red_color)))
                    binding.mobileHintLayout.setErrorIconOnClickListener {
                        onInvalidPhoneErrorIconClick(it)
                    }
                    binding.mobileHintLayout.errorIconDrawable = resources.getDrawable(R.drawable.ic_error_icon, null)
                    binding.mobileHintLayout.setErrorIconTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color)))
                    // Re-applies the hint's current padding, so its padding stays as it was.
                    binding.mobileHint.setPadding(binding.mobileHint.paddingLeft, binding.mobileHint.paddingTop,
                        binding.mobileHint.paddingRight, binding.mobileHint.paddingBottom)
                    showErrorMessage(getString(R.string.auth_invalid_phone))
                }

                131 -> {
                    binding.mobileHintLayout.error = resources.getString(R.string.can_sent_otp)
                    binding.mobileHintLayout.isErrorEnabled = true
                    binding.mobileHintLayout.setBoxStrokeErrorColor(ColorStateList.valueOf(ContextCompat.getColor(requireContext(),
                        R.color.error_red_color)))
                    binding.mobileHintLayout.setErrorIconOnClickListener {
                        onMobileErrorIconClick(it)
                    }
                    binding.mobileHintLayout.errorIconDrawable = resources.getDrawable(R.drawable.ic_error_icon, null)
                    binding.mobileHint.setPadding(binding.mobileHint.paddingLeft, binding.mobileHint.paddingTop,
                        binding.mobileHint.paddingRight, binding.mobileHint.paddingBottom)
                    showErrorMessage(getString(R.string.can_sent_otp))
                }

                // Code 125 takes the same path as tapping the try-again link.
                125 -> {
                    resetSuccessState()
                    showEmailOption()
                }

                // The wording depends on isMobileNumberRequired. Unlike code 103, no outline
                // colour or icon is set here.
                145 -> {
                    if(AuthenticationHelper.isMobileNumberRequired()) {
                        binding.mobileHintLayout.error =
                            resources.getString(R.string.otp_restriction_email)
                        showErrorMessage(getString(R.string.otp_restriction_email))
                    } else {
                        binding.mobileHintLayout.error =
                            resources.getString(R.string.otp_restriction)
                        showErrorMessage(getString(R.string.otp_restriction))
                    }
                }
            }
            // Closes the dialog that submitResetRequest opened.
            dismissProgressDialog()
        }
    }

    /**
     * Routes the three spinner views, the submit button and the success back button to onClick. It
     * also attaches the radio group listener and the spinner's open/close and selection listeners.
     */
    private fun setupClickListeners() {
        binding.spinnerText.setOnClickListener(this)
        binding.spinnerImage.setOnClickListener(this)
        binding.spinnerLayout.setOnClickListener(this)
        binding.submitEmailPhoneNumber.setOnClickListener(this)
        binding.authResetSuccess.backButton.setOnClickListener(this)
        binding.resetPasswordOptions.setOnCheckedChangeListener(resetOptionListener)
        binding.mobileHint.onFocusChangeListener = this
        // setupPhoneFocus runs later and replaces this listener on phoneNumber.
        binding.phoneNumber.onFocusChangeListener = this
        binding.spinnerCountryCode.setSpinnerEventsListener(this)
        binding.spinnerCountryCode.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Skips the first callback and flips the flag. Later callbacks copy the chosen
                // phone code into spinnerText, store the country and re-tune the phone input.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, i: Int, l: Long) {
                    if (!isSpinnerInitialized) {
                        binding.spinnerText.text = countries[i].phoneCode
                        selectedCountry = countries[i]
                        updatePhoneInputForCountry(i)
                    } else {
                        isSpinnerInitialized = false
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    /**
     * Tapping any spinner view flips the arrow up and opens the dropdown. onSpinnerClosed flips it
     * back.
     */
    override fun onClick(v: View?) {
        when (v) {
            binding.spinnerImage, binding.spinnerText, binding.spinnerLayout -> {
                binding.spinnerImage.setBackgroundResource(R.drawable.auth_arrow_up)
                clearPhoneError()
                binding.spinnerCountryCode.performClick()
            }

            binding.submitEmailPhoneNumber -> {
                clearPhoneError()
                clearEmailError()
                submitResetRequest()
            }

            binding.authResetSuccess.backButton -> {
                // Posting -1 afterwards clears the stored code, so the success panel is not shown
                // again when this view is rebuilt.
                viewModel.postScreenState(1)
                viewModel.postMessageCode(-1)
            }
        }
    }

    /**
     * Must run before any message code is delivered, because the observer dismisses this dialog.
     */
    private fun initProgressDialog() {
        customProgressDialog = requireContext().createLoadingDialog(""
        )
    }

    private fun dismissProgressDialog() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    /**
     * Opens the loading dialog, which stays up until the observer receives the next message code.
     */
    private fun submitResetRequest() {
        showProgressDialog()
        hideKeyboard(this.activity)
        // The request type follows the radio state, not resetOptionMode. The single-method layouts
        // also set these radios through showEmailOption and showMobileOption.
        if (binding.optionEmailRadio.isChecked) {
            viewModel.sendEmailForPasswordReset(binding.emailAddress.text.toString())
        } else {
            viewModel.sendResetPasswordOtp(
                selectedCountry.phoneCode,
                binding.phoneNumber.text.toString(),
                false
            )
        }
    }

    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    /**
     * Restores the down arrow that onClick swapped out when the dropdown opened.
     */
    override fun onSpinnerClosed(spin: Spinner) {
        binding.spinnerImage.setBackgroundResource(R.drawable.auth_drop_down_spinner)
    }



    /**
     * Builds the success text from a string resource whose annotation tag with key "policy" and
     * value "try_again" marks the tappable range. That range gets a click handler, an underline
     * and a colour. The email typed earlier is copied into emailSentText.
     */
    private fun setupSuccessMessage() {
        val clickableSpan = TryAgainSpan()
        context?.let {
            binding.authResetSuccess.emailSentText.text =
                binding.emailAddress.text.toString()
            val text = getText(R.string.auth_email_sent_subtitle)
            val ss = SpannedString(text)
            // getText keeps the annotation spans from the resource, which plain getString would
            // drop.
            val annotations = ss.getSpans(0, ss.length, Annotation::class.java)
            // SpannedString cannot take new spans, so the text is copied into a SpannableString
            // first.
            val spannableSpan = SpannableString(ss)
            for (annotation in annotations) {
                if (annotation.key == "policy" && annotation.value == "try_again") {
                    spannableSpan.setSpan(
                        clickableSpan,
                        ss.getSpanStart(annotation),
                        ss.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableSpan.setSpan(
                        UnderlineSpan(),
                        ss.getSpanStart(annotation),
                        ss.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableSpan.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.back_to_sign_in
                            )
                        ),
                        ss.getSpanStart(annotation),
                        ss.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            binding.authResetSuccess.sentMessage.text = spannableSpan
            // Without a link movement method, the ClickableSpan would not receive taps.
            binding.authResetSuccess.sentMessage.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * An inner class, so it can reach the fragment's binding and helpers.
     */
    inner class TryAgainSpan : ClickableSpan() {
        override fun onClick(view: View) {
            resetSuccessState()
            showEmailOption()
        }
    }
    /**
     * Clears the email and its error, swaps the success panel back for the form, and posts -1.
     * Because the view model outlives the view, a stale 110 would otherwise be delivered again to
     * the next observer.
     */
    private fun resetSuccessState() {
        binding.emailAddress.text?.clear()
        binding.emailContainer.error = ""
        binding.authResetSuccess.authResetMailSent.hide()
        binding.constraintLayout.show()
        viewModel.postMessageCode(-1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters. The view model must exist before anything reads it. loadCountryList sets
     * selectedCountry, which the phone watcher and submit rely on. initProgressDialog must precede
     * the first delivered code. updateResetOptionVisibility goes last so it wins.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires the host to be AuthenticationActivity, otherwise the cast throws.
        val toolbar = (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar
        toolbar.show()
        setToolbarTitle(getString(R.string.auth_sign_in_help))
        // Scoped to the activity, so other screens of the same activity share this view model and
        // its message code.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        setupResetOptions()
        setupClickListeners()
        setupEditTextWatchers()
        observeViewModel()
        setupPhoneFocus()
        loadCountryList()
        setupCountrySpinner()
        restoreResetOption()
        initProgressDialog()
        updateResetOptionVisibility()
    }

    /**
     * Gives the success back button the light-button colours under the same conditions as
     * applySendButtonStyle.
     */
    private fun applyRevelStyle() {
        if (AuthenticationHelper.isAuthErrorFlagSet()) {
            if (viewModel.session == AuthMode.Revel) {
                binding.authResetSuccess.backButton.backgroundTintList = ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                binding.authResetSuccess.backButton.setTextColor(ContextCompat.getColorStateList(requireContext(), R.color.color_1c222e))
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen always returns it to a cleared form for the configured option, so
        // coming back never lands on the success panel.
        resetSuccessState()
        if (resetOptionMode == ChatEventListener.TEXT_MSG_ON.code()) showMobileOption() else showEmailOption()
    }
    /**
     * Position 0 switches the field to phone-style input and sets isEmailInput true. Any other
     * position switches it to plain numeric input and sets isEmailInput false. Both paths end with
     * an empty field, cleared errors and the label colour reset. setText runs with the watcher
     * attached, so it fires.
     */
    private fun updatePhoneInputForCountry(position: Int) {
        if (position > 0) {
            binding.phoneNumber.keyListener = DigitsKeyListener.getInstance("01234456789")
            binding.phoneNumber.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            // The text is stripped of the new country's code first and then replaced by an empty
            // string.
            val phone = binding.phoneNumber.text?.toString()?.trim()?.toString()
            binding.phoneNumber.setText(
                phone.stripPhoneCode(selectedCountry.countryCode,
                    selectedCountry.phoneCode
                )
            )
            binding.tvHelperText.makeInvisible()
            binding.phoneNumber.setText("")
            binding.mobileHintLayout.error= null
            binding.mobileHintLayout.helperText= null
            binding.mobileHintLayout.isErrorEnabled = false
            binding.mobileLayout.setPadding(0,30,0,15)
            binding.tvHelperText.text = ""
            binding.mobilePhoneLabel.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_forget
                )
            )
            isEmailInput = false
        } else {
            binding.phoneNumber.keyListener = DigitsKeyListener.getInstance("01234456789")
            binding.phoneNumber.setRawInputType(InputType.TYPE_CLASS_PHONE)
            binding.phoneNumber.setText(binding.phoneNumber.text.toString().extractDigits())
            binding.phoneNumber.setText("")
            binding.mobileHintLayout.error= null
            binding.mobileHintLayout.helperText= null
            binding.mobileHintLayout.isErrorEnabled = false
            binding.mobileLayout.setPadding(0,30,0,15)
            binding.mobilePhoneLabel.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_forget
                )
            )
            // With this true, the phone watcher stops stripping country codes.
            isEmailInput = true
        }
    }

    // Adjusts the phone field hint when focus is lost
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only a loss of focus changes the hint. Gaining focus is handled by the listener from
        // setupPhoneFocus.
        if (!hasFocus) {
            when (v?.id) {
                R.id.mobileHint -> binding.mobileHintLayout.hint = " "
                R.id.phone_number -> binding.mobileHintLayout.hint = ""
            }
        }
    }


    private fun onMobileErrorIconClick(it: View?) {

    }
    private fun onInvalidEmailErrorIconClick(it: View?) {

    }

    private fun onInvalidPhoneErrorIconClick(it: View?) {

    }

    private fun onEmailNotRegisteredErrorIconClick(it: View?) {

    }


    /**
     * Returning false lets the touch go on to the field's own handling, so it still takes focus
     * and places the cursor.
     */
    private fun onEmailTouch(v: View, event: MotionEvent): Boolean {
        clearEmailError()
        return false
    }

    private fun onPhoneTouch(v: View, event: MotionEvent): Boolean {
        clearPhoneError()
        return false
    }

    private fun onPhoneHintTouch(v: View, event: MotionEvent): Boolean {
        clearPhoneError()
        return false
    }

    /**
     * Removes the error, the helper text and the reserved error space from the email container.
     */
    private fun clearEmailError() {
        binding.emailContainer.error = null
        binding.emailContainer.helperText = null
        binding.emailContainer.isErrorEnabled = false
    }

    /**
     * Reverses both the layout error and showErrorMessage. It resets the label colour, empties the
     * helper text and restores the 0/30/0/15 px padding also used in updatePhoneInputForCountry.
     */
    private fun clearPhoneError() {
        binding.mobileHintLayout.error = null
        binding.mobileHintLayout.helperText = null
        binding.mobileHintLayout.isErrorEnabled = false
        binding.mobilePhoneLabel.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.text_forget
            )
        )
        binding.tvHelperText.text = ""
        binding.mobileLayout.setPadding(0, 30, 0, 15)
    }

    /**
     * Any touch on an input clears that input's error before the user edits it.
     */
    private fun setupTouchListeners() {
        binding.emailAddress.setOnTouchListener { v, e -> onEmailTouch(v, e) }
        binding.phoneNumber.setOnTouchListener { v, e -> onPhoneTouch(v, e) }
        binding.mobileHint.setOnTouchListener { v, e -> onPhoneHintTouch(v, e) }
    }
}
