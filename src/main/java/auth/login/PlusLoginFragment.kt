/*
 * Drives a sign-in screen made of a username and password form that calls LoginViewModel.signIn,
 * plus an embedded WebView that opens sign-in, Google and terms pages. The WebView checks each
 * finished page for a cookie that carries tokens. The fragment observes three LiveData streams of
 * an activity-scoped LoginViewModel: message codes open dialogs or close the web view, a
 * LOGIN_SUCCESS intent shows a syncing dialog, and a true user-type value opens the sign-in page.
 * One progress dialog serves every path, and showProgressDialogWithMessage must create it before
 * it is shown or hidden.
 */
package auth.login

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics3.loginPageBundle
import app.auth.binding.FragmentSignInBinding as PlusSignInBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.ChoiceDialogFragment
import app.auth.util.clearWebViewData
import app.auth.util.createLoadingDialog
import app.auth.util.hasCookie
import app.auth.util.hide
import app.auth.util.isValidEmail as isWellFormedEmail
import app.auth.util.logDebug
import app.auth.util.makeInvisible
import app.auth.util.canSendEmail
import app.auth.util.setOnDoneAction
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R

/**
 * The fragment is its own spinner listener and the text watcher of both edit fields, so
 * onTextChanged and afterTextChanged run after edits to either field.
 */
