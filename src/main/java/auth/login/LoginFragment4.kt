/*
 * Runs the login screen: a username/password form, a hidden environment picker, and an embedded
 * WebView that shows the terms page or a browser-based sign-in. Button taps and the keyboard's
 * done action send credentials to the shared LoginViewModel, and the fragment reacts to three of
 * its LiveData streams: message codes, account-status intents and a boolean that opens the sign-in
 * page. Pages loaded in the WebView are checked for a cookie once each finishes; the first time a
 * refresh token and routing region are both found, the internal web-token fetch starts and later
 * pages are ignored. A single progress dialog reference is rebuilt before most operations and
 * dismissed by page loads and message handling.
 */
package auth.login

import app.analytics3.googleSignInClickBundle
import app.analytics3.loginPageBundle
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import app.auth.config.AuthenticationHelper
import app.auth.binding.AuthLoginMojoBinding
import app.auth.dialogs.ChoiceDialogFragment
import app.auth.dialogs.MessageDialogFragment
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.auth.util.canSendEmail
import app.auth.util.clearWebViewData
import app.auth.util.createLoadingDialog
import app.auth.util.hasCookie
import app.auth.util.hide
import app.auth.util.isValidEmail as isWellFormedEmail
import app.auth.util.logDebug
import app.auth.util.setOnDoneAction
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import java.util.Locale

// Strips surrounding whitespace from the field's text, keeping the cursor at the end.
private fun TextInputEditText.syncTrimmedText(etValue: String?) {
    // Null or blank input leaves the field untouched, so whitespace-only text is never cleared
    // here.
    val etString = etValue
    if (etString.isNullOrBlank()) {
        return
    }
    val trimmed = etString.trim()
    if (etString != trimmed) {
        setText(trimmed)
        setSelection(trimmed.length)
    }
}

/**
 * Acts as its own text watcher for both input fields and as the item listener of the environment
 * spinner.
 */
class LoginFragment4 : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {
    private lateinit var binding: AuthLoginMojoBinding
    private lateinit var customProgressDialog: Dialog
    private lateinit var viewModel: LoginViewModel
    private lateinit var webView: WebView
    /**
     * Counts logo taps toward revealing the environment spinner; reset to 0 whenever the click
     * listeners are set up.
     */
    private var attemptCount = 0
    /**
     * Set once the session cookie has yielded a token; after that, page starts no longer show
     * progress, username focus loss skips the internal-user check and later cookies are ignored.
     */
    private var tokenRetrieved = false
    /**
     * Either "google" or "internal" once chosen; handleSignInPrompt uses it to pick which sign-in
     * URL to load.
     */
    private var loginMethod = ""

