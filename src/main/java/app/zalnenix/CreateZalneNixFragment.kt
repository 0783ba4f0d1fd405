/*
 * Drives an account-creation form. Each input is checked when it loses focus or as its text
 * changes, and the checks write errors onto its layout. updateSubmitEnabled then sets the create
 * button from those errors, the country and role/institution choices, and the terms checkbox.
 * Email, username and institution lookups, and the final submit, go to a LoginViewModel scoped to
 * the activity. Their outcomes return as integer codes on messageCodeLiveData, and
 * handleResultCode turns each code into field errors, dialogs or toasts. One loading dialog is
 * shown before each request and hidden when any code arrives or a policy page finishes loading.
 */
package app.zalnenix

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.dratetia.auth.createaccount.model.CountriesList
import com.dratetia.auth.createaccount.model.Country
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.Organization
import com.dratetia.auth.utils.AuthCustomSpinner
import com.dratetia.etext.R

import app.auth.binding.CreateZalneNixBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.HeaderDialogFragment
import app.auth.dialogs.MessageDialogFragment
import app.auth.viewmodel.LoginViewModel
import app.analytics3.createAccountPageBundle
import app.auth.util.containsLetter
import app.auth.util.containsLetterOrDigit
import app.auth.util.canSendEmail
import app.auth.util.clearWebViewData
import app.auth.util.createLoadingDialog
import app.auth.util.getDeviceLocaleCode
import app.auth.util.hide
import app.auth.util.isValidName
import app.auth.util.isValidPassword
import app.auth.util.isValidUsername
import app.auth.util.logDebug
import app.auth.util.matchesEmailPattern
import app.auth.util.readStream
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showAccountToast
import app.auth.util.showDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.toConsoleRole

/**
 * Collects an adult's profile and credentials and submits account creation
 * through LoginViewModel.
 */
class CreateZalneNixFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared in onDestroyView so the
     * fragment does not hold the destroyed view tree.
     */
    private var binding: CreateZalneNixBinding? = null

    /**
     * Throws while binding is null. Every helper, listener and LiveData callback that reads it
     * must therefore run only while the view exists; the observer is tied to viewLifecycleOwner
     * for this reason.
     */
    private val getBinding get() = binding!!

    // -----------------------------------------------------------------------
    // State variables
    // -----------------------------------------------------------------------
    private var selectedRole = ""
    /**
     * Sent in CreateAccount as is unless a country row is selected. onItemSelected overwrites it
     * with that row's code. Picking the placeholder row at index 0 sets it to the empty code that
     * loadCountries gives that row.
     */
    private var countryCode = "US"
    /**
     * Set by onItemClick when an institution suggestion is picked, and reset to "" when any role
     * other than position 1 is selected. It is passed unchanged into CreateAccount.
     */
    private var institutionId = ""
    private lateinit var viewModel: LoginViewModel
    private lateinit var customProgressDialog: Dialog
    private lateinit var countriesList: CountriesList
    private lateinit var countrySelectionList: ArrayList<Country>
    /**
     * Set true by checkEmailAvailability and cleared by codes 100, 101, 102, 109 and by 112 when
     * it shows its dialog. While it is true, losing focus on the confirm field skips
     * validateConfirmEmail.
     */
    private var emailCheckPending = false
    private var passwordChanged = false
    /**
     * Replaced each time code 134 delivers a list through setInstitutions. onItemClick maps a
     * clicked display name back to its id through it.
     */
    private lateinit var institutionList: List<Organization>

    /**
     * These three flags are recomputed on every password keystroke in onTextChanged. Example:
     * "Abcdefg1" has 8 characters, an A and a 1, so all three become true. validatePassword and
     * the afterTextChanged check read them.
     */
    private var hasMinLength = false
    private var hasUppercase = false
    private var hasDigit = false
    /**
     * Filled only when the role prompt is enabled; the role spinner gets no adapter otherwise.
     */
    private lateinit var rolesList: Array<String>

    // -----------------------------------------------------------------------

    private val digitRegex = Regex("\\d")
    /**
     * With containsMatchIn the surrounding ".*" does not change the result. It matches whenever
     * any ASCII A–Z letter appears, so "É" does not count as uppercase.
     */
    private val uppercaseRegex = Regex(".*[A-Z].*")

    // -----------------------------------------------------------------------
    // Lifecycle methods
    // -----------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = CreateZalneNixBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    /**
     * The setup order matters. The view model is obtained before observeViewModel subscribes to
     * it, and the role layout is shown or hidden before the spinner is filled. The progress dialog
     * is created here, and showProgressDialog and hideProgressDialog throw if they run before
     * that.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(getString(R.string.adult_account_toolbar))
        // Scoped to the activity, so this instance and its LiveData are shared with any other
        // fragment that asks the same activity for LoginViewModel.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        updateRoleLayoutVisibility()
        setListeners()
        observeViewModel()
        addTextWatchers()
        setupTermsText()
        loadCountries()
        setupRolesSpinner()
        resetPasswordHelper()
        createProgressDialog()
        // Hands the analytics bundle for this page to the view model once per view creation.
        viewModel.saveBundle(createAccountPageBundle(requireContext()))
    }

    private fun setupRolesSpinner() {
        // When the prompt is disabled, rolesList stays uninitialised. The role spinner never gets
        // an adapter, so no selection event can read rolesList.
        if (!AuthenticationHelper.isPromptEnabled()) return
        rolesList = resources.getStringArray(R.array.auth_available_roles)
        val roleAdapter = RoleAdapter(requireContext(), rolesList)
        getBinding.adultRoleSpinner.adapter = roleAdapter
    }

    private fun updateRoleLayoutVisibility() {
        if (AuthenticationHelper.isPromptEnabled()) getBinding.adultRoleLayout.show()
        else getBinding.adultRoleLayout.hide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // -----------------------------------------------------------------------
    // Setup methods
    // -----------------------------------------------------------------------

    private fun resetPasswordHelper() {
        // The helper text is reset to black because updateSubmitEnabled treats an error-coloured
        // helper text as a failing password. validatePassword recolours it on error and back to
        // black on success.
        getBinding.passwordLayout.helperText = getString(R.string.auth_password_rules)
        getBinding.passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
    }

    /**
     * Turns each annotation in the terms resource into a clickable span. The whole step is skipped
     * when the fragment has no context.
     */
    private fun setupTermsText() {
        context?.let {
            // The cast works only when the resource contains markup such as annotations. Android
            // returns a plain String for unstyled string resources, and the cast would then throw.
            val texts = getText(R.string.auth_terms_policy) as SpannedString
            val annotations = texts.getSpans(0, texts.length, Annotation::class.java)
            // The text is copied into a mutable SpannableString because new spans cannot be added
            // to a SpannedString.
            val spannableString = SpannableString(texts)
            // The link span covers exactly the annotation's range. The first argument becomes the
            // span's category, which is used as the toolbar title. The second argument becomes the
            // URL loaded on click.
            fun setLinkSpan(annotation: Annotation, findKey: String, findKeySecretLink: String?) {
                spannableString.setSpan(
                    PolicyLinkSpan(
                        findKey,
                        findKeySecretLink
                    ),
                    texts.getSpanStart(annotation),
                    texts.getSpanEnd(annotation),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Only annotations with key "policy" and value "terms_of_use" or "privacy" become
            // links. Any other annotation stays plain text.
            for (annotation in annotations) {
                val findKey = annotation.key
                if (findKey == "policy") {
                    annotation.value?.let { value ->
                        if (value == "terms_of_use") {
                            // The string resource here is the toolbar title. The
                            // AuthenticationHelper value passed next is what PolicyLinkSpan loads
                            // as the page URL.
                            val findKeySecretLink = getString(R.string.auth_terms_of_use)
                            setLinkSpan(
                                annotation,
                                findKeySecretLink,
                                AuthenticationHelper.getEncodedRefreshSecret()
                            )
                        } else if (value == "privacy") {
                            val findKeySecretLink = getString(R.string.auth_privacy_policy)
                            setLinkSpan(
                                annotation,
                                findKeySecretLink,
                                AuthenticationHelper.getEncodedClientSecret()
                            )
                        }
                    }
                }
            }

            // Without LinkMovementMethod, taps on the TextView would never reach
            // ClickableSpan.onClick.
            with(getBinding.agreeTermsText) {
                text = spannableString
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    // -----------------------------------------------------------------------
    // Policy links
    // -----------------------------------------------------------------------

    inner class PolicyLinkSpan(
        private val category: String,
        private val policyUrl: String?
    ) :
        ClickableSpan() {
        /**
         * Posts code 116 to the shared view model, retitles the toolbar, clears any earlier page
         * data and shows the WebView over the form. Code 117 in handleResultCode hides the WebView
         * and restores the title. The URL must be non-null, because the non-null assertion below
         * throws otherwise.
         */
        override fun onClick(widget: View) {
            viewModel.postMessageCode(116)
            this@CreateZalneNixFragment.setToolbarTitle(category)
            clearWebViewData(getBinding.authWebView)
            getBinding.authWebView.show()
            getBinding.authWebView.webViewClient = PolicyWebViewClient()
            getBinding.authWebView.settings.javaScriptEnabled = true
            getBinding.authWebView.settings.domStorageEnabled = true
            getBinding.authWebView.settings.javaScriptCanOpenWindowsAutomatically = true
            getBinding.authWebView.settings.pluginState = WebSettings.PluginState.ON
            getBinding.authWebView.settings.allowFileAccess = true
            getBinding.authWebView.loadUrl(policyUrl!!)
            // Back key presses reach handleBackKey first, so they step back through the WebView's
            // history before anything else sees them.
            getBinding.authWebView.setOnKeyListener(
                View.OnKeyListener { view, i, keyEvent ->
                    return@OnKeyListener handleBackKey(view, i, keyEvent)
                }
            )
        }

        private fun handleBackKey(
            view: View, keyCode: Int, event: KeyEvent
        ): Boolean {
            // Only the key-up of BACK is consumed, and only when there is history to go back to.
            // Every other event returns false and propagates normally.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (getBinding.authWebView.canGoBack()) {
                    getBinding.authWebView.goBack()
                    return true
                }
            }
            return false
        }
    }

    /**
     * Brackets each page load with the shared loading dialog: shown on start, hidden on finish or
     * on an SSL error.
     */
    inner class PolicyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideProgressDialog()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // The default WebViewClient behaviour cancels the load on an SSL error. onPageFinished
            // may therefore not end the load, so the dialog is hidden here.
            super.onReceivedSslError(view, handler, error)
            hideProgressDialog()
        }

        /**
         * Always returns true, so the WebView never navigates on its own. Only URLs containing one
         * of the two document markers are reloaded into it explicitly. mailto links open an email
         * app only when canSendEmail allows it, and tel links open the dialer. Any other URL is
         * handed to an external app. Matching uses substring tests, not prefix tests.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
            if (url.contains("mailto:")) {
                if (requireContext().canSendEmail()) {
                    requireContext().startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                }
            } else if (url.contains("tel:")) try {
                requireContext().startActivity(
                    Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse(url)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // A device with no dialer leaves the page unchanged; the failure is only logged.
                logDebug("CreateZalneNixFragment", "No app to handle dial intent")
            }
            else if (url.contains("PearsonEULA") || url.contains("PearsonPrivacyPolicy")) view?.loadUrl(
                url
            )
            else {
                try {
                    // The fragment may already be detached; nothing is launched then.
                    val activity = activity
                    if (activity != null) {
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        ).apply {
                            activity.startActivity(this)
                        }
                    }
                } catch (ex: Exception) {
                }
            }
            return true
        }
    }

    // -----------------------------------------------------------------------
    // Click / focus / selection listeners
    // -----------------------------------------------------------------------

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Acts only when a field loses focus. The view id selects the validator, and the button
        // state is recomputed afterwards in every case.
        if (view != null && !hasFocus) {
            when (view.id) {
                R.id.first_name -> validateFirstName()
                R.id.last_name -> validateLastName()
                R.id.email_address -> validateEmail()
                R.id.confirm_email_address -> {
                    // This is skipped while an email availability request is outstanding, so the
                    // confirm check does not run between the request and its result code.
                    if (!emailCheckPending) validateConfirmEmail()
                }

                R.id.user_name -> validateUsername()
                R.id.password_adult -> validatePassword()
                R.id.country_code -> validateCountry()
                R.id.adult_role_layout -> validateRole()
                R.id.institution_adult -> validateInstitution()
            }
            updateSubmitEnabled()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Tapping the country text or its icon forwards the click to the hidden spinner, which
            // opens its dropdown. The role views do the same for the role spinner.
            R.id.country_code, R.id.country_code_spinner -> getBinding.countrySpinnerAdult.performClick()
            R.id.create_account -> submitAccount()
            R.id.adult_role_layout, R.id.adult_role -> getBinding.adultRoleSpinner.performClick()
        }
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The institution id is looked up in institutionList by the clicked item's name.
        val selected = parent?.getItemAtPosition(position)
        // Matches by display name. If two institutions share a name, the first one wins. If
        // nothing matches, institutionId keeps its previous value.
        institutionList.firstOrNull { it.aggregateName == selected }?.let { institutionId = it.id }
        getBinding.institutionLayout.error = null
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        pos: Int,
        id: Long
    ) {
        // Both spinners must be AuthCustomSpinner instances; any other parent type throws here.
        when ((parent as AuthCustomSpinner).id) {
            R.id.country_spinner_adult -> {
                getBinding.countrySpinnerAdult.visibility =
                    View.VISIBLE
                // pos indexes createAccountCountries, which is the same list the adapter shows,
                // placeholder at index 0 included. Example: pos 0 shows the placeholder name and
                // sets countryCode to "".
                getBinding.countryCodeInput.setText(countriesList.createAccountCountries[pos].countryName)
                countryCode = countriesList.createAccountCountries[pos].countryCode
                updateSubmitEnabled()
            }

            R.id.adult_role_spinner -> {
                getBinding.adultRoleInput.setText(
                    rolesList[pos]
                )
                // Converts the displayed role label into the value that submitAccount sends as the
                // role.
                selectedRole = context?.let { toConsoleRole(it, rolesList[pos]) }.toString()
                // Only position 1 shows the institution field. Any other choice hides it, which
                // also clears its text, and drops the chosen institutionId.
                if (pos == 1) {
                    setInstitutionVisible(true)
                } else {
                    setInstitutionVisible(false)
                    institutionId = ""
                }
                updateSubmitEnabled()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        logDebug("CreateZalneNix", "Nothing selected")
    }

    // -----------------------------------------------------------------------
    // Text watchers
    // -----------------------------------------------------------------------

    /** Wires live validation onto the form's text inputs. */
    private fun addTextWatchers() {
        // The password watcher disables the button early on any failing rule. Enabling happens
        // only through updateSubmitEnabled.
        getBinding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged runs after onTextChanged, so the three flags already describe
                // the new text here.
                if (s?.isEmpty()!! || !hasMinLength || !hasUppercase || !hasDigit) {
                    getBinding.createAccountButton.isEnabled = false
                }
                // setText inside trimWhitespace re-enters this watcher. The second pass finds
                // nothing to trim, so the recursion stops. Example: " Pass1234 " becomes
                // "Pass1234".
                trimWhitespace(s, getBinding.passwordInput)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let { text ->
                    hasMinLength = text.length > 7
                    hasUppercase = uppercaseRegex.containsMatchIn(text)
                    hasDigit = digitRegex.containsMatchIn(text)
                    getBinding.passwordLayout.isPasswordVisibilityToggleEnabled = text.isNotEmpty()
                    // This holds for every text: empty text has hasMinLength false, and any other
                    // text is non-empty. validatePassword therefore runs on each change.
                    if (text.isNotEmpty() || !hasMinLength || !hasUppercase || !hasDigit) {
                        validatePassword()
                    }
                }
            }

        })

        // Validates the email live only once the confirm field has text. The field is still
        // focused at that point, so validateEmail skips the network availability check; that check
        // runs on focus loss.
        getBinding.emailAddressInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && (getBinding.confirmEmailInput.text == null || getBinding.confirmEmailInput.text!!.isNotEmpty())) {
                    validateEmail()
                    updateSubmitEnabled()
                }
            }

        })

        // Mirrors the email watcher: confirm-field changes are validated only once the email field
        // has text.
        getBinding.confirmEmailInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && (getBinding.emailAddressInput.text == null || getBinding.emailAddressInput.text!!.isNotEmpty())) {
                    validateConfirmEmail()
                    updateSubmitEnabled()
                }
            }
        })

        // On single-character input the text is set again and the cursor moved to its end.
        getBinding.firstNameInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (count == 1) {
                    // setText would fire this watcher again. It is removed for the reset and added
                    // back, and the cursor goes to the end so typing continues there.
                    getBinding.firstNameInput.removeTextChangedListener(this)
                    getBinding.firstNameInput.setText(s.toString())
                    getBinding.firstNameInput.setSelection(getBinding.firstNameInput.text!!.length)
                    getBinding.firstNameInput.addTextChangedListener(this)
                }
            }
        })

        getBinding.lastNameInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (count == 1) {
                    getBinding.lastNameInput.removeTextChangedListener(this)
                    getBinding.lastNameInput.setText(s.toString())
                    getBinding.lastNameInput.setSelection(getBinding.lastNameInput.text!!.length)
                    getBinding.lastNameInput.addTextChangedListener(this)
                }
            }

        })

        // Every change that leaves text in the field sends a lookup with the current text. The
        // results return as code 134 and are installed by setInstitutions. Clearing the field
        // sends no lookup.
        getBinding.institutionInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && (getBinding.institutionInput.text == null || getBinding.institutionInput.text!!.isNotEmpty())) {
                    viewModel.fetchInstitutionList(getBinding.institutionInput.text.toString())
                    updateSubmitEnabled()
                }
            }
        })
    }

    /** Writes the trimmed text back into the field when it had surrounding whitespace. */
    private fun trimWhitespace(s: Editable?, view: TextInputEditText) {
        // The trimmed text is written back only when it differs. This comparison is what stops
        // afterTextChanged from looping.
        val trimmed = s?.trim().toString()
        if (s.toString() != trimmed) {
            view.setText(trimmed)
            view.setSelection(trimmed.length)
        }
    }

    // -----------------------------------------------------------------------
    // Validation methods
    // -----------------------------------------------------------------------

    private fun validateEmail() = with(getBinding) {
        // The first failing rule wins: missing, then malformed, else the error is cleared.
        when {
            emailAddressInput.text?.trim().isNullOrEmpty() ->
                emailLayout.error = getString(R.string.auth_email_address_required)

            !emailAddressInput.text.toString().matchesEmailPattern() ->
                emailLayout.error = getString(R.string.email_error_msg)

            else -> emailLayout.error = null
        }
        // The availability request runs only when the field is not focused, so it fires on focus
        // loss and not on each keystroke.
        if (!emailAddressInput.isFocused) {
            checkEmailAvailability()
        }
        // When both email fields hold the same non-empty text, the username is synced and any
        // stale mismatch error on the confirm field is removed.
        if (emailAddressInput.text.toString().length > 0 && confirmEmailInput.text.toString() == emailAddressInput.text.toString()) {
            syncUsernameWithEmail()
            confirmEmailLayout.error = null
        }
        updateSubmitEnabled()
    }

    private fun validateFirstName() = with(getBinding) {
        // The checks run in order: blank, then format, then at least one letter. A name of spaces
        // only, such as "   ", trims to empty and gets the required error.
        when {
            firstNameInput.text?.trim().isNullOrEmpty() ->
                firstNameLayout.error = getString(R.string.auth_first_name_required)

            !isValidName(firstNameInput.text.toString()) ->
                firstNameLayout.error = getString(R.string.auth_first_name_validation)

            !firstNameInput.text.toString().containsLetter() ->
                firstNameLayout.error = getString(R.string.auth_first_name_char_validation)

            else -> firstNameLayout.error = null
        }
        updateSubmitEnabled()
    }

    private fun validateLastName() = with(getBinding) {
        // Same order of checks as the first name, with the last-name messages.
        when {
            lastNameInput.text?.trim().isNullOrEmpty() ->
                lastNameLayout.error = getString(R.string.auth_last_name_required)

            !isValidName(lastNameInput.text.toString()) ->
                lastNameLayout.error = getString(R.string.auth_last_name_validation)

            !lastNameInput.text.toString().containsLetter() ->
                lastNameLayout.error = getString(R.string.auth_last_name_char_validation)

            else -> lastNameLayout.error = null
        }
        updateSubmitEnabled()
    }

    private fun validateConfirmEmail() = with(getBinding) {
        when {
            confirmEmailInput.text?.trim().isNullOrEmpty() ->
                confirmEmailLayout.error =
                    getString(R.string.auth_confirm_email_address_required)

            // On a mismatch while email-as-username is checked, the username is emptied and kept
            // disabled. This way a stale address is never left in it.
            confirmEmailInput.text.toString() != emailAddressInput.text.toString() -> {
                if (emailAsUsernameCheck.isChecked) {
                    userNameInput.text?.clear()
                    userNameInput.isEnabled = false
                }
                confirmEmailLayout.error =
                    getString(R.string.auth_email_address_does_not_match)
            }

            else -> {
                confirmEmailLayout.error = null
                // A match copies the email into a locked username field and rechecks its
                // availability.
                syncUsernameWithEmail()
            }
        }
        updateSubmitEnabled()
    }

    private fun validateUsername() = with(getBinding) {

        // Example: "abc" has fewer than 4 characters and gets the length error. Any name that
        // passes the format checks reaches one of the last two branches, which clear the error and
        // query availability. The button state is not recomputed here; onFocusChange does that.
        when {
            userNameInput.text?.isEmpty() == true ->
                userNameLayout.error = getString(R.string.auth_username_required)

            userNameInput.text.toString().length < 4 ->
                userNameLayout.error = getString(R.string.user_name_character_length)

            !isValidUsername(userNameInput.text.toString()) ->
                userNameLayout.error = getString(R.string.auth_user_name_validation)

            !userNameInput.text.toString().containsLetterOrDigit() ->
                userNameLayout.error = getString(R.string.auth_username_char_validation)

            emailAddressInput.text.toString() == confirmEmailInput.text.toString() && userNameInput.isEnabled -> {
                userNameLayout.error = null
                checkUsernameAvailability()
            }

            !userNameInput.text.toString().isNullOrEmpty() -> {
                userNameLayout.error = null
                checkUsernameAvailability()
            }
        }
    }

    private fun validatePassword() = with(getBinding) {
        // Error branches also colour the helper text red. updateSubmitEnabled reads that colour as
        // a failure, and only the passing branch turns it back to black.
        when {
            passwordInput.text?.isEmpty() == true -> {
                passwordLayout.error = getString(R.string.auth_password_required)
                passwordLayout.setErrorIconDrawable(0)
                passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                passwordLayout.isPasswordVisibilityToggleEnabled = true
            }

            !isValidPassword(passwordInput.text.toString()) -> {
                passwordLayout.error = getString(R.string.auth_password_validation)
                passwordLayout.setErrorIconDrawable(0)
                passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                passwordLayout.isPasswordVisibilityToggleEnabled = true
            }

            // The username check is case-sensitive. Example: username "ann" with password
            // "Joann2024" matches and is rejected, but "Ann" would not match.
            userNameInput.text?.isEmpty() != true && passwordInput.text.toString()
                .contains(
                    userNameInput.text.toString()
                ) -> {
                passwordLayout.error = getString(R.string.auth_password_contain_username)
                passwordLayout.setErrorIconDrawable(0)
                passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                passwordLayout.isPasswordVisibilityToggleEnabled = true
            }

            // This branch is reached only after isValidPassword accepts the text. The three live
            // flags must then all be true for the password to pass.
            hasMinLength && hasUppercase && hasDigit -> {
                passwordLayout.error = null
                passwordLayout.helperText = getString(R.string.auth_password_rules)
                passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
            }

            else -> {
                // isValidPassword accepted the text but a live flag is false, so the rules
                // themselves are shown as the error.
                passwordLayout.error = getString(R.string.auth_password_rules)
                passwordLayout.setErrorIconDrawable(0)
                passwordLayout.setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                passwordLayout.isPasswordVisibilityToggleEnabled = true
            }
        }
        updateSubmitEnabled()
    }

    private fun validateCountry() = with(getBinding) {
        when {
            // Flags an error only when the text is exactly "Country". Empty text clears the error.
            countryCodeInput.text?.isEmpty() != true && countryCodeInput.text.toString() == "Country" ->
                countryLayout.error = getString(R.string.auth_country_required)

            else -> countryLayout.error = null
        }
    }

    private fun validateRole() {
        // The error is set only when the field still shows the auth_role placeholder label.
        if (getBinding.adultRoleInput.text?.isEmpty() != true && getBinding.adultRoleInput.text.toString() == getResources().getString(
                R.string.auth_role
            )
        ) {
            getBinding.adultRoleLayout.error = getString(R.string.role_is_required)
        } else
            getBinding.adultRoleLayout.error = null
    }

    private fun validateInstitution() {
        // The institution is required only when the displayed role is the instructor label. Blank
        // or whitespace-only text then produces the error.
        if (getBinding.adultRoleInput.text.isNullOrEmpty() || getBinding.adultRoleInput.text.toString() != resources.getString(
                R.string.auth_role_instructor
            )
        ) {
            getBinding.institutionLayout.error = null
        } else if ((getBinding.institutionInput.text == null || getBinding.institutionInput.text!!.isBlank())) {
            getBinding.institutionLayout.error = getString(R.string.auth_institution_validation)
        } else {
            getBinding.institutionLayout.error = null
        }
        updateSubmitEnabled()
    }

    /**
     * Copies the email into the username field while that field is locked,
     * then rechecks username availability.
     */
    private fun syncUsernameWithEmail() {
        // The text is copied only while the username field is locked. The availability check runs
        // either way.
        if (!getBinding.userNameInput.isEnabled) {
            getBinding.userNameInput.setText(getBinding.emailAddressInput.text)
        }
        checkUsernameAvailability()
    }

    // -----------------------------------------------------------------------
    // UI helpers
    // -----------------------------------------------------------------------

    private fun updateSubmitEnabled() {
        // The button is enabled only when all of these hold: both names are present, no tracked
        // layout shows an error, the password helper is not error-coloured, a real country is
        // chosen, the institution rule is met, and the terms are accepted.
        val firstName = getBinding.firstNameInput.text
        val lastName = getBinding.lastNameInput.text
        val requiredFieldsFilled = !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()
        // isNullOrEmpty treats "" as no error. showFieldError relies on this when it blanks errors
        // with "".
        val noValidationErrors = getBinding.firstNameLayout.error.isNullOrEmpty() &&
                getBinding.lastNameLayout.error.isNullOrEmpty() &&
                getBinding.emailLayout.error.isNullOrEmpty() &&
                getBinding.confirmEmailLayout.error.isNullOrEmpty() &&
                getBinding.userNameLayout.error.isNullOrEmpty() &&
                getBinding.passwordLayout.error.isNullOrEmpty() &&
                getBinding.passwordLayout.helperTextCurrentTextColor != ContextCompat.getColor(requireContext(), R.color.textview_default_error_color)
        // The placeholder row inserted by loadCountries carries auth_country_code as its name, so
        // choosing it keeps the form invalid.
        val countryValid = !getBinding.countryCodeInput.text.isNullOrEmpty() &&
                getBinding.countryCodeInput.text.toString() != resources.getString(R.string.auth_country_code)
        val formValid =
            requiredFieldsFilled && noValidationErrors && countryValid && isInstitutionRequirementMet() && getBinding.agreeTermsCheck.isChecked

        getBinding.createAccountButton.isEnabled = formValid
    }

    /**
     * With the prompt off, the institution never matters. An instructor needs institution text, a
     * student must leave it empty, and any other role text, such as the placeholder, fails.
     */
    private fun isInstitutionRequirementMet(): Boolean {
        if (!AuthenticationHelper.isPromptEnabled()) return true

        if (getBinding.adultRoleInput.text.toString() == resources.getString(R.string.auth_role_instructor)) {
            return getBinding.institutionInput.text.toString().isNotEmpty()
        }
        if (getBinding.adultRoleInput.text.toString() == resources.getString(R.string.auth_role_student)) {
            return getBinding.institutionInput.text.toString().isEmpty()
        }
        return false
    }

    private fun checkUsernameAvailability() {
        // Only non-empty valid usernames are queried. Each query shows the loading dialog, which
        // is hidden when the next result code arrives.
        if (!getBinding.userNameInput.text.isNullOrEmpty() && isValidUsername(getBinding.userNameInput.text.toString())
        ) {
            getBinding.userNameLayout.error = null
            showProgressDialog()
            viewModel.checkUserNameAvailability(getBinding.userNameInput.text.toString())
        }
    }

    private fun checkEmailAvailability() {
        showProgressDialog()
        // Marks an email check as outstanding until one of the email result codes clears the mark.
        emailCheckPending = true
        viewModel.checkEmailAvailability(getBinding.emailAddressInput.text.toString())
    }

    /**
     * Builds CreateAccount from the current fields once all six required inputs have text. It does
     * not re-run the field validators.
     */
    private fun submitAccount() {
        val fields = arrayOf(
            getBinding.firstNameInput,
            getBinding.lastNameInput,
            getBinding.emailAddressInput,
            getBinding.confirmEmailInput,
            getBinding.userNameInput,
            getBinding.passwordInput
        )
        if (!checkRequiredFields(fields)) return
        val firstName = getBinding.firstNameInput.text.toString()
        val lastName = getBinding.lastNameInput.text.toString()
        val email = getBinding.emailAddressInput.text.toString()
        val userName = getBinding.userNameInput.text.toString()
        val password = getBinding.passwordInput.text.toString()
        // Without the role prompt, a fixed role value is sent instead of selectedRole.
        val role =
            if (AuthenticationHelper.isPromptEnabled()) selectedRole else "self_identified_instructor"

        // The arguments are positional, so their order must match the CreateAccount constructor.
        // getClientId must return non-null here, or the assertion throws before the request is
        // sent.
        val createAccount =
            CreateAccount(
                firstName,
                lastName,
                email,
                userName,
                password,
                countryCode,
                role,
                institutionId,
                "PanPearson",
                AuthenticationHelper.getClientId()!!,
                getDeviceLocaleCode(),
                getBinding.productOffersCheck.isChecked,
                false,
                "",
                false
            )
        // The dialog stays up until a result code reaches handleResultCode.
        showProgressDialog()
        viewModel.createAccount(createAccount)
    }

    private fun checkRequiredFields(inputs: Array<TextInputEditText>): Boolean {
        // Stops at the first empty field. Its index follows the array order: 0 first name through
        // 5 password. If every field has text, -1 is passed, which only blanks the errors.
        for (i in inputs.indices) {
            if (inputs[i].text.isNullOrEmpty()) {
                showFieldError(i)
                return false
            }
        }
        showFieldError(-1)
        return true
    }

    private fun showFieldError(position: Int) {
        // Every tracked error is blanked to "" first, so only the field given by position shows a
        // message.
        getBinding.firstNameLayout.error = ""
        getBinding.lastNameLayout.error = ""
        getBinding.emailLayout.error = ""
        getBinding.confirmEmailLayout.error = ""
        getBinding.userNameLayout.error = ""
        getBinding.passwordLayout.error = ""

        when (position) {
            0 -> {
                getBinding.firstNameLayout.error = getString(R.string.auth_first_name_required)
                // Focus moves only for the first-name case; the other cases only set text.
                getBinding.firstNameInput.isFocusable = true
            }

            1 -> getBinding.lastNameLayout.error = getString(R.string.auth_last_name_required)
            2 -> getBinding.emailLayout.error = getString(R.string.auth_email_address_required)
            3 -> getBinding.confirmEmailLayout.error =
                getString(R.string.auth_confirm_email_address_required)

            4 -> getBinding.userNameLayout.error = getString(R.string.auth_username_required)
            5 -> {
                getBinding.passwordLayout.error = getString(R.string.auth_password_required)
                // For a missing password, the rules line below the field also turns red.
                getBinding.passwordRulesText.setTextColor(Color.RED)
            }

            7 -> validateCountry()
        }
    }

    private fun setInstitutionVisible(visible: Boolean) {
        // A no-op when the role prompt is disabled. Hiding the field clears its text; the watcher
        // sends no lookup for empty text.
        if (!AuthenticationHelper.isPromptEnabled()) return
        if (visible) {
            getBinding.institutionLayout.error = null
            getBinding.institutionLayout.show()
        } else {
            getBinding.institutionInput.text?.clear()
            getBinding.institutionLayout.hide()
        }
        updateSubmitEnabled()
    }

    private fun setInstitutions(items: List<Organization>) {
        // Replaces both the id lookup list and the dropdown adapter, so suggestions always match
        // the latest code 134 result.
        institutionList = items
        val list = items.map { it.aggregateName }
        val adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_list_item_1, list
        )
        getBinding.institutionInput.setAdapter(adapter)
        adapter.notifyDataSetChanged()
    }

    /**
     * The fragment itself handles focus, clicks and spinner selections. Institution suggestions
     * arrive through onItemClick, and the country and role spinners through onItemSelected.
     */
    private fun setListeners() = with(getBinding) {
        firstNameInput.onFocusChangeListener = this@CreateZalneNixFragment
        lastNameInput.onFocusChangeListener = this@CreateZalneNixFragment
        confirmEmailInput.onFocusChangeListener = this@CreateZalneNixFragment
        emailAddressInput.onFocusChangeListener = this@CreateZalneNixFragment
        userNameInput.onFocusChangeListener = this@CreateZalneNixFragment
        passwordInput.onFocusChangeListener = this@CreateZalneNixFragment
        institutionInput.onItemClickListener = this@CreateZalneNixFragment
        institutionInput.onFocusChangeListener = this@CreateZalneNixFragment
        productOffersCheck.setOnCheckedChangeListener(createOptInListener())
        agreeTermsCheck.setOnCheckedChangeListener(createAgeConfirmListener())
        createAccountButton.setOnClickListener(this@CreateZalneNixFragment)
        countryCodeSpinner.setOnClickListener(this@CreateZalneNixFragment)
        countryCodeInput.setOnClickListener(this@CreateZalneNixFragment)
        countrySpinnerAdult.onItemSelectedListener = this@CreateZalneNixFragment
        adultRoleInput.setOnClickListener(this@CreateZalneNixFragment)
        adultRoleLayout.setOnClickListener(this@CreateZalneNixFragment)
        adultRoleSpinner.onItemSelectedListener = this@CreateZalneNixFragment
        emailAsUsernameCheck.setOnCheckedChangeListener(createSameAsEmailListener())
    }

    // -----------------------------------------------------------------------
    // ViewModel observers
    // -----------------------------------------------------------------------

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so codes stop arriving after onDestroyView, when binding
        // becomes null.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { messageCode ->
            handleResultCode(messageCode)
        }
    }

    private fun handleResultCode(messageCode: Int?) {
        // The dialog is hidden for every code, including null and codes with no branch below.
        hideProgressDialog()
        when (messageCode) {
            100 -> {
                emailCheckPending = false
                logDebug("Account", "Email Available")
            }

            112 -> {
                Log.d("Account", "Email is Duplicate")
                // The duplicate-email dialog appears only while an email check is outstanding. A
                // code 112 from any other request only logs.
                if (emailCheckPending) {
                    emailCheckPending = false
                    hideProgressDialog()
                    this@CreateZalneNixFragment.showDialogFragment(RoleDialogFragment(), "duplicate_email"
                    )
                }
            }

            102 -> {
                emailCheckPending = false
                logDebug("Account", "Email Not Found")
            }

            101 -> {
                emailCheckPending = false
                logDebug("Account", "Email is invalid")
            }

            114 -> {
                // A username taken result is ignored once the field has been emptied.
                if (getBinding.userNameInput.text.isNullOrEmpty()) return
                getBinding.userNameLayout.error = getString(R.string.auth_username_exist)
                passwordChanged = false
                hideProgressDialog()
            }

            115 -> {
                // The password is re-validated because its rule against containing the username
                // depends on the current username.
                passwordChanged = true
                if (!getBinding.passwordInput.text.isNullOrEmpty()) {
                    validatePassword()
                }
            }

            113 -> {
                logDebug("Account", "Error in Service")
                Toast(context).showAccountToast(requireContext(),
                    false
                )
            }

            106 -> {
                Toast(context).showAccountToast(requireContext(),
                    true
                )
            }

            111 -> {
                logDebug("Account", "Failure")
                Toast(context).showAccountToast(requireContext(),
                    false
                )
            }

            117 -> {
                // Closes the policy page opened by PolicyLinkSpan and restores the form's title.
                getBinding.authWebView.hide()
                setToolbarTitle(getString(R.string.adult_account_toolbar))
            }

            500 -> this@CreateZalneNixFragment.showDialogFragment(MessageDialogFragment.newInstance(
                    "",
                    getString(R.string.system_error_msg)
                ), "server_error"
            )

            109 -> {
                emailCheckPending = false
                logDebug("Account", "Offline")
                this@CreateZalneNixFragment.showDialogFragment(MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    ),
                    "offline_dialog"
                )
            }

            134 -> {
                // The institution list is read from the view model, not from the code itself.
                setInstitutions(viewModel.institutionList)
            }

            136 -> {
                logDebug("CreateZalneNix", "Email template not available")
                val dialogFragment = HeaderDialogFragment.newInstance(
                    getString(R.string.email_not_found_header),
                    getString(R.string.email_not_found_sub_header),
                    getString(R.string.email_not_found_description),
                    getString(R.string.email_not_found_button_msg),
                )
                // The dialog cannot be dismissed with back. The tag matches the one used by the
                // offline dialog.
                dialogFragment.isCancelable = false
                dialogFragment.dialog?.setCanceledOnTouchOutside(false)
                this@CreateZalneNixFragment.showDialogFragment(dialogFragment, "offline_dialog"
                )
            }
        }
    }

    // -----------------------------------------------------------------------
    // Progress dialog
    // -----------------------------------------------------------------------

    private fun createProgressDialog() {
        // Must run before any show or hide; customProgressDialog is lateinit and would throw
        // otherwise.
        customProgressDialog = requireContext().createLoadingDialog(""
        )
    }

    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    private fun hideProgressDialog() {
        // Dismisses only when showing, so the many hide calls on result codes are harmless.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    // -----------------------------------------------------------------------
    // Country list
    // -----------------------------------------------------------------------

    private fun loadCountries() {
        // Reads the bundled country JSON and parses it with Gson. If the stream yields null, the
        // spinner gets no adapter and countriesList stays uninitialised.
        context?.let {
            val cList = it.resources.openRawResource(R.raw.countries_list).readStream()
            if (cList != null) {
                countriesList = Gson().fromJson(cList, CountriesList::class.java)
                countrySelectionList = countriesList.createAccountCountries
                // The placeholder goes into the same list object as createAccountCountries, so
                // spinner positions and indexes into createAccountCountries match in
                // onItemSelected.
                countrySelectionList.add(0, Country(resources.getString(R.string.auth_country_code),""))
                getBinding.countrySpinnerAdult.adapter = CountryAdapter(
                    it, countrySelectionList
                )
            }
        }
    }

    // -----------------------------------------------------------------------
    // Checkbox listeners
    // -----------------------------------------------------------------------

    private fun createOptInListener() =
        CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            onOptInChanged(
                compoundButton,
                isChecked
            )
        }

    /**
     * The checkbox listener lambdas only forward to private handlers.
     */
    private fun createAgeConfirmListener() =
        CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            onAgeConfirmChanged(
                compoundButton,
                isChecked
            )
        }

    /**
     * The offers choice does not affect the button; submitAccount reads it directly.
     */
    private fun onOptInChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        updateSubmitEnabled()
    }

    /**
     * Accepting or clearing the terms checkbox is part of formValid, so the button state is
     * recomputed here.
     */
    private fun onAgeConfirmChanged(button: CompoundButton?, isChecked: Boolean) {
        updateSubmitEnabled()
    }

    private fun createSameAsEmailListener() =
        CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, isChecked: Boolean ->
            onSameAsEmailChanged(
                compoundButton,
                isChecked
            )
        }

    /**
     * Unchecking unlocks the username, empties it, focuses it and clears its error. Checking locks
     * it, copies the email and queries availability.
     */
    private fun onSameAsEmailChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        with(getBinding) {
            if (!isChecked) {
                userNameInput.isEnabled = true
                userNameInput.text?.clear()
                userNameInput.requestFocus()
                userNameLayout.error = null
            } else {
                userNameInput.isEnabled = false
                userNameInput.setText(emailAddressInput.text)
                checkUsernameAvailability()
            }
        }
    }
}
