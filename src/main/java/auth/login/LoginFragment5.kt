/*
 * Runs a sign-in screen that takes a username and password, sends them to a shared view model, and
 * shows progress, inline errors or dialogs according to the integer message codes the view model
 * posts back. Legal pages and an internal sign-in page load in an embedded WebView. Its client
 * sends links outward or keeps them inside, reads error codes from redirect URLs, and, once a page
 * leaves the expected cookies, passes the parsed refresh token to the view model at most once,
 * guarded by tokenHandled. A single loading-dialog field is replaced by
 * showProgressDialogWithMessage and shown or dismissed by two helpers, so it must be created
 * before either runs. A hidden environment picker appears after repeated logo taps and rebuilds
 * the API client when an entry is chosen.
 */
package auth.login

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

import app.auth.binding.AuthLoginViewersBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.ChoiceDialogFragment
import app.auth.dialogs.MessageDialogFragment
import app.auth.viewmodel.LoginViewModel
import app.analytics3.loginPageBundle
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.auth.util.clearWebViewData
import app.auth.util.canSendEmail
import app.auth.util.createLoadingDialog
import app.auth.util.hasCookie
import app.auth.util.hide
import app.auth.util.isValidEmail as isWellFormedEmail
import app.auth.util.logDebug
import app.auth.util.setOnDoneAction
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment

import java.util.Locale

/**
 * Serves as the item listener for the environment spinner and as the text watcher for both input
 * fields, so one set of callbacks covers username and password.
 */
class LoginFragment5 : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {

    /**
     * Comes from the activity's ViewModelProvider in onActivityCreated, so it is shared with
     * whatever else the hosting activity scopes to it and outlives this fragment's view.
     */
    private lateinit var viewModel: LoginViewModel

    private lateinit var binding: AuthLoginViewersBinding

    /**
     * Counts logo taps toward showing the environment spinner; setupListeners resets it to 0.
     */
    private var envTapCount: Int = 0

    /**
     * Replaced by every showProgressDialogWithMessage call; showProgressDialog and
     * hideProgressDialog act only on the instance held at that moment.
     */
    private lateinit var customProgressDialog: Dialog

    private lateinit var webView: WebView

    /**
     * Becomes true once checkLoginResult hands a token to the view model. After that, page starts
     * no longer show the loading dialog, later cookie checks return early and losing username
     * focus skips the internal-user check. Nothing in this class sets it back to false.
     */
    private var tokenHandled = false