    private inner class LoginWebViewClient : WebViewClient() {
        override fun onPageStarted(webView: WebView?, url: String?, icon: Bitmap?) {
            super.onPageStarted(webView, url, icon)
            // Once a token has been taken, redirects that follow must not bring the dialog back.
            if (!tokenRetrieved) {
                showProgress()
            }
        }
        @Deprecated("This method was deprecated in API level 24.")
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            // Branch order matters: a URL holding several markers takes the first match, so a
            // mailto link carrying "fr_err=" is treated as mail, not as an error.
            when {
                url!!.contains("mailto:") -> {
                    // With no mail app, the link is silently dropped.
                    if (requireContext().canSendEmail()) {
                        requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                // An error marker closes the WebView and shows the decoded code under the form
                // instead of loading the page.
                url.contains("fr_err=") -> {
                    hideWebPageView()
                    handleErrorUrl(url)
                }
                url.contains("tel:") -> {
                    try {
                        requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                else -> if (viewModel.isAccountFlagged || url.contains("PearsonEULA") || url.contains("PearsonPrivacyPolicy")) {
                    webView?.loadUrl(url)
                } else {
                    try {
                        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) { }
                    logDebug("LoginFragmentMojo", url)
                }
            }
            // Always true, so the WebView never follows a link by itself; in-view navigation
            // happens only through the explicit loadUrl above.
            return true
        }
        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            // Progress is dismissed on every finished page, including redirects, before the URL is
            // checked for cookies.
            dismissProgressOnPageFinished()
            if (webView != null) {
                // Resets the sign-in trigger so the same value does not reopen the page.
                viewModel.setUserTypes(false)
                processLoadedUrl(url)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AuthLoginMojoBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.hide()
        // Scoped to the activity, so the state is shared with other screens of the same activity,
        // and the account flag is reset each time this view is built.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        viewModel.isAccountFlagged = false
        // The WebView field must be bound before observers run, since the -1 message code stops
        // its loading.
        bindWebView()
        setupClickListeners()
        observeViewModel()
        applyFeatureFlags()
        setupTermsText()
        // Creates the first dialog so the lateinit field is set before any showProgress or
        // dismissProgressDialog call.
        createProgressDialog("")
        viewModel.saveBundle(loginPageBundle(requireContext()))
    }

    private fun setupClickListeners() {
        val b = binding
        b.signInEnable.setOnClickListener { onSignInClick(it) }
        @Suppress("SENSELESS_COMPARISON")
        b.tvSignInHelp?.setOnClickListener { onForgotPasswordClick(it) }
        @Suppress("SENSELESS_COMPARISON")
        b.termsOfUseText?.setOnClickListener { onTermsClick(it) }
        @Suppress("SENSELESS_COMPARISON")
        b.tvCreateAccount?.setOnClickListener { onLoginHelpClick(it) }
        // Restarts the tap count whenever the listeners are rebuilt.
        attemptCount = 0
        if (EnvironmentSettings.enabled) {
            b.logoImage.setOnClickListener { onEnvironmentClick(it) }
        }
        @Suppress("SENSELESS_COMPARISON")
        b.passwordVisibilityToggle?.setOnClickListener { onPasswordVisibilityToggle(it) }
        b.usernameInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !tokenRetrieved) checkInternalUser(b.usernameInput.text.toString())
        }
        b.etPassword.setOnFocusChangeListener { _, hasFocus -> onPasswordFocusChanged(hasFocus) }
        // Submits the same way as the sign-in button but only when both fields have text; empty
        // fields do nothing here, where the button shows an error.
        b.etPassword.setOnDoneAction {
            if (!b.usernameInput.text.isNullOrEmpty() && !b.etPassword.text.isNullOrEmpty()) {
                b.tvSignInErrorMsg.hide()
                val un = b.usernameInput.text.toString().trim()
                val pw = b.etPassword.text.toString().trim()
                viewModel.signIn(un, pw)
                showProgressMessage(resources.getString(R.string.authenticating))
                showProgress()
            }
        }
        b.signUpEnable.setOnClickListener { onCancelClick(it) }
        b.googleLayout.setOnClickListener { onGoogleSignInClick(it) }
        b.usernameInput.addTextChangedListener(this)
        b.etPassword.addTextChangedListener(this)
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v: View) { viewModel.clearSession() }

    /**
     * Sets the account flag so Google pages can navigate inside the WebView, and raises the
     * user-type trigger that makes handleSignInPrompt open the Google sign-in URL.
     */
    private fun onGoogleSignInClick(@Suppress("UNUSED_PARAMETER") v: View) {
        viewModel.saveBundle(googleSignInClickBundle(requireContext()))
        loginMethod = "google"
        viewModel.setUserTypes(true)
        viewModel.isAccountFlagged = true
    }

    private fun onSignInClick(@Suppress("UNUSED_PARAMETER") v: View) {
        if (!binding.usernameInput.text.isNullOrEmpty() && !binding.etPassword.text.isNullOrEmpty()) {
            binding.tvSignInErrorMsg.hide()
            // A new dialog with the authenticating text replaces the field before it is shown.
            createProgressDialog(resources.getString(R.string.authenticating)); showProgress()
            // Both values are trimmed only at submit time, so spaces typed at either end of the
            // password are dropped.
            val un = binding.usernameInput.text.toString().trim()
            val pw = binding.etPassword.text.toString().trim()
            viewModel.signIn(un, pw)
        } else { binding.tvSignInErrorMsg.show() }
    }

    private fun onForgotPasswordClick(@Suppress("UNUSED_PARAMETER") v: View) { viewModel.showSignInHelpScreen() }

    private fun onTermsClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Posting -1 first makes handleErrorCode dismiss progress and stop any current load before
        // the terms page opens with code 116.
        viewModel.postMessageCode(-1)
        // Cleared so links inside the terms page open outside the app unless they name a policy
        // document.
        viewModel.isAccountFlagged = false
        openWebPageIfUrl(resources.getString(R.string.pearson_terms_of_use_label),
            AuthenticationHelper.getEncodedRefreshSecret(), 116)
    }

    private fun onLoginHelpClick(@Suppress("UNUSED_PARAMETER") v: View) { viewModel.showSignInHelpScreen() }

    private fun setupTermsText() {
        val policyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openWebPageFromSpan(resources.getString(R.string.pearson_terms_of_use_label),
                    AuthenticationHelper.getEncodedRefreshSecret()!!, 116)
            }
        }
        val text = SpannedString(getText(R.string.agree_to_our_terms_of_use))
        val annotations = text.getSpans(0, text.length, Annotation::class.java)
        val spannable = SpannableString(text)
        // Only the annotated range with key "policy" and value "terms_of_use" becomes a white,
        // underlined link; other annotations stay plain text.
        annotations.forEach { annot ->
            if (annot.key == "policy" && annot.value == "terms_of_use") {
                spannable.setSpan(policyClick, text.getSpanStart(annot), text.getSpanEnd(annot), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(UnderlineSpan(), text.getSpanStart(annot), text.getSpanEnd(annot), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.white)),
                    text.getSpanStart(annot), text.getSpanEnd(annot), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.termsOfUseText?.text = spannable
        // LinkMovementMethod is required for the ClickableSpan to receive taps.
        binding.termsOfUseText?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onPasswordVisibilityToggle(@Suppress("UNUSED_PARAMETER") v: View) {
        val inputType = binding.etPassword.inputType
        // If the current input type equals either listed value the field is unmasked; any other
        // value masks it.
        setPasswordMasked(!(inputType == 129 || inputType == 128))
    }

    private fun setPasswordMasked(mask: Boolean) {
        var password = InputType.TYPE_CLASS_TEXT
        if (mask) password = password or InputType.TYPE_TEXT_VARIATION_PASSWORD
        else      password = password or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        binding.etPassword.inputType = password
        binding.passwordVisibilityToggle.setImageResource(if (mask) R.drawable.ic_mojo_password_on else R.drawable.ic_mojo_password_off)
        binding.passwordVisibilityToggle.contentDescription = getString(if (mask) R.string.visible_toggle else R.string.invisible_toggle)
        // Changing the input type resets the cursor, so it is moved back to the end of the text.
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        // Set again after each change so the font stays the same in masked and visible modes.
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    private fun setupEnvironmentSpinner() {
        // Calls 1 through 7 only count; from the eighth call on, the spinner is filled and shown
        // each time.
        if (attemptCount < 7) { attemptCount++; return }
        val envTypes: List<String> = EnvironmentSettings.environmentTypes.map { it.value }
        val adapter = ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, envTypes)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = adapter
        binding.environmentSelectionSpinner.show()
        // Registering the fragment means every selection, including the initial one,
        // re-initialises the environment.
        binding.environmentSelectionSpinner.onItemSelectedListener = this
    }

    private fun observeViewModel() {
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { messageCode -> handleErrorCode(messageCode) }
        viewModel.loginIntentLiveData.observe(viewLifecycleOwner) { intent -> handleAccountStatusIntent(intent) }
        viewModel.userTypesLiveData.observe(viewLifecycleOwner) { inputFeedback -> handleSignInPrompt(inputFeedback) }
    }

    private fun handleAccountStatusIntent(intent: Intent?) {
        if (intent == null) return
        val extras = intent.extras
        // Missing extras give an empty type, which matches no branch; only LOGIN_SUCCESS swaps in
        // a syncing dialog.
        val accountStatusType = extras?.getString("auth_account_status_type") ?: ""
        when (accountStatusType) {
            "LOGIN_SUCCESS" -> { createProgressDialog(getString(R.string.syncing)); showProgress() }
        }
    }

    private fun handleSignInPrompt(sign: Boolean?) {
        // Only true opens a page; false and null are ignored, so resetting the flag after a page
        // finishes has no visible effect.
        when (sign) {
        true -> {
            if (loginMethod == "google") {
                // Code 139 is posted before the page opens; a null URL opens nothing.
                openWebPageIfUrl(resources.getString(R.string.auth_sign_in), EnvironmentSettings.googleURL, 139)
            } else {
                openWebPageIfUrl(resources.getString(R.string.auth_sign_in), EnvironmentSettings.internalUserURL, 139)
            } }
        else -> { } }
    }

    private fun setupPolicyWebView(policyUrl: String?) {
        // Stored WebView data is cleared before every page, so each load starts without earlier
        // cookies.
        clearWebViewData(webView)
        webView.show()
        // A new client is attached on every call, so each page gets the same URL handling.
        webView.webViewClient = LoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = false
        // The user agent is replaced by the device info JSON from AuthenticationHelper.
        webView.settings.userAgentString = AuthenticationHelper.getDeviceInfoJson(requireContext())
        webView.loadUrl(policyUrl!!)
        webView.setOnKeyListener { _, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == KeyEvent.ACTION_UP)) {
                // Back goes through the WebView history first; returning false on the first page
                // lets the key reach the activity.
                if (webView.canGoBack()) { webView.goBack(); return@setOnKeyListener true }
            }
            false
        }
    }

