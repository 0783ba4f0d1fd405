/*
 * Drives a sign-in screen: it collects a username and password, passes them trimmed to a
 * LoginViewModel shared with the host activity, and reacts to the integer message codes and
 * account-status intents that the view model publishes by showing dialogs, inline errors or a
 * progress dialog. A WebView in the same layout shows terms pages and routes tapped links outward.
 * A hidden spinner, unlocked by repeated logo taps, switches EnvironmentSettings. Setup runs in
 * onActivityCreated after onCreateView has inflated the binding. The single progress-dialog field
 * is replaced by showProgressWith before most shows, so the dialog last created is the one later
 * dismissed.
 */
package login

import android.annotation.SuppressLint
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
import android.text.SpannableString
import android.text.Spanned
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
import app.analytics3.loginPageBundle
import app.auth.binding.AuthLoginBinding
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
 * Acts as its own spinner listener and as the TextWatcher for both input fields, so the overrides
 * below serve those roles rather than any fragment lifecycle.
 */
class LoginFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {
    /**
     * Set in onCreateView; every other method reads views through it, so none of them may run
     * before inflation.
     */
    private lateinit var binding: AuthLoginBinding
    private lateinit var viewModel: LoginViewModel
    private lateinit var webView: WebView
    /**
     * First assigned by the showProgressWith call in onActivityCreated, so dismissProgressOf and
     * showProgressDialogOf find it set; each later showProgressWith assigns a new dialog.
     */
    private lateinit var customProgressDialog: Dialog
    /**
     * Counts logo taps toward unlocking the environment picker; reset to 0 whenever the click
     * listeners are installed.
     */
    private var tapCount = 0

    private fun initWebView() {
        webView = binding.authLoginWebView
    }

    /**
     * Empties the error text and both inputs; used before leaving for the help screens and after
     * each WebView page finishes.
     */
    private fun clearFieldsOf() {
        binding.apply {
            tvSignInErrorMsg.setText("")
            usernameInput.setText("")
            etPassword.setText("")
        }
    }

    /**
     * Guarded by isShowing, so repeated dismissals, such as the -1 branch followed by the final
     * call in handleErrorCode, do nothing.
     */
    private fun dismissProgressOf() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    /**
     * Only builds the dialog with the given message and stores it; nothing appears until
     * showProgressDialogOf is called.
     */
    private fun showProgressWith(message: String = "") {
        customProgressDialog = activity!!.createLoadingDialog(message)
    }

    /**
     * Clears earlier WebView data, makes the view visible, installs LoginWebViewClient so link
     * taps follow its rules, then loads the URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun loadPolicyOf(policyUrl: String?) {
        clearWebViewData(webView)
        webView.run {
            show()
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webViewClient = LoginWebViewClient()
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.pluginState = WebSettings.PluginState.ON
            settings.allowFileAccess = true
            loadUrl(policyUrl!!)
        }
        // Back presses walk the WebView history. Only the key-up of a back press with history
        // behind it is consumed, so the key-down event and back presses on the first page fall
        // through to normal handling.
        webView.setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
    }

    /**
     * Shows the current dialog only while the fragment still has an activity that is not
     * finishing; otherwise the call does nothing.
     */
    private fun showProgressDialogOf() {
        activity?.takeIf { !it.isFinishing }?.run {
            customProgressDialog.show()
        }
    }