class PlusLoginFragment : Fragment(), AdapterView.OnItemSelectedListener,
    TextWatcher {
    /**
     * Taken from the activity's ViewModelProvider in onActivityCreated. The click spans reach the
     * same instance through this field.
     */
    internal lateinit var viewModel: LoginViewModel
    /**
     * Counts taps on the page title toward showing the environment spinner; setupListeners resets
     * it to 0.
     */
    private var envClickCount = 0
    private lateinit var webView: WebView
    /**
     * Replaced, not reused: showProgressDialogWithMessage builds a new dialog each time, and
     * showProgressDialog and hideProgressDialog act on whichever one is current.
     */
    private lateinit var progressDialog: Dialog
    /**
     * Set once, when handleAuthUrl finds both tokens in a cookie, and never set back to false
     * here. After that, page starts no longer show the progress dialog, later cookies are ignored,
     * and leaving the username field skips the internal-user check.
     */
    private var tokensStored = false
    internal lateinit var binding: PlusSignInBinding
    /**
     * Empty until a choice is made. The Google button sets "google" and checkInternalUser sets
     * "internal"; the userTypes observer opens the internal URL for any value other than "google".
     */
    private var loginSource = ""
    private var isSignInPrompt = false

    /**
     * loadPolicyUrl installs a new instance for each page it opens; it routes navigation and page
     * events of the web view back into the fragment.
     */
    private inner class LoginWebViewClient : WebViewClient() {
        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?
        ) {
            super.onPageStarted(view, url, favicon)
            if (!tokensStored) {
                showProgressDialog()
            }
        }

        override fun onPageFinished(
            view: WebView?,
            url: String?
        ) {
            super.onPageFinished(view, url)
            // User types are set back to false on every finished page; the userTypes observer acts
            // only on true.
            hideProgressDialog()
            if (view != null) {
                viewModel.setUserTypes(false)
                // Every finished page is checked for the token cookie, not only the first one.
                handleAuthUrl(url)
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            url: String?
        ): Boolean {
            // The branches test substrings in order, so a URL that holds both "mailto:" and
            // "fr_err=" is handled as mail.
            if (url!!.contains("mailto:")) {
                // When no email app is available, the link is dropped and the page stays as it is.
                if (requireContext().canSendEmail()) {
                    requireContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                }

            } else if (url.contains("fr_err=")) {
                // Example: a redirect to ...?fr_err=E103&state=1 hides the web view and toolbar,
                // then shows the account-exists message.
                hideWebView()
                showErrorFromUrl(url)
            } else if (url.contains("tel:")) {
                val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                try {
                    // If no app can handle the dial intent, the exception is caught and the tap
                    // has no effect.
                    requireContext().startActivity(callIntent)
                } catch (e: ActivityNotFoundException) {
                }
            } else {
                // Ordinary links are loaded by hand into the same view, so each navigation passes
                // through this client's onPageStarted and onPageFinished.
                view?.loadUrl(url)
                logDebug(TAG, url)
            }
            // Returning true for every URL tells the WebView not to load it itself; the branches
            // above have already done any loading that is wanted.
            return true
        }
    }

    private fun observeViewModel() {
        // Maps message codes from the view model to UI actions. Codes not listed, such as 139 and
        // 116 posted by openPolicyWebView, only close the progress dialog at the end.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { messageCode ->
            when (messageCode) {
                105 -> {
                    logDebug(TAG, "Login Successful")
                }

                130 -> {
                    logDebug(TAG, "Policy Available")
                }

                // Codes 121, 500 and 109 each show one error dialog with a fixed message and the
                // default title.
                121 -> {
                    showErrorDialog(getString(R.string.http_unknown_failure))
                }

                500 -> {
                    showErrorDialog(getString(R.string.http_server_down_error))
                }

                122 -> {
                    // The two strings are joined with no separator, so any spacing between them
                    // must come from the resources.
                    val errorMessage =
                        getString(R.string.http_auth_failed) + getString(R.string.http_try_again)
                    showErrorDialog(errorMessage)
                }

                128 -> {
                    val lockMessage = getString(R.string.account_locked_message_new)
                    showLockedAccountDialog(lockMessage)

                }

                109 -> {
                    showErrorDialog(getString(R.string.http_check_network_conn))
                }

                141 -> {
                    val title = getString(R.string.pearson_plus_auth_error_set_password_header)
                    val message = getString(R.string.pearson_plus_auth_error_set_password)
                    // The message is the button's content description only while the dialog opens
                    // and focus moves to the username field; it is cleared right after. Code 104
                    // below follows the same steps.
                    binding.signInButton.contentDescription = message
                    showErrorDialog(message, title)
                    binding.userNameEditText.requestFocus()
                    binding.signInButton.contentDescription = ""
                }

                104 -> {
                    val errorMessage = getString(R.string.auth_sign_in_account_error)
                    binding.signInButton.contentDescription = errorMessage
                    showErrorDialog(errorMessage)
                    binding.userNameEditText.requestFocus()
                    binding.signInButton.contentDescription = ""
                }

                117,
                140 -> {
                    // Both codes close the web view and its toolbar.
                    hideWebView()
                    logDebug(TAG, "Terms & Policy Closed")
                }

                133 -> logDebug(
                    TAG,
                    "On boarding finish from receiver"
                )

                // Only sends the back-click analytics event; no navigation happens here.
                143 -> sendBackEvent()

                -1 -> {
                    // TermsOfUseClickListener posts this before the terms page opens, which stops
                    // any page still loading in the web view.
                    hideProgressDialog()
                    webView.stopLoading()
                }
            }
            // Runs after every code, listed or not, so any message closes the progress dialog. In
            // the -1 case it runs twice, which has no further effect because hideProgressDialog
            // checks isShowing.
            hideProgressDialog()
        }
        viewModel.loginIntentLiveData.observe(viewLifecycleOwner) { intent ->
            intent?.let {
                // Missing extras or a missing status become "", which does not match, so the
                // screen stays as it is.
                val status = it.extras?.getString("auth_account_status_type") ?: ""
                if (status == "LOGIN_SUCCESS") {
                    val syncMessage = getString(R.string.syncing)
                    // The new dialog must exist before showProgressDialog runs. In the reverse
                    // order, the old dialog would be shown and then dismissed by
                    // showProgressDialogWithMessage, leaving none on screen.
                    showProgressDialogWithMessage(syncMessage)
                    showProgressDialog()
                }
            }
        }
        // Only true acts; false and null are ignored. Both branches open the page with message
        // code 139, which the message observer does not list, so that code only closes the
        // progress dialog.
        viewModel.userTypesLiveData.observe(viewLifecycleOwner) { userType ->
            if (userType == true) {
                if (loginSource == "google") {
                    openWebView(
                        resources.getString(R.string.auth_sign_in),
                        EnvironmentSettings.googleURL,
                        139
                    )
                }
                else {
                    openWebView(
                        resources.getString(R.string.auth_sign_in),
                        EnvironmentSettings.internalUserURL,
                        139
                    )
                }
            }
        }
    }

    /**
     * Turns annotated string resources into tappable text. Each Annotation with key "policy" and
     * the expected value gets a click span, bold and white text; other annotations are left as
     * they are.
     */
    private fun setupLegalTexts() {
        val termsClickListener = TermsOfUseClickListener(this)
        val termsText = SpannedString(getText(R.string.pearson_plus_signin_terms_of_use))
        val termsAnnotations =
            termsText.getSpans(0, termsText.length, Annotation::class.java)
        // Spans are set on this copy while offsets are read from termsText; the copy holds the
        // same text, so the offsets agree.
        val termsSpannable = SpannableString(termsText)
        val applyTermsStyle =
            AnnotationSpanStyler(termsSpannable, termsClickListener, termsText, this)
        for (annotation in termsAnnotations) {
            if (annotation.key == "policy") {
                if (annotation.value == "terms_of_use") {
                    applyTermsStyle(annotation)
                }
            }
        }
        binding.termsOfUseTextView.text = termsSpannable
        // LinkMovementMethod lets taps reach the click spans; without it the styled text shows but
        // does nothing.
        binding.termsOfUseTextView.movementMethod = LinkMovementMethod.getInstance()
        // SignUp text setup
        val signUpText = SpannedString(getText(R.string.pearson_plus_signup_button_message))
        val signUpAnnotations =
            signUpText.getSpans(0, signUpText.length, Annotation::class.java)
        val signUpSpannable = SpannableString(signUpText)
        // The sign-up text repeats the same steps with its own listener, styler and the "sign_up"
        // annotation value.
        val signUpClickListener = SignUpClickListener(this)
        val applySignUpStyle =
            SignUpAnnotationStyler(signUpSpannable, signUpClickListener, signUpText, this)
        for (annotation in signUpAnnotations) {
            if (annotation.key == "policy") {
                if (annotation.value == "sign_up") {
                    applySignUpStyle.invoke(annotation)
                }
            }
        }
        binding.signUpTextView.text = signUpSpannable
        binding.signUpTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Like showErrorDialog, but with two buttons: cancel only closes the dialog, and the reset
     * button asks the view model for the sign-in help screen.
     */
    private fun showLockedAccountDialog(message: String) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.pearson_plus_error_msg_title))
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.pearson_plus_cancel)) { dialog, _ -> dialog.dismiss() }
        builder.setNegativeButton(getString(R.string.pearson_plus_auth_reset)) { _, _ ->
            viewModel.showSignInHelpScreen()
        }
        val alertDialog = builder.create()
        alertDialog.show()
        // getButton is called only after show, because the dialog's buttons are not set up before
        // it is first shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled = true
    }

    /**
     * Runs for spinner selections once setupEnvironmentSpinner has attached this listener.
     * position is the index in the list built from EnvironmentSettings.environmentTypes.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var tv: TextView? = null
        val selectedView: View? = binding.environmentSelectionSpinner.selectedView
        if (selectedView is TextView) {
            tv = selectedView
        }
        // Only a TextView selection is recoloured; any other view, or no view, leaves tv null and
        // skips the call.
        tv?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
        // The environment is switched before the API client is rebuilt. Every selection repeats
        // both steps, even a selection of the current item.
        EnvironmentSettings.init(context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Hidden unlock: the first seven taps on the page title only count. The eighth tap builds and
     * shows the spinner; later taps only show it. The count is reset in setupListeners.
     */
    private fun setupEnvironmentSpinner() {
        if (envClickCount < 7) {
            envClickCount++
            return
        }
        // An existing adapter means an earlier tap already built the spinner, so it is only shown
        // again.
        if (binding.environmentSelectionSpinner.adapter != null) {
            binding.environmentSelectionSpinner.show()
            return
        }
        val environmentTypeList = EnvironmentSettings.environmentTypes.map { it.value }
        val envAdapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_spinner_item,
            environmentTypeList
        )
        envAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = envAdapter
        binding.environmentSelectionSpinner.show()
        binding.environmentSelectionSpinner.onItemSelectedListener = this
    }

    private fun showErrorDialog(
        message: String,
        title: String? = null
    ) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(true)
        val defaultTitle = getString(R.string.pearson_plus_error_msg_title)
        // Example: showErrorDialog(msg, "") and showErrorDialog(msg) both use the default error
        // title; only a non-empty title replaces it.
        builder.setTitle(if (title.isNullOrEmpty()) defaultTitle else title)
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.pearson_plus_ok)) { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = true
    }

    /**
     * Needs progressDialog to have been created by showProgressDialogWithMessage, since the
     * lateinit field throws otherwise. Skips showing while the fragment is detached or the
     * activity is finishing.
     */
    private fun showProgressDialog() {
        if (isAdded && !requireActivity().isFinishing) {
            progressDialog.show()
        }
    }

    /**
     * Opens a page in the embedded web view. It posts the code, shows the help toolbar with the
     * title, creates a fresh progress dialog that onPageStarted later shows, and loads the URL.
     */
    private fun openPolicyWebView(
        webViewTitle: String,
        url: String,
        messageCode: Int
    ) {
        viewModel.postMessageCode(messageCode)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.show()
        setToolbarTitle(webViewTitle)
        showProgressDialogWithMessage()
        loadPolicyUrl(url)
    }

    /**
     * Called on each finished page. Example: with no tokens stored yet, a cookie whose parsed info
     * has both a refresh token and a routing region sets tokensStored, stops the page and starts
     * the token fetch. A null result or an empty value leaves the flag false, so later pages are
     * checked again.
     */
    private fun handleAuthUrl(url: String?) {
        if (hasCookie(url!!) && !tokensStored) {
            val names =
                arrayOf(EnvironmentSettings.cookieName, EnvironmentSettings.regionName)
            val cookieInfo = viewModel.parseCookieInfo(url, names)
            if (cookieInfo != null && !TextUtils.isEmpty(cookieInfo.refreshToken) && !TextUtils.isEmpty(cookieInfo.routingRegion)) {
                tokensStored = true
                webView.stopLoading()
                viewModel.fetchInternalWebToken(cookieInfo, requireContext())
            }
        }
    }

    // Extracts and displays a user-friendly error from the URL
    private fun showErrorFromUrl(url: String) {
        // Example: "...?fr_err=E104&lang=en" gives "E104". A code at the end of the URL, with no
        // '&' after it, is taken whole.
        val errorCode = url.substringAfter("fr_err=").substringBefore('&')
        // E103 gets its own message, the other listed codes get a generic one that names the code,
        // and any unknown code gets the system_error_msg resource.
        val errorMessage = when (errorCode) {
            "E101" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E101"
            "E102" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E102"
            "E103" -> "An account with this information already exists. Please sign in or reset your password"
            "E104" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E104"
            "E105" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E105"
            "E106" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E106"
            "E107" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E107"
            "E108" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E108"
            "E109" -> "Sorry, something went wrong on our end. Try again later. If that doesn't work, contact Acme Support and give them this code: E109"
            else -> getString(R.string.system_error_msg)
        }
        showErrorDialog(errorMessage)
    }

    private fun bindWebView() {
        webView = binding.authLoginWebViewMojo
    }

    private fun trimAndSetText(
        view: AppCompatEditText,
        etValue: String?,
        setSelection: Boolean
    ) {
        // Null, empty and all-blank text is left untouched, so a field holding only spaces keeps
        // them.
        if (etValue.isNullOrBlank()) {
            return
        }
        val trimmed = etValue.trim().toString()
        // Writes back only when trimming changed the text, which also ends the loop: setText fires
        // afterTextChanged again, and the second pass finds nothing to trim. Example: "  bob "
        // with the cursor at 6 becomes "bob"; with setSelection false, the cursor is clamped to 3.
        if (etValue != trimmed) {
            val cursor = view.selectionStart
            view.setText(trimmed)
            // The password field moves its cursor to the end; the other field keeps its place.
            view.setSelection(if (setSelection) trimmed.length else cursor.coerceIn(0, trimmed.length))
        }
    }

    /**
     * Checks, in order, that the name is non-empty, ends with the fixed domain suffix ignoring
     * case, and passes isWellFormedEmail. Only then does it show the user-type choice dialog and
     * mark the source as internal.
     */
    private fun checkInternalUser(username: String?) {
        if (username != null && username.isNotEmpty() && username.endsWith(
                "acme.example",
                true
            ) && username.isWellFormedEmail()
        ) {
            showDialogFragment(ChoiceDialogFragment.newInstance(), "user_types")
            loginSource = "internal"
        }
    }

    override fun afterTextChanged(p: Editable?) {
        // Because the fragment watches both fields, this runs after an edit to either one, and
        // each time it rechecks the username.
        trimAndSetText(binding.userNameEditText, binding.userNameEditText.text.toString(), false)
        // The password is not trimmed while typing, so a space inside it can be entered; it is
        // trimmed when submitted.
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Empty Method
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Order matters here. The view model is set before the listeners and observers that use
        // it, bindWebView runs before any page can load, and showProgressDialogWithMessage creates
        // the first progress dialog that later show and hide calls need.
        val authenticationActivity = activity as AuthenticationActivity
        val toolbar = authenticationActivity.binding.toolBar.loginHelpToolbar
        toolbar.hide()
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        bindWebView()
        setupListeners()
        observeViewModel()
        setupFocusOrder()
        setupLegalTexts()
        setupHeader()
        showProgressDialogWithMessage()
        viewModel.saveBundle(loginPageBundle(requireContext()))
        binding.backImageView.setOnClickListener { requireActivity().onBackPressed() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit; every other method relies on it being set here first.
        binding = PlusSignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        adjustSoftInputMode()
    }

    override fun onStop() {
        super.onStop()
        // The mode set in adjustSoftInputMode holds from onResume to onStop, where a different
        // fixed mode replaces it.
        activity?.window?.setSoftInputMode(16)
    }

    private fun adjustSoftInputMode() {
        activity?.window?.setSoftInputMode(32)
    }

    /**
     * Runs on every keystroke in either field. The sign-in button becomes enabled, focusable and
     * clickable only when both fields are non-empty, and the password field's next focus target is
     * recomputed.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val isUserNameValid = binding.userNameEditText.text!!.isNotEmpty()
        val isEnabled = isUserNameValid && binding.passwordEditText.text!!.isNotEmpty()
        binding.signInButton.isEnabled = isEnabled
        binding.signInButton.isFocusable = isEnabled
        binding.signInButton.isClickable = isEnabled
        // Same order as in setupFocusOrder. Example: any password text sends focus to the
        // visibility toggle; an empty password with session refresh enabled sends it to the Google
        // container.
        binding.passwordEditText.nextFocusForwardId = when {
            !binding.passwordEditText.text.isNullOrEmpty() -> R.id.passwordVisibilityToggle
            binding.signInButton.isEnabled -> R.id.signInButton
            AuthenticationHelper.isSessionRefreshEnabled() -> R.id.continueWithGoogleContainer
            AuthenticationHelper.isEnvironmentSelectionEnabled() -> R.id.signInWithQrCodeContainer
            AuthenticationHelper.isMobileLoginEnabled() -> R.id.signUpTextView
            AuthenticationHelper.isForceMobileLogin() -> R.id.termsOfUseTextView
            AuthenticationHelper.isWebSessionConversionEnabled() -> R.id.signInHelpTextView
            else -> R.id.backImageView
        }
    }

    /**
     * Reads the arguments set by newInstance. For a sign-in prompt, the header shows only with a
     * non-empty label and the icon depends on the screen state; otherwise the header is hidden and
     * the back icon is used.
     */
    private fun setupHeader() {
        isSignInPrompt = arguments?.getBoolean("is_sign_in_prompt", false) ?: false
        val headerText = arguments?.getString("header_label")
        if (isSignInPrompt) {
            if (!headerText.isNullOrEmpty()) {
                binding.headerLabelTextView.text = headerText
                binding.headerLabelTextView.show()
            } else {
                binding.headerLabelTextView.hide()
            }

            // Use the value from the ViewModel
            val currentScreenState = viewModel.screenStateLiveData.value
            // Example: a prompt with screen state 21 gets the back icon; a prompt with any other
            // value, or null, gets the close icon.
            val backIcon = if (currentScreenState == 21) {
                R.drawable.pearson_plus_pearson_plus_back_button_selector
            } else {
                R.drawable.pearson_plus_pearson_plus_close_button_selector
            }
            binding.backImageView.setImageResource(backIcon)
        } else {
            binding.headerLabelTextView.hide()
            binding.backImageView.setImageResource(R.drawable.pearson_plus_pearson_plus_back_button_selector)
        }
    }

    /**
     * Builds the forward-focus chain password, toggle or sign-in, Google container,
     * signInWithQrCodeContainer, sign-up text, terms text, sign-in help, back button. Each view
     * points to the next view in that list whose flag is on, and the chain ends at backImageView.
     */
    private fun setupFocusOrder() {
        val isSignUpMobileLoginEnabled = AuthenticationHelper.isMobileLoginEnabled()
        val isEnvironmentSelectionEnabled = AuthenticationHelper.isEnvironmentSelectionEnabled()
        val isForceMobileLoginEnabled = AuthenticationHelper.isForceMobileLogin()
        val isSignInHelpEnabled = AuthenticationHelper.isWebSessionConversionEnabled()
        val isContinueWithGoogleEnabled = AuthenticationHelper.isSessionRefreshEnabled()
        if (isSignInHelpEnabled) {
            binding.signInHelpTextView.show()
            binding.signInHelpTextView.isFocusable = true
            binding.signInHelpTextView.isClickable = true
            ViewCompat.enableAccessibleClickableSpanSupport(binding.signInHelpTextView)
        }
        if (isSignUpMobileLoginEnabled) {
            binding.signUpTextView.show()
        } else {
            // The sign-up text is shown or made invisible, and its focusability and clickability
            // follow the same flag.
            binding.signUpTextView.makeInvisible()
        }
        binding.signUpTextView.isFocusable = isSignUpMobileLoginEnabled
        binding.signUpTextView.isClickable = isSignUpMobileLoginEnabled
        binding.signUpTextView.nextFocusForwardId =
            when {
                isForceMobileLoginEnabled -> R.id.termsOfUseTextView
                isSignInHelpEnabled -> R.id.signInHelpTextView
                else -> R.id.backImageView
            }

        // Unlike the sign-up and terms texts, a disabled QR or Google container keeps whatever
        // state the layout gives it; only the enabled case is set here.
        if (isEnvironmentSelectionEnabled) {
            binding.signInWithQrCodeContainer.show()
            binding.signInWithQrCodeContainer.isFocusable = true
            binding.signInWithQrCodeContainer.isClickable = true
            binding.signInWithQrCodeOrContainer.show()
            binding.signInWithQrCodeContainer.nextFocusForwardId =
                when {
                    isSignUpMobileLoginEnabled -> R.id.signUpTextView
                    isForceMobileLoginEnabled -> R.id.termsOfUseTextView
                    isSignInHelpEnabled -> R.id.signInHelpTextView
                    else -> R.id.backImageView
                }
        }
        if (isForceMobileLoginEnabled) {
            binding.termsOfUseTextView.show()
            ViewCompat.enableAccessibleClickableSpanSupport(binding.termsOfUseTextView)
        }

        binding.termsOfUseTextView.isFocusable = isForceMobileLoginEnabled
        binding.termsOfUseTextView.isClickable = isForceMobileLoginEnabled
        binding.termsOfUseTextView.nextFocusForwardId =
            when {
                isSignInHelpEnabled -> R.id.signInHelpTextView
                else -> R.id.backImageView
            }
        if (isContinueWithGoogleEnabled) {
            binding.continueWithGoogleContainer.show()
            binding.continueWithGoogleContainer.isFocusable = true
            binding.continueWithGoogleContainer.isClickable = true
            binding.continueWithGoogleOrContainer.show()
            binding.continueWithGoogleContainer.nextFocusForwardId =
                when {
                    isEnvironmentSelectionEnabled -> R.id.signInWithQrCodeContainer
                    isSignUpMobileLoginEnabled -> R.id.signUpTextView
                    isForceMobileLoginEnabled -> R.id.termsOfUseTextView
                    isSignInHelpEnabled -> R.id.signInHelpTextView
                    else -> R.id.backImageView
                }
        }
        // The sign-in button starts unfocusable and unclickable; onTextChanged turns it on once
        // both fields have text.
        binding.signInButton.isFocusable = false
        binding.signInButton.isClickable = false

        binding.signInButton.nextFocusForwardId =
            when {
                isContinueWithGoogleEnabled -> R.id.continueWithGoogleContainer
                isEnvironmentSelectionEnabled -> R.id.signInWithQrCodeContainer
                isSignUpMobileLoginEnabled -> R.id.signUpTextView
                isForceMobileLoginEnabled -> R.id.termsOfUseTextView
                isSignInHelpEnabled -> R.id.signInHelpTextView
                else -> R.id.backImageView
            }

        // Same rule as in onTextChanged; both places must change together to keep the focus chain
        // consistent.
        binding.passwordEditText.nextFocusForwardId =
            when {
                !binding.passwordEditText.text.isNullOrEmpty() -> R.id.passwordVisibilityToggle
                binding.signInButton.isEnabled -> R.id.signInButton
                isContinueWithGoogleEnabled -> R.id.continueWithGoogleContainer
                isEnvironmentSelectionEnabled -> R.id.signInWithQrCodeContainer
                isSignUpMobileLoginEnabled -> R.id.signUpTextView
                isForceMobileLoginEnabled -> R.id.termsOfUseTextView
                isSignInHelpEnabled -> R.id.signInHelpTextView
                else -> R.id.backImageView
            }
    }

    /**
     * mask true hides the characters and sets the "visible" toggle description; false shows the
     * characters.
     */
    private fun togglePasswordVisibility(mask: Boolean) {
        val typeFace = if (mask) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        binding.passwordEditText.inputType = typeFace
        val backgroundRes = if (mask) {
            R.drawable.pearson_plus_password_visibility_on_focus_bg_selector
        } else {
            R.drawable.pearson_plus_password_visibility_off_focus_bg_selector
        }
        binding.passwordVisibilityToggle.setBackgroundResource(backgroundRes)
        binding.passwordVisibilityToggle.contentDescription =
            if (mask) getString(R.string.visible_toggle) else getString(R.string.invisible_toggle)
        // The cursor moves to the end after the input type change. The typeface is set again
        // because a password input type makes TextView switch to a monospace face.
        binding.passwordEditText.setSelection(binding.passwordEditText.text?.length ?: 0)
        binding.passwordEditText.typeface = Typeface.SANS_SERIF
    }

    internal fun openWebView(webViewTitle: String, url: String?, messageCode: Int) {
        // A null URL is ignored, so no page opens and no message code is posted.
        url?.let {
            openPolicyWebView(webViewTitle, it, messageCode)
        }
    }
    /**
     * Gaining focus shows the toggle. Losing focus hides it and masks the field only when the
     * password is empty, so the next entry starts masked.
     */
    private fun updatePasswordToggle(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.show()
        } else {
            if (binding.passwordEditText.text.isNullOrEmpty()) {
                binding.passwordVisibilityToggle.hide()
                binding.passwordVisibilityToggle.setBackgroundResource(R.drawable.pearson_plus_password_visibility_on_focus_bg_selector)
                togglePasswordVisibility(true)
            } else binding.passwordVisibilityToggle.show()
        }
    }

    /**
     * Called once from onActivityCreated; every click and focus listener and both text watchers
     * are attached here.
     */
    private fun setupListeners() {
        binding.signInButton.setOnClickListener {
            if (binding.userNameEditText.text.isNullOrEmpty() || binding.passwordEditText.text.isNullOrEmpty()) {
                val errorMessage = getString(R.string.auth_sign_in_account_error)
                showErrorDialog(errorMessage)
            } else {
                val authenticatingMessage = resources.getString(R.string.authenticating)
                // The authenticating dialog is created and shown before signIn is called; any
                // later message code closes it through the observer's final hideProgressDialog.
                showProgressDialogWithMessage(authenticatingMessage)
                showProgressDialog()
                val username = binding.userNameEditText.text.toString().trim()
                val password = binding.passwordEditText.text.toString().trim()
                viewModel.signIn(username, password)
            }
        }
        binding.signInHelpTextView.setOnClickListener {
            viewModel.showSignInHelpScreen()
        }
        envClickCount = 0
        if (EnvironmentSettings.enabled) {
            binding.pageTitle.setOnClickListener { setupEnvironmentSpinner() }
        }

        binding.passwordVisibilityToggle.setOnClickListener {
            val inputType = binding.passwordEditText.inputType
            // Example: inputType CLASS_TEXT|VARIATION_PASSWORD counts as masked, so the tap calls
            // togglePasswordVisibility(false) and shows the text; any other type masks it.
            val isPasswordMasked = inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) ||
                    inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD

            togglePasswordVisibility(!isPasswordMasked)
        }
        binding.userNameEditText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Runs when the username field loses focus; it is skipped once tokens are stored.
                if (!tokensStored) checkInternalUser(binding.userNameEditText.text.toString())
            }
        }
        binding.passwordEditText.setOnFocusChangeListener { view, hasFocus ->
            updatePasswordToggle(hasFocus)
        }
        binding.passwordEditText.setOnDoneAction {
            // On the keyboard's done action, empty fields do nothing, while the button shows an
            // error. Otherwise signIn is called before the dialog is created and shown.
            if (binding.userNameEditText.text.isNullOrEmpty() || binding.passwordEditText.text.isNullOrEmpty()) {
            } else {
                val username = binding.userNameEditText.text.toString().trim()
                val password = binding.passwordEditText.text.toString().trim()
                viewModel.signIn(username, password)
                val authenticatingMessage = resources.getString(R.string.authenticating)
                showProgressDialogWithMessage(authenticatingMessage)
                showProgressDialog()
            }
        }
        binding.continueWithGoogleContainer.setOnClickListener {
            val args = Bundle()
            args.putString("screen_name", "Acme Reader Login")
            args.putString("event_action", "Google Sign In Click")
            AuthenticationHelper.deliverEvent(args)
            loginSource = "google"
            // loginSource is set before user types become true, so the userTypes observer picks
            // the Google URL.
            viewModel.setUserTypes(true)
        }
        binding.signInWithQrCodeContainer.setOnClickListener {
            viewModel.resetSession()
        }
        binding.userNameEditText.addTextChangedListener(this)
        binding.passwordEditText.addTextChangedListener(this)
        val versionText = resources.getString(R.string.pearson_plus_version_number)
        // Fills the version resource with the app's version name and code; a blank result hides
        // the version text.
        val formattedText = String.format(
            versionText,
            AuthenticationHelper.getAppVersionName(),
            AuthenticationHelper.getAppVersionCode()
        )
        if (formattedText.isNotBlank()) {
            binding.appVersionTextView.text = formattedText
            binding.appVersionTextView.show()
        } else {
            binding.appVersionTextView.hide()
        }
    }

    /**
     * Triggered by message code 143; it only reports the back click to analytics.
     */
    private fun sendBackEvent() {
        val args = Bundle()
        args.putString("screen_name", "Acme Reader Login")
        args.putString("event_action", "Click Back")
        AuthenticationHelper.deliverEvent(args)
    }


    /**
     * Reverses what openPolicyWebView makes visible, hiding both the web view and the help
     * toolbar.
     */
    internal fun hideWebView() {
        webView.hide()
        val toolbar = (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar
        toolbar.hide()
    }

    /**
     * Each call first clears the web view's data with clearWebViewData, then installs a new
     * LoginWebViewClient and the settings, then loads the URL.
     */
    private fun loadPolicyUrl(policyUrl: String) {
        clearWebViewData(webView)
        webView.show()
        webView.webViewClient = LoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setPluginState(WebSettings.PluginState.ON)
        webView.settings.allowFileAccess = false
        webView.settings.userAgentString = AuthenticationHelper.getDeviceInfoJson(requireContext())
        webView.loadUrl(policyUrl)
        // A back key-up goes one page back in the web view's history. With no history, or for any
        // other key or action, returning false passes the event on.
        webView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    private fun hideProgressDialog() {
        // Checks only isAdded, not the activity state; like showProgressDialog, it needs
        // progressDialog to exist.
        if (isAdded) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
        }
    }

    private fun showProgressDialogWithMessage(msg: String = "") {
        // Dismisses the current dialog only if it exists and is showing, then replaces it with a
        // new one that is not yet shown. showProgressDialog or onPageStarted shows it later.
        if (::progressDialog.isInitialized && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        progressDialog = requireActivity().createLoadingDialog(msg)
    }

    companion object {
        private const val TAG = "LoginFragmentAcmeReader"

        fun newInstance(bundle: Bundle?): PlusLoginFragment {
            val fragment = PlusLoginFragment()
            // A null bundle leaves the arguments unset, and setupHeader then treats the screen as
            // not a sign-in prompt.
            bundle?.let { fragment.arguments = it }
            return fragment
        }
    }
}
