/*
 * Shows a card dialog where the user enters a new password and its confirmation, checks them with
 * DeviceItemViewModel and asks that view model to change the password. A save click runs
 * validatePassword and then, only if it returns true, checkPasswordMatch; the UI reacts only to
 * the view model's events, handled in observeViewModel. PASSWORD_MATCH_SUCCESS leads to
 * changePassword, and PASSWORD_CHANGE_SUCCESS notifies the caller and dismisses. Each button also
 * reports an analytics action whose form depends on fromSettings. Instances should come from
 * newInstance so that the arguments, the callback and the flag are set.
 */
package com.dratetia.aqua.mojo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.firebase.events.AnalyticsEvent
import app.firebase.events.AnalyticsTracker
import com.dratetia.aqua.ETextApplication
import com.dratetia.aqua.R
import com.dratetia.aqua.mojo.DeviceItemViewModel.ViewEvent.*
import com.dratetia.aqua.utils.hideView
import com.dratetia.aqua.utils.setDialogWidthPercent
import com.dratetia.aqua.utils.showView
import app.binding.DialogCardBinding

class ChangePasswordDialog : DialogFragment() {

    /**
     * Scoped to this dialog through ViewModelProvider(this) and assigned in onViewCreated, so no
     * handler may touch it before the view exists.
     */
    private lateinit var deviceViewModel: DeviceItemViewModel
    private lateinit var binding: DialogCardBinding
    /**
     * Set only by newInstance and not kept in the arguments Bundle, so a dialog recreated without
     * newInstance has it uninitialized; the success handler checks isInitialized first.
     */
    private lateinit var dismissDialog: (userMessage:String) -> Unit
    /**
     * Chooses the analytics form: false sends trackLabelAction with a button label and "Change
     * Password", true sends trackType with a CLICK_* event. It stays false unless newInstance sets
     * it.
     */
    private var fromSettings:Boolean = false

    /**
     * Clears both error texts and restores normal backgrounds; called on every text change in the
     * new-password field.
     */
    private fun resetAllErrors() {
        binding.txtErrorNewPassword.hideView()
        binding.txtErrorConfirNewPassword.hideView()
        binding.etPassword.editText?.setBackgroundResource(R.drawable.drawable_input_background)
        binding.etChangePassword.editText?.setBackgroundResource(R.drawable.drawable_input_background)
    }

    private fun resetConfirmErrorBackground() {
        binding.txtErrorConfirNewPassword.hideView()
        binding.etChangePassword.editText?.setBackgroundResource(R.drawable.drawable_input_background)
    }

    private fun resetNewPasswordErrorBackground() {
        binding.txtErrorNewPassword.hideView()
        binding.etPassword.editText?.setBackgroundResource(R.drawable.drawable_input_background)
    }

    private fun showNewPasswordError() {
        binding.txtErrorNewPassword.showView()
        binding.txtErrorNewPassword.text = getString(R.string.enter_password_error_message)
        binding.etPassword.editText?.setBackgroundResource(R.drawable.danger_input_background)
    }

    private fun showConfirmPasswordError() {
        binding.txtErrorConfirNewPassword.showView()
        binding.txtErrorConfirNewPassword.text = getString(R.string.enter_confirm_password_error_message)
        binding.etChangePassword.editText?.setBackgroundResource(R.drawable.danger_input_background)
    }

    /**
     * A failed change is reported through the confirm field's error text view, while both inputs
     * get normal backgrounds.
     */
    private fun showPasswordChangeError() {
        binding.txtErrorNewPassword.hideView()
        binding.etPassword.editText?.setBackgroundResource(R.drawable.drawable_input_background)
        binding.etChangePassword.editText?.setBackgroundResource(R.drawable.drawable_input_background)
        binding.txtErrorConfirNewPassword.text = getString(R.string.settings_change_password_error)
        binding.txtErrorConfirNewPassword.showView()
    }

