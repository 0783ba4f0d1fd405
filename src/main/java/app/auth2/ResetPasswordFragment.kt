/*
 * Drives a reset-password form where two password fields are checked as the user types, three rule
 * indicators and error messages are updated, and the submit button is enabled only when every
 * check passes. A text watcher on the new-password field records length, upper-case and digit
 * flags in onTextChanged, then trims the text and runs validatePassword in afterTextChanged. The
 * confirm field's watcher runs the match check. Both validators end in updateSubmitButtonEnabled,
 * which reads the flags and both layouts' error state. Submitting shows a loading dialog and hands
 * both values to the activity-scoped LoginViewModel, whose message code later dismisses the dialog
 * and picks the success screen, a toast or an offline dialog.
 */
package app.auth2

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.AuthResetPasswordBinding
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.createLoadingDialog
import app.auth.util.hide
import app.auth.util.hideKeyboard
import app.auth.util.isValidPassword
import app.auth.util.logDebug
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showAccountToast
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import com.google.android.material.textfield.TextInputEditText
import com.dratetia.etext.R

/**
 * Acts as the focus listener for both password fields itself, telling them apart by view id in
 * onFocusChange.
 */
class ResetPasswordFragment : Fragment(), View.OnFocusChangeListener {

    /**
     * Obtained from the activity in onActivityCreated, so it is shared with other fragments of the
     * same activity and supplies the account name and the reset result.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: AuthResetPasswordBinding
    /**
     * Used with matches(), which must cover the whole text, so the leading and trailing .* let the
     * digit or capital sit anywhere. Only ASCII A to Z counts as upper case, and since . skips
     * line breaks, text containing one never matches.
     */
    private val digitRegex = ".*\\d.*".toRegex()
    private val upperCaseRegex = ".*[A-Z].*".toRegex()
    /**
     * The three rule flags are written only by the password watcher's onTextChanged and read by
     * validatePassword, the rule indicators and updateSubmitButtonEnabled. They start false, so
     * the button cannot be enabled before the first edit.
     */
    private var hasDigit = false
    private var hasUpperCase = false
    private var hasMinLength = false
    private var savedText: String = ""
    /**
     * Built in createProgressDialog at the end of onActivityCreated, shown on submit, and
     * dismissed on any message code or when the view is destroyed.
     */
    private lateinit var customProgressDialog: Dialog
    private fun initView() {
        setToolbarTitle(getString(R.string.reset_password))
        // The user name shown here is also what validatePassword later searches the password for.
        binding.txtUserName.text = viewModel.accountInfo.userName
        // All three rule icons start disabled to match the initial false flags.
        binding.passwordRule1State.isEnabled = false
        binding.passwordRule2State.isEnabled = false
        binding.passwordRule3State.isEnabled = false
        updateSubmitButton()
    }

