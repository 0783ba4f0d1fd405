/*
 * Drives the SMS verification-code screen of a login flow. The typed code goes to the
 * activity-scoped LoginViewModel, and the numeric states it posts on messageCodeLiveData decide
 * which error, helper text, dialog or result view appears. A 60-second CountDownTimer gates
 * resending. While timerRunning is true, the "send new code" link in the description is drawn in a
 * different color and clicks on it are ignored. onActivityCreated wires everything in order,
 * relying on the binding made in onCreateView, and the resend text is rebuilt whenever the timer
 * state changes.
 */
package app.auth2

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.InputVerificationCodeBinding
import app.auth.config.AuthMode
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.createLoadingDialog
import app.auth.util.hide
import app.auth.util.hideKeyboard
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

class PhoneVerificationFragment : Fragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with the other screens of
     * the same activity.
     */
    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: InputVerificationCodeBinding
    private lateinit var customProgressDialog: Dialog

    /**
     * ResendCodeSpan reads this to ignore clicks and PolicySpanApplier reads it to pick the link
     * color. It is set true each time the timer is started and false only in onFinish.
     */
    private var timerRunning: Boolean = false
    /**
     * Created in createResendTimer. onDestroy cancels it without an isInitialized check, so it
     * must exist by then.
     */
    private lateinit var countDownTimer: CountDownTimer

    private fun setupListeners() {
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor after the messages are cleared.
        binding.verificationCodeText.setOnTouchListener { _, _ ->
            binding.verificationCodeInputLayout.error = null
            binding.verificationCodeInputLayout.helperText = null
            false
        }

        binding.verificationCodeText.apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    // Updates the verify button's enabled state from the current text length. This
                    // must come before refreshButtonColorsAfterSubmit, which reads isEnabled.
                    binding.verifyCode.isEnabled = s?.length ?: 0 >= 4
                    binding.verificationCodeInputLayout.error = null
                    binding.verificationCodeInputLayout.helperText = null
                    refreshButtonColorsAfterSubmit()
                }
            })
        }


        // The progress dialog is shown before verifyOtp. Every state the observer receives
        // dismisses it again.
        binding.verifyCode.setOnClickListener {
            showProgressDialog()
            hideKeyboard(activity)
            viewModel.verifyOtp(binding.verificationCodeText.text.toString())
        }

        // Removes the current account through AuthenticationHelper, then asks the view model to
        // move to screen state 1.
        binding.verificationSuccessView.changeAccountButton.setOnClickListener {

            AuthenticationHelper.removeAccount(requireContext(), AuthenticationHelper.getCurrentAccount(), true)
            viewModel.postScreenState(1)
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private fun setupResendText() {
        // onFinish of the timer also calls this, so the context is checked before string resources
        // are resolved.
        if (context != null) {
            val span = ResendCodeSpan()
            // getText keeps the annotation spans from the string resource, which getString would
            // drop. Those spans mark where the resend link goes.
            val spanned = SpannedString(getText(R.string.auth_phone_num_desc))
            val annotations: Array<Annotation> =
                spanned.getSpans(0, spanned.length, Annotation::class.java)
            // The copy is mutable and receives the new spans. The original spanned is kept only to
            // look up each annotation's start and end.
            val preciseSpannable = SpannableString(spanned)
            val myPolicySpanApplier = PolicySpanApplier(preciseSpannable, span, spanned, this)
            annotations.forEach {
                if (it.key == "policy") {
                    if (it.value == "send_new_code") {
                        myPolicySpanApplier.applySpans(it)
                    }
                }

            }
            // LinkMovementMethod is what routes taps on the TextView to the ClickableSpan.
            binding.phoneNumberDesc.text = preciseSpannable
            binding.phoneNumberDesc.movementMethod =
                 LinkMovementMethod.getInstance()
        }
    }


    /**
     * Changes colors only when the auth error flag is set and the session is AuthMode.Revel. In
     * every other case the button keeps its current colors. Enabled and disabled each get their
     * own background and text color pair.
     */
    private fun refreshButtonColorsAfterSubmit() {
        if (AuthenticationHelper.isAuthErrorFlagSet()) {
            if (viewModel.session == AuthMode.Revel) {
                if (binding.verifyCode.isEnabled) {
                    binding.verifyCode.backgroundTintList =
                        ContextCompat.getColorStateList(
                            requireContext(), R.color.color_fffff
                        )
                    binding.verifyCode.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(), R.color.color_1c222e
                        )
                    )
                } else {
                    binding.verifyCode.backgroundTintList =
                        ContextCompat.getColorStateList(
                            requireContext(), R.color.color_4F5561
                        )
                    binding.verifyCode.setTextColor(
                        ContextCompat.getColorStateList(
                            requireContext(), R.color.color_e5e5e5
                        )
                    )
                }

            }

        }
    }


    private fun showRemainingAttempts() {
        // Despite the function name, this only shows the view model's phone number.
        binding.phoneNumber.text = viewModel.phoneNumber.toString()
    }


    private fun createResendTimer() {
        // Any earlier timer is cancelled before the reference is replaced, so two timers never
        // tick into the same label.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
         // Runs for 60000 ms and ticks every 1000 ms. The label shows whole seconds left: for
         // example, millisUntilFinished 42500 gives 42.
         countDownTimer = object : CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onFinish() {
                // Clearing the flag and rebuilding the text switches the link to the
                // back_to_sign_in color and lets ResendCodeSpan act on clicks.
                timerRunning = false
                binding.countDownTimer.text = ""
                binding.countDownTimer.visibility = View.GONE
                setupResendText()

            }

            @SuppressLint("ClickableViewAccessibility", "StringFormatInvalid")
            override fun onTick(millisUntilFinished: Long) {
                binding.countDownTimer.visibility = View.VISIBLE
                val snackMessage = String.format(
                    (getString(R.string.send_code_available)), millisUntilFinished / 1000)
                binding.countDownTimer.text = snackMessage

            }
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters here. The view model is fetched first because the following calls read it.
        // The dialog and timer are created before anything shows or starts them. timerRunning is
        // set true before setupResendText, so the first link is drawn in the waiting color.
        viewModel =
            ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        showRemainingAttempts()
        setupListeners()
        observeViewModel()
        refreshButtonColorsAfterSubmit()
        createProgressDialog()
        createResendTimer()
        countDownTimer.start()
        timerRunning = true

        setupResendText()
    }

    @SuppressLint("StringFormatInvalid")
    private fun observeViewModel() {
        // Observing with viewLifecycleOwner stops updates when the fragment's view is destroyed.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner,
            Observer { state ->
                dismissProgressDialog()

                when (state) {
                    // 108: marks the code as incorrect with the red error stroke, error icon and
                    // icon tint. The empty listener makes the error icon clickable without doing
                    // anything.
                    108 -> {
                        binding.verificationCodeInputLayout.helperText = null
                        binding.verificationCodeInputLayout.setError(getString(R.string.verification_code_incorrect))
                        binding.verificationCodeInputLayout.setErrorIconOnClickListener {
                        }
                        binding.verificationCodeInputLayout.boxStrokeErrorColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                        binding.verificationCodeInputLayout.errorIconDrawable =
                            resources.getDrawable(R.drawable.ic_error_icon, null)
                        binding.verificationCodeInputLayout.setErrorIconTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color)))
                    }
                     // 127 and 137: a new code was sent. start() on the existing timer restarts
                     // the full 60-second countdown, and the link is rebuilt in its waiting state.
                     127, 137 -> {
                        binding.verificationCodeInputLayout.helperText = (getString(R.string.new_verification_code_sent))
                        binding.verificationCodeInputLayout.setHelperTextColor(ContextCompat.getColorStateList(requireContext(),R.color.text_forget))
                        countDownTimer.start()
                        timerRunning = true
                        setupResendText()

                    } 109-> {
                        // 109: shows a network error dialog under the tag "offline_dialog".
                        showDialogFragment(
                            MessageDialogFragment.factory.newInstance(
                                getString(R.string.http_network_error),
                                getString(R.string.http_check_network_conn)
                            ), "offline_dialog"
                        )
                    }
                    131-> {

                        // 131: same red error styling as 108, with the can_sent_otp message and no
                        // icon tint.
                        binding.verificationCodeInputLayout.helperText = null
                        binding.verificationCodeInputLayout.setError(getString(R.string.can_sent_otp))
                        binding.verificationCodeInputLayout.setErrorIconOnClickListener {
                        }
                        binding.verificationCodeInputLayout.boxStrokeErrorColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                        binding.verificationCodeInputLayout.errorIconDrawable =
                            resources.getDrawable(R.drawable.ic_error_icon, null)
                    } 145 -> {

                        // 145: shows the otp_restriction error and cancels the countdown, so the
                        // label stops updating.
                        binding.verificationCodeInputLayout.helperText = null
                        binding.verificationCodeInputLayout.setErrorIconOnClickListener {
                        }
                        binding.verificationCodeInputLayout.boxStrokeErrorColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.error_red_color))
                        binding.verificationCodeInputLayout.errorIconDrawable =
                            resources.getDrawable(R.drawable.ic_error_icon, null)
                        binding.verificationCodeInputLayout.setError(getString(R.string.otp_restriction))
                        countDownTimer.cancel()
                    }
                     124->{
                         // 124: hides the input screen and shows the not-verified view inside
                         // verificationSuccessView.
                         binding.rootScrollerView.hide()
                         binding.verificationSuccessView.authNoVerified.show()
                     }
                    132->
                    {
                        dismissProgressDialog()
                    }

                }
            })

    }

    /**
     * Sets three spans over one annotation's range: the click handler, an underline, and a color.
     * The color depends on the fragment's timerRunning at the moment of applying, so the text has
     * to be rebuilt for the color to follow timer changes. Implementing (Annotation) -> Unit lets
     * it be passed as a lambda, and invoke simply delegates to applySpans.
     */
    private class PolicySpanApplier(
        private val preciseSpannable: SpannableString,
        private val span: ResendCodeSpan,
        private val spanned: SpannedString,
        private val fragment: PhoneVerificationFragment
    ) :
        (Annotation) -> Unit {
        fun applySpans(it: Annotation) {
            // Offsets come from the source spanned, which owns the annotation objects. The copy
            // holds the same characters, so the same offsets fit it.
            preciseSpannable.setSpan(
                span,
                spanned.getSpanStart(it),
                spanned.getSpanEnd(it),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            preciseSpannable.setSpan(
                UnderlineSpan(),
                spanned.getSpanStart(it),
                spanned.getSpanEnd(it),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            if (fragment.timerRunning) {
                preciseSpannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.text_forget
                        )
                    ),
                    spanned.getSpanStart(it),
                    spanned.getSpanEnd(it),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                preciseSpannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            fragment.requireContext(),
                            R.color.back_to_sign_in
                        )
                    ),
                    spanned.getSpanStart(it),
                    spanned.getSpanEnd(it),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        override fun invoke(it: Annotation) {
            applySpans(it)
        }

    }

    /**
     * An inner class, so it can read timerRunning and reach the view model and binding. Clicks
     * while the countdown runs do nothing. Otherwise it requests a new code and clears the typed
     * input.
     */
    private inner class ResendCodeSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!timerRunning) {
                showProgressDialog()
                viewModel.resendOtp(
                    viewModel.countryCode,
                    viewModel.phoneNumber,
                    true
                )
                binding.verificationCodeText.setText("")
            }
        }

    }


    /**
     * Relies on createProgressDialog having run. An earlier call would fail on the uninitialized
     * lateinit.
     */
    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    private fun dismissProgressDialog() {
        // The isShowing check lets the observer dismiss on every state without tracking whether
        // the dialog is open.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    private fun createProgressDialog() {
        customProgressDialog = requireContext().createLoadingDialog("")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = InputVerificationCodeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer write to the views after the fragment is
        // destroyed.
        countDownTimer.cancel()
    }
}