    private fun bindWebView() {
        webView = binding.authLoginWebViewMojo
    }

    private fun applyFeatureFlags() {
        val b = binding
        val config = AuthenticationHelper
        if (config.isMobileLoginEnabled()) b.tvCreateAccount.show()
        if (config.isWebSessionConversionEnabled()) b.tvSignInHelp.show()
        adjustSignInHelpLayout()
        if (config.isForceMobileLogin()) b.termsOfUseText?.show()
        // The symbol is hidden if either flag is on and shown again only when both are; with
        // neither, it keeps the layout default.
        if (config.isMobileLoginEnabled() || config.isWebSessionConversionEnabled()) b.pikeSymbol?.hide()
        if (config.isMobileLoginEnabled() && config.isWebSessionConversionEnabled()) b.pikeSymbol?.show()
        if (config.isSignUpButtonEnabled()) b.signUpEnable?.show()
        if (config.isSessionRefreshEnabled()) {
            b.googleLayout?.show()
            b.orLayout?.show()
        }
    }

    private fun adjustSignInHelpLayout() {
        if (!AuthenticationHelper.isMobileLoginEnabled()) {
            // The params are copied, so the constraints from the layout file are kept.
            binding.tvSignInHelp.layoutParams = ConstraintLayout.LayoutParams(
                binding.tvSignInHelp.layoutParams as ConstraintLayout.LayoutParams
            ).apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            binding.tvSignInHelp.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        // The toggle stays visible whenever the field has focus or text; leaving an empty field
        // hides it and resets the field to masked.
        if (hasFocus) binding.passwordVisibilityToggle.show()
        else if (binding.etPassword.text.isNullOrEmpty()) {
            binding.passwordVisibilityToggle.hide()
            binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_mojo_password_on)
            setPasswordMasked(true)
        } else binding.passwordVisibilityToggle.show()
    }