    /**
     * Set to "internal" when checkInternalUser opens the user-type choice dialog.
     */
    private var userType: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AuthLoginViewersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val authenticationActivity = (activity as AuthenticationActivity)
        authenticationActivity.binding.toolBar.loginHelpToolbar.hide()
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        // Cleared so that links inside embedded pages open in external apps by default; see the
        // account-flag condition in shouldOverrideUrlLoading.
        viewModel.isAccountFlagged = false
        // Must run before listeners or observers can reach webView, which is lateinit.
        initWebView()
        setupListeners()
        observeViewModel()
        updateSignInOptions()
        setupTermsLink()
        // Creates the loading dialog without showing it, so customProgressDialog is set before any
        // handler calls hideProgressDialog.
        showProgressDialogWithMessage()
        viewModel.saveBundle(loginPageBundle(this.requireContext()))
    }

    private fun initWebView() {
        webView = binding.authLoginWebViewViewers
    }

    override fun onResume() {
        super.onResume()
        // The window pans while this fragment is resumed, so the keyboard slides the form instead
        // of resizing it; onStop restores adjust-resize.
        setSoftInputAdjustPan()
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    private fun setSoftInputAdjustPan() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Turns the annotated part of the terms string into a link. The string resource carries an
     * Annotation with key "policy" and value "terms_of_use", and that range gets a clickable span,
     * an underline span and a colour span. If no annotation matches, the text is shown with no
     * link.
     */
    private fun setupTermsLink() {
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showWebPage(
                    getString(R.string.pearson_terms_of_use_label),
                    AuthenticationHelper.getEncodedRefreshSecret()!!,
                    116
                )
            }
        }

        // getText is used instead of getString so the Annotation spans from the resource are kept.
        val termsString = getText(R.string.agree_to_our_terms_of_use)
        val termsSpanned = SpannedString(termsString)

        // Get the annotations of the terms text.
        val annotations = termsSpanned.getSpans(
            0,
            termsString.length, Annotation::class.java
        )
        // Copied into a mutable SpannableString because a SpannedString cannot take new spans; the
        // positions are read from the original, which holds the same text.
        val ss2 = SpannableString(termsSpanned)

        // Let's find the annotation that contains the text to make clickable.
        for (annotation in annotations) {
            if (annotation.key == "policy" && annotation.value == "terms_of_use") {
                ss2.setSpan(
                    termsClickableSpan,
                    termsSpanned.getSpanStart(annotation),
                    termsSpanned.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss2.setSpan(
                    UnderlineSpan(),
                    termsSpanned.getSpanStart(annotation),
                    termsSpanned.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                ss2.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.back_to_sign_in
                        )
                    ),
                    termsSpanned.getSpanStart(annotation),
                    termsSpanned.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        binding.agreeTermsOfUseText?.text = ss2
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        binding.agreeTermsOfUseText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Runs on each logo tap. The first seven taps only raise envTapCount from 0 to 7. The eighth
     * tap and every later one build a fresh adapter from the environment values, show the spinner
     * and register this fragment as its listener.
     */
    private fun setupEnvironmentSpinner() {
        // The environment picker only appears after repeated taps.
        if (envTapCount < 7) {
            envTapCount++
            return
        }
        val adapter = ArrayAdapter(
            activity!!,
            android.R.layout.simple_spinner_item,
            EnvironmentSettings.environmentTypes.map { it.value }
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = adapter
        binding.environmentSelectionSpinner.show()
        binding.environmentSelectionSpinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (binding.environmentSelectionSpinner.selectedView as? TextView)
            ?.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
        // Re-initializes the environment settings with the chosen index, then rebuilds the
        // client's Retrofit instance so later requests go to the newly selected environment.
        EnvironmentSettings.init(context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit

    /**
     * Both fields must be non-empty, otherwise only the error text is shown. Values are trimmed
     * before signIn, and the loading dialog is created with the authenticating message and shown
     * before the request starts; the next posted message code dismisses it through
     * handleErrorCode.
     */
    private fun onSignInClick(view: View) {
        if (!binding.usernameEditText.text.isNullOrEmpty() &&
            !binding.etPassword.text.isNullOrEmpty()) {
            binding.tvSignInErrorMsg.hide()
            val signInMessage = resources.getString(R.string.authenticating)
            showProgressDialogWithMessage(signInMessage)
            showProgressDialog()
            viewModel.signIn(
                binding.usernameEditText.text.toString().trim(),
                binding.etPassword.text.toString().trim()
            )
        }
        else {
            binding.tvSignInErrorMsg.show()
        }
    }

    /**
     * Shows the locked-account text with its tail as a link. Tapping the link posts message code
     * -1, which handleErrorCode uses to close the dialog and stop the WebView, and then posts
     * screen state 3.
     */
    private fun showAccountLockedMessage() {
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewModel.postMessageCode(-1)
                viewModel.postScreenState(3)
            }
        }

        val text = getString(R.string.account_locked_message)
        // Index from which the text is a clickable span (underlined).
        var startLinkText    = text.indexOf(",") + 2
        val endLinkText = text.length
        val currentSystemLanguage: String = Locale.getDefault().language

        if (currentSystemLanguage == "it") {
            // For Italian language, the link starts at a fixed index.
            startLinkText = 73
        }

        val ss = SpannableString(text)

        ss.setSpan(UnderlineSpan(), startLinkText, endLinkText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            clickableSpan,
            startLinkText,
            endLinkText,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvSignInErrorMsg.text = ss
        binding.tvSignInErrorMsg.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.show()
    }

    private fun showProgressDialog() {
        // Skipped while the activity is finishing, so no dialog is shown on a window that is going
        // away.
        if (!activity!!.isFinishing) customProgressDialog.show()
    }

    private fun onResetPasswordClick(view: View) {
        viewModel.showSignInHelpScreen()
    }

    private fun onTermsClick(view: View) {
        // Clearing the code and the account flag before loading means links inside the terms page
        // open in external apps again.
        viewModel.postMessageCode(-1)
        viewModel.isAccountFlagged = false
        showWebPageIfUrl(
            resources.getString(R.string.pearson_terms_of_use_label),
            AuthenticationHelper.getEncodedRefreshSecret(),
            116
        )
    }

    /**
     * Does nothing when url is null, leaving the screen as it is.
     */
    private fun showWebPageIfUrl(webViewTitle: String, url: String?, messageCode: Int) {
        url?.let {
            showWebPage(webViewTitle, it, messageCode)
        }
    }

    /**
     * Posts messageCode first, then shows the help toolbar with the title and creates, without
     * showing, a fresh loading dialog. The dialog appears when onPageStarted fires for url.
     */
    private fun showWebPage(webViewTitle: String, url: String, messageCode: Int) {
        viewModel.postMessageCode(messageCode)
        val activity = getActivity() as AuthenticationActivity
        activity.binding.toolBar.loginHelpToolbar.show()
        setToolbarTitle(webViewTitle)
        showProgressDialogWithMessage()
        setupWebView(url)
    }

    private fun onCreateAccountClick(view: View) {
        viewModel.openLoginScreen(true)
    }

    private fun onEnvironmentClick(view: View) {
        setupEnvironmentSpinner()
    }

    private fun onPasswordToggleClick(view: View) {
        // With the platform constants, a masked field has inputType 0x81 (text class plus password
        // variation), so isMasked is true and togglePasswordVisibility(false) switches it to 0x91.
        // On the next tap 0x91 matches neither case and the field is masked again. A bare 0x80
        // also counts as masked.
        val isMasked = when (binding.etPassword.inputType) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, InputType.TYPE_TEXT_VARIATION_PASSWORD -> true
            else -> false
        }
        togglePasswordVisibility(!isMasked)
    }

    private fun onUsernameFocusChanged(view: View, hasFocus: Boolean) {
        // The check runs when the username field loses focus, and only before a token has been
        // handled.
        if (!hasFocus && !tokenHandled) {
            checkInternalUser(binding.usernameEditText.text.toString())
        }
    }

    private fun checkInternalUser(username: String) {
        // All three conditions must hold: the name is non-empty, it ends with one of the two
        // domain suffixes ignoring case, and it passes the email format check. Then the choice
        // dialog is shown under the tag "user_types" and userType is marked; any other username
        // changes nothing.
        when {
            username.isNotEmpty()
                    && (username.endsWith("corp.example", true) ||
                    username.endsWith("corp-dev.example", true))
                    && username.isWellFormedEmail() -> {
                showDialogFragment(
                    ChoiceDialogFragment.newInstance(),
                    "user_types"
                )
                userType = "internal"
            }
        }
    }

    private fun showErrorFromUrl(url: String) {
        // Takes the fr_err value up to the next '&', or to the end of the URL if there is none.
        // For ".../cb?fr_err=E103&s=1" this gives "E103", which shows the account-exists message.
        // E101 to E109, apart from E103, put their code into the social-error text, and any other
        // value, including an empty one, shows the generic system error.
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

    private fun setupListeners() {
        binding.signInEnableButton.setOnClickListener(::onSignInClick)
        binding.tvSignInHelp?.setOnClickListener(::onResetPasswordClick)
        binding.agreeTermsOfUseText?.setOnClickListener(::onTermsClick)
        binding.tvCreateAccount?.setOnClickListener(::onCreateAccountClick)
        // Resetting here means the hidden picker needs the full tap count again after each setup;
        // the logo only gets a listener when the environment settings are enabled.
        envTapCount = 0
        if (EnvironmentSettings.enabled) {
            binding.logoImage.setOnClickListener(::onEnvironmentClick)
        }
        binding.passwordVisibilityToggle?.setOnClickListener(::onPasswordToggleClick)
        binding.usernameEditText.setOnFocusChangeListener(::onUsernameFocusChanged)
        binding.etPassword.setOnFocusChangeListener(::onPasswordFocusChange)
        // The keyboard's done action repeats the sign-in check but calls signIn before creating
        // and showing the dialog, the reverse of the order in onSignInClick.
        binding.etPassword.setOnDoneAction {
            if (!binding.usernameEditText.text.isNullOrEmpty()
                && !binding.etPassword.text.isNullOrEmpty()
            ) {
                binding.tvSignInErrorMsg.hide()
                viewModel.signIn(
                    binding.usernameEditText.text.toString().trim(),
                    binding.etPassword.text.toString().trim()
                )
                val signInMessage = resources.getString(R.string.authenticating)
                showProgressDialogWithMessage(signInMessage)
                showProgressDialog()
            }
        }
        // Both fields feed onTextChanged, which recomputes whether the sign-in button is enabled.
        binding.usernameEditText.addTextChangedListener(this)
        binding.etPassword.addTextChangedListener(this)
    }

    private fun onPasswordFocusChange(view: View, hasFocus: Boolean) {
        onPasswordFocusChanged(hasFocus)
    }

    /**
     * While the field has focus the toggle is shown. On focus loss it stays only if the password
     * has text; an empty field hides it and resets it to the masked state, so the next entry
     * starts hidden.
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.show()
        } else {
            val password = binding.etPassword.text
            if (password.isNullOrEmpty()) {
                binding.passwordVisibilityToggle.hide()
                // After hiding the toggle visibility icon is reset to default for both UI and input type
                binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_mojo_password_on)
                // Input type reset
                togglePasswordVisibility(true)
            } else {
                // Stays visible as long as the password is not empty
                binding.passwordVisibilityToggle.show()
            }
        }
    }

    private fun togglePasswordVisibility(mask: Boolean) {
        // TYPE_CLASS_TEXT is always kept and only the variation changes; mask true means hidden
        // characters, with the matching icon and accessibility description.
        val on: Int = if (mask) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        binding.etPassword.inputType = on or InputType.TYPE_CLASS_TEXT
        val icon = if (mask) R.drawable.ic_mojo_password_on else R.drawable.ic_mojo_password_off
        binding.passwordVisibilityToggle.setImageResource(icon)
        val contentDescription = getString(if (mask) R.string.visible_toggle else R.string.invisible_toggle)
        binding.passwordVisibilityToggle.contentDescription = contentDescription
        // Changing inputType can move the cursor, so it is put back at the end of the current
        // text; null text gives 0.
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        // Set again after the input-type change so masked and visible modes use the same font.
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    private fun observeViewModel() {
        // The observers are tied to viewLifecycleOwner, so they stop when this view is destroyed
        // even though the view model lives as long as the activity.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { handleErrorCode(it) }
        viewModel.loginIntentLiveData.observe(viewLifecycleOwner, ::handleAuthResult)
        viewModel.userTypesLiveData.observe(viewLifecycleOwner, ::handleSignInRequest)
    }

    private fun handleErrorCode(messageCode: Int?) {
        // Maps each posted code to a dialog, an inline error, a WebView reset or a log entry;
        // unlisted codes and null match no branch. After the when, the loading dialog is dismissed
        // whatever the code was, so every posted code ends the spinner.
        when (messageCode) {
            500 ->
                showDialogFragment(MessageDialogFragment.newInstance(
                    "",
                    getString(R.string.http_bad_gateway_description)
                ), "server_error")
            109 ->
                showDialogFragment(
                    MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    ),
                    "offline_dialog"
                )
            104 -> {
                val errorMessage = getString(R.string.auth_sign_in_error)
                // The button's content description holds the error text only briefly and is
                // cleared once focus has moved to the username layout.
                binding.signInEnableButton.contentDescription = errorMessage
                binding.tvSignInErrorMsg.text = errorMessage
                binding.tvSignInErrorMsg.show()
                binding.userNameInputLayout.requestFocus()
                binding.signInEnableButton.contentDescription = ""
            }
            121 -> {
                val errorMessage = getString(R.string.http_auth_failed)
                showDialogFragment(
                    MessageDialogFragment.newInstance(
                        errorMessage,
                        "${getString(R.string.http_unknown_failure)}${getString(R.string.http_try_again)}"
                    ),
                    "offline_dialog"
                )
            }
            122 -> {
                val errorMessage = getString(R.string.http_auth_failed)
                val authFailed = getString(R.string.http_auth_failed)
                val tryAgain =getString(R.string.http_try_again)
                showDialogFragment(
                    MessageDialogFragment.newInstance(
                        authFailed,
                        tryAgain
                    ),
                    "offline_dialog"
                )
            }
            141 -> {
                val errorMessage = getString(R.string.auth_reset_pwd_error)
                binding.signInEnableButton.contentDescription = errorMessage
                binding.tvSignInErrorMsg.text = errorMessage
                binding.tvSignInErrorMsg.show()
                binding.userNameInputLayout.requestFocus()
                binding.signInEnableButton.contentDescription = ""
            }
            -1 -> {
                // Posted by the terms click and by the locked-account link; besides closing the
                // dialog, this stops any page the WebView is loading.
                hideProgressDialog()
                webView.stopLoading()
            }
            128 -> showAccountLockedMessage()
            130 -> {
                logDebug("LoginFragmentViewers", "Policy Available")
            }
            105 -> {
                logDebug("LoginFragmentViewers", "Login Successful")
            }
            133 -> {
                logDebug("LoginFragmentViewers", "On boarding finish from receiver")
            }
            117, 140 -> {
                // Hides the WebView and the help toolbar, returning to the sign-in form.
                resetWebView()
                logDebug("LoginFragmentViewers", "Terms & Policy Closed")
            }
        }

        hideProgressDialog()
    }

    private fun hideProgressDialog() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    /**
     * For pikeSymbolText the net effect is: shown when both mobile login and web-session
     * conversion are enabled, hidden when only one is, and left as laid out when neither is. The
     * create-account and help links are only ever shown here, never hidden.
     */
    private fun updateSignInOptions() {
        if (AuthenticationHelper.isMobileLoginEnabled()) {
            binding.tvCreateAccount.show()
        }

        if (AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.tvSignInHelp.show()
        }

        adjustSignInHelpLayout()

        if (AuthenticationHelper.isForceMobileLogin()) {
            binding.agreeTermsOfUseText?.show()
        }

        if (AuthenticationHelper.isMobileLoginEnabled()
            || AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.pikeSymbolText?.hide()
        }

        if (AuthenticationHelper.isMobileLoginEnabled()
            && AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.pikeSymbolText?.show()
        }
    }

    private fun adjustSignInHelpLayout() {
        // Runs only when mobile login is off, the case in which updateSignInOptions does not show
        // the create-account link; the help link is then widened to full width and its text
        // centred.
        if (!AuthenticationHelper.isMobileLoginEnabled()) {
            // Copies the existing constraint params, so only width and height change and the
            // constraints stay.
            val params = ConstraintLayout.LayoutParams(
                binding.tvSignInHelp.layoutParams as ConstraintLayout.LayoutParams
            ).apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            binding.tvSignInHelp.layoutParams = params
            binding.tvSignInHelp.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun resetWebView() {
        webView.hide()
        val authenticationActivity = (activity as AuthenticationActivity)
        authenticationActivity.binding.toolBar.loginHelpToolbar.hide()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs for either field; the button is enabled only when both hold text, and the !! calls
        // require neither field's text to be null.
        binding.signInEnableButton.isEnabled =
            binding.usernameEditText.text!!.isNotEmpty() && binding.etPassword.text!!.isNotEmpty()
    }

    override fun afterTextChanged(s: Editable?) {
        // The password is not trimmed while typing, so a space inside it can be entered; it is
        // trimmed when submitted.
    }

    /**
     * Trims surrounding whitespace and writes the result back with the cursor at the end only when
     * trimming changed something; null or blank input is left as it is.
     */
    private fun TextInputEditText.trimPasswordField(etValue: String?) {
        if (etValue.isNullOrBlank()) {
            return
        }

        val trimmed = etValue.trim()
        if (etValue != trimmed) {
            this.setText(trimmed)
            this.setSelection(trimmed.length)
        }
    }

    private fun setupWebView(policyUrl: String?) {
        // Stored web data is cleared before each load. Then LoginWebViewClient and the settings
        // are installed, with the user agent replaced by the device-info JSON from
        // AuthenticationHelper; policyUrl must not be null.
        clearWebViewData(webView)
        webView.show()
        webView.webViewClient = LoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = true
        webView.settings.userAgentString = AuthenticationHelper.getDeviceInfoJson(
            this.requireContext()
        )

        webView.loadUrl(policyUrl!!)

        // On key-up, back steps through the WebView history and consumes the event. Key-down, or
        // no history left, returns false so the activity handles back.
        webView.setOnKeyListener { _, keyCode, event ->
            when {
                keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP ->
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return@setOnKeyListener true
                    }
            }
            false
        }
    }

    private fun handleSignInRequest(hasSignInLink: Boolean?) {
        // Only true opens the internal sign-in page and posts code 139. The false value that
        // onPageFinished posts after each page, and null, are ignored.
        if (hasSignInLink == true) {
            showWebPageIfUrl(
                resources.getString(R.string.auth_sign_in),
                EnvironmentSettings.internalUserURLViewers,
                139
            )
        }
    }

    private fun handleAuthResult(intent: Intent?) {
        // Only an intent whose extras carry the status "LOGIN_SUCCESS" shows the syncing dialog; a
        // null intent or any other status does nothing.
        if (intent != null) {
            val statusType = intent.extras?.getString("auth_account_status_type") ?: ""
            if (statusType == "LOGIN_SUCCESS") {
                val message = getString(R.string.syncing)
                showProgressDialogWithMessage(message)
                showProgressDialog()
            }
        }
    }

    private fun showProgressDialogWithMessage(message: String = "") {
        // Only creates the dialog, with an empty message by default; showProgressDialog shows it.
        customProgressDialog = activity!!.createLoadingDialog(message)
    }

    /**
     * Returns true for every URL, so the WebView never navigates by itself; the only in-place load
     * is the explicit loadUrl in the last branch.
     */
    private inner class LoginWebViewClient : WebViewClient() {
        @Suppress("OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Branches are checked in order and the first match wins: mailto, then fr_err
            // redirects, then tel. Any other URL opens in an external app unless the account is
            // flagged or the URL names the vendor EULA or privacy policy; in those cases it loads
            // inside the WebView. A URL containing both "mailto:" and "fr_err=" is handled as
            // mail.
            when {
                url!!.contains("mailto:") -> {
                    // The mail link is ignored when no app can send email.
                    if (requireContext().canSendEmail()) {
                        requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                url.contains("fr_err=") -> {
                    resetWebView()
                    showErrorFromUrl(url)
                }
                url.contains("tel:") -> {
                    try {
                        // A missing dialer is caught and the tap is dropped.
                        requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                !viewModel.isAccountFlagged
                        && url.contains("VendorEULA").not()
                        && url.contains("VendorPrivacyPolicy").not() -> {
                    try {
                        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    catch (_: Exception) {
                    }
                    logDebug("LoginFragmentViewers", url)
                }
                else -> view?.loadUrl(url)
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Once a token has been handled, new pages start without the loading dialog.
            if (!tokenHandled) {
               showProgressDialog()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Each finished page dismisses the dialog, posts false to the user-types state and
            // then looks for login cookies; nothing happens when view is null.
            hideProgressDialog()
            view?.let {
                viewModel.setUserTypes(false)
                checkLoginResult(url)
            }
        }
    }

    private fun checkLoginResult(url: String?) {
        // Proceeds only when the URL has a cookie and no token has been handled yet. The
        // environment's cookie and region cookie are parsed; a null result, or an empty refresh
        // token or routing region, changes nothing, so a later page can try again.
        if (!(hasCookie(url!!) && !tokenHandled)) return
        val cookieNames = arrayOf(EnvironmentSettings.cookieName, EnvironmentSettings.regionName)
        val response = viewModel.parseCookieInfo(url, cookieNames)
        if (response == null ||
            response.refreshToken.isNullOrEmpty() ||
            response.routingRegion.isNullOrEmpty()) return

        // Set before stopping the page and fetching, so the callbacks that follow skip this path
        // and the token is fetched only once.
        tokenHandled = true
        webView.stopLoading()
        viewModel.fetchInternalWebToken(response, requireContext())
    }

}