    private fun adjustSoftInputPan() {
        this.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun trimEditText(view: TextInputEditText, etValue: String?) {
        if (etValue.isNullOrBlank()) return
        val trimmed = etValue.trim()
        if (etValue != trimmed) {
            view.setText(trimmed)
            view.setSelection(trimmed.length)
        }
    }

    /**
     * Each footer link appears only when its AuthenticationHelper flag is on. The separator ends
     * up hidden when exactly one of mobile login and web-session conversion is on, and shown when
     * both are; with neither on it keeps its layout state.
     */
    private fun setupFooterLinks() {
        if (AuthenticationHelper.isMobileLoginEnabled()) binding.tvCreateAccount.show()
        if (AuthenticationHelper.isWebSessionConversionEnabled()) binding.tvSignInHelp.show()
        adjustSignInHelpLayout()
        if (AuthenticationHelper.isForceMobileLogin()) binding.termsOfUseText?.show()
        if (AuthenticationHelper.isMobileLoginEnabled() || AuthenticationHelper.isWebSessionConversionEnabled())
            binding.pikeSymbol?.hide()
        if (AuthenticationHelper.isMobileLoginEnabled() && AuthenticationHelper.isWebSessionConversionEnabled())
            binding.pikeSymbol?.show()
    }

    /**
     * Turns the annotated part of the terms string resource into a link. Each Annotation with key
     * policy and value terms_of_use gets a PolicyClickSpan, an underline and a color over the same
     * range; text with no such annotation stays plain.
     */
    private fun setupTermsText() {
        val policyClickSpan = PolicyClickSpan()
        val styledText: Spanned = SpannedString(getText(R.string.agree_to_our_terms_of_use))
        // Annotation spans are kept by getText, which returns styled text, and are not available
        // from getString.
        val annotations = styledText.getSpans(0, styledText.length, Annotation::class.java)
        val spannableString = SpannableString(styledText)

        for (annotation in annotations) {
            if (annotation.key == "policy" && annotation.value == "terms_of_use") {
                spannableString.setSpan(
                    policyClickSpan, styledText.getSpanStart(annotation),
                    styledText.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    UnderlineSpan(), styledText.getSpanStart(annotation),
                    styledText.getSpanEnd(annotation),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(), R.color.back_to_sign_in
                        )
                    ),
                    styledText.getSpanStart(annotation),
                    styledText.getSpanEnd(annotation), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

            }
        }

        binding.termsOfUseText?.text = spannableString
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        binding.termsOfUseText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * When mask is true, the field uses the password variation and the toggle shows ic_visible_on
     * with the visible_toggle description; when false, the field shows plain text and the toggle
     * gets the opposite icon and description.
     */
    private fun togglePasswordMask(mask: Boolean) {
        binding.etPassword.inputType =
            InputType.TYPE_CLASS_TEXT or if (mask) InputType.TYPE_TEXT_VARIATION_PASSWORD
            else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

        binding.passwordVisibilityToggle.setImageResource(if (mask) R.drawable.ic_visible_on else R.drawable.ic_visibility_off)
        binding.passwordVisibilityToggle.contentDescription =
            getString(if (mask) R.string.visible_toggle else R.string.invisible_toggle)
        // After the input type changes, the cursor is put back at the end of the text and the font
        // is reset, since password input types can switch the field to a monospace face.
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    /**
     * A null URL does nothing. Otherwise the toolbar is shown with the default title and code, a
     * fresh progress dialog is prepared, and the page loads; LoginWebViewClient then shows and
     * dismisses that dialog.
     */
    private fun openPolicyPage(url: String?) {
        url?.let {
            showWebPage()
            showProgressWith()
            loadPolicyOf(it)
        }
    }

    /**
     * Gaining focus always reveals the visibility toggle. Losing focus keeps it only when the
     * field has text; an empty field hides the toggle and re-masks, so the next entry starts
     * hidden.
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle.show()
        } else {
            if (!binding.etPassword.text.isNullOrEmpty()) {
                binding.passwordVisibilityToggle.show()
            } else {
                binding.passwordVisibilityToggle.hide()
                binding.passwordVisibilityToggle.setImageResource(R.drawable.ic_visible_on)
                togglePasswordMask(true)
            }
        }
    }

    /**
     * Runs only when mobile login is off, which is when the create-account link stays hidden. The
     * help link then spans the full width with centered text, copying its other constraints from
     * the current params.
     */
    private fun adjustSignInHelpLayout() {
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
     * Sign-in fires from the button or from the keyboard's done action. Both ignore the tap when
     * either field is empty and send trimmed values, so leading or trailing spaces in a password
     * are dropped.
     */
    private fun setupClickListeners() {
        binding.signInEnable.setOnClickListener {
            if (binding.usernameInput.text.isNullOrEmpty() || binding.etPassword.text.isNullOrEmpty()) return@setOnClickListener
            binding.tvSignInErrorMsg.hide()
            showProgressWith(resources.getString(R.string.authenticating))
            showProgressDialogOf()
            viewModel.signIn(
                binding.usernameInput.text.toString().trim(),
                binding.etPassword.text.toString().trim()
            )
        }
        binding.tvSignInHelp?.setOnClickListener {
            clearFieldsOf()
            viewModel.showSignInHelpScreen()
        }
        // Posts -1 first, which handleErrorCode treats as dismissing progress and stopping the
        // WebView, before opening the page.
        binding.termsOfUseText?.setOnClickListener {
            viewModel.postMessageCode(-1)
            openPolicyPage(AuthenticationHelper.getEncodedRefreshSecret()!!)
        }
        binding.tvCreateAccount?.setOnClickListener {
            clearFieldsOf()
            viewModel.showSignInHelpScreen()
        }
        // Logo taps lead to the environment picker only when EnvironmentSettings.enabled is true.
        tapCount = 0
        if (EnvironmentSettings.enabled) {
            binding.logoImage.setOnClickListener {
                onLogoTapped()
            }
        }

        binding.passwordVisibilityToggle?.setOnClickListener {
            val currentInputType = binding.etPassword.inputType
            // Infix or binds tighter than ==, so the first test compares against the combined
            // class-and-variation flags. A match on either form counts as masked, and the toggle
            // switches to the opposite state.
            val isMasked =
                currentInputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT ||
                        currentInputType == InputType.TYPE_TEXT_VARIATION_PASSWORD
            togglePasswordMask(!isMasked)
        }
        binding.etPassword.setOnFocusChangeListener { _, hasFocus ->
            onPasswordFocusChanged(hasFocus)
        }

        binding.etPassword.setOnDoneAction {
            if (binding.usernameInput.text.isNullOrEmpty() || binding.etPassword.text.isNullOrEmpty()) return@setOnDoneAction
            binding.tvSignInErrorMsg.hide()
            viewModel.signIn(
                binding.usernameInput.text.toString().trim(),
                binding.etPassword.text.toString().trim()
            )
            showProgressWith(resources.getString(R.string.authenticating))
            showProgressDialogOf()
        }

        // Enable sign in button if both fields have values
        binding.usernameInput.addTextChangedListener(this)

        binding.etPassword.addTextChangedListener(this)
    }

    // Shows the environment picker once the logo has been tapped enough times
    private fun onLogoTapped() {
        // The first seven taps only count. The eighth and every later tap fill the spinner with
        // the environment names and show it. Example: tapCount goes from 0 to 7 over taps one to
        // seven, then tap eight takes the else branch.
        if (tapCount < 7) {
            tapCount++
        } else {
            val environmentAdapter = ArrayAdapter(
                activity!!,
                android.R.layout.simple_spinner_item,
                EnvironmentSettings.environmentTypes.map { it.value })
            environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.environmentSelectionSpinner.apply {
                adapter = environmentAdapter
                show()
            }
            binding.environmentSelectionSpinner.onItemSelectedListener = this
        }
    }

    /**
     * Both observers are tied to the view lifecycle. LiveData delivers values only once that
     * lifecycle is started, by which time onActivityCreated has created the progress dialog these
     * handlers dismiss.
     */
    private fun observeViewModel() {
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner, this::handleErrorCode)
        viewModel.loginIntentLiveData.observe(viewLifecycleOwner, this::handleAccountStatus)
    }

    /**
     * Maps each code to a UI reaction. Codes not listed, and null, only reach the dismissal at the
     * end; every branch is followed by dismissProgressOf, so any code ends a pending progress
     * dialog.
     */
    private fun handleErrorCode(errorCode: Int?) {
        when (errorCode) {
            500 ->
                showDialogFragment(MessageDialogFragment.newInstance(
                        "",
                        getString(R.string.http_bad_gateway_description)
                    ), "server_error"
                )

            109 ->
                showDialogFragment(MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    ), "offline_dialog"
                )

            // Shows the sign-in error inline under the form and moves focus to the username layout
            // instead of opening a dialog; 141 does the same with the reset-password text.
            104 ->
                binding.run {
                    signInEnable.contentDescription = getString(R.string.auth_sign_in_error)
                    tvSignInErrorMsg.text = getString(R.string.auth_sign_in_error)
                    tvSignInErrorMsg.show()
                    userNameLayout.requestFocus()
                    signInEnable.contentDescription = ""
                }

            121 ->
                showDialogFragment(MessageDialogFragment.newInstance(
                        getString(R.string.http_auth_failed),
                        getString(R.string.http_unknown_failure).plus(getString(R.string.http_try_again))
                    ),
                    "offline_dialog"
                )

            -1 -> {
                // -1 is posted before a policy page opens and when the locked-account link is
                // tapped; here it also stops any page the WebView is still loading.
                dismissProgressOf()
                webView.stopLoading()
            }

            122 -> {
                val title = getString(R.string.http_auth_failed)
                val message = getString(R.string.http_try_again)
                showDialogFragment(MessageDialogFragment.newInstance(title, message),
                    "offline_dialog"
                )
            }

            128 ->
                showAccountLockedMessage()

            130 -> logDebug("LoginFragment", "Policy Available")

            105 -> logDebug("LoginFragment", "Login Successful")

            133 -> logDebug(
                "LoginFragment",
                "On boarding finish from receiver"
            )

            // Reverses showWebPage by hiding the WebView and the activity's help toolbar.
            117 -> {
                webView.hide()
                (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.makeInvisible()
                logDebug("LoginFragment", "Terms & Policy Closed")
            }

            141 ->
                binding.run {
                    signInEnable.contentDescription = getString(R.string.auth_reset_pwd_error)
                    tvSignInErrorMsg.text = getString(R.string.auth_reset_pwd_error)
                    tvSignInErrorMsg.show()
                    userNameLayout.requestFocus()
                    signInEnable.contentDescription = ""
                }
        }
        dismissProgressOf()
    }

    /**
     * Only a LOGIN_SUCCESS status shows the syncing progress dialog. A null intent, missing extras
     * or any other status do nothing, because a missing extra never matches.
     */
    private fun handleAccountStatus(intent: Intent?) {
        intent?.run {
            val statusType = extras?.getString("auth_account_status_type").orEmpty()
            if (statusType == "LOGIN_SUCCESS") {
                showProgressWith(getString(R.string.syncing))
                showProgressDialogOf()
            }
        }
    }

    /**
     * Runs for edits in either field, since both register this watcher. The button is enabled only
     * while both fields are non-empty, which the click handlers check again.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.signInEnable.isEnabled =
            binding.usernameInput.text!!.isNotEmpty() && binding.etPassword.text!!.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        /* No-op */
    }

    override fun afterTextChanged(s: Editable?) {
        // The password is not trimmed while typing, so a space inside it can be entered; it is
        // trimmed when submitted.
    }

    /**
     * Builds the locked-account message with a tappable tail. The span runs from two characters
     * after the first comma to the end; for example, a comma at index 10 gives a span starting at
     * 12. Tapping it clears the form, posts -1 and sets screen state 3 in the view model.
     */
    private fun showAccountLockedMessage() {
        val termsOfUseSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                clearFieldsOf()
                viewModel.postMessageCode(-1)
                viewModel.postScreenState(3)
            }
        }