    /**
     * The analytics event is sent on every click, whether or not validation passes; the match
     * check runs only when validatePassword with true returns true.
     */
    private fun onSaveClick(view: View) {
        val passwordText = binding.etPassword.editText?.text.toString()
        val confirmPasswordText = binding.etChangePassword.editText?.text.toString()
        if (deviceViewModel.validatePassword(passwordText, true)) {
            deviceViewModel.checkPasswordMatch(passwordText, confirmPasswordText)
        }
        if (!fromSettings) {
            AnalyticsTracker.trackLabelAction(
                "Save",
                "Change Password"
            )
        } else {
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_SAVE)
        }

    }

    /**
     * Close icon: records the "X" action, then dismisses.
     */
    private fun onCloseClick(view: View) {

        if (!fromSettings) {
            AnalyticsTracker.trackLabelAction(
                "X",
                "Change Password"
            )
        } else {
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_X)
        }
        dismiss()
    }

    /**
     * Cancel button: same flow as close, with the "Cancel" label or CLICK_CANCEL event.
     */
    private fun onCancelClick(view: View) {
        if (!fromSettings) {
            AnalyticsTracker.trackLabelAction(
                "Cancel",
                "Change Password"
            )
        } else {
            AnalyticsTracker.trackType(AnalyticsEvent.CLICK_CANCEL)
        }
        this@ChangePasswordDialog.dismiss()
    }

    /**
     * When the confirm field gains focus, the new password is validated with the one-argument
     * overload, so an invalid new password can show its error as the user moves on.
     */
    private fun onConfirmPasswordFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.etChangePassword.editText?.setBackgroundResource(R.drawable.drawable_input_background_error)
            val message = binding.etPassword.editText?.text.toString()
            deviceViewModel.validatePassword(message)
        }
    }

    /**
     * Only focus gain changes the background; losing focus leaves it as is.
     */
    private fun onNewPasswordFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus)
            binding.etPassword.editText?.setBackgroundResource(R.drawable.drawable_input_background_error)
    }

    /**
     * Bound to viewLifecycleOwner, so the observer is tied to the dialog's view and not the
     * fragment instance.
     */
    private fun observeViewModel() {
        deviceViewModel.events
            .observe(viewLifecycleOwner) { status: DeviceItemViewModel.ViewEvent ->
                run {
                    when (status) {
                        PASSWORD_VALID_SUCCESS -> {
                            resetNewPasswordErrorBackground()
                        }
                        // The confirm error is hidden so only the new-password error is visible.
                        ERROR_ON_PASSWORD_VALIDATION -> {
                            showNewPasswordError()
                            binding.txtErrorConfirNewPassword.hideView()
                        }
                        ERROR_PASSWORD_MATCH -> {
                            resetNewPasswordErrorBackground()
                            showConfirmPasswordError()
                        }
                        // The password text is read again here, so the value sent is whatever the
                        // field holds when this event arrives.
                        PASSWORD_MATCH_SUCCESS -> {
                            resetNewPasswordErrorBackground()
                            resetConfirmErrorBackground()
                            deviceViewModel.changePassword(binding.etPassword.editText?.text.toString())
                        }

                        PASSWORD_CHANGE_SUCCESS -> {
                            // getString is resolved before dismiss, while the fragment is still
                            // attached. The caller, if still set, is notified first.
                            if (::dismissDialog.isInitialized) {
                                dismissDialog(getString(R.string.button_save))
                            }
                            dismiss()
                        }
                        // Shown under the confirm field; see showPasswordChangeError.
                        ERROR_PASSWORD_CHANGE_FAILED -> {
                            showPasswordChangeError()
                        }
                        else -> {}
                    }
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window lets the layout's own card background show, at 85 percent of the
        // width.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        setDialogWidthPercent(85)
        // The screen name is recorded only while the fragment is attached and not being removed.
        if (isAdded && !isRemoving && activity != null) {
            if (requireActivity().application is ETextApplication) {
                (requireActivity().application as ETextApplication).setLastAccessedScreen("ChangePasswordDialogFragment")
            }
        }

        deviceViewModel = ViewModelProvider(this)[DeviceItemViewModel::class.java]

        // parse arguments passed to this dialog.
        val title = arguments?.getString("TITLE")?.takeIf { it.isNotEmpty() }
        title?.let { binding.titleView.text = it }
        val description = arguments?.getString("MESSAGE")?.takeIf { it.isNotEmpty() }
        description?.let { binding.messageView.text = it }

        // listen to event's
        binding.submitButton.setOnClickListener { onSaveClick(it) }
        // The icon closes and closeButton cancels; both dismiss, but they log different analytics.
        binding.iconView.setOnClickListener { onCloseClick(it) }
        binding.closeButton.setOnClickListener { onCancelClick(it) }
        binding.etChangePassword.editText?.setOnFocusChangeListener { v, hasFocus -> onConfirmPasswordFocusChanged(v, hasFocus) }
        binding.etPassword.editText?.setOnFocusChangeListener { v, hasFocus -> onNewPasswordFocusChanged(v, hasFocus) }

        // Only the new-password field is watched, so typing in the confirm field leaves existing
        // errors in place.
        binding.etPassword.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing to do.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                resetAllErrors()
            }

            override fun afterTextChanged(s: Editable?) {
                // nothing to do.
            }

        })
        observeViewModel()
    }

    companion object {
        /**
         * Title and message go into the arguments Bundle; the callback and fromSettings are set
         * directly on the new instance.
         */
        fun newInstance(
            title: String,
            message: String,
            dismissDialog: (userMessage: String) -> Unit,
            fromSettings: Boolean
        ): ChangePasswordDialog {
            val args = Bundle()
            args.putString("TITLE", title)
            args.putString("MESSAGE", message)
            val fragment = ChangePasswordDialog()
            fragment.arguments = args
            fragment.dismissDialog = dismissDialog
            fragment.fromSettings = fromSettings
            return fragment
        }
    }

}
