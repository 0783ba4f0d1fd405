/*
 * Runs a login screen. It reads a username and password, enables the sign-in button only when both
 * are filled, and hands the trimmed pair to a LoginViewModel shared with the host activity.
 * Results come back as integer message codes and a login intent through LiveData, and
 * observeViewModel turns each into an error line, a message dialog or a loading-dialog change. A
 * terms line opens a help page in a WebView whose client handles mail, phone and two named pages
 * itself and passes other links to outside apps. A hidden environment spinner, reached by repeated
 * logo taps, re-initialises EnvironmentSettings and rebuilds the API client, while the single
 * progressDialog field is created by showProgressDialog before showLoadingDialog or
 * dismissProgressDialog may touch it.
 */
package auth.login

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
import app.auth.binding.AuthLoginPepaBinding
import app.auth.dialogs.MessageDialogFragment
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import app.auth.util.canSendEmail
import app.auth.util.clearWebViewData
import app.auth.util.createLoadingDialog
import app.auth.util.hide
import app.auth.util.logDebug
import app.auth.util.makeInvisible
import app.auth.util.setOnDoneAction
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import java.util.Locale

/**
 * Acts as its own TextWatcher for both input fields and its own item listener for the environment
 * spinner, so those callbacks below are interface overrides rather than lambdas.
 */
