/*
 * Runs a sign-in screen. It reads a user name and password, passes them to the activity-scoped
 * LoginViewModel, and reacts to the integer message codes and intents that view model publishes by
 * showing errors, dialogs or a progress indicator. The same screen hosts a WebView for the terms
 * and privacy pages, which open from clickable spans. A custom WebViewClient keeps two named page
 * kinds inside that view and sends other links to outside apps. Sign-in, page loading and code
 * handling all share one progressDialog field, and setup runs in onActivityCreated after
 * onCreateView has inflated the binding.
 */
package auth.login

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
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
import app.analytics3.loginPageBundle
import app.auth.binding.LoginEtextGlobalFragmentBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.MessageDialogFragment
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
import app.environment.EnvironmentSettings
import app.network3.ApiClient
import com.google.android.material.textfield.TextInputEditText
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import java.util.Locale

/**
 * Implements spinner selection and text watching itself, so `this` is registered both on the
 * environment spinner and on the two input fields.
 */
class LoginFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher {

    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with anything else in the
     * same activity that asks for LoginViewModel, and it outlives this fragment's view.
     */
    private lateinit var viewModel: LoginViewModel

    /**
     * Counts logo taps before the environment picker appears; setupListeners resets it to zero.
     */
    private var spinnerTapCount = 0

    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: LoginEtextGlobalFragmentBinding
    /**
     * The same view as binding.loginWebView, assigned by initWebView; policy loading, back-key
     * handling and the -1 and 117 code branches use it.
     */
    private lateinit var webView: WebView

    /**
     * Replaced on every createProgressDialog call, so showProgressDialog and dismissProgressDialog
     * act only on the newest instance; a dialog still showing when it is replaced is no longer
     * reachable through this field.
     */
    private lateinit var progressDialog: Dialog

    override fun afterTextChanged(s: Editable?) {
        // The password is not trimmed while typing, so a space inside it can be entered; it is
        // trimmed when submitted.
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Pan mode keeps the layout size fixed while the keyboard is up; onStop switches the window
     * back to resize mode, so pan applies only while this fragment is resumed.
     */
    private fun applyResizeSoftInput() {
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }

    private fun trimPasswordField(view: TextInputEditText, etValue: String?) {
        if (etValue.isNullOrBlank()) {
            return
        }
        val item = etValue.trim()
        if (etValue != item) {
            view.setText(item)
            view.setSelection(item.length)
        }
    }

    /**
     * Called when a policy page opens and when the account-locked link is tapped, so typed
     * credentials and the error text do not remain on screen.
     */
    private fun clearInputs() {
        binding.signInErrorMessage.text = ""
        binding.usernameEditText.setText("")
        binding.passwordEditText.setText("")
    }

    private fun initWebView() {
        webView = binding.loginWebView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Hide the help toolbar
        ((activity as AuthenticationActivity).binding.toolbar.loginHelpToolbar).hide()

        // Must come first: observeViewModel and the click handlers all go through viewModel.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        initWebView()
        setupListeners()
        observeViewModel()
        setupSignInHelp()
        // Observers on viewLifecycleOwner receive values only once that lifecycle is started,
        // which happens after this method, so progressDialog exists before onErrorCode can dismiss
        // it.
        createProgressDialog()
        setupTermsLinks()
        viewModel.saveBundle(loginPageBundle(requireContext()))
    }

    /**
     * The isShowing check skips dismissing a dialog that is not up; calling this before any dialog
     * was created throws, because the field is lateinit.
     */
    private fun dismissProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Builds a new loading dialog but does not show it; activity!! throws if the fragment is
     * detached.
     */
    private fun createProgressDialog(message: String = "") {
        progressDialog = activity!!.createLoadingDialog(message)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding =
            LoginEtextGlobalFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Builds two spans with the same bold, non-underlined, btn_color styling, each opening
     * showPolicyPage with its own title and a URL string from AuthenticationHelper; the !! throws
     * if the helper returns null.
     */
    private fun setupTermsLinks() {

        // Terms of Use Link
        val termsOfUseSpan: ClickableSpan =
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    showPolicyPage(
                        resources.getString(R.string.auth_terms_of_use),
                        AuthenticationHelper.getEncodedClientSecret()!!
                    )
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    // super runs first so that the underline, typeface and color set below
                    // override the default link styling.
                    super.updateDrawState(textPaint)
                    textPaint.isUnderlineText = false
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    textPaint.color = ContextCompat.getColor(requireContext(), R.color.btn_color)
                }
            }

        // Privacy Policy Link
        val privacyPolicySpan: ClickableSpan =
            object : ClickableSpan() {
                override fun onClick(view: View) {
                    showPolicyPage(
                        resources.getString(R.string.auth_privacy_policy),
                        AuthenticationHelper.getEncodedRefreshSecret()!!
                    )
                }

                override fun updateDrawState(textPaint: TextPaint) {
                    super.updateDrawState(textPaint)
                    textPaint.isUnderlineText = false
                    textPaint.typeface = Typeface.DEFAULT_BOLD
                    textPaint.color = ContextCompat.getColor(requireContext(), R.color.btn_color)
                }
            }
        // terms and clickableSpans are parallel arrays: index 0 pairs the terms-of-use text with
        // its span, and index 1 pairs the privacy text with its span.
        val termsTextView = binding.termsOfUsePrivacy
        val terms = arrayOf(
            getString(R.string.terms_of_use),
            getString(R.string.privacy_notice)
        )
        val clickableSpans: Array<ClickableSpan> =
            arrayOf<ClickableSpan>(termsOfUseSpan, privacyPolicySpan)
        applyClickableLinks(termsTextView, terms, clickableSpans)
    }

