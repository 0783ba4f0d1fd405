/*
 * Drives a sign-in screen that sends credentials to a shared LoginViewModel and reacts to the
 * integer message codes and account-status intents the view model publishes. onActivityCreated
 * wires listeners, observers and link visibility, while onResume may play an intro GIF whose end
 * callback reveals the login form. Both text fields share this fragment as their TextWatcher,
 * which enables the sign-in button only when both are filled. One progress dialog field is rebuilt
 * by showProgressMessage, then shown or dismissed around sign-in, page loads and every message
 * code handled. Terms links open in an embedded WebView run by PolicyWebViewClient, and a hidden
 * environment spinner appears after repeated logo taps.
 */
package auth.login

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import android.view.animation.AnimationUtils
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
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import app.analytics3.loginPageBundle
import app.auth.binding.AuthLoginRevelLightBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.canSendEmail
import app.auth.util.clearWebViewData
import app.auth.util.createLoadingDialog
import app.auth.util.hide
import app.auth.util.logDebug
import app.auth.util.makeInvisible
import app.auth.util.requestFocusAndShow
import app.auth.util.requestFocusAndShowKeyboard
import app.auth.util.setCursorColor
import app.auth.util.setOnDoneAction
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.viewmodel.LoginViewModel
import app.environment.EnvironmentSettings
import app.environment.EnvironmentType2 as EnvironmentType
import app.network3.ApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.textfield.TextInputEditText
import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import java.util.Locale

class LoginFragment3 : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher {

    private lateinit var binding: AuthLoginRevelLightBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Recreated by showProgressMessage each time, so show and dismiss act on whichever dialog was
     * built last. It must be built before either is called, which onActivityCreated does with an
     * empty message.
     */
    private lateinit var customProgressDialog: Dialog

    /**
     * Logo tap counter, reset to zero in setupClickListeners and compared against 7 in
     * setupEnvironmentSpinner.
     */
    private var environmentTapCount = 0

    /**
     * Points at the layout's embedded WebView once initWebView runs; used by loadPolicyUrl, the
     * back-key handler and message codes 117 and -1.
     */
    private lateinit var webView: WebView

    /**
     * Attached by setupTermsText to the annotated part of the terms sentence. A tap posts message
     * code 116 through showWebPage, loads the URL returned by getEncodedRefreshSecret into the
     * WebView and clears the inputs; the !! throws if that call returns null.
     */
    private inner class TermsClickableSpan : ClickableSpan() {
        override fun onClick(view: View) {
            showWebPage(
                resources.getString(R.string.pearson_terms_of_use_label),
                116
            )
            loadPolicyUrl(AuthenticationHelper.getEncodedRefreshSecret()!!)
            resetInputFields()
        }
    }