    private fun hideWebPageView() {
        webView.hide()
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.hide()
    }

    private fun handleErrorUrl(url: String) {
        // Takes the value after "fr_err=" up to the next '&': "...?fr_err=E103&x=1" gives "E103",
        // which shows the account-exists text, while E101 to E109 except E103 put the code into
        // the social error message and anything else gives the system error.
        val errorCode = url.substringAfter("fr_err=").substringBefore('&')
        val errorMessage = when (errorCode) {
            "E101" -> String.format(getString(R.string.auth_social_error), "E101")
            "E102" -> String.format(getString(R.string.auth_social_error), "E102")
            "E103" -> getString(R.string.auth_acct_exists)
            "E104" -> String.format(getString(R.string.auth_social_error), "E104")
            "E105" -> String.format(getString(R.string.auth_social_error), "E105")
            "E106" -> String.format(getString(R.string.auth_social_error), "E106")
            "E107" -> String.format(getString(R.string.auth_social_error), "E107")
            "E108" -> String.format(getString(R.string.auth_social_error), "E108")
            "E109" -> String.format(getString(R.string.auth_social_error), "E109")
            else -> getString(R.string.system_error_msg)
        }
        binding.tvSignInErrorMsg.text = errorMessage
        binding.tvSignInErrorMsg.show()
    }