        val message = getString(R.string.account_locked_message)
        // If the message has no comma, indexOf returns -1 and the span starts at index 1.
        var startIndex = message.indexOf(",") + 2
        val endIndex = message.length
        // For the Italian locale, a fixed start offset replaces the comma-based one.
        if (Locale.getDefault().language == "it") {
            startIndex = 73
        }

        // The underline and the clickable span share one range; LinkMovementMethod below lets the
        // span receive taps.
        val spannableString = SpannableString(message)
        spannableString.setSpan(
            UnderlineSpan(),
            startIndex,
            endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            termsOfUseSpan,
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvSignInErrorMsg.text = spannableString
        binding.tvSignInErrorMsg.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg.show()
    }

    /**
     * With the defaults it posts 116, shows the activity's help toolbar and sets its title to the
     * terms-of-use label; code 117 in handleErrorCode hides the toolbar and WebView again.
     */
    private fun showWebPage(
        webViewTitle: String = resources.getString(R.string.pearson_terms_of_use_label),
        messageCode: Int = 116
    ) {
        viewModel.postMessageCode(messageCode)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.show()
        setToolbarTitle(webViewTitle)
    }

    /**
     * Order matters: the view model must exist before listeners and observers use it, webView must
     * be bound before any handler reaches it, and showProgressWith() gives the progress field its
     * first value before any dismissal.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AuthenticationActivity).binding.toolBar.loginHelpToolbar.hide()
        // Scoped to the activity, so other fragments of that activity share this LoginViewModel
        // instance and its LiveData.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        initWebView()
        setupClickListeners()
        observeViewModel()
        setupFooterLinks()
        setupTermsText()
        showProgressWith()

        viewModel.saveBundle(loginPageBundle(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = AuthLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing here
    }

    /**
     * Recolors the displayed selection, reinitializes EnvironmentSettings with the chosen
     * position, then asks ApiClient to rebuild its Retrofit instance.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        (binding.environmentSelectionSpinner?.selectedView as? TextView)?.setTextColor(
            ContextCompat.getColor(requireContext(), R.color.text)
        )
        EnvironmentSettings.init(this.context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    /**
     * Undoes the pan mode set in onResume, so the activity returns to resize behavior once this
     * screen stops.
     */
    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onResume() {
        super.onResume()
        adjustSoftInputPan()
    }