    /**
     * Formats the displayed sentence from terms_of_use_privacy_notice with three fill-ins, then
     * for each index i covers the first occurrence of links[i] with clickableSpans[i].
     * clickableSpans needs at least as many entries as links, and each link string must occur in
     * the formatted text, or indexOf returns -1 and setSpan gets an invalid range. Example: in "By
     * continuing you accept the Terms of Use ..." with links[0] "Terms of Use", the span covers
     * indices 29 to 41.
     */
    private fun applyClickableLinks(
        textView: TextView,
        links: Array<String>,
        clickableSpans: Array<ClickableSpan>
    ) {
        val textValue: String = String.format(
            getString(R.string.terms_of_use_privacy_notice),
            getString(R.string.terms_of_use),
            getString(R.string.acknowledge_our),
            getString(R.string.privacy_notice)
        )
        val spannableTerms = SpannableString(
            textValue
        )

        for (i in links.indices) {
            val clickableSpan: ClickableSpan = clickableSpans[i]
            val link: String = links[i]
            val startIndexOfLink = spannableTerms.indexOf(link)
            spannableTerms.setSpan(
                clickableSpan,
                startIndexOfLink,
                startIndexOfLink + link.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans draw but
        // ignore taps.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.setText(spannableTerms, TextView.BufferType.SPANNABLE)
    }

    private fun setupSignInHelp() {
        // The help link is shown only when web-session conversion is enabled; the layout
        // adjustment below runs either way.
        if (AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.signInHelp.let {
                it.show()
            }
        }

        updateSignInHelpLayout()
    }

    /**
     * mask true gives TYPE_CLASS_TEXT 1 or TYPE_TEXT_VARIATION_PASSWORD 128 = 129; false gives 1
     * or TYPE_TEXT_VARIATION_VISIBLE_PASSWORD 144 = 145. The icon and content description follow
     * the same flag. Changing inputType can reset the cursor and, for password types, the
     * typeface, so the cursor is moved back to the end and sans-serif is set again afterwards.
     */
    private fun setPasswordMasked(mask: Boolean) {
        val inputType = if (mask) {
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        binding.passwordEditText.inputType = inputType or InputType.TYPE_CLASS_TEXT

        val iconRes = if (mask) R.drawable.ic_visible_on else R.drawable.ic_visibility_off
        val contentDescriptionRes =
            if (mask) R.string.visible_toggle else R.string.invisible_toggle
        binding.passwordVisibilityToggle.setImageResource(iconRes)
        binding.passwordVisibilityToggle.contentDescription =
            getString(contentDescriptionRes)
        binding.passwordEditText.setSelection(binding.passwordEditText.text?.length ?: 0)
        binding.passwordEditText.typeface = Typeface.SANS_SERIF
    }

    private fun showPolicyPage(webViewTitle: String, url: String?) {
        // A null URL does nothing. Otherwise, in order: showWebPage posts code 116 and shows the
        // titled toolbar, a fresh dialog is created for onPageStarted to show, the page loads, and
        // the credential fields are cleared.
        url?.let { policyUrl ->
            showWebPage(
                webViewTitle = webViewTitle
            )
            createProgressDialog()
            loadPolicyUrl(policyUrl)
            clearInputs()
        }
    }

    /**
     * The toggle stays visible while the field is focused or holds text; leaving an empty field
     * hides it and resets to masked, so the next entry starts hidden.
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.let {
                it.show()
            }
        } else {
            if (binding.passwordEditText.text.isNullOrEmpty()) {
                binding.passwordVisibilityToggle.let {
                    it.hide()
                }
                binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_visible_on)
                setPasswordMasked(true)
            } else {
                binding.passwordVisibilityToggle.let {
                    it.show()
                }
            }
        }
    }

    private fun loadPolicyUrl(policyUrl: String?) {
        // Clears earlier web data before the view is shown, and applies the client and settings
        // before loadUrl so the first page already uses them.
        clearWebViewData(webView)
        webView.let {
            it.show()
        }

        webView.webViewClient = LoginWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = true

        webView.loadUrl(policyUrl!!)
        // Sends key presses on the WebView to handleWebBackKey so that back steps through page
        // history.
        webView.setOnKeyListener { view: View, keyCode: Int, event: KeyEvent ->
            handleWebBackKey(
                view,
                keyCode,
                event
            )
        }
    }

    /**
     * Reacts only to ACTION_UP of the back key, so one press steps back once rather than once for
     * down and once for up. It returns true (consumed) only when there is history to go back to;
     * false lets back reach the activity.
     */
    private fun handleWebBackKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (webView.canGoBack()) {
                webView.goBack()
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Called only from setupSignInHelp, after the help link's visibility has been decided.
     */
    private fun updateSignInHelpLayout() {
        if (AuthenticationHelper.isMobileLoginEnabled().not() &&
            AuthenticationHelper.isForceMobileLogin()
        ) {
            // The params are copied, so the constraints from the layout are kept. This applies
            // only when mobile login is off and forced.
            val params = ConstraintLayout.LayoutParams(
                binding.signInHelp.layoutParams as ConstraintLayout.LayoutParams
            ).apply {
                width = ConstraintLayout.LayoutParams.MATCH_PARENT
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
            binding.signInHelp.let {
                it.layoutParams = params
                it.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    private fun setupListeners() {
        binding.signInEnable.setOnClickListener { view ->
            onSignInClicked(
                view
            )
        }
        binding.signInHelp?.setOnClickListener() { view ->
            onForgotPasswordClicked(
                view
            )
        }

        spinnerTapCount = 0
        // The logo tap handler is attached only when EnvironmentSettings.enabled, so otherwise the
        // environment picker cannot be reached.
        if (EnvironmentSettings.enabled) {
            binding.logoImage.setOnClickListener { view ->
                onEnvironmentClicked(view)
            }
        }
        binding.passwordVisibilityToggle?.setOnClickListener { view ->
            onPasswordVisibilityToggled(
                view
            )
        }

        binding.passwordEditText.setOnFocusChangeListener { view, focused ->
            onPasswordFocusChange(
                view,
                focused
            )
        }

        // Applies the same both-fields check as the button, but calls signIn before creating and
        // showing the authenticating dialog, the reverse of the order in onSignInClicked.
        binding.passwordEditText.setOnDoneAction {
            if (!binding.usernameEditText.text.isNullOrEmpty() &&
                !binding.passwordEditText.text.isNullOrEmpty()
            ) {
                binding.signInErrorMessage.hide()
                viewModel.signIn(
                    userName = binding.usernameEditText.text.toString().trim(),
                    password = binding.passwordEditText.text.toString().trim()
                )
                createProgressDialog(getString(R.string.authenticating))
                showProgressDialog()
            }
        }
        // The shared onTextChanged re-evaluates the sign-in button whenever either field changes.
        binding.usernameEditText.addTextChangedListener(this)
        binding.passwordEditText.addTextChangedListener(this)
    }

    /**
     * The check runs on untrimmed text, so a field holding only spaces passes it and reaches
     * signIn as an empty string after trim().
     */
    private fun onSignInClicked(view: View) {
        // Sign in only when both fields have input.
        if (!binding.usernameEditText.text.isNullOrEmpty() &&
            !binding.passwordEditText.text.isNullOrEmpty()
        ) {
            binding.signInErrorMessage.hide()
            createProgressDialog(
                getString(R.string.authenticating)
            )
            showProgressDialog()
            viewModel.signIn(
                userName = binding.usernameEditText.text.toString().trim(),
                password = binding.passwordEditText.text.toString().trim()
            )
        }
    }

    private fun onForgotPasswordClicked(view: View) {
        viewModel.showSignInHelpScreen()
    }

    private fun onEnvironmentClicked(view: View) {
        setupEnvironmentSpinner()
    }

    /**
     * Reads the current type to decide the new state. At 129 (1 or 128, masked) the argument is
     * false, so the password becomes visible; at 145 it is true, so the password is masked again.
     */
    private fun onPasswordVisibilityToggled(view: View) {
        val inputType = binding.passwordEditText.inputType
        setPasswordMasked(
            inputType != InputType.TYPE_TEXT_VARIATION_PASSWORD &&
                inputType != (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        )
    }

    private fun onPasswordFocusChange(view: View, hasFocus: Boolean) {
        onPasswordFocusChanged(
            hasFocus
        )
    }

    private fun observeViewModel() {
        // Both observers are bound to viewLifecycleOwner, so they stop when this fragment's view
        // is destroyed.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { messageTuple ->
            onErrorCode(
                messageTuple
            )
        }

        viewModel.loginIntentLiveData.observe(viewLifecycleOwner) { accountStatusIntent ->
            onAccountStatusIntent(accountStatusIntent)
        }
    }

    /**
     * Every path ends at dismissProgressDialog, including null and codes with no branch such as
     * 116, so any posted code closes the current dialog.
     */
    private fun onErrorCode(errorMessageCode: Int?) {
        when (errorMessageCode) {
            // Bad gateway
            500 -> {
                val msgString = getString(R.string.http_bad_gateway_description)
                showDialogFragment(dialogFragment = MessageDialogFragment.factory.newInstance(
                        "",
                        msgString
                    ),
                    tag = "server_error"
                )
            }
            // No network connection
            109 -> {
                showDialogFragment(dialogFragment = MessageDialogFragment.factory.newInstance(
                        title = getString(R.string.http_network_error),
                        message = getString(R.string.http_check_network_conn)
                    ),
                    tag = "offline_dialog"
                )
            }
            // Sign in failed
            104 -> {
                // Sets the button's description to the error text, shows the error, moves focus to
                // the user-name layout, and then clears the description again.
                binding.signInEnable.contentDescription =
                    getString(R.string.auth_sign_in_error)
                binding.signInErrorMessage.text = getString(R.string.auth_sign_in_error)
                binding.signInErrorMessage.show()
                binding.userNameLayout.requestFocus()
                binding.signInEnable.contentDescription = ""
            }
            121 -> {
                val title = getString(R.string.http_auth_failed)
                val errorMessage =
                    "${getString(R.string.http_unknown_failure)}${getString(R.string.http_try_again)}"
                showDialogFragment(dialogFragment = MessageDialogFragment.factory.newInstance(
                        title,
                        errorMessage
                    ),
                    tag = "offline_dialog"
                )
            }
            122 -> {
                val title = getString(R.string.http_auth_failed)
                val reason = getString(R.string.http_auth_failed)
                val message = getString(R.string.http_try_again)
                showDialogFragment(dialogFragment = MessageDialogFragment.factory.newInstance(
                        title,
                        message
                    ),
                    tag = "offline_dialog"
                )
            }
            -1 -> {
                // Besides the dismiss that follows the when block, this branch stops any page load
                // in progress; the account-locked link posts this code.
                dismissProgressDialog()
                webView.stopLoading()
            }
            105 -> {
                logDebug(LOG_TAG, "Login Successful")
            }
            130 -> {
                logDebug(LOG_TAG, "Policy Available")
            }
            // Policy page closed
            117 -> {
                // Hides the WebView and makes the toolbar invisible, which keeps its space, rather
                // than gone.
                webView.let {
                    it.hide()
                }
                ((activity as AuthenticationActivity).binding.toolbar.loginHelpToolbar).makeInvisible()
                logDebug(LOG_TAG, "Terms & Policy Closed")
            }
            133 -> {
                logDebug(LOG_TAG, "On boarding finish from receiver")
            }
            // Password reset required
            141 -> {
                binding.signInEnable.contentDescription =
                    getString(R.string.auth_reset_pwd_error)
                binding.signInErrorMessage.text = getString(R.string.auth_reset_pwd_error)
                binding.signInErrorMessage.show()
                binding.userNameLayout.requestFocus()
                binding.signInEnable.contentDescription = ""
            }
            // Account locked
            128 -> {
                showAccountLockedMessage()
            }
        }
        dismissProgressDialog()
    }

    private fun onAccountStatusIntent(intent: Intent?) {
        if (intent != null) {
            // A null intent, missing extras or an absent key all give "" and do nothing.
            // "LOGIN_SUCCESS" replaces the dialog with a syncing one and shows it, and the next
            // posted code dismisses it.
            val accountStatus =
                intent.extras?.getString("auth_account_status_type") ?: ""
            if (accountStatus == "LOGIN_SUCCESS") {
                createProgressDialog(
                    getString(R.string.syncing)
                )
                showProgressDialog()
            }
        }
    }

    private fun setupEnvironmentSpinner() {
        // The environment picker appears only after repeated taps.
        if (spinnerTapCount < 7) {
            spinnerTapCount++
            return
        }
        val spinnerAdapter =
            ArrayAdapter<String>(
                activity!!,
                android.R.layout.simple_spinner_item,
                EnvironmentSettings.environmentTypes.map { it.value }
            )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = spinnerAdapter
        binding.environmentSelectionSpinner.let {
            it.show()
        }
        binding.environmentSelectionSpinner.onItemSelectedListener = this
    }

    /**
     * Every branch of shouldOverrideUrlLoading returns true, so the WebView never follows a link
     * on its own; pages stay in it only through the explicit loadUrl below.
     */
    private inner class LoginWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Sending Email
            if (url!!.contains("mailto:")) {
                val intent: Intent?
                val email = Uri.parse(url)
                if (requireContext().canSendEmail()) {
                    intent = Intent(Intent.ACTION_VIEW, email)
                    requireContext().startActivity(intent)
                }
                // Phone call
            } else {
                if (url.contains("tel:")) {
                    val phoneCall = Uri.parse(url)
                    // A dial intent with no handler is dropped silently.
                    try {
                        requireContext().startActivity(Intent(Intent.ACTION_DIAL, phoneCall))
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                // Load a new URL
                else {
                    // Here we load the rest of the links in the WebView
                    if (url.contains("PearsonEULA") || url.contains("PearsonPrivacyPolicy")) {
                        view?.loadUrl(url)
                    } else {
                        // And here we show all the other links to the fragment Activity
                        try {
                            activity?.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            return true
        }

        /**
         * Each page start, including redirects, shows the current dialog, and onPageFinished
         * dismisses it.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
        }
    }

    /**
     * activity!! throws when the fragment is detached, and a finishing activity gets no dialog.
     */
    private fun showProgressDialog() {
        val activity: Activity? = activity
        if (!activity!!.isFinishing) {
            progressDialog.show()
        }
    }

    /**
     * The link runs from two characters after the first comma to the end. Example: in "Account
     * locked, reset password" the comma is at 14, so the span starts at 16 and covers "reset
     * password". With no comma, -1 + 2 gives a start of 1. For Italian the start is fixed at 73.
     */
    private fun showAccountLockedMessage() {
        val clickableSpan: ClickableSpan =
            object : ClickableSpan() {
                // A tap clears the fields and posts message code -1 and screen state 3 to the view
                // model.
                override fun onClick(widget: View) {
                    clearInputs()
                    viewModel.postMessageCode(-1)
                    viewModel.postScreenState(3)
                }
            }

        val fullStr = getString(R.string.account_locked_message)
        var spaceIndex: Int = fullStr.indexOf(",") + 2
        val endIndex = fullStr.length
        // The Italian message uses a fixed link start.
        if (Locale.getDefault().language.equals("it")) {
            spaceIndex = 73
        }

        val spanString = SpannableString(fullStr)

        spanString.setSpan(UnderlineSpan(), spaceIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(clickableSpan, spaceIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.signInErrorMessage.text = spanString
        binding.signInErrorMessage.movementMethod = LinkMovementMethod.getInstance()
        binding.signInErrorMessage.let {
            it.show()
        }
    }

    /**
     * Posts messageCode (116 by default) to the view model before showing the toolbar and setting
     * its title.
     */
    private fun showWebPage(
        webViewTitle: String = resources.getString(R.string.pearson_terms_of_use_label),
        messageCode: Int = 116
    ) {
        viewModel.postMessageCode(
            messageCode
        )
        ((activity as AuthenticationActivity).binding.toolbar.loginHelpToolbar).show()
        setToolbarTitle(
            webViewTitle
        )
    }

    /**
     * Recolors the selected item's text, then updates EnvironmentSettings before ApiClient
     * rebuilds Retrofit, so the rebuild happens after the new environment is set.
     */
    override fun onItemSelected(
        adapterView: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        (binding.environmentSelectionSpinner?.selectedView as? TextView)?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.text
            )
        )
        EnvironmentSettings.init(context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
    }

    override fun onResume() {
        super.onResume()
        // Paired with onStop, which restores resize mode when the fragment is no longer visible.
        applyResizeSoftInput()
    }

    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    companion object {

        private const val LOG_TAG = "LoginFragmentEtextGlobal"
    }

    /**
     * Enables the sign-in button only when both fields are non-empty; the !! throws if either
     * field's text is null.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.signInEnable.isEnabled =
            binding.usernameEditText.text!!.isNotEmpty() && binding.passwordEditText.text!!.isNotEmpty()
    }
}