    private fun processLoadedUrl(url: String?) { handleLoginUrl(url) }

    private fun handleLoginUrl(url: String?) {
        // The token flag keeps the fetch to one run even when several later pages still carry the
        // cookie.
        if (hasCookie(url!!) && !tokenRetrieved) {
            viewModel.parseCookieInfo(url, arrayOf(EnvironmentSettings.cookieName, EnvironmentSettings.regionName))?.let { coi ->
                if (!coi.refreshToken.isNullOrEmpty() && !coi.routingRegion.isNullOrEmpty()) {
                    tokenRetrieved = true
                    // Loading stops before the fetch, so the WebView goes no further once the
                    // token is in hand.
                    webView.stopLoading()
                    viewModel.fetchInternalWebToken(coi, requireContext())
                }
            }
        }
    }

    private fun onEnvironmentClick(@Suppress("UNUSED_PARAMETER") v: View) { setupEnvironmentSpinner() }

    private fun showProgressMessage(message: String) { createProgressDialog(message) }

    private fun createProgressDialog(message: String) {
        // Each call replaces the stored dialog; dismissProgressDialog only acts on the newest one.
        customProgressDialog = activity!!.createLoadingDialog(message)
    }

    private fun showProgress() {
        // Skipped while the activity is finishing.
        if (!activity!!.isFinishing) customProgressDialog.show()
    }

    private fun dismissProgressDialog() { if (customProgressDialog.isShowing) customProgressDialog.dismiss() }

    private fun dismissProgressOnPageFinished() { dismissProgressDialog() }

    private fun checkInternalUser(etString: String?) {
        // Shows the user-type choice only for a well-formed email containing a specific domain
        // string, matched without regard to case, and marks the method as internal.
        if (etString?.isNotEmpty() == true &&
            etString.contains("publisher.example", true) && etString.isWellFormedEmail()) {
            showDialogFragment(ChoiceDialogFragment.newInstance(), "user_types")
            loginMethod = "internal"
        }
    }

    private fun openWebPageFromSpan(webViewTitle: String, webViewUrl: String, messageCode: Int) {
        openWebPage(webViewTitle, webViewUrl, messageCode)
    }

    private fun openWebPageIfUrl(webViewTitle: String, webViewUrl: String?, messageCode: Int) {
        if (webViewUrl != null) openWebPage(webViewTitle, webViewUrl, messageCode)
    }

    private fun openWebPage(webViewTitle: String, webViewUrl: String, messageCode: Int) {
        // Posts the message code before the toolbar, title and dialog are prepared and the page
        // starts loading.
        viewModel.postMessageCode(messageCode)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.show()
        this.setToolbarTitle(webViewTitle)
        createProgressDialog("")
        setupPolicyWebView(webViewUrl)
    }