class LoginFragment2 : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Taken from the activity's ViewModelProvider, so the same instance is shared with the host
     * activity; it is assigned in onActivityCreated before any listener or observer can call into
     * it.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Counts logo taps toward revealing the environment spinner; it is reset to zero each time
     * listeners are bound.
     */
    private var envTapCount: Int = 0
    /**
     * Aliases the binding's WebView; it must be assigned by bindWebView before loadPolicyPage or
     * the code 117 and -1 branches use it, since reading an unassigned lateinit throws.
     */
    private lateinit var webView: WebView
    /**
     * Holds the most recently created loading dialog; showProgressDialog swaps in a new one each
     * time, and showLoadingDialog and dismissProgressDialog act only on whichever instance is
     * current.
     */
    private lateinit var progressDialog: Dialog
    private lateinit var binding: AuthLoginPepaBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AuthLoginPepaBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Setup order matters: the view model is fetched first because the listeners and observers
     * call into it, and showProgressDialog runs so progressDialog exists before LiveData delivers
     * values once the fragment becomes active.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.hide()
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        bindWebView()
        bindClickListeners()
        observeViewModel()
        updateFooterVisibility()
        setupTermsText()
        showProgressDialog()
        viewModel.saveBundle(loginPageBundle(requireContext()))
    }

    private fun bindWebView() {
        this.webView = binding.authLoginWebViewPepa
    }

    private fun bindClickListeners() {
        binding.signInEnableButton.setOnClickListener(::onSignInClicked)
        binding.tvSignInHelp?.setOnClickListener(::onClearClicked)
        binding.agreeTermsOfUseText?.setOnClickListener(::onPolicyClicked)
        binding.tvCreateAccount?.setOnClickListener(::onForgotPasswordClicked)

        envTapCount = 0
        // The logo counts taps only when EnvironmentSettings.enabled is true; otherwise it gets no
        // listener and the spinner can never appear.
        if (EnvironmentSettings.enabled) {
            binding.logoImage.setOnClickListener(::onEnvironmentTapped)
        }
        binding.passwordVisibilityToggle?.setOnClickListener(::onPasswordVisibilityClicked)
        binding.etPassword.setOnFocusChangeListener { _, hasFocus -> onPasswordFocusChanged(hasFocus) }
        // Repeats the button's check and sign-in, except that signIn is called before the dialog
        // is created and shown, the reverse of onSignInClicked.
        binding.etPassword.setOnDoneAction { // sign in button at keyboard
            if (!binding.usernameEditText.text.isNullOrEmpty() && !binding.etPassword.text.isNullOrEmpty()) {
                binding.tvSignInErrorMsg.hide()
                // Both values are trimmed at submit time, while the emptiness check runs on
                // untrimmed text, so a field holding only spaces still submits as an empty string.
                val usr = binding.usernameEditText.text.toString().trim()
                val psw = binding.etPassword.text.toString().trim()
                viewModel.signIn(usr, psw)
                showProgressDialog(resources.getString(R.string.authenticating))
                showLoadingDialog()
            }
        }
        // Watching both fields lets onTextChanged recompute the button's enabled state after any
        // edit to either.
        binding.usernameEditText.addTextChangedListener(this)
        binding.etPassword.addTextChangedListener(this)
    }

    /**
     * Creates the dialog with the authenticating message and shows it before starting sign-in, so
     * the dialog is already visible when a result code arrives to dismiss it.
     */
    private fun onSignInClicked(view: View) {
        //If two fields are not empty listen to the click
        if (!binding.usernameEditText.text.isNullOrEmpty() && !binding.etPassword.text.isNullOrEmpty()
        ) {
            binding.tvSignInErrorMsg.hide()
            val signInDialogMsg = resources.getString(R.string.authenticating)
            showProgressDialog(signInDialogMsg)
            showLoadingDialog()
            viewModel.signIn(
                binding.usernameEditText.text.toString().trim(),
                binding.etPassword.text.toString().trim()
            )
        }
    }

    /**
     * Wipes both fields and any error text before the view model switches to the sign-in help
     * screen.
     */
    private fun onClearClicked(view: View) {
        clearInputs()
        viewModel.showSignInHelpScreen()
    }

    /**
     * Passes the value from AuthenticationHelper.getEncodedRefreshSecret() as the page URL; the !!
     * throws on null, so openPolicyUrl never receives null from here.
     */
    private fun onPolicyClicked(view: View) {
        openPolicyUrl(AuthenticationHelper.getEncodedRefreshSecret()!!)
    }

    private fun onForgotPasswordClicked(view: View) {
        clearInputs()
        viewModel.openLoginScreen(true)
    }

    /**
     * Each logo tap goes through showEnvironmentSpinner, which counts taps before showing
     * anything.
     */
    private fun onEnvironmentTapped(view: View) {
        showEnvironmentSpinner()
    }

    /**
     * Treats the field as masked when inputType equals text plus password variation or the bare
     * password variation. Any other value, such as text plus visible-password, yields true and
     * re-masks; a masked field yields false and is revealed, so each tap flips the state.
     */
    private fun onPasswordVisibilityClicked(view: View) {
        val showPassword = binding.etPassword.inputType !in listOf(
            InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        )
        setPasswordMasked(showPassword)
    }

    /**
     * The eye toggle stays visible while the field has focus or still holds text; only when focus
     * leaves an empty field is it hidden and the field reset to masked, so the next entry starts
     * hidden.
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.show()
        } else {
            if ((binding.etPassword.text?.length ?: 0) > 0) {
                binding.passwordVisibilityToggle.show()
            } else {
                // Hide visibility when the password field is empty and focus is lost
                binding.passwordVisibilityToggle.hide()
                binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_visible_on)
                setPasswordMasked(true) // Mask the password again
            }
        }
    }

    /**
     * Always keeps TYPE_CLASS_TEXT and switches only the variation. The icon and content
     * description follow the new state, the caret is put back at the end of the text, and the
     * typeface is set to sans-serif so masked and visible text use the same face.
     */
    private fun setPasswordMasked(mask: Boolean) {
        binding.etPassword.inputType = (
                InputType.TYPE_CLASS_TEXT or
                        if (mask) InputType.TYPE_TEXT_VARIATION_PASSWORD else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                )
        binding.passwordVisibilityToggle.setImageResource(if (mask) R.drawable.ic_visible_on else R.drawable.ic_visibility_off)
        binding.passwordVisibilityToggle.contentDescription =
            if (mask) getString(R.string.visible_toggle) else getString(R.string.invisible_toggle)
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    private fun observeViewModel() {
        // Codes not listed in the when get no visible change other than the dismiss after it.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) {
            when (it) {
                // Codes 141 and 104 follow the same steps with different strings: set the error on
                // the button's content description and in the error line, show it, focus the
                // username layout, then clear the description again.
                141 -> {
                    binding.signInEnableButton.contentDescription =
                        getString(R.string.auth_reset_pwd_error)
                    binding.tvSignInErrorMsg.text = getString(R.string.auth_reset_pwd_error)
                    binding.tvSignInErrorMsg.show()
                    binding.userNameInputLayout.requestFocus()
                    binding.signInEnableButton.contentDescription = ""
                }
                130 -> {
                    logDebug("LoginFragmentPEPA", "Policy Available")
                }
                133 -> {
                    logDebug("LoginFragmentPEPA", "On boarding finish from receiver")
                }
                105 -> {
                    logDebug("LoginFragmentPEPA", "Login Successful")
                }
                // Codes 109, 121 and 122 each show a MessageDialogFragment under the same tag with
                // different text; 121 joins two strings to make the body.
                109 -> {
                    showDialogFragment(MessageDialogFragment.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn)
                        ),
                        "offline_dialog"
                    )
                }
                121 -> {
                    showDialogFragment(MessageDialogFragment.newInstance(
                            getString(R.string.http_auth_failed),
                            getString(R.string.http_unknown_failure) + getString(
                                R.string
                                    .http_try_again
                            )
                        ),
                        "offline_dialog"
                    )
                }
                122 -> {
                    val title = getString(R.string.http_auth_failed)
                    val subTitle =
                    getString(R.string.http_try_again)
                    showDialogFragment(MessageDialogFragment.newInstance(title, subTitle),
                        "offline_dialog"
                    )
                }
                104 -> {
                    binding.signInEnableButton.contentDescription =
                        getString(R.string.auth_sign_in_error)
                    binding.tvSignInErrorMsg.text = getString(R.string.auth_sign_in_error)
                    binding.tvSignInErrorMsg.show()
                    binding.userNameInputLayout.requestFocus()
                    binding.signInEnableButton.contentDescription = ""
                }
                117 -> {
                    // Closes the help page by hiding the WebView and calling makeInvisible on the
                    // activity's help toolbar.
                    webView.hide()
                    (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.makeInvisible()
                    logDebug("LoginFragmentPEPA", "Terms & Policy Closed")
                }
                // This dialog has an empty title and its own tag, separate from the network
                // dialogs.
                500 -> {
                    val message = getString(R.string.http_bad_gateway_description)
                    showDialogFragment(MessageDialogFragment.newInstance("", message),
                        "server_error"
                    )
                }
                128 -> {
                    showAccountLockedMessage()
                }
                -1 -> {
                    // Code -1, which the account-locked link posts, also stops any page the
                    // WebView is loading; the later dismiss then does nothing because
                    // dismissProgressDialog checks isShowing first.
                    dismissProgressDialog()
                    webView.stopLoading()
                }
            }
            // Runs for every code, handled or not, so any code posted after a sign-in closes the
            // authenticating dialog.
            dismissProgressDialog()
        }
        viewModel.loginIntentLiveData.observe(viewLifecycleOwner) {
            // A null intent or a missing key gives an empty string; only the exact value
            // LOGIN_SUCCESS creates and shows a new dialog with the syncing message.
            val status: String = it?.extras?.getString("auth_account_status_type") ?: ""
            if (status == "LOGIN_SUCCESS") {
                val dialogText = getString(R.string.syncing)
                showProgressDialog(dialogText)
                showLoadingDialog()
            }
        }
    }

    /**
     * Opens the help page and loads the given url into the web view.
     */
    private fun openPolicyUrl(url: String?) {
        // A null URL does nothing; otherwise the help toolbar is shown and a new dialog created
        // before loading starts, and LoginWebViewClient later shows and dismisses it.
        if (url != null) {
            openHelpPage()
            showProgressDialog()
            loadPolicyPage(url)
        }
    }

    private fun loadPolicyPage(policyUrl: String?) {
        // Each load first clears the WebView's stored data, then installs a new LoginWebViewClient
        // and applies the settings below before loading; the !! throws on a null URL.
        clearWebViewData(webView)
        webView.show()
        webView.webViewClient = LoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = true
        webView.loadUrl(policyUrl!!)
        // A back key-up steps back in the WebView's history while it has any; once it cannot go
        // back, returning false lets the key reach the rest of the back handling.
        webView.setOnKeyListener { v, keyCode, event ->
            // If the event is a key-up event on the "back" button
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }
    }

    /**
     * Web view client that handles mail, phone and policy links itself
     * and opens other links outside the app.
     */
    private inner class LoginWebViewClient : WebViewClient() {
        /**
         * Each finished page closes the loading dialog and also empties the login fields and the
         * error text.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
            clearInputs()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // Shows whichever dialog is current: openPolicyUrl creates one before loading, but
            // TermsClickSpan does not, so that path reuses the last dialog created.
            showLoadingDialog()
        }

        /**
         * Returning true at the end means the WebView never follows a clicked link by itself; only
         * the two matched page names are loaded, through an explicit loadUrl. The checks use
         * contains, so a scheme anywhere in the URL matches.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            when {
                url!!.contains("mailto:") -> {
                    // Mailto links open only when canSendEmail reports a handler; otherwise the
                    // tap does nothing.
                    if (requireContext().canSendEmail()) {
                        requireContext().startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    }
                }
                url.contains("tel:") -> {
                    val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    // A missing dialer is swallowed, so the tap has no effect.
                    try {
                        requireContext().startActivity(dialIntent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                url.contains("PearsonEULA") || url.contains("PearsonPrivacyPolicy") -> {
                    // These two fixed page names stay inside this WebView instead of going to an
                    // outside app.
                    view?.loadUrl(url)
                }
                else -> {
                    // Every other link goes to an outside app through ACTION_VIEW; any exception,
                    // including no matching app, is ignored.
                    try {
                        activity?.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            }
            return true
        }
    }

    /**
     * Uses the fragment's openHelpPage and loadPolicyPage, so tapping the annotated terms span
     * opens the same page as onPolicyClicked, but without creating a new progress dialog first.
     */
    inner class TermsClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            openHelpPage()
            loadPolicyPage(AuthenticationHelper.getEncodedRefreshSecret()!!)
        }
    }

    /**
     * Adds three spans over one annotation's range: the click span, an underline and a fixed
     * color. Offsets are read from spanned and written to spannable, which works because
     * setupTermsText builds spannable as a copy of the same text; the fragment is used only for a
     * context to resolve the color.
     */
    class TermsSpanApplier(
        private val spannable: SpannableString,
        private val clickSpan: TermsClickSpan,
        private val spanned: SpannedString,
        private val fragmentListener: LoginFragment2
    ) {
        fun applySpan(annotation: Annotation) {
            spannable.setSpan(
                clickSpan, spanned.getSpanStart(annotation), spanned.getSpanEnd(annotation), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                UnderlineSpan(), spanned.getSpanStart(annotation), spanned.getSpanEnd(annotation), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(fragmentListener.requireContext(), R.color.back_to_sign_in)),
                spanned.getSpanStart(annotation),
                spanned.getSpanEnd(annotation),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Center the sign in help text when mobile login is disabled
     */
    private fun updateSignInHelpLayout() {
        // Only when mobile login is off does this copy the current constraint params, widen the
        // text to match parent with wrap-content height and center it; when it is on, the layout
        // stays as inflated.
        if (!AuthenticationHelper.isMobileLoginEnabled()) {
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

    /**
     * Shows or hides the footer links based on the login configuration
     */
    private fun updateFooterVisibility() {
        // Trace: mobile on and web-session off shows the create-account link and hides the
        // separator; both on hides it, then shows it again, so it ends visible; both off leaves
        // the separator as inflated.
        if (AuthenticationHelper.isMobileLoginEnabled()) {
            binding.tvCreateAccount.show()
        }
        if (AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.tvSignInHelp.show()
        }
        updateSignInHelpLayout()

        if (AuthenticationHelper.isForceMobileLogin()) {
            binding.agreeTermsOfUseText?.show()
        }
        if (AuthenticationHelper.isMobileLoginEnabled() || AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.pikeSymbolText?.hide()
        }
        if (AuthenticationHelper.isMobileLoginEnabled() && AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.pikeSymbolText?.show()
        }
    }

    private fun setupTermsText() {
        // getText keeps the annotation spans of a styled string resource, which getString would
        // drop.
        val linkText = getText(R.string.agree_to_our_terms_of_use)
        val spanned = SpannedString(linkText)

        val termsAndPolicyAnnotations = spanned.getSpans(0, spanned.length, Annotation::class.java)
        val spannable = SpannableString(spanned) //some clickable span

        val termsOfUseListener = TermsClickSpan()
        val spanApplier = TermsSpanApplier(spannable, termsOfUseListener, spanned, this)

        for (annotation in termsAndPolicyAnnotations) {
            // Only annotations with key policy and value terms_of_use get spans; any other
            // annotation stays plain text.
            if (annotation.key == "policy") {
                when {
                    annotation.value.equals("terms_of_use") -> spanApplier.applySpan(annotation)
                    else -> {
                        //if there are more clickable spans
                    }
                }
            }
        }

        binding.agreeTermsOfUseText?.text = spannable
        // LinkMovementMethod is needed for taps on a ClickableSpan inside a TextView to reach
        // onClick.
        binding.agreeTermsOfUseText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Show the environment spinner
     * The environments dropdown appears only after repeated taps on the logo
     */
    private fun showEnvironmentSpinner() {
        // Trace: the count starts at 0, taps one to seven raise it to 7 and return, the eighth tap
        // builds and shows the spinner, and every later tap rebuilds the adapter without counting.
        if (envTapCount < 7) {
            envTapCount++
            return
        }

        // The spinner position follows the order of environmentTypes' values, and that position is
        // what onItemSelected passes to EnvironmentSettings.init.
        val environments = EnvironmentSettings.environmentTypes.map {
            it.value
        }
        val adapter = ArrayAdapter(
            activity!!,
            android.R.layout.simple_spinner_item,
            environments
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = adapter
        binding.environmentSelectionSpinner.show()
        binding.environmentSelectionSpinner.onItemSelectedListener = (this)
    }

    /**
     * Recolors the selected row's text, then initialises EnvironmentSettings with the chosen
     * position before asking the ApiClient to rebuild its Retrofit instance, so the rebuild comes
     * after the settings change.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
        val textViewSelVal = binding.environmentSelectionSpinner?.selectedView
        if (textViewSelVal is TextView) {
            textViewSelVal.setTextColor(ContextCompat.getColor(requireContext(), R.color.text))
        }
        EnvironmentSettings.init(context, index)
        val apiClient = ApiClient.get(requireActivity())
        apiClient.rebuildRetrofit()
    }

    /**
     * Leaving the spinner without a choice keeps the current environment.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Setting both fields to empty text fires onTextChanged, which disables the sign-in button.
     */
    private fun clearInputs() {
        binding.tvSignInErrorMsg.text = ""
        binding.usernameEditText.setText("")
        binding.etPassword.setText("")
    }

    // Enable the sign in button only when both the username and the password are filled in
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Recomputed for every edit to either field, because both fields share this watcher; the
        // !! requires both fields to return non-null text.
        binding.signInEnableButton.isEnabled =
            binding.usernameEditText.text!!.length > 0 && binding.etPassword.text!!.length > 0
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The password is not trimmed while typing, so a space inside it can be entered; it is
        // trimmed when submitted.
    }

    /**
     * Puts the locked-account text in the error line with its tail underlined and clickable. A tap
     * clears the inputs and posts code -1, which the observer handles by dismissing the dialog and
     * stopping the WebView, then posts screen state 3.
     */
    private fun showAccountLockedMessage() {
        val accountLockedClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                clearInputs()
                viewModel.postMessageCode(-1)
                viewModel.postScreenState(3)
            }
        }
        val accountLockedText = getString(R.string.account_locked_message)
        // The tail starts two characters after the first comma, skipping the comma and one
        // following character. For example, in "Locked, reset here" the comma is at 6, so the span
        // covers 8 to the end; with no comma, indexOf gives -1 and the span starts at 1.
        var startIndex: Int = accountLockedText.indexOf(",") + 2
        val endIndex: Int = accountLockedText.length
        var accountLockedSpanned = SpannableString(accountLockedText)
        accountLockedSpanned.apply {
            // For Italian the start is the fixed offset 73 instead of the comma rule; the end is
            // the full length in both branches.
            if (Locale.getDefault().language == Locale.ITALY.language) {
                startIndex = 73
                setSpan(UnderlineSpan(), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(accountLockedClick, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                setSpan(UnderlineSpan(), startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(accountLockedClick, startIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        binding.tvSignInErrorMsg.text = accountLockedSpanned
        binding.tvSignInErrorMsg.movementMethod =
            LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.show()
    }

    private fun showLoadingDialog() {
        // Shows the current dialog unless the activity is finishing; progressDialog must already
        // have been created by showProgressDialog, or this throws for an unset lateinit.
        if (!activity!!.isFinishing) {
            progressDialog.show()
        }
    }

    /**
     * Create the progress dialog with the given message.
     */
    private fun showProgressDialog(message: String = "") {
        // Only creates and stores a new dialog; nothing is shown until showLoadingDialog.
        progressDialog = activity!!.createLoadingDialog(message)
    }

    /**
     * Dismiss the progress dialog
     */
    private fun dismissProgressDialog() {
        // Checking isShowing first makes repeated calls do nothing.
        if (progressDialog.isShowing) progressDialog.dismiss()
    }

    /**
     * To show the help page
     */
    fun openHelpPage(webViewTitle: String = resources.getString(R.string.pearson_terms_of_use_label), messageCode: Int = 116) {
        // Posts the code to the view model (116 unless the caller passes another) before showing
        // the activity's help toolbar and setting its title.
        viewModel.postMessageCode(messageCode)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.show()
        setToolbarTitle(webViewTitle)
    }

    private fun trimPasswordField(password: TextInputEditText, trimmedText: String?) {
        if (trimmedText.isNullOrBlank()) {
            return
        }
        val trimmedValue = trimmedText.trim()
        if (trimmedText != trimmedValue) {
            password.setText(trimmedValue)
            password.setSelection(trimmedValue.length)
        }
    }

    /**
     * Sets the soft input mode to adjustPan while the login page is shown.
     */
    private fun setSoftInputPan() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onResume() {
        super.onResume()
        // Each resume sets adjustPan on the activity window and onStop sets adjustResize back, so
        // adjustPan applies only while this fragment is visible.
        setSoftInputPan()
    }

    /**
     * Restores adjustResize when leaving the screen
     */
    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