    /**
     * Opens the policy page from the terms link span. Unlike openPolicyPage, it does not prepare a
     * new progress dialog, so LoginWebViewClient shows whichever dialog the field already holds.
     */
    inner class PolicyClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            showWebPage()
            loadPolicyOf(AuthenticationHelper.getEncodedRefreshSecret()!!)
        }
    }

    /**
     * Ties page loads to the progress dialog: it is shown when a page starts, and dismissed with
     * the form cleared when the page finishes.
     */
    private inner class LoginWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressOf()
            clearFieldsOf()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialogOf()
        }

        /**
         * Always returns true, so the WebView never follows a link on its own. Mailto links go to
         * an email app only if one can send mail, and tel links open the dialer. Other links open
         * in an external activity unless they contain VendorEULA or VendorPrivacyPolicy, which are
         * loaded back into this WebView explicitly.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url!!.contains("mailto:")) {
                if (requireContext().canSendEmail()) {
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else if (url.contains("tel:")) {
                // Without a dialer app the tap does nothing.
                try {
                    requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                } catch (dialException: ActivityNotFoundException) {
                }
            } else {
                if (!url.contains("VendorEULA") && !url.contains("VendorPrivacyPolicy")) {
                    // Any failure to start the external activity is swallowed, so the tap simply
                    // does nothing.
                    try {
                        activity?.run {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    } catch (eventException: Exception) {
                        // Ignore exception
                    }
                } else {
                    view?.loadUrl(url)
                }
            }
            return true
        }
    }
}