    private fun showAccountLockedMessage() {
        val passwordReset = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.postMessageCode(-1)
                viewModel.postScreenState(3)
            }
        }
        var clickableText = getString(R.string.account_locked_message)
        // The link runs from two characters after the first comma to the end; with no comma
        // indexOf gives -1, so the link starts at index 1.
        var spanStart = clickableText.indexOf(",") + 2
        var spanEnd = clickableText.length
        // In the Italian locale the start is fixed at 73 instead.
        if (Locale.getDefault().language == "it") { spanStart = 73 }
        val spannableLinks = SpannableString(clickableText)
        spannableLinks.setSpan(UnderlineSpan(), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableLinks.setSpan(passwordReset, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvSignInErrorMsg.text = spannableLinks
        binding.tvSignInErrorMsg.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.show()
    }

    private fun handleErrorCode(messageCode: Int?) {
        when (messageCode) {
            500 ->
                showDialogFragment(
                    MessageDialogFragment.newInstance("",
                        getString(R.string.http_bad_gateway_description)),
                    "server_error")
            109 ->
                showDialogFragment(
                    MessageDialogFragment.newInstance(getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)),
                    "offline_dialog")
            104 -> {
                // The description is set and then cleared around the focus request, so the error
                // text is only attached while focus moves.
                binding.signInEnable.contentDescription = getString(R.string.auth_sign_in_error)
                binding.tvSignInErrorMsg.text = getString(R.string.auth_sign_in_error)
                binding.tvSignInErrorMsg.show()
                binding.userNameLayout.requestFocus()
                binding.signInEnable.contentDescription = ""
            }
            121 -> {
                val description = getString(R.string.http_auth_failed)
                val title = getString(R.string.http_unknown_failure) + getString(R.string.http_try_again)
                showDialogFragment(MessageDialogFragment.newInstance(description, title),
                    "offline_dialog")
            }
            -1 ->  {
                dismissProgressDialog()
                webView.stopLoading()
            }
            122 -> {
                val title = getString(R.string.http_auth_failed)
                val message = getString(R.string.http_try_again)
                showDialogFragment(MessageDialogFragment.newInstance(title, message),
                    "offline_dialog")
            }
            128 -> {
                showAccountLockedMessage()
            }
            130 -> {
                logDebug("LoginFragmentMojo", "Policy Available")
            }
            105 -> {
                logDebug("LoginFragmentMojo", "Login Successful")
            }
            133 -> {
                logDebug("LoginFragmentMojo", "On boarding finish from receiver")
            }
            117 -> {
                hideWebPageView()
                logDebug("LoginFragmentMojo", "Terms & Policy Closed")
            }
            140 -> {
                hideWebPageView()
                logDebug("LoginFragmentMojo", "Terms & Policy Closed")
            }
            141 -> {
                binding.signInEnable.contentDescription = getString(R.string.auth_reset_pwd_error)
                binding.tvSignInErrorMsg.text = getString(R.string.auth_reset_pwd_error)
                binding.tvSignInErrorMsg.show()
                binding.userNameLayout.requestFocus()
                binding.signInEnable.contentDescription = ""
            }
            else -> { }
        }
        // Runs after every code, including unmatched ones, so any posted code closes the current
        // progress dialog.
        dismissProgressDialog()
    }

    override fun afterTextChanged(editable: Editable?) {
        // Nothing is trimmed while typing, so a space inside the password can be entered. Both
        // fields are trimmed when they are submitted.
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Enables sign-in only when both fields have text; whitespace counts, so a single space is
        // enough.
        binding.signInEnable.isEnabled = binding.usernameInput.text!!.isNotEmpty() &&
            binding.etPassword.text!!.isNotEmpty()
    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (binding.environmentSelectionSpinner?.selectedView as? TextView)?.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text))
        // The spinner position picks the environment, and the API client is rebuilt so later calls
        // use the new settings.
        EnvironmentSettings.init(context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(@Suppress("UNUSED_PARAMETER") adapterView: AdapterView<*>?) { }

    /**
     * The window pans for the keyboard while this screen is resumed and is set back to resize when
     * it stops.
     */
    override fun onResume() { super.onResume(); setSoftInputAdjustPan() }
    override fun onStop()  { super.onStop(); activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
    private fun setSoftInputAdjustPan() { activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) }
}
