/*
 * Runs a sign-up form. It checks first name, last name, email and password when each field loses
 * focus, and enables the submit button only while every field has text and no error. It then sends
 * a CreateAccount request through the activity-scoped LoginViewModel. Results come back as integer
 * codes on messageCodeLiveData, and one observer turns each code into a dialog, toast, analytics
 * event or web view change. Legal links and the Google option open an embedded WebView; its client
 * watches loaded URLs for auth cookies and exchanges them for a token at most once. Focus
 * listeners, text watchers and shared flags for the password rules, pending checks and redirect
 * state tie these paths together, and each validation error is also announced to screen readers.
 */
package app.zalnenix

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Annotation
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.auth.binding.SignUpBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.HeaderDialogFragment
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.clearWebViewData
import app.auth.util.canSendEmail
import app.auth.util.containsLetter
import app.auth.util.createLoadingDialog
import app.auth.util.getDeviceLocaleCode
import app.auth.util.hasCookie
import app.auth.util.hide
import app.auth.util.isValidName
import app.auth.util.isValidPassword
import app.auth.util.logDebug
import app.auth.util.matchesEmailPattern
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showAccountToast
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.span.UnderlineClickableSpan

import com.dratetia.auth.AuthenticationActivity
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.etext.R

/**
 * Serves as its own click, focus and spinner listener, so onClick, onFocusChange and
 * onItemSelected dispatch on view id or spinner position. The lint suppression covers
 * loadPolicyPage, which turns JavaScript on for the embedded WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
class CreateAccountPearsonPlusFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener,
    AdapterView.OnItemSelectedListener {
    private lateinit var webView: WebView
    private var _binding: SignUpBinding? = null
    /**
     * The getter throws NullPointerException whenever _binding is null. It is set in onCreateView
     * and cleared in onDestroy, so binding may only be touched between those two calls.
     */
    private val binding get() = _binding!!
    /**
     * Obtained with requireActivity() as the owner, so this fragment shares one LoginViewModel
     * instance with the host activity and with any other fragment that asks the same provider.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Counts taps on the page title before the environment picker appears; showEnvironmentPicker
     * increments it and setupListeners resets it to zero.
     */
    private var environmentTapCount = 0
    private lateinit var progressDialog: Dialog
    /**
     * Set to "google" by the Google container click. The userTypesLiveData observer opens the
     * Google URL only while this value matches, so other true emissions open nothing.
     */
    private var selectedProvider = ""
    private var isSignInPrompt: Boolean = false
    /**
     * Becomes true once handleRedirectUrl finds both tokens. No code in this class sets it back to
     * false, so the token fetch runs at most once per fragment instance, and later page starts no
     * longer show the progress dialog.
     */
    private var isRedirectHandled = false
    private val digitRegex = Regex("\\d")
    /**
     * Both regexes are used with containsMatchIn. The uppercase pattern only knows ASCII A–Z, so
     * "Ébcdefg1" counts as having no uppercase letter.
     */
    private val upperCaseRegex = Regex(".*[A-Z].*")
    /**
     * These three flags are recomputed on every edit by the password TextWatcher and read by
     * validatePassword and afterTextChanged. For example, "Passw0rd" sets all three to true, and
     * "password" leaves hasUppercase and hasDigit false.
     */
    private var isPasswordLengthValid = false
    private var hasUppercase = false
    private var hasDigit = false
    /**
     * Raised when an email availability request is sent. The duplicate-email branch of the
     * observer shows its dialog only while this flag is up and lowers it, so each check produces
     * at most one dialog.
     */
    private var isEmailCheckPending = false
    private var isPasswordCheckPending = false
    /**
     * Created on the main looper in onCreateView and nulled in onDestroyView. Delayed
     * accessibility-focus posts made after that are silently skipped through the safe call.
     */
    private var handler: Handler? = null

    companion object {
        /**
         * When args is null the fragment's arguments stay unset, and setupSignInPrompt then reads
         * is_sign_in_prompt as false.
         */
        fun newInstance(args: Bundle?): CreateAccountPearsonPlusFragment =
            CreateAccountPearsonPlusFragment().apply {
                if (args != null) {
                    arguments = args
                }
            }
    }

    /**
     * Called when the activity is first created
     * Initializes view bindings, listeners, and observers
     * Sets up UI elements and configurations
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model must be assigned first, because observeViewModel, setupSignInPrompt and
        // the link click handlers all read it.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        // The WebView reference is taken before setupLegalLinks installs click spans, since those
        // spans call webView.stopLoading() and load pages into it.
        webView = binding.authWebView
        setupListeners()
        observeViewModel()
        configureFocusOrder()
        setupTextWatchers()
        setupLegalLinks()
        setupSignInPrompt()
        // progressDialog is lateinit, so show and dismiss would throw before this line. LiveData
        // only delivers to a lifecycle owner once it is at least STARTED, which comes after this
        // method returns, so the observer's dismiss always finds the dialog created.
        createProgressDialog()
        binding.backImageView.setOnClickListener {
            // Back taps go through the activity's normal back handling, so any back callbacks the
            // activity has registered still run.
            requireActivity().onBackPressed()
        }
        setFieldLabels()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching to the container; the fragment manager attaches
        // the returned root itself.
        _binding = SignUpBinding.inflate(inflater, container, false)
        // The handler is bound to the main looper, so delayed accessibility callbacks run on the
        // UI thread where views may be touched.
        handler = Handler(Looper.getMainLooper())
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler = null
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view yields a null id and matches no branch.
        when (v?.id) {
            R.id.signUpButton -> {
                submitCreateAccount()
            }
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Recolors the text of the spinner's currently shown item on each selection, so the
        // collapsed spinner uses the app's text color instead of the stock item style.
        binding.environmentSelectionSpinner.selectedView?.let { view ->
            if (view is TextView) {
                view.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
            }
        }

        // The position is an index into environmentTypes in the same order the adapter listed it.
        // The API client is rebuilt only after init, so the rebuild sees the newly chosen
        // environment.
        EnvironmentSettings.init(context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Handles focus change events for form fields
     * Performs validation when fields lose focus
     *
     * @param view The view that lost focus
     * @param hasFocus True if the view has focus, false otherwise
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Gaining focus does nothing here; validation runs only when a field loses focus.
        if (view == null) return

        if (!hasFocus) {
            // Hides the form views from screen readers before validating. Each validator sets them
            // back to IMPORTANT_FOR_ACCESSIBILITY_YES when it finishes.
            setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            when (view.id) {
                R.id.firstNameEditText -> validateFirstName()
                R.id.lastNameEditText -> validateLastName()
                R.id.emailEditText -> validateEmail()
                R.id.passwordEditText -> {
                    // hasFocus is always false at this point, so the visibility icon stays only if
                    // the password field still holds text; an empty field gets the icon hidden and
                    // the input masked again.
                    onPasswordFocusChanged(hasFocus)
                    validatePassword()
                }
            }
            // Refreshes the button after any focus loss, including from fields whose ids match no
            // branch above.
            updateSubmitButton()
        }

    }

    /**
     * Validates password according to requirements
     * Checks for min length, uppercase, and digit requirements
     * Updates UI with appropriate error messages
     */
    private fun validatePassword() {
        // Makes the error view reachable by accessibility before its text is set, so the message
        // can be focused and read.
        binding.passwordErrorLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        val passwordText = binding.passwordEditText.text

        // The first matching branch wins. An empty field gets the "enter a password" message, a
        // value isValidPassword rejects gets its message next, and only then are the watcher's
        // three rule flags consulted.
        when {
            passwordText?.isEmpty() == true -> {
                val errorMsg = R.string.auth_error_please_enter_a_password
                binding.passwordErrorLayout.text = getString(errorMsg)
                binding.passwordErrorLayout.show()
                announceError(getString(errorMsg))
            }

            // Checked before the rule flags, so when isValidPassword rejects the text its message
            // replaces the rules message.
            !isValidPassword(binding.passwordEditText.text.toString()) -> {
                val errorMsg = R.string.auth_password_validation
                binding.passwordErrorLayout.text = getString(errorMsg)
                binding.passwordErrorLayout.show()
                scheduleAccessibilityFocus(binding.passwordErrorLayout)
                announceError(getString(errorMsg))
            }

            // The flags are not recomputed here; they hold whatever the last onTextChanged set.
            // For example, "longpassword1" has no uppercase letter and gets the rules message if
            // isValidPassword accepts it.
            !isPasswordLengthValid || !hasUppercase || !hasDigit -> {
                val errorMsg = R.string.auth_password_rules
                binding.passwordErrorLayout.text = getString(errorMsg)
                binding.passwordErrorLayout.show()
                scheduleAccessibilityFocus(binding.passwordErrorLayout)
                announceError(getString(errorMsg))
            }

            else -> {
                // The error text is cleared, not just hidden, because updateSubmitButton decides
                // by whether the error text is empty.
                binding.passwordErrorLayout.text = null
                binding.passwordErrorLayout.hide()
            }
        }

        setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        updateSubmitButton()
    }

    /**
     * Sets up observers for view model LiveData
     * Handles different user interface updates based on messages
     */
    private fun observeViewModel() {
        // Every code, handled or not, first dismisses the progress dialog, so any reply from the
        // view model ends the loading state.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { messageCode ->
            dismissProgressDialog()
            when (messageCode) {

                100 -> logDebug(
                    "Account",
                    "Email Available"
                )

                // Shows the duplicate-account dialog only for a reply to this fragment's own
                // availability check; without a pending check the code is only logged.
                112 -> {
                    Log.d("Account", "Email is Duplicate")
                    if (isEmailCheckPending) {
                        isEmailCheckPending = false // reset
                        val errorMsg = getString(R.string.account_exist_error)
                        showErrorDialog(errorMsg)
                    }
                }

                111 -> {
                    logDebug("Account", "Failure")
                    val errorMsg = getString(R.string.account_create_error)
                    showErrorDialog(errorMsg)
                }

                109 -> {
                    logDebug("Account", "Offline")
                    val errorMsg = getString(R.string.http_check_network_conn)
                    showErrorDialog(errorMsg)
                }

                106 -> {
                    val bundle = Bundle().apply {
                        putString("screen_name", "Create Contoso Plus Account")
                        putString("event_action", "Create new P+ account")
                    }
                    AuthenticationHelper.deliverEvent(bundle)
                    if (binding.sendPromotionsCheckbox.isChecked) {
                        val promotionsBundle = Bundle().apply {
                            putString("screen_name", "Create Contoso Plus Account")
                            putString("event_action", "Select checkbox in sign up page")
                        }
                        AuthenticationHelper.deliverEvent(promotionsBundle)
                    }
                    val toast = Toast(context)
                    toast.showAccountToast(requireContext(), true)
                }

                113 -> {
                    logDebug("Account", "Error in Service")
                    val toast = Toast(context)
                    toast.showAccountToast(requireContext(), false)
                }

                101 -> {
                    logDebug("Account", "Email is Invalid")
                }

                102 -> {
                    logDebug("Account", "Email Not Found")
                }

                // Unlike the duplicate-email branch, this code shows the same account-exists
                // message without checking isEmailCheckPending.
                114 -> {
                    val errorMsg = getString(R.string.account_exist_error)
                    showErrorDialog(errorMsg)
                }

                115 -> {
                    isPasswordCheckPending = true
                    // The text is asserted non-null. Validation runs only for a non-empty field,
                    // so this reply never adds an "enter a password" message to a field the user
                    // has not filled in.
                    if (binding.passwordEditText.text!!.isNotEmpty()) {
                        validatePassword() // only when the password field is not empty
                    }
                }

                500 -> {
                    val errorMsg = getString(R.string.system_error_msg)
                    // Shown as a MessageDialogFragment with an empty title and the tag
                    // "server_error".
                    showDialogFragment(MessageDialogFragment.newInstance("", errorMsg),
                        "server_error"
                    )
                }

                142 -> {
                    // Casts the host to AuthenticationActivity; hosting this fragment in any other
                    // activity throws ClassCastException here.
                    val activityBinding = (activity as AuthenticationActivity).binding
                    activityBinding.toolBar.loginHelpToolbar.hide()
                }

                117, 140 -> {
                    showWebViewErrorState()
                }

                136 -> {
                    logDebug("CreateAccountPearsonPlusFragment", "Email template not available")
                    val headerMessage = getString(R.string.email_not_found_header)
                    val subHeaderMessage = getString(R.string.email_not_found_sub_header)
                    val descriptionMessage = getString(R.string.email_not_found_description)
                    val buttonMessage = getString(R.string.email_not_found_button_msg)
                    val headerDialogFragment = HeaderDialogFragment.newInstance(
                        headerMessage, subHeaderMessage, descriptionMessage, buttonMessage
                    )
                    // Marked non-cancelable, so the back key does not dismiss the dialog.
                    headerDialogFragment.isCancelable = false
                    headerDialogFragment.dialog?.setCanceledOnTouchOutside(false)
                    showDialogFragment(headerDialogFragment, "offline_dialog")
                }

                144 -> {
                    trackBackClick()
                }
            }
        }

        // Pairs with the Google click and onPageFinished. The click sets the provider and posts
        // true, which opens the Google URL with code 139. A finished page posts false, so when a
        // new observer re-receives the latest value it sees false and does not reopen the page.
        viewModel.userTypesLiveData.observe(viewLifecycleOwner) { isAvailable ->
            if (isAvailable == true && selectedProvider == "google") {
                val webViewTitle = resources.getString(R.string.sign_up)
                openWebViewIfUrl(webViewTitle, EnvironmentSettings.googleURL, 139)
            }
        }
    }

    /**
     * Validates email format
     * Updates UI with error messages as needed
     */
    private fun validateEmail() {
        binding.emailErrorLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // The trimmed copy is used only for the emptiness test. The pattern check runs on the
        // untrimmed text, so an all-space entry gets the empty message while a value with
        // surrounding spaces is matched as typed.
        val emailText = binding.emailEditText.text?.trim()

        when {
            emailText.isNullOrEmpty() -> {
                val errorMsg = R.string.auth_error_please_enter_an_email_address
                binding.emailErrorLayout.text = getString(errorMsg)
                binding.emailErrorLayout.show()
                announceError(getString(errorMsg))
            }

            !binding.emailEditText.text.toString().matchesEmailPattern() -> {
                val errorMsg = R.string.email_error_msg
                binding.emailErrorLayout.text = getString(errorMsg)
                binding.emailErrorLayout.show()
                scheduleAccessibilityFocus(binding.emailErrorLayout)
                announceError(getString(errorMsg))
            }

            else -> {
                // Clearing the error text is what lets updateSubmitButton count the email as
                // valid.
                binding.emailErrorLayout.text = null
            }
        }

        // On the focus-loss path the field is never focused here, so the availability request is
        // sent after every branch, including empty or malformed input, and it shows the progress
        // dialog.
        if (!binding.emailEditText.isFocused) {
            checkEmailAvailability()
        }

        setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        updateSubmitButton()
    }

    /**
     * Validates last name
     * Updates UI with error messages as needed
     */
    private fun validateLastName() {
        binding.lastNameErrorLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // Same three-step order as the first name: empty after trimming, then isValidName on the
        // raw text, then containsLetter. Input that isValidName accepts but that has no letter
        // gets the character message.
        val lastNameText = binding.lastNameEditText.text?.trim()

        when {
            lastNameText.isNullOrEmpty() -> {
                val errorMsg = R.string.auth_error_please_enter_a_last_name
                binding.lastNameErrorLayout.text = getString(errorMsg)
                binding.lastNameErrorLayout.show()
                announceError(getString(errorMsg))
            }

            !isValidName(binding.lastNameEditText.text.toString()) -> {
                val errorMsg = R.string.auth_last_name_validation
                binding.lastNameErrorLayout.text = getString(errorMsg)
                binding.lastNameErrorLayout.show()
                scheduleAccessibilityFocus(binding.lastNameErrorLayout)
                announceError(getString(errorMsg))
            }

            !binding.lastNameEditText.text.toString().containsLetter() -> {
                val errorMsg = R.string.auth_last_name_char_validation
                binding.lastNameErrorLayout.text = getString(errorMsg)
                binding.lastNameErrorLayout.show()
                scheduleAccessibilityFocus(binding.lastNameErrorLayout)
                announceError(getString(errorMsg))
            }

            else -> {
                binding.lastNameErrorLayout.text = null
                binding.lastNameErrorLayout.hide()
            }
        }
        setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        updateSubmitButton()
    }

    /**
     * Updates submit button state based on form field validation state
     * Including validation of all required fields
     */
    private fun updateSubmitButton() {
        // All eight conditions must hold: each field non-empty and each error text null or empty.
        // A field that has never been validated has no error text, so typing in all four without
        // leaving focus can still enable the button.
        val isValid = binding.firstNameErrorLayout.text.isNullOrEmpty() &&
                binding.firstNameEditText.text.toString().isNotEmpty() &&
                binding.lastNameErrorLayout.text.isNullOrEmpty() &&
                binding.lastNameEditText.text.toString().isNotEmpty() &&
                binding.emailErrorLayout.text.isNullOrEmpty() &&
                binding.emailEditText.text.toString().isNotEmpty() &&
                binding.passwordErrorLayout.text.isNullOrEmpty() &&
                binding.passwordEditText.text.toString().isNotEmpty()

        binding.signUpButton.isEnabled = isValid
    }

    /**
     * Validates first name
     * Updates UI with error messages as needed
     */
    private fun validateFirstName() {
        binding.firstNameErrorLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        val firstNameText = binding.firstNameEditText.text?.trim()

        when {
            firstNameText.isNullOrEmpty() -> {
                val errorMsg = R.string.auth_error_please_enter_a_first_name
                binding.firstNameErrorLayout.text = getString(errorMsg)
                binding.firstNameErrorLayout.show()
                announceError(getString(errorMsg))
            }

            !isValidName(binding.firstNameEditText.text.toString()) -> {
                val errorMsg = R.string.auth_first_name_validation
                binding.firstNameErrorLayout.text = getString(errorMsg)
                binding.firstNameErrorLayout.show()
                scheduleAccessibilityFocus(binding.firstNameErrorLayout)
                announceError(getString(errorMsg))
            }

            !binding.firstNameEditText.text.toString().containsLetter() -> {
                val errorMsg = R.string.auth_first_name_char_validation
                binding.firstNameErrorLayout.text = getString(errorMsg)
                binding.firstNameErrorLayout.show()
                scheduleAccessibilityFocus(binding.firstNameErrorLayout)
                announceError(getString(errorMsg))
            }

            else -> {
                binding.firstNameErrorLayout.text = null
                binding.firstNameErrorLayout.hide()
            }
        }
        setAccessibilityImportance(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        updateSubmitButton()
    }

    /**
     * Sets text for all field labels
     * Initializes form labels with localized strings
     */
    private fun setFieldLabels() {
        val firstName = resources.getString(R.string.auth_first_name)
        val lastName = resources.getString(R.string.auth_last_name)
        val email = resources.getString(R.string.auth_email)
        val password = resources.getString(R.string.auth_password)

        // A trailing asterisk marks each label as mandatory, matching the note shown in
        // asteriskDenotesMandatoryFieldsTextView.
        binding.firstNameLabelTextView.text = "$firstName*"
        binding.lastNameLabelTextView.text = "$lastName*"
        binding.emailLabelTextView.text = "$email*"
        binding.passwordLabelTextView.text = "$password*"
    }

    /**
     * Configures terms of use and sign in links with appropriate click behaviors
     * Sets up clickable spans for terms links and sign in links
     */
    private fun setupLegalLinks() {
        // getText and requireContext below need an attached context, so the method bails out when
        // the fragment is detached.
        if (context == null) return

        // Setup terms of use links
        val termsTextResource = getText(R.string.pearson_plus_signup_terms_of_use) as SpannedString
        val annotations = termsTextResource.getSpans(0, termsTextResource.length, Annotation::class.java)
        // Spans are added to this copy, while start and end offsets are read from the original
        // resource; both hold the same characters, so the offsets line up.
        val spannableStringBuilder = SpannableString(termsTextResource)

        // Setup sign in link
        val termsSignInTextResource = SpannedString(getText(R.string.pearson_plus_signin_button_message))
        val signInLinkAnnotations = termsSignInTextResource.getSpans(0, termsSignInTextResource.length, Annotation::class.java)
        val termsSignInSpannableStringBuilder = SpannableString(termsSignInTextResource)

        // Sign In Link
        val signInLinkSpan = object : UnderlineClickableSpan(true) {
            override fun onClick(textView: View) {
                val screenState = viewModel.screenStateLiveData.value
                // Passes true only when the shared screen state is exactly 18; a null or any other
                // state passes false.
                viewModel.showSignInPresetScreen(
                    screenState != null && screenState == 18
                )

                // Handle sign in click & deliver the click event
                val bundle = Bundle().apply {
                    putString("screen_name", "Contoso Plus Login")
                    putString("event_action", "Open Screen")
                }

                AuthenticationHelper.deliverEvent(bundle)
            }
        }

        // Puts three spans over each annotated range: the clickable underline span, bold style and
        // white text color.
        val signInLinkClickLambda: (Annotation) -> Unit = { annotation ->
            termsSignInSpannableStringBuilder.setSpan(
                signInLinkSpan,
                termsSignInTextResource.getSpanStart(annotation),
                termsSignInTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            termsSignInSpannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                termsSignInTextResource.getSpanStart(annotation),
                termsSignInTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val whiteColor = R.color.white
            termsSignInSpannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(), whiteColor
                    )
                ),
                termsSignInTextResource.getSpanStart(annotation),
                termsSignInTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Terms and Conditions Link
        val termsOfUseLinkSpan = object : UnderlineClickableSpan(true) {
            override fun onClick(textView: View) {
                // Dismisses the spinner and stops any page already loading before the policy page
                // replaces it.
                dismissProgressDialog()
                webView.stopLoading()
                val webViewTitle = resources.getString(R.string.pearson_plus_auth_terms_of_use)
                // The page opened here is whatever AuthenticationHelper.getEncodedRefreshSecret()
                // holds. If it is null, nothing opens, but the dialog has already been dismissed
                // and loading stopped.
                openWebViewIfUrl(webViewTitle, AuthenticationHelper.getEncodedRefreshSecret(), 116)
            }
        }

        val termsOfUseLinkClickLambda: (Annotation) -> Unit = { annotation ->
            spannableStringBuilder.setSpan(
                termsOfUseLinkSpan,
                termsTextResource.getSpanStart(annotation),
                termsTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                termsTextResource.getSpanStart(annotation),
                termsTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val whiteColor = R.color.white
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(), whiteColor
                    )
                ),
                termsTextResource.getSpanStart(annotation),
                termsTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Privacy Policy Link
        val privacyPolicyTermsOfUseLinkSpan = object : UnderlineClickableSpan(true) {
            override fun onClick(textView: View) {
                dismissProgressDialog()
                webView.stopLoading()
                val webViewTitle = resources.getString(R.string.pearson_plus_auth_privacy_notice)
                // The privacy page URL is whatever AuthenticationHelper.getClientSecret() returns;
                // when it is null openWebViewIfUrl opens nothing. It uses the same message code,
                // 116, as the terms link.
                openWebViewIfUrl(webViewTitle,
                    AuthenticationHelper.getClientSecret(), 116)
            }
        }

        val privacyPolicyLinkClickLambda: (Annotation) -> Unit = { annotation ->
            spannableStringBuilder.setSpan(
                privacyPolicyTermsOfUseLinkSpan,
                termsTextResource.getSpanStart(annotation),
                termsTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                termsTextResource.getSpanStart(annotation),
                termsTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val whiteColor = R.color.white
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(), whiteColor
                    )
                ),
                termsTextResource.getSpanStart(annotation),
                termsTextResource.getSpanEnd(annotation),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // Apply transformations to spannable strings
        for (annotation in annotations) {
            // Only annotations keyed "policy" are used. The value picks the handler, and any other
            // value is ignored, leaving that text plain.
            if (annotation.key == "policy") {
                when (annotation.value) {
                    "terms_of_use" -> termsOfUseLinkClickLambda(annotation)
                    "privacy" -> privacyPolicyLinkClickLambda(annotation)
                }
            }
        }

        // Apply sign in link transformation
        for (annotation in signInLinkAnnotations) {
            // The sign-in text only reacts to a "policy" annotation valued "sign_in"; other
            // annotations in that resource are left unstyled.
            if (annotation.key == "policy" && annotation.value == "sign_in") {
                signInLinkClickLambda(annotation)
            }
        }
        binding.termsOfUseTextView.text = spannableStringBuilder
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan onClick
        // handlers; without it the links would not respond.
        binding.termsOfUseTextView.movementMethod = LinkMovementMethod.getInstance()
        binding.signInTextView.text = termsSignInSpannableStringBuilder
        binding.signInTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Creates a progress dialog for form submission and other actions
     */
    private fun createProgressDialog() {
        // Built once per view setup with an empty message; showProgressDialog and
        // dismissProgressDialog reuse this single instance.
        progressDialog = requireContext().createLoadingDialog("")
    }

    /**
     * Configures focus order for better accessibility navigation
     * Sets up nextFocusForwardId relationships between views
     */
    private fun configureFocusOrder() {
        // Configure terms of use
        if (AuthenticationHelper.isForceMobileLogin()) {
            binding.termsOfUseTextView.show()
            binding.termsOfUseTextView.isClickable = true
            binding.termsOfUseTextView.isFocusable = true
            // ViewCompat.enableAccessibleClickableSpanSupport exposes the ClickableSpans to
            // accessibility services on older API levels, so screen-reader users can activate the
            // links.
            ViewCompat.enableAccessibleClickableSpanSupport(binding.termsOfUseTextView)
        }

        // Configure sign in link
        binding.signInTextView.nextFocusForwardId = if (AuthenticationHelper.isForceMobileLogin()) {
            R.id.termsOfUseTextView
        } else {
            R.id.backImageView
        }
        ViewCompat.enableAccessibleClickableSpanSupport(binding.signInTextView)

        // Configure Google sign in if enabled
        if (AuthenticationHelper.isSessionRefreshEnabled()) {
            binding.continueWithGoogleContainer.show()
            binding.continueWithGoogleContainer.isFocusable = true
            binding.continueWithGoogleContainer.isClickable = true
            binding.continueWithGoogleOrContainer.show()
            binding.continueWithGoogleContainer.nextFocusForwardId = R.id.signInTextView
        }
    }

    /**
     * Shows the environment picker spinner for debugging purposes after repeated taps
     * Only available when EnvironmentSettings is enabled
     */
    private fun showEnvironmentPicker() {
        // Returns early for the first seven taps. Trace: taps 1–7 raise the count from 0 to 7, and
        // on tap 8 the check 7 < 7 fails, so the picker is built and shown on that tap and every
        // tap after.
        if (environmentTapCount < 7) {
            environmentTapCount++
            return
        }

        // The adapter lists the values of EnvironmentSettings.environmentTypes in their map order;
        // the position later passed to onItemSelected indexes this list.
        val adapter = ArrayAdapter<String>(
            requireActivity(),
            android.R.layout.simple_spinner_item,
            EnvironmentSettings.environmentTypes.map { it.value }
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = adapter
        binding.environmentSelectionSpinner.show()
        binding.environmentSelectionSpinner.setOnItemSelectedListener(this)
    }

    /**
     * Sets up listeners for UI components
     * Configures click and focus listeners for all interactive elements
     */
    private fun setupListeners() {
        binding.firstNameEditText.setOnFocusChangeListener(this)
        binding.lastNameEditText.setOnFocusChangeListener(this)
        binding.emailEditText.setOnFocusChangeListener(this)
        binding.passwordEditText.setOnFocusChangeListener(this)
        binding.passwordVisibilityIcon.setOnClickListener {
            val currentType = binding.passwordEditText.inputType
            // Treats both the class-plus-password flags and the bare password variation as masked.
            // Any other type, such as a visible-password type, counts as unmasked, so the click
            // masks it.
            val isCurrentlyMasked = currentType == (
                    android.text.InputType.TYPE_CLASS_TEXT or
                            android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                    ) || currentType == android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD

            setPasswordMasked(!isCurrentlyMasked)
        }
        binding.signUpButton.setOnClickListener(this)
        binding.signInTextView.setOnClickListener(this)
        // Handle Google sign in click & deliver the click event
        binding.continueWithGoogleContainer.setOnClickListener {
            val bundle = Bundle().apply {
                putString("screen_name", "Create Contoso Plus Account")
                putString("event_action", "Google Sign In Click")
            }
            AuthenticationHelper.deliverEvent(bundle)
            selectedProvider = "google"
            viewModel.setUserTypes(true)
        }
        // The tap counter restarts at zero on each view setup, and the title tap handler is
        // attached only when EnvironmentSettings is enabled.
        environmentTapCount = 0
        if (EnvironmentSettings.enabled) {
            binding.pageTitle.setOnClickListener {
                showEnvironmentPicker()
            }
        }
    }

    /**
     * Toggles password masking between hidden and visible states
     * Updates UI elements to reflect current visibility state
     *
     * @param masked True to hide the password, false to show it
     */
    private fun setPasswordMasked(masked: Boolean) {
        // Update input type
        val inputType = (if (masked) {
            // Example: masked yields TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD, and unmasked
            // yields TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; the click handler
            // above tests for the first of these combinations.
            android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }) or android.text.InputType.TYPE_CLASS_TEXT

        // Changing the input type of an EditText can move the cursor and switch password
        // variations to a monospace typeface, which is why the selection and typeface are reset
        // below.
        binding.passwordEditText.inputType = inputType

        // Update icon and accessibility description
        val iconRes = if (masked) {
            R.drawable.pearson_plus_password_visibility_on_focus_bg_selector
        } else {
            R.drawable.pearson_plus_password_visibility_off_focus_bg_selector
        }
        val descriptionRes = if (masked) {
            R.string.visible_toggle
        } else {
            R.string.invisible_toggle
        }

        binding.passwordVisibilityIcon.apply {
            setBackgroundResource(iconRes)
            contentDescription = getString(descriptionRes)
        }

        // Move cursor to the end
        binding.passwordEditText.apply {
            // Puts the cursor after the last character; a null text gives position 0.
            setSelection(text?.length ?: 0)
            typeface = Typeface.SANS_SERIF
        }
    }

    /**
     * Sets up text change listeners for the form fields
     */
    private fun setupTextWatchers() {
        // Password validation
        binding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { // let block only runs if s is not null
                    // length > 7 means at least eight characters: "Abcdefg1" passes and "Abcdef1"
                    // fails.
                    isPasswordLengthValid = it.length > 7
                    hasUppercase = upperCaseRegex.containsMatchIn(it)
                    hasDigit = digitRegex.containsMatchIn(it)
                    // Only a fully passing password triggers a refresh. The button can still stay
                    // disabled if another field's error text is set or a field is empty.
                    if (binding.passwordEditText.text.toString()
                            .isNotEmpty() && isPasswordLengthValid && hasUppercase && hasDigit
                    ) {
                        updateSubmitButton()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val isEmpty = s?.length == 0
                // Disables the button at once when any rule fails, without waiting for focus loss.
                // For example, deleting the digit from "Passw0rd" turns it off on that keystroke.
                if (isEmpty || !isPasswordLengthValid || !hasUppercase || !hasDigit) {
                    binding.signUpButton.isEnabled = false
                }
                // setText inside trimWhitespace fires this watcher again. On that second pass the
                // text is already trimmed, so it stops there. Example: " Abcdefg1 " becomes
                // "Abcdefg1" with the cursor at 8.
                trimWhitespace(s, binding.passwordEditText)
            }
        })

        // First name input
        binding.firstNameEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // count is the number of characters just inserted, so this fires for
                // single-character edits such as typing one letter. The watcher removes itself
                // before setText so the rewrite does not re-enter it, then moves the cursor to the
                // end and re-registers.
                if (count == 1) {
                    binding.firstNameEditText?.removeTextChangedListener(this)
                    binding.firstNameEditText?.setText(s.toString())
                    binding.firstNameEditText?.setSelection(binding.firstNameEditText?.text!!.length)
                    binding.firstNameEditText?.addTextChangedListener(this)
                }
            }
        })

        // Last name input
        binding.lastNameEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (count == 1) {
                    binding.lastNameEditText?.removeTextChangedListener(this)
                    binding.lastNameEditText?.setText(s.toString())
                    binding.lastNameEditText?.setSelection(binding.lastNameEditText?.text!!.length)
                    binding.lastNameEditText?.addTextChangedListener(this)
                }
            }
        })

    }

    /**
     * Handles password field focus changes
     * Updates UI to show/hide visibility toggle based on focus and content
     *
     * @param hasFocus Whether the password field currently has focus
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        // With focus the icon is always shown. Without focus it is shown only if text remains;
        // otherwise it is hidden and the field is masked again.
        if (hasFocus) {
            binding.passwordVisibilityIcon.show()
        } else if (!binding.passwordEditText.text.isNullOrEmpty()) {
            binding.passwordVisibilityIcon.show()
        } else {
            binding.passwordVisibilityIcon.hide()
            // Reset to default icon
            binding.passwordVisibilityIcon.setBackgroundResource(R.drawable.pearson_plus_password_visibility_on_focus_bg_selector)
            // Reset to default visibility state
            setPasswordMasked(true)
        }
    }

    /**
     * Checks the given fields in order for empty input before form submission
     */
    private fun validateFields(fields: Array<AppCompatEditText>): Boolean {
        // Stops at the first empty field in array order. Example: first and last names filled but
        // email empty gives index 2, so only the email message is set and the password is not
        // checked.
        for ((index, field) in fields.withIndex()) {
            val value = field.text
            if (value == null || value.isEmpty()) {
                showFieldError(index)
                return false
            }
        }
        // Index -1 matches no branch in showFieldError, so a fully filled form leaves all error
        // texts unchanged.
        showFieldError(-1)
        return true
    }

    /**
     * Shows error for the field at specified index
     * @param index Index of the field in the fields array
     */
    private fun showFieldError(index: Int) {
        // Indices must follow the field order in submitCreateAccount's array: first name, last
        // name, email, password.
        when (index) {
            0 -> binding.firstNameErrorLayout?.text = getString(R.string.auth_error_please_enter_a_first_name)
            1 -> binding.lastNameErrorLayout?.text = getString(R.string.auth_error_please_enter_a_last_name)
            2 -> binding.emailErrorLayout?.text = getString(R.string.auth_error_please_enter_an_email_address)
            3 -> binding.passwordErrorLayout?.text = getString(R.string.auth_error_please_enter_a_password)
        }
    }

    /**
     * Validates the form and submits the account creation request
     */
    private fun submitCreateAccount() {
        val fields = arrayOf(
            binding.firstNameEditText,
            binding.lastNameEditText,
            binding.emailEditText,
            binding.passwordEditText
        )
        if (!validateFields(fields)) {
            return
        }
        // Takes the country of the first configured locale; resources.configuration.locales
        // requires API level 24 or higher.
        val country = resources.configuration.locales.get(0).country
        // The email text fills two consecutive arguments. getClientId() is asserted non-null, so a
        // null client id throws before any request is made.
        val account = CreateAccount(
            binding.firstNameEditText.text.toString(),
            binding.lastNameEditText.text.toString(),
            binding.emailEditText.text.toString(),
            binding.emailEditText.text.toString(),
            binding.passwordEditText.text.toString(),
            country,
            "",
            "",
            "PanContoso",
            AuthenticationHelper.getClientId()!!,
            getDeviceLocaleCode(),
            binding.sendPromotionsCheckbox.isChecked,
            false,
            "",
            false
        )
        // The spinner is shown before the request, and the messageCode observer dismisses it on
        // whatever code the view model posts back.
        showProgressDialog()
        viewModel.createAccount(account)
    }

    /**
     * Sets accessibility importance for view hierarchy
     * Controls whether elements are visible to screen readers
     * @param importance The importance value to set for views
     */
    private fun setAccessibilityImportance(importance: Int) {
        // Applies the same importance to the title, back button, sign-up button, mandatory note
        // and every label, input and error view of the four fields; validators switch it between
        // NO and YES.
        binding.asteriskDenotesMandatoryFieldsTextView.importantForAccessibility = importance
        binding.pageTitle.importantForAccessibility = importance
        binding.signUpButton.importantForAccessibility = importance
        binding.backImageView.importantForAccessibility = importance
        binding.lastNameLabelTextView.importantForAccessibility = importance
        binding.lastNameEditText.importantForAccessibility = importance
        binding.lastNameErrorLayout.importantForAccessibility = importance
        binding.emailLabelTextView.importantForAccessibility = importance
        binding.emailErrorLayout.importantForAccessibility = importance
        binding.emailEditText.importantForAccessibility = importance
        binding.passwordErrorLayout.importantForAccessibility = importance
        binding.passwordEditText.importantForAccessibility = importance
        binding.passwordLabelTextView.importantForAccessibility = importance
        binding.passwordVisibilityIcon.importantForAccessibility = importance
        binding.firstNameErrorLayout.importantForAccessibility = importance
        binding.firstNameEditText.importantForAccessibility = importance
        binding.firstNameLabelTextView.importantForAccessibility = importance
    }

    /**
     * Shows a progress dialog if the fragment is still attached to an activity
     * and the activity is not finishing.
     */
    private fun showProgressDialog() {
        // isAdded is checked first because requireActivity throws when the fragment is detached.
        if (isAdded && !requireActivity().isFinishing) {
            progressDialog.show()
        }
    }

    /**
     * Dismisses the progress dialog if the fragment is still attached to an activity
     * and the dialog is currently showing.
     */
    private fun dismissProgressDialog() {
        // Relies on progressDialog being initialized by createProgressDialog; it is skipped when
        // detached or already hidden.
        if (isAdded && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Reads the auth cookies for a loaded URL and, once they are present,
     * stops loading and fetches the web token
     *
     * @param url The URL to handle for redirection
     */
    private fun handleRedirectUrl(url: String) {
        // Checks each finished URL, but only until isRedirectHandled is true, so later pages in
        // the same WebView are ignored.
        if (hasCookie(url) && !isRedirectHandled) {
            val cookieString = arrayOf(EnvironmentSettings.cookieName, EnvironmentSettings.regionName)
            val cookieInfo = viewModel.parseCookieInfo(url, cookieString)

            // Both the refresh token and the routing region must be non-empty. Otherwise nothing
            // happens, and a later page load gets another chance.
            if (cookieInfo != null && !TextUtils.isEmpty(cookieInfo.refreshToken) && !TextUtils.isEmpty(cookieInfo.routingRegion)) {
                // The flag is set before stopLoading, so any onPageStarted that follows no longer
                // shows the progress dialog.
                isRedirectHandled = true
                webView.stopLoading()
                viewModel.fetchInternalWebToken(cookieInfo, requireContext())
            }
        }
    }

    private fun showErrorDialog(errorMessage: String) {
        // Cancelable by back or outside touch; the OK button only dismisses the dialog.
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
            .setCancelable(true)
            .setTitle(getString(R.string.error_msg_title))
            .setMessage(errorMessage)
            .setPositiveButton(getString(R.string.auth_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        alertDialog.show()
        // getButton returns the button only after show() has created the dialog views, so this
        // line must follow show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
    }

    private fun setupSignInPrompt() {
        // Missing arguments or a missing key both yield false.
        isSignInPrompt = arguments?.getBoolean("is_sign_in_prompt", false) ?: false
        if (isSignInPrompt) {
            // In sign-in prompt mode the close icon is used unless the shared screen state is 18,
            // in which case the back icon is used; outside that mode the back icon is always used.
            binding.backImageView.setImageResource(
                if (viewModel.screenStateLiveData.value != 18)
                    R.drawable.pearson_plus_pearson_plus_close_button_selector
                else
                    R.drawable.pearson_plus_pearson_plus_back_button_selector
            )
        } else {
            binding.backImageView.setImageResource(R.drawable.pearson_plus_pearson_plus_back_button_selector)
        }
    }

    private fun showWebViewErrorState() {
        // Hides only the web view and the activity's help toolbar; the sign-up form underneath
        // stays as it was.
        webView.hide()
        val activityBinding = (activity as AuthenticationActivity).binding
        activityBinding.toolBar.loginHelpToolbar.hide()
    }

    /**
     * Opens a WebView with the policy page at the provided policy URL.
     *
     * @param policyUrl The URL of the policy page to be loaded.
     */
    private fun loadPolicyPage(policyUrl: String?) {
        // Clears web data and installs a new CreateAccountWebViewClient before each load, so every
        // page runs with this fragment's callbacks.
        clearWebViewData(webView)
        webView.show()
        webView.webViewClient = CreateAccountWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = true
        // The user agent string is replaced entirely with the device info JSON from
        // AuthenticationHelper.
        webView.settings.userAgentString = AuthenticationHelper.getDeviceInfoJson(requireContext())
        // Asserted non-null; the only caller, openWebView, receives a URL that openWebViewIfUrl
        // has already checked for null.
        webView.loadUrl(policyUrl!!)

        // On key-up of Back, the WebView steps back through its own history first. When there is
        // no history the listener returns false and normal back handling runs.
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true // Consume the back key event
                }
            }
            false // Let default back key handling take over
        }
    }

    private fun openWebView(webViewTitle: String, url: String, messageCode: Int) {
        // The message code is posted first, then the help toolbar is shown, the title set and the
        // page loaded.
        viewModel.postMessageCode(messageCode)
        val activityBinding = (activity as AuthenticationActivity).binding
        activityBinding.toolBar.loginHelpToolbar.show()
        setToolbarTitle(webViewTitle)
        loadPolicyPage(url)
    }

    private fun openWebViewIfUrl(webViewTitle: String, url: String?, messageCode: Int) {
        // A null URL skips everything, including posting the message code.
        url?.let {
            openWebView(webViewTitle, it, messageCode)
        }
    }

    private fun checkEmailAvailability() {
        showProgressDialog()
        // Setting the pending flag before the request lets the duplicate-email reply show its
        // dialog for this check.
        isEmailCheckPending = true
        viewModel.checkEmailAvailability(binding.emailEditText.text.toString())
    }

    /**
     * Trims whitespace from the beginning and end of the EditText text
     * Moves the cursor to the end after trimming
     */
    private fun trimWhitespace(s: Editable?, editText: AppCompatEditText) {
        // With a null Editable both sides become the string "null", so nothing is rewritten.
        // Otherwise leading and trailing whitespace is removed, and the text is replaced only when
        // that changed it.
        val trimmed = s?.trim().toString()
        if (s.toString() != trimmed) {
            editText.setText(trimmed)
            editText.setSelection(trimmed.length)
        }
    }

    private fun trackBackClick() {
        val bundle = Bundle().apply {
            putString("screen_name", "Create Contoso Plus Account")
            putString("event_action", "Click Back")
        }
        AuthenticationHelper.deliverEvent(bundle)
    }

    // Moves accessibility focus to the view shortly after, when a screen reader is active
    private fun scheduleAccessibilityFocus(view: android.view.View) {
        val accessibilityManager = requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            // Waits 300 ms and sends the focus event only if the fragment is still visible; after
            // onDestroyView the handler is null and nothing is posted.
            handler?.postDelayed({
                if (isVisible) {
                    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }, 300)
        }
    }

    private fun announceError(errorMessage: String) {
        val accessibilityManager = requireContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            // On API 30 and above the event is built with its constructor, while older levels use
            // AccessibilityEvent.obtain().
            val accessibilityEvent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                AccessibilityEvent()
            } else {
                AccessibilityEvent.obtain()
            }
            accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            accessibilityEvent.text.add(errorMessage)
            accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
        }
    }

    inner class CreateAccountWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Dismisses the spinner for every finished page before the null check, so it is hidden
            // even when view is null.
            dismissProgressDialog()
            if (view == null) return

            // Posts false after every finished page, so the Google observer will not reopen its
            // URL until the next Google click.
            viewModel.setUserTypes(false)
            // Asserts the URL is non-null, then checks it for the auth cookies.
            handleRedirectUrl(url!!)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Matches with contains, not a prefix test, and in order: mailto, fr_err, tel, then
            // everything else. The method always returns true, so the WebView never loads on its
            // own; the else branch loads the URL explicitly.
            when {
                url!!.contains("mailto:") -> {
                    // The mailto intent starts only when canSendEmail reports an app that can take
                    // it; otherwise the link does nothing.
                    if (requireContext().canSendEmail()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        requireContext().startActivity(intent)
                    }
                }

                // Any URL carrying fr_err= hides the web view and toolbar and shows the mapped
                // error dialog instead of loading.
                url.contains("fr_err=") -> {
                    showWebViewErrorState()
                    showRedirectError(url)
                }

                url.contains("tel:") -> {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    // Starting the dialer intent is wrapped so a device without a dialer logs the
                    // failure instead of crashing.
                    try {
                        requireContext().startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        logDebug("CreateAccountPearsonPlusFragment", "No app to handle dial intent")
                    }
                }

                else -> {
                    view?.loadUrl(url)
                    logDebug("CreateAccountPearsonPlusFragment", url)
                }
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The spinner is shown for each page start until the redirect has been handled.
            if (!isRedirectHandled) {
                showProgressDialog()
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // The base WebViewClient implementation cancels the load on an SSL error; the spinner
            // is then dismissed so the UI does not stay blocked.
            super.onReceivedSslError(view, handler, error)
            dismissProgressDialog()
        }

        private fun showRedirectError(url: String) {
            // Takes the text between fr_err= and the next &. Example: "…?fr_err=E103&state=1"
            // gives "E103". With no & after it, the whole remainder is used.
            val errorCode = url
                .substringAfter("fr_err=")
                .substringBefore('&')

            // Listed codes map to fixed messages; any other code, including an empty one, falls
            // back to the system error string.
            val errorMsg = when (errorCode) {
                "E101" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E101"
                "E102" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E102"
                "E103" -> "An account with this information already exists. Please sign in or reset your password"
                "E104" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E104"
                "E105" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E105"
                "E106" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E106"
                "E107" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E107"
                "E108" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E108"
                "E109" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Contoso Support and give them this code: E109"
                else -> getString(R.string.system_error_msg)
            }
            showErrorDialog(errorMsg)
        }
    }
}