    /**
     * Only restyles the button and never changes whether it is enabled. When the auth error flag
     * is set and the session is Revel, it picks a light background with dark text for an enabled
     * button and grey tones for a disabled one; in every other case it does nothing. Because it
     * reads isEnabled, it shows the current state only when run after that state is set, which is
     * why updateSubmitButtonEnabled calls it last.
     */
    private fun updateSubmitButton() {
        if (AuthenticationHelper.isAuthErrorFlagSet()) {
            if (viewModel.session == AuthMode.Revel) {
                when {
                    binding.changePasswordButton.isEnabled -> {
                        binding.changePasswordButton.backgroundTintList =
                            ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                        binding.changePasswordButton.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.color_1c222e
                            )
                        )
                    }
                    else -> {
                        binding.changePasswordButton.backgroundTintList =
                            ContextCompat.getColorStateList(requireContext(), R.color.color_4F5561)
                        binding.changePasswordButton.setTextColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.color_e5e5e5
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Marks one rule as met or not: the icon's enabled state flips and the label switches between
     * the medium and regular sans-serif typeface.
     */
    private fun setRuleState(imageView: ImageView, textView: TextView, isEnabled: Boolean) {
        imageView.isEnabled = isEnabled
        textView.typeface =
            Typeface.create(if (isEnabled) "sans-serif-medium" else "sans-serif", Typeface.NORMAL)
    }

    /**
     * Pairs rule 1 with minimum length, rule 2 with an upper-case letter and rule 3 with a digit.
     */
    private fun updateRuleIndicators() {
        setRuleState(binding.passwordRule1State, binding.passwordRule1, hasMinLength)
        setRuleState(binding.passwordRule2State, binding.passwordRule2, hasUpperCase)
        setRuleState(binding.passwordRule3State, binding.passwordRule3, hasDigit)
    }

    private fun setupListeners() {
        binding.passwordText.onFocusChangeListener = this
        binding.confirmPasswordText.onFocusChangeListener = this

        // The dialog stays up until a message code arrives or the view is destroyed. The field
        // texts sent have already been trimmed at both ends by the watchers.
        binding.changePasswordButton.setOnClickListener {
            showProgressDialog()
            hideKeyboard(activity)
            viewModel.createNewPassword(
                binding.passwordText.text.toString(),
                binding.confirmPasswordText.text.toString()
            )
        }
        binding.lytSuccessfull.btnLogin.setOnClickListener {
            // Posts screen state 1 to the shared view model; acting on that value is left to
            // whatever observes it.
            viewModel.postScreenState(1)
        }
    }

    /**
     * Writes only when the text differs, because setText re-enters the field's watchers; the
     * second pass sees equal text and stops, so no loop forms. The cursor is moved to the end,
     * since setText would otherwise move it.
     */
    private fun setFieldText(s: String, view: TextInputEditText) {
        if (s != view.text.toString()) {
            view.setText(s)
            view.setSelection(s.length)
        }
    }

    private fun observeViewModel() {

        // 118: reset succeeded, 119: reset failed, 109: no network
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { code ->
            dismissProgressDialog()
            // Every code first dismisses the dialog; codes other than the three listed are then
            // ignored.
            when (code) {
                118 -> {
                    logDebug("Reset Password success", "Failure")
                    showSuccessScreen()
                }
                119 -> {
                    logDebug("Reset Password failed", "Failure")
                    Toast(context).showAccountToast(requireContext(), false)
                }
                109 -> {
                    showDialogFragment(MessageDialogFragment.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn)
                        ),
                        "offline_dialog"
                    )

                }
            }
        }
    }

    /**
     * Reveals the success layout but hides its logo.
     */
    private fun showSuccessScreen() {
        binding.lytSuccessfull.authResetPwdSuccessful.show()
        binding.lytSuccessfull.successLogo.hide()
    }

    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    private fun dismissProgressDialog() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters here: the view model must exist before initView reads the user name from
        // it.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        initView()
        setupListeners()
        addTextWatchers()
        observeViewModel()
        createProgressDialog()
    }

    private fun createProgressDialog() {
        customProgressDialog = requireContext().createLoadingDialog("")
    }

    override fun onDestroyView() {
        // The dialog is created only in onActivityCreated, so the check guards a view destroyed
        // before that ran; dismissing here keeps a showing dialog from outliving the view.
        if (::customProgressDialog.isInitialized) {
            dismissProgressDialog()
        }
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = AuthResetPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun addTextWatchers() {

        try {
            // onTextChanged runs before afterTextChanged, so the flags are fresh by the time
            // validatePassword reads them. When trimming changes the text, setFieldText re-enters
            // this watcher with the trimmed value, so the flags end up describing the trimmed
            // text: "Abcdef1 " is 8 characters at first but 7 after trimming, leaving hasMinLength
            // false.
            binding.passwordText.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    val updatedText = s.toString().trim()
                    setFieldText(updatedText, binding.passwordText)

                    updateRuleIndicators()
                    validatePassword()

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    hasDigit = s?.matches(digitRegex) == true
                    hasUpperCase = s?.matches(upperCaseRegex) == true

                    // Elvis binds tighter than >=, so this reads as (length or 0) >= 8. Null text
                    // gives 0 and false, while "Abcdefg1" gives 8 and true.
                    hasMinLength = s?.let { (it.length) } ?: 0 >= 8

                    // At this point isEnabled still holds the previous result;
                    // updateSubmitButtonEnabled, reached later through validatePassword, restyles
                    // the button again with the new state.
                    updateSubmitButton()
                }

            })