    /**
     * Ties page loads to the progress dialog: it is shown when a page starts, and when the page
     * finishes it is dismissed and the inputs are cleared.
     */
    private inner class PolicyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissProgressDialog()
            resetInputFields()
        }

        /**
         * Always returns true, so the WebView never follows a link by itself and each branch
         * decides what happens instead. Only URLs starting with the two policy prefixes are loaded
         * into this same view. Mail links open only when an app can send email, phone links open
         * the dialer, and anything else is handed to an external activity.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            when {
                url.startsWith("mailto:") -> {
                    if (requireContext().canSendEmail()) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        requireContext().startActivity(intent)
                    }
                }

                url.startsWith("tel:") -> try {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    requireContext().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No dialer is available; ignored
                }

                url.startsWith("PearsonEULA") || url.startsWith("PearsonPrivacyPolicy") -> view?.loadUrl(
                    url
                )

                else -> try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity?.startActivity(intent)
                } catch (e: Exception) {
                    // No activity could open the link; ignored
                }
            }
            return true
        }
    }

    /**
     * Registered on the intro GIF by loadLoginAnimation. With a loop count of one, the end
     * callback fires once, and only then is the hidden login form shown with a slide-up animation.
     */
    private inner class LoginLayoutTarget : Animatable2Compat.AnimationCallback() {
        override fun onAnimationStart(drawable: Drawable?) {
        }

        override fun onAnimationEnd(drawable: Drawable?) {
            binding.loginLayout.show()
            binding.loginLayout.startAnimation(
                AnimationUtils.loadAnimation(
                    requireContext(), R.anim.slide_up
                )
            )
            // The one-second delay lets the slide-up run before focus moves and the keyboard
            // opens.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(LoginFocusRunnable(), 1000)
        }

        /**
         * Focuses the username field and opens the keyboard, then calls requestFocusAndShow on the
         * logo.
         */
        private inner class LoginFocusRunnable : Runnable {
            override fun run() {
                binding.etUsername?.requestFocusAndShowKeyboard()
                binding.imgLogo?.requestFocusAndShow()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = AuthLoginRevelLightBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters here. The view model must exist before observers are added, and initWebView
     * must run before anything touches webView. showProgressMessage("") creates the dialog that
     * later show and dismiss calls need. LiveData observers deliver only once the view lifecycle
     * starts, which is after this method returns.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val activityBinding = (activity as AuthenticationActivity).binding
        activityBinding.toolBar.loginHelpToolbar.hide()
        // Scoped to the activity, so other fragments of AuthenticationActivity share the same
        // LoginViewModel and its live data.
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]

        initWebView()
        setupClickListeners()
        observeViewModel()
        updateSignInButtonTint()
        updateLinkVisibility()
        setupTermsText()
        showProgressMessage("")
        viewModel.saveBundle(loginPageBundle(requireContext()))
    }

    private fun setupClickListeners() {
        binding.signInEnableButton.setOnClickListener { onSignInClick(it) }
        binding.tvSignInHelp?.setOnClickListener { onClearClick(it) }
        binding.agreeTermsOfUseText?.setOnClickListener { onPolicyClick(it) }
        binding.tvCreateAccount?.setOnClickListener { onCreateAccountClick(it) }

        // The counter restarts whenever listeners are set up, so the count of eight taps begins
        // again from zero.
        environmentTapCount = 0
        // The logo listener is attached only when EnvironmentSettings.enabled is true; otherwise
        // logo taps do nothing here.
        if (EnvironmentSettings.enabled) {
            binding.imgLogo.setOnClickListener { onEnvironmentClick(it) }
        }

        binding.passwordVisibilityToggle?.setOnClickListener { onPasswordToggleClick(it) }
        binding.etPassword.setOnFocusChangeListener { view, hasFocus ->
            onPasswordFocusClick(
                view, hasFocus
            )
        }
        // The keyboard done action mirrors onSignInClick: nothing happens unless both fields have
        // text, and both values are trimmed before they are sent. Here the progress dialog is
        // rebuilt after signIn is called but before it is shown.
        binding.etPassword.setOnDoneAction {
            if (binding.etUsername.text?.isNotEmpty() == true && binding.etPassword.text?.isNotEmpty() == true) {
                binding.tvSignInErrorMsg.hide()
                val userNameValue = binding.etUsername.text.toString().trim()
                val passwordValue = binding.etPassword.text.toString().trim()
                viewModel.signIn(userNameValue, passwordValue)
                showProgressMessage(resources.getString(R.string.authenticating))
                showProgressDialog()
            }
        }

        // Both fields report to the same onTextChanged, which recomputes the button state from
        // both fields whichever one changed.
        binding.etUsername.addTextChangedListener(this)
        binding.etPassword.addTextChangedListener(this)
    }

    /**
     * Codes go to onErrorCode and account-status intents go to onAccountStatusResult. Both
     * observers are bound to the view lifecycle, so they stop with the view.
     */
    private fun observeViewModel() {
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { onErrorCode(it) }
        viewModel.loginIntentLiveData.observe(viewLifecycleOwner) { onAccountStatusResult(it) }
    }

    /**
     * Paired with onStop, which switches the window back to ADJUST_RESIZE; pan mode is applied
     * again on every resume.
     */
    private fun setAdjustPan() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Recolors only while isAuthErrorFlagSet is true; otherwise the button keeps whatever tint the
     * layout gave it. An enabled button gets a light background with dark text, a disabled one a
     * darker background with pale text.
     */
    private fun updateSignInButtonTint() {
        if (AuthenticationHelper.isAuthErrorFlagSet()) {
            if (binding.signInEnableButton.isEnabled) {
                binding.signInEnableButton.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.color_fffff)
                binding.signInEnableButton.setTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_1c222e
                    )
                )

            } else {
                binding.signInEnableButton.backgroundTintList =
                    ContextCompat.getColorStateList(requireContext(), R.color.color_4F5561)
                binding.signInEnableButton.setTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(), R.color.color_e5e5e5
                    )
                )

            }
        }
    }

    /**
     * Loads the GIF with no disk cache. Once it is ready, it limits playback to one loop and
     * registers LoginLayoutTarget, so the login form appears only after the animation ends.
     * Returning false from both listener methods lets Glide carry on normally and set the image
     * into backgroundImage.
     */
    private fun loadLoginAnimation() {
        Glide.with(this).asGif().load(R.drawable.login_anim)
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .listener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable,
                    model: Any,
                    target: Target<GifDrawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    resource.apply {
                        setLoopCount(1)
                        registerAnimationCallback(LoginLayoutTarget())
                    }
                    return false
                }
            }).into(binding.backgroundImage)

        // The username cursor color is set whether or not the GIF loads.
        binding.etUsername.setCursorColor(
            ContextCompat.getColor(
                requireContext(), R.color.text
            )
        )
    }

    /**
     * Ignored unless both fields are non-empty, which matches the enabled state set in
     * onTextChanged. The error text is hidden and the progress dialog shown before signIn. Values
     * are trimmed, so " abc " is sent as "abc".
     */
    private fun onSignInClick(view: View) {
        if (binding.etUsername.text?.isNotEmpty() == true && binding.etPassword.text?.isNotEmpty() == true) {
            binding.tvSignInErrorMsg.hide()
            showProgressMessage(resources.getString(R.string.authenticating))
            showProgressDialog()
            viewModel.signIn(
                binding.etUsername.text.toString().trim(),
                binding.etPassword.text.toString().trim()
            )
        }
    }

    /**
     * A null URL does nothing. Otherwise it posts code 116, replaces the progress dialog with one
     * carrying an empty message, starts loading the page and clears the inputs.
     */
    private fun showPolicyPage(policyUrl: String?) {
        policyUrl?.let {
            showWebPage(
                resources.getString(R.string.pearson_terms_of_use_label),
                116
            )
            showProgressMessage("")
            loadPolicyUrl(it)
            resetInputFields()
        }
    }

    /**
     * Runs only when mobile login is disabled and force mobile login is set. Copying the current
     * ConstraintLayout params keeps the view's constraints while widening it to the parent, and
     * centered gravity keeps the text in the middle.
     */
    private fun adjustSignInHelpLayout() {
        if (!AuthenticationHelper.isMobileLoginEnabled() && AuthenticationHelper.isForceMobileLogin()) {
            binding.tvSignInHelp.apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    layoutParams as ConstraintLayout.LayoutParams
                ).apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    /**
     * Asks the view model for the sign-in help screen, then clears the inputs.
     */
    private fun onClearClick(view: View) {
        viewModel.showSignInHelpScreen()
        resetInputFields()
    }

    /**
     * Passes the URL from getEncodedRefreshSecret; the !! turns a null result into an exception
     * before showPolicyPage's own null check runs.
     */
    private fun onPolicyClick(view: View) {
        showPolicyPage(AuthenticationHelper.getEncodedRefreshSecret()!!)
    }

    /**
     * Clears the inputs before asking the view model to open the login screen with true.
     */
    private fun onCreateAccountClick(view: View) {
        resetInputFields()
        viewModel.openLoginScreen(true)
    }

    private fun onEnvironmentClick(view: View) {
        setupEnvironmentSpinner()
    }

    /**
     * Inverts the current state. If the field currently has a password input type,
     * setPasswordMask(false) makes the text visible, and the other way round.
     */
    private fun onPasswordToggleClick(view: View) {
        setPasswordMask(!isTypePassword(binding.etPassword.inputType))
    }

    private fun onPasswordFocusClick(view: View, hasFocus: Boolean) {
        setPasswordToggleButtonState(hasFocus)
    }

    /**
     * getText keeps the string resource's Annotation spans, which a plain string would lose. Each
     * annotation with key policy and value terms_of_use gets a clickable span, an underline span
     * and a white color span over the same range; other annotations are left alone.
     * LinkMovementMethod is what lets the ClickableSpan receive taps.
     */
    private fun setupTermsText() {
        val clickableSpan = TermsClickableSpan()
        val sourceString = SpannedString(getText(R.string.agree_to_our_terms_of_use))
        val annotations = sourceString.getSpans(0, sourceString.length, Annotation::class.java)

        val spanText = SpannableString(sourceString)
        for (annotation in annotations) {
            if (annotation.key == "policy" && annotation.value == "terms_of_use") {
                spanText.apply {
                    setSpan(
                        clickableSpan,
                        sourceString.getSpanStart(annotation),
                        sourceString.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    setSpan(
                        UnderlineSpan(),
                        sourceString.getSpanStart(annotation),
                        sourceString.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                requireContext(), R.color.white
                            )
                        ),
                        sourceString.getSpanStart(annotation),
                        sourceString.getSpanEnd(annotation),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        binding.agreeTermsOfUseText?.text = spanText
        binding.agreeTermsOfUseText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * With the counter starting at zero, taps one to seven only raise it to 7. The eighth tap and
     * every later one build the adapter and show the spinner. The list comes from environmentTypes
     * in order, so a spinner position maps to the same index there.
     */
    private fun setupEnvironmentSpinner() {
        // The selector only appears after several taps on the logo
        if (environmentTapCount < 7) {
            environmentTapCount += 1
            return
        }

        val adapter = ArrayAdapter(
            requireActivity(),
            android.R.layout.simple_spinner_item,
            EnvironmentSettings.environmentTypes.map(EnvironmentType::value)
        )

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.environmentSelectionSpinner.adapter = adapter
        binding.environmentSelectionSpinner.show()
        binding.environmentSelectionSpinner.onItemSelectedListener = this
    }

    /**
     * Recolors the displayed selection, passes the position to EnvironmentSettings.init, then
     * calls rebuildRetrofit on the ApiClient.
     */
    override fun onItemSelected(
        adapterView: AdapterView<*>?, view: View?, position: Int, id: Long
    ) {
        val spinnerSelectedView = binding.environmentSelectionSpinner.selectedView
        (spinnerSelectedView as? TextView)?.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.text
            )
        )
        EnvironmentSettings.init(context, position)
        ApiClient.get(requireActivity()).rebuildRetrofit()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // not implemented
    }

    /**
     * Shared by both fields. The button is enabled only when both hold at least one character, so
     * "a" and "" leave it disabled. The tint is then refreshed, which changes anything only while
     * the auth error flag is set.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        binding.signInEnableButton.isEnabled =
            binding.etUsername.text!!.length > 0 && binding.etPassword.text!!.length > 0
        updateSignInButtonTint()
    }

    override fun afterTextChanged(s: Editable?) {
        // The password is not trimmed while typing, so a space inside it can be entered; it is
        // trimmed when submitted.
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // not implemented
    }

    /**
     * Returns early for null or blank input. Otherwise it replaces the text only when trimming
     * changes it and puts the cursor at the end, so "  ab " becomes "ab" with the selection at 2.
     */
    private fun TextInputEditText.trimEditText(etValue: String?) {
        if (etValue.isNullOrBlank()) return
        val trimmedEditTextValue = etValue.trim()
        if (etValue != trimmedEditTextValue) {
            setText(trimmedEditTextValue)
            setSelection(trimmedEditTextValue.length)
        }
    }

    private fun initWebView() {
        webView = binding.authLoginWebViewRevel
    }

    /**
     * In InputType terms, 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), and
     * 128 is that variation alone. The visible type set by setPasswordMask(false) matches neither
     * value, so the toggle flips between the two states.
     */
    private fun isTypePassword(inputType: Int): Boolean {
        return inputType == 129 || inputType == 128
    }

    /**
     * Consumes only the key-up of Back, and only when the WebView has history, stepping back one
     * page. Every other key, and Back on the first page, returns false so normal handling
     * continues.
     */
    private fun handleWebViewBack(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    /**
     * Clears earlier data and shows the view. PolicyWebViewClient and the settings are applied
     * before loadUrl, so the start and finish callbacks drive the progress dialog for this load.
     * The back-key listener is attached again on each call.
     */
    private fun loadPolicyUrl(policyUrl: String) {
        clearWebViewData(webView)
        webView.show()
        webView.webViewClient = PolicyWebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        webView.settings.allowFileAccess = true

        webView.loadUrl(policyUrl)
        webView.setOnKeyListener { view, keyCode, event -> handleWebViewBack(view, keyCode, event) }
    }

    /**
     * The parameter is true to mask. True gives TYPE_CLASS_TEXT with the password variation and
     * the "on" icon; false gives the visible-password variation and the "off" icon.
     */
    private fun setPasswordMask(show: Boolean) {
        var inputStyle = InputType.TYPE_CLASS_TEXT
        inputStyle = inputStyle or if (show) {
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }

        binding.etPassword.inputType = inputStyle

        val drawable = if (show) R.drawable.ic_mojo_password_on else R.drawable.ic_mojo_password_off
        binding.passwordVisibilityToggle?.setImageResource(drawable)
        binding.passwordVisibilityToggle?.contentDescription =
            getString(if (show) R.string.visible_toggle else R.string.invisible_toggle)

        // Changing the input type can move the cursor, so it is put back at the end of the text.
        // The typeface is reset because password types can switch the field to a monospace font.
        binding.etPassword.setSelection(binding.etPassword.text?.length ?: 0)
        binding.etPassword.typeface = Typeface.SANS_SERIF
    }

    /**
     * Clears the error text and both fields. Each setText fires onTextChanged, so the sign-in
     * button ends up disabled.
     */
    private fun resetInputFields() {
        binding.tvSignInErrorMsg?.setText("")
        binding.etUsername?.setText("")
        binding.etPassword?.setText("")
    }

    /**
     * Every call, including null or an unmatched code, ends by dismissing the progress dialog.
     * Codes 104 and 141 show inline error text and move focus to the username layout. 500, 109,
     * 121 and 122 open message dialogs, and 128 builds the account-locked link. 117 closes the
     * WebView and hides the help toolbar, -1 stops loading, and 133, 130 and 105 only log.
     */
    private fun onErrorCode(code: Int?) {
        when (code) {
            500 -> showDialogFragment(
                MessageDialogFragment.factory.newInstance(
                    "", getString(R.string.http_bad_gateway_description)
                ), "server_error"
            )

            109 -> showDialogFragment(
                MessageDialogFragment.factory.newInstance(
                    getString(R.string.http_network_error),
                    getString(R.string.http_check_network_conn)
                ), "offline_dialog"
            )

            104 -> {
                // The button's content description is set to the error text and then cleared again
                // within the same branch.
                binding.signInEnableButton.contentDescription = getString(R.string.auth_sign_in_error)
                binding.tvSignInErrorMsg.setText(getString(R.string.auth_sign_in_error))
                binding.tvSignInErrorMsg.show()
                binding.userNameInputLayout.requestFocus()
                binding.signInEnableButton.contentDescription = ""
            }

            128 -> showAccountLockedMessage()
            // Codes 121 and 122 reuse the offline_dialog tag that 109 uses.
            121 -> showDialogFragment(
                MessageDialogFragment.factory.newInstance(
                    getString(R.string.http_auth_failed),
                    getString(R.string.http_unknown_failure) + getString(R.string.http_try_again)
                ), "offline_dialog"
            )

            122 -> {
                val title = getString(R.string.http_auth_failed)
                val message = getString(R.string.http_try_again)
                showDialogFragment(
                    MessageDialogFragment.factory.newInstance(title, message), "offline_dialog"
                )
            }

            133 -> logDebug(
                "LoginFragmentRevel", "On boarding finish from receiver"
            )

            141 -> {
                binding.signInEnableButton.contentDescription = getString(R.string.auth_reset_pwd_error)
                binding.tvSignInErrorMsg.setText(getString(R.string.auth_reset_pwd_error))
                binding.tvSignInErrorMsg.show()
                binding.userNameInputLayout.requestFocus()
                binding.signInEnableButton.contentDescription = ""
            }

            130 -> logDebug(
                "LoginFragmentRevel", "Policy Available"
            )

            105 -> logDebug(
                "LoginFragmentRevel", "Login Successful"
            )

            117 -> {
                webView.hide()
                val activityBinding = (activity as AuthenticationActivity).binding
                activityBinding.toolBar.loginHelpToolbar.makeInvisible()
                logDebug("LoginFragmentRevel", "Terms & Policy Closed")
            }

            -1 -> {
                dismissProgressDialog()
                webView.stopLoading()
            }
        }
        dismissProgressDialog()
    }

    /**
     * Does nothing for a null intent or a missing extra, which becomes an empty string. Only
     * LOGIN_SUCCESS rebuilds the dialog with the syncing message and shows it.
     */
    private fun onAccountStatusResult(accountStatusIntent: Intent?) {
        accountStatusIntent?.let {
            val resultText = accountStatusIntent.extras?.getString(
                "auth_account_status_type"
            ) ?: ""
            if (resultText == "LOGIN_SUCCESS") {
                showProgressMessage(getString(R.string.syncing))
                showProgressDialog()
            }
        }
    }

    /**
     * The links are only ever shown here, never hidden, so a view that starts hidden stays hidden
     * when its flag is off. pikeSymbolText is hidden when either flag is on and shown again only
     * when both are. Mobile-only leaves it hidden, both flags show it, and neither flag leaves the
     * layout's state.
     */
    private fun updateLinkVisibility() {
        if (AuthenticationHelper.isMobileLoginEnabled()) {
            binding.tvCreateAccount.show()
        }

        if (AuthenticationHelper.isWebSessionConversionEnabled()) {
            binding.tvSignInHelp.show()
        }

        adjustSignInHelpLayout()

        if (AuthenticationHelper.isForceMobileLogin()) binding.agreeTermsOfUseText?.show()
        if (AuthenticationHelper.isMobileLoginEnabled() || AuthenticationHelper.isWebSessionConversionEnabled()) binding.pikeSymbolText?.hide()
        if (AuthenticationHelper.isMobileLoginEnabled() && AuthenticationHelper.isWebSessionConversionEnabled()) binding.pikeSymbolText?.show()
    }

    /**
     * The span runs from two characters after the first comma to the end of the text. For "Locked,
     * tap here" the comma is at 6, so "tap here" from 8 to 16 is underlined and clickable. With no
     * comma, indexOf gives -1 and the span starts at 1, and an Italian locale uses a fixed start
     * of 73 instead. A tap posts message code -1 and screen state 3 to the view model.
     */
    private fun showAccountLockedMessage() {
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                viewModel.postMessageCode(-1)
                viewModel.postScreenState(3)
            }
        }

        val text = getString(R.string.account_locked_message)
        val spanIdx = text.indexOf(",") + 2
        val commaIdx = text.length
        val ssb = SpannableString(text)

        var startIdx = spanIdx
        if (Locale.getDefault().language == "it") {
            startIdx = 73
        }
        ssb.setSpan(UnderlineSpan(), startIdx, commaIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(clickableSpan, startIdx, commaIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvSignInErrorMsg?.text = ssb
        binding.tvSignInErrorMsg?.movementMethod = LinkMovementMethod.getInstance()
        binding.tvSignInErrorMsg?.show()
    }

    /**
     * A focused field shows the toggle, and an unfocused field with text keeps it. An unfocused
     * empty field hides it and masks again, so an empty field always returns to masked.
     */
    private fun setPasswordToggleButtonState(hasFocus: Boolean) {
        if (hasFocus) {
            binding.passwordVisibilityToggle?.show()
        } else if (binding.etPassword.text?.isNotEmpty() == true) {
            binding.passwordVisibilityToggle?.show()
        } else {
            binding.passwordVisibilityToggle?.hide()
            binding.passwordVisibilityToggle?.setImageResource(R.drawable.ic_mojo_password_on)
            setPasswordMask(true)
        }
    }

    /**
     * Skips showing while the activity is finishing; the dialog shown is whichever one
     * showProgressMessage last created.
     */
    private fun showProgressDialog() {
        val activity = requireActivity()
        if (!activity.isFinishing) {
            customProgressDialog.show()
        }
    }

    /**
     * Guarded by isShowing, so a second dismissal, as on code -1, does nothing.
     */
    private fun dismissProgressDialog() {
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    /**
     * Only builds a new dialog with the message; nothing is shown until showProgressDialog runs.
     */
    private fun showProgressMessage(message: String) {
        customProgressDialog = requireActivity().createLoadingDialog(message)
    }

    /**
     * Posts the code to the view model, then shows the activity's help toolbar and sets its title.
     */
    internal fun showWebPage(webViewTitle: String, messageCode: Int) {
        viewModel.postMessageCode(messageCode)
        val activityBinding = (activity as AuthenticationActivity).binding
        activityBinding.toolBar.loginHelpToolbar.show()
        setToolbarTitle(webViewTitle)
    }

    /**
     * The intro animation, and with it the reveal of the login form, runs only while the auth
     * error flag is set.
     */
    override fun onResume() {
        super.onResume()
        if (AuthenticationHelper.isAuthErrorFlagSet()) {
            loadLoginAnimation()
        }
        setAdjustPan()
    }

    /**
     * Restores resize mode when the fragment stops, undoing setAdjustPan from onResume.
     */
    override fun onStop() {
        super.onStop()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