            binding.confirmPasswordText.addTextChangedListener(object : SimpleTextWatcher() {

                override fun afterTextChanged(s: Editable?) {
                    val updatedText = s.toString().trim()
                    setFieldText(updatedText, binding.confirmPasswordText)
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    // Runs on every keystroke in the confirm field, so the mismatch error appears
                    // and clears while typing, not only on focus loss.
                    validateConfirmPassword()
                    updateSubmitButton()
                }

            })
        } catch (e: Exception) {
            // An exception while attaching is only printed, and any watcher not yet attached then
            // stays missing.
            e.printStackTrace()
        }
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only focus loss triggers validation; gaining focus changes nothing.
        if (v != null && !hasFocus) {
            when (v.id) {
                R.id.password_text -> {
                    validatePassword()
                }
                R.id.confirm_password_text -> validateConfirmPassword()
            }
            updateSubmitButtonEnabled()
        }
    }

    /**
     * Skips an empty confirm field so that editing the new password does not raise the "confirm
     * required" error before the user reaches the second field. Once the confirm field has text, a
     * changed password re-checks the match.
     */
    private fun revalidateConfirmPassword() {
        if (binding.confirmPasswordText.text?.isNotEmpty()!!) {
            validateConfirmPassword()
        }
    }

    /**
     * There are three outcomes in order. An empty field gives the required error, non-empty text
     * that differs from the password gives the mismatch error, and equal text clears the error.
     * The comparison is exact and case-sensitive. The method ends by recomputing the button state,
     * so callers always leave an up-to-date button.
     */
    private fun validateConfirmPassword() {

        if (binding.confirmPasswordText.text?.isEmpty() == true) {
            binding.confirmPasswordLayout.error =
                getString(R.string.auth_confirm_password_required)
            binding.confirmPasswordLayout.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
            )
            binding.confirmPasswordLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color
                    )
                )
            )
            binding.confirmPasswordLayout.isPasswordVisibilityToggleEnabled = true
            binding.confirmPasswordLayout.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.visiblity_toggle_color
                    )
                )
            )
        } else if ((binding.confirmPasswordText.text.toString()
                .isNotEmpty() && binding.passwordText.text.toString() != binding.confirmPasswordText.text.toString())
        ) {
            binding.confirmPasswordLayout.error = getString(R.string.auth_confirm_pass_error)
            binding.confirmPasswordLayout.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
            )
            binding.confirmPasswordLayout.setHelperTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.textview_default_error_color
                    )
                )
            )
            binding.confirmPasswordLayout.isPasswordVisibilityToggleEnabled = true
            binding.confirmPasswordLayout.setPasswordVisibilityToggleTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.visiblity_toggle_color
                    )
                )
            )
        } else {
            binding.confirmPasswordLayout.error = null
        }
        updateSubmitButtonEnabled()
    }

    /**
     * Enabled only when both fields are non-empty and equal, all three flags hold, isValidPassword
     * accepts both texts, and neither layout shows an error. The error checks let the user-name
     * rule, which has no flag, block submission too. Example: both fields "Abcdefg1" with no
     * errors set enables the button; changing confirm to "Abcdefg2" fails the equality test.
     */
    private fun updateSubmitButtonEnabled() {
        val submitButton = binding.changePasswordButton

        val enable =
            binding.passwordText.text!!.count() > 0 &&
                    binding.confirmPasswordText.text!!.count() > 0 &&
                    binding.passwordText.text.toString() == binding.confirmPasswordText.text.toString() &&
                    hasMinLength && hasUpperCase && hasDigit && isValidPassword(binding.passwordText.text.toString()) &&
                    isValidPassword(binding.confirmPasswordText.text.toString())
                    && binding.passwordLayout.error == null
                    && binding.confirmPasswordLayout.error == null

        submitButton.isEnabled = enable
        updateSubmitButton()
    }

    /**
     * Shows at most one password error, checked in priority order: empty, rejection by
     * isValidPassword, containing the user name, then length, upper case and digit. When all pass,
     * the error is cleared. Every branch re-checks a non-empty confirm field, since its match
     * depends on this password, and the method ends by recomputing the button state.
     */
    private fun validatePassword() {

        if (binding.passwordText.text?.isEmpty() == true) {
            binding.passwordLayout.error = getString(R.string.new_pwd_required)
            binding.passwordLayout.setErrorIconTintList(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
            )
            binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
            revalidateConfirmPassword()
        } else {
            if (!isValidPassword(binding.passwordText.text.toString())) {
                binding.passwordLayout.error =
                    getString(R.string.new_pwd_contain_spcl_character_validation)
                binding.passwordLayout.setErrorIconTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.error_red_color
                        )
                    )
                )
                binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                binding.passwordLayout.setPasswordVisibilityToggleTintList(
                    ColorStateList.valueOf(
                        resources.getColor(
                            R.color.visiblity_toggle_color
                        )
                    )
                )
                revalidateConfirmPassword()
            } else {
                if (binding.txtUserName.text.isNotEmpty()) {
                    // String.contains is case-sensitive here: with user name "user1", "Muser12345"
                    // is rejected but "MUSER12345" is not. An empty name skips the check, since
                    // every string would contain it.
                    val containUsername =
                        binding.passwordText.text.toString()
                            .contains(binding.txtUserName.text)
                    if (containUsername) {
                        binding.passwordLayout.error = getString(R.string.new_pwd_contain_username)
                        binding.passwordLayout.setErrorIconTintList(
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.error_red_color
                                )
                            )
                        )
                        binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                        binding.passwordLayout.setPasswordVisibilityToggleTintList(
                            ColorStateList.valueOf(
                                resources.getColor(
                                    R.color.visiblity_toggle_color
                                )
                            )
                        )
                        revalidateConfirmPassword()
                        // The early return skips the call at the end of the method, so the button
                        // state is recomputed here instead.
                        updateSubmitButtonEnabled()
                        return
                    }
                }
                // The flags are not recomputed here; they hold whatever the last onTextChanged
                // stored, which matches the current text after any edit, including when this runs
                // from onFocusChange.
                if (!hasMinLength) {
                    binding.passwordLayout.error =
                        getString(R.string.new_pwd_character_length_validation)
                    binding.passwordLayout.setErrorIconTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.error_red_color
                            )
                        )
                    )
                    binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                    binding.passwordLayout.setPasswordVisibilityToggleTintList(
                        ColorStateList.valueOf(
                            resources.getColor(
                                R.color.visiblity_toggle_color
                            )
                        )
                    )
                    revalidateConfirmPassword()
                } else if (!hasUpperCase) {
                    binding.passwordLayout.error =
                        getString(R.string.new_pwd_contain_character_validation)
                    binding.passwordLayout.setErrorIconTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.error_red_color
                            )
                        )
                    )
                    binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                    binding.passwordLayout.setPasswordVisibilityToggleTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.visiblity_toggle_color
                            )
                        )
                    )
                    revalidateConfirmPassword()
                } else if (!hasDigit) {
                    binding.passwordLayout.error = getString(R.string.new_pwd_number_validation)
                    binding.passwordLayout.setErrorIconTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.error_red_color
                            )
                        )
                    )
                    binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                    binding.passwordLayout.setPasswordVisibilityToggleTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.visiblity_toggle_color
                            )
                        )
                    )
                    revalidateConfirmPassword()
                } else if (hasMinLength && hasUpperCase && hasDigit) {
                    binding.passwordLayout.error = null
                    binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                    revalidateConfirmPassword()
                } else {
                    binding.passwordLayout.error = null
                    binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
                    binding.passwordLayout.setPasswordVisibilityToggleTintList(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.visiblity_toggle_color
                            )
                        )
                    )
                    revalidateConfirmPassword()
                }
            }
        }
        updateSubmitButtonEnabled()
    }
}
