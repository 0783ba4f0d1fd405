/*
 * Runs a sign-up form for a child account with names, email and its confirmation, username,
 * password, country, an optional role and institution, and two checkboxes. Focus-loss and
 * text-change listeners call per-field validators. The validators write errors onto the input
 * layouts, and most of them end by recomputing whether the submit button is enabled from those
 * errors. Email, username and institution lookups go through the shared LoginViewModel. Its
 * replies come back as integer message codes, which one observer handles; that observer also
 * dismisses the loading dialog. Tapping a policy link in the disclaimer opens an embedded web
 * view, whose client routes each link by scheme.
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
import app.analytics3.createAccountPageBundle
import app.auth.binding.CreateChildAccountBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.HeaderDialogFragment
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.clearWebViewData
import app.auth.util.canSendEmail
import app.auth.util.containsLetter
import app.auth.util.containsLetterOrDigit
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
import app.auth.util.toConsoleRole
import app.auth.viewmodel.LoginViewModel

/**
 * Registers itself as the focus, click, dropdown item-click and spinner selection listener for
 * many views, so each callback branches on the id of the view that fired it.
 */
class CreateChildAccountFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener,
    AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Obtained from ViewModelProvider(requireActivity()), so the view model is scoped to the
     * activity and its state and message codes outlive this fragment's view.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * The password watcher recomputes these three flags on every change. validatePassword shows
     * the rules helper as passing only when all three are true.
     */
    private var hasMinLength = false
    /**
     * Set by checkEmailAvailability and cleared by the email-related reply codes. While it is
     * true, leaving the confirm field skips validation, and a duplicate reply opens the
     * duplicate-email dialog.
     */
    private var emailCheckPending = false
    private var hasUppercase = false
    private var hasDigit = false
    private var passwordTouched = false
    /**
     * Parsed once in loadCountries. Its createAccountCountries list is the same object as
     * countrySelectionList, so it also holds the placeholder at index 0.
     */
    private lateinit var countriesList: CountriesList
    private lateinit var rolesList: Array<String>
    private lateinit var countrySelectionList: ArrayList<Country>
    /**
     * Stays uninitialised until createProgressDialog runs at the end of onActivityCreated. It is
     * shown before each view-model request and dismissed by whichever reply arrives next.
     */
    private lateinit var progressDialog: Dialog
    private lateinit var institutionList: List<Organization>
    private val digitRegex = """\d""".toRegex()
    /**
     * Used with contains, so a single ASCII capital anywhere is enough; a non-ASCII capital such
     * as "É" does not count.
     */
    private val uppercaseRegex = """.*[A-Z].*""".toRegex()
    /**
     * Replaced whenever the country spinner reports a selection; the placeholder row sets it to an
     * empty string.
     */
    private var countryCode = "US"
    private var role = ""
    /**
     * Set only by onItemClick from the institution dropdown. It is reset to empty when any role
     * other than spinner position 1 is chosen.
     */
    private var institutionId = ""
    /**
     * Nullable so that onDestroyView can drop the view; after that, every binding?. call does
     * nothing.
     */
    private var binding: CreateChildAccountBinding? = null

    /**
     * Order matters here. viewModel must exist before observeViewModel registers. The listeners,
     * watchers and adapters need the binding from onCreateView. progressDialog can be created
     * after the observer is registered because LiveData delivers values only once the view
     * lifecycle is started. The analytics bundle is saved last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(getString(R.string.child_account_toolbar))
        viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        setupListeners()
        observeViewModel()
        setupTextWatchers()
        setupTermsLinks()
        loadCountries()
        updateRoleLayoutVisibility()
        setupRolesSpinner()
        resetPasswordHelper()
        createProgressDialog()
        viewModel.saveBundle(createAccountPageBundle(requireContext()))
    }

    /**
     * The country and role fields do not open anything themselves; they forward the tap to their
     * spinners with performClick, and the chosen item arrives in onItemSelected.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.create_account -> {
                submitAccount()
            }
            R.id.country_code, R.id.country_code_spinner -> {
                binding?.countrySpinner?.performClick()
            }
            R.id.child_role_layout, R.id.child_role -> {
                binding?.childRoleSpinner?.performClick()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false, because the fragment manager attaches the returned
        // root itself.
        this.binding = CreateChildAccountBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Validators run only when a field loses focus, never when it gains it. After the matching
     * validator, the button state is recomputed for every view id, including ids not listed here.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (view != null && !hasFocus) {
            when (view.id) {
                R.id.et_first_name -> {
                    validateFirstName()
                }
                R.id.et_last_name -> {
                    validateLastName()
                }
                R.id.email_address -> {
                    validateEmail()
                }
                R.id.confirm_email_address -> {
                    // While an email availability check is pending, leaving the confirm field
                    // skips its validation. The availability replies clear the flag.
                    if (!emailCheckPending) {
                        validateConfirmEmail()
                    }
                }
                R.id.user_name -> {
                    validateUserName()
                }
                R.id.password -> {
                    validatePassword()
                }
                R.id.country_code -> {
                    validateCountry()
                }

                R.id.child_role_layout -> {
                    validateRole()
                }

                R.id.institution_child -> {
                    validateInstitution()
                }
            }
            updateSubmitButton()
        }
    }

    /**
     * Wires all callbacks to this fragment and does nothing if the binding is null. The
     * institution field gets both an item-click listener, for choosing a suggestion, and a focus
     * listener, for validation when the user leaves it.
     */
    private fun setupListeners() {
        binding?.let { clientBinding ->
            clientBinding.etFirstName.onFocusChangeListener = this
            clientBinding.etLastName.onFocusChangeListener = this
            clientBinding.confirmEmailAddress.onFocusChangeListener = this
            clientBinding.emailAddress.onFocusChangeListener = this
            clientBinding.userName.onFocusChangeListener = this
            clientBinding.password.onFocusChangeListener = this
            clientBinding.institutionChild.setOnItemClickListener(this)
            clientBinding.institutionChild.onFocusChangeListener = this
            clientBinding.checkFirstcheckbox.setOnCheckedChangeListener(getFirstCheckboxListener())
            clientBinding.checkSecondCheckbox.setOnCheckedChangeListener(
                getSecondCheckboxListener()
            )
            clientBinding.createAccount.setOnClickListener(this)
            clientBinding.countryCodeSpinner.setOnClickListener(this)
            clientBinding.countryCode.setOnClickListener(this)
            clientBinding.countrySpinner.onItemSelectedListener = (this)
            clientBinding.childRole.setOnClickListener(this)
            clientBinding.childRoleLayout.setOnClickListener(this)
            clientBinding.childRoleSpinner.onItemSelectedListener = this
            clientBinding.usernameToggle.setOnCheckedChangeListener(getUsernameToggleListener())
        }
    }

    /**
     * Finds the tapped suggestion by its display name. With duplicate names the first match wins,
     * and a name with no match keeps the previous id. The error is cleared because choosing a
     * suggestion fills the field.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val name = parent?.getItemAtPosition(position)
        institutionId = institutionList.firstOrNull { it.aggregateName == name }?.id ?: institutionId
        binding?.institutionLayoutChild?.error = null
    }

    /**
     * Replaces institutionList, which onItemClick searches, and rebuilds the dropdown adapter with
     * the names in the same order, so adapter positions and list entries line up.
     */
    private fun populateInstitutions(list: List<Organization>) {
        institutionList = list
        val itemNames = ArrayList<String>()
        for (i in list.indices) {
            itemNames.add(list[i].aggregateName)
        }
        val adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, itemNames)
        binding?.institutionChild?.setAdapter(adapter)
        adapter.notifyDataSetChanged()
    }

    /**
     * Every code first dismisses the loading dialog, whichever request opened it. Codes that clear
     * emailCheckPending end the pending email check; the other codes show toasts or dialogs, set
     * field errors, or refresh the institution list.
     */
    private fun observeViewModel() {
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { code ->
            hideProgressDialog()
            when (code) {
                134 -> {
                    // Reached after the institution watcher asked fetchInstitutionList for
                    // matches; the fetched list is read from the view model, not from the code.
                    populateInstitutions(viewModel.institutionList)
                }
                // Email Available
                100 -> {
                    logDebug("Account", "Email Available")
                    emailCheckPending = false
                }
                // Failure
                111 -> {
                    logDebug("Account", "Failure")
                    emailCheckPending = false
                    Toast(context).showAccountToast(requireContext(), false)
                }
                // User email id is available
                102 -> {
                    logDebug("Account", "Email Not Found")
                    emailCheckPending = false
                }
                112 -> {
                    Log.d("Account", "Email is Duplicate")
                    // The dialog opens only for a check started by checkEmailAvailability. A
                    // repeated duplicate reply after the flag is cleared changes nothing.
                    if (emailCheckPending) {
                        emailCheckPending = false
                        hideProgressDialog()
                        showDialogFragment(RoleDialogFragment(), "duplicate_email")
                    }
                }

                114 -> {
                    // With an empty username the reply sets no error. return@observe leaves only
                    // this lambda call, not the observer.
                    if (binding?.userName?.text!!.isEmpty()) {
                        return@observe
                    }
                    binding?.userNameLayout?.error = getString(R.string.auth_username_exist)
                    // Beyond the username error, this is the only place here that resets
                    // passwordTouched; the 115 branch sets it back.
                    passwordTouched = false
                    hideProgressDialog()
                }
                106 -> {
                    Toast(context).showAccountToast(requireContext(), true)
                }
                117 -> {
                    // Undoes what PolicySpan.onClick set up after posting 116: the web view is
                    // hidden and the form's toolbar title comes back.
                    binding?.authWebView?.hide()
                    setToolbarTitle(getString(R.string.child_account_toolbar))
                }
                115 -> {
                    passwordTouched = true
                    // Re-runs password validation only when there is text, so an empty password
                    // does not suddenly show the required error.
                    if (binding?.password?.text!!.isNotEmpty()) {
                        validatePassword()
                    }
                }
                // Error in Service
                113 -> {
                    logDebug("Account", "Error in Service")
                    Toast(context).showAccountToast(requireContext(), false)
                }
                // Offline
                109 -> {
                    logDebug("Account", "Offline")
                    emailCheckPending = false
                    // Ends any pending email check, so a later duplicate reply will not open the
                    // duplicate dialog.
                    showDialogFragment(
                        MessageDialogFragment.newInstance(
                            getString(R.string.http_network_error),
                            getString(R.string.http_check_network_conn)
                        ), "offline_dialog"
                    )
                }
                500 -> {
                    showDialogFragment(
                        MessageDialogFragment.newInstance(
                            "",
                            getString(R.string.system_error_msg)
                        ), "server_error"
                    )
                }
                // User email id is Invalid
                101 -> {
                    logDebug("Account", "Email is Invalid")
                    emailCheckPending = false
                }
                136 -> {
                    logDebug("CreateChildAccountFragm", "Email template not available")
                    showDialogFragment(
                        HeaderDialogFragment.newInstance(
                            getString(R.string.email_not_found_header),
                            getString(R.string.email_not_found_sub_header),
                            getString(R.string.email_not_found_description),
                            getString(R.string.email_not_found_button_msg)
                        ).apply {
                            // The dialog cannot be cancelled by back or by an outside touch, so
                            // only its own button closes it.
                            isCancelable = false
                            dialog?.setCanceledOnTouchOutside(false)
                        },
                        "offline_dialog"
                    )
                }
            }
        }
    }

    /**
     * Both checkbox listeners only recompute the button. Only the second checkbox is part of the
     * enable rule; the first is read as a boolean in submitAccount.
     */
    private fun getFirstCheckboxListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
    }

    private fun getSecondCheckboxListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, _ ->
            updateSubmitButton()
        }
    }

    /**
     * Checks run in order, and the first failing one sets the error: empty text, isValidPassword,
     * containing the username, then the three watcher flags. Every failure paints the helper in
     * the error colour, and updateSubmitButton treats that colour as a failing password. Example:
     * with username "abcd", the password "Xabcd1234" reaches the third check only if
     * isValidPassword accepts it, and then fails there.
     */
    private fun validatePassword() {
        if (binding?.password?.text.isNullOrEmpty()) {
            binding?.passwordLayout?.apply {
                setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                isPasswordVisibilityToggleEnabled = true
                error = getString(R.string.auth_password_required)
                setErrorIconDrawable(0)
            }
        } else if (!isValidPassword(binding?.password?.text.toString())) {
            binding?.passwordLayout?.apply {
                setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                isPasswordVisibilityToggleEnabled = true
                error = getString(R.string.auth_password_validation)
                setErrorIconDrawable(0)
            }
        } else if (!binding?.userName?.text.isNullOrEmpty() && binding?.password?.text.toString()
                .contains(binding?.userName?.text.toString())
        ) {
            binding?.passwordLayout?.apply {
                setHelperTextColor(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.textview_default_error_color
                        )
                    )
                )
                isPasswordVisibilityToggleEnabled = true
                error = getString(R.string.auth_password_contain_username)
                setErrorIconDrawable(0)
            }
        } else {
            // This is the only passing state: the error is removed and the rules helper is shown
            // in black, which is the colour updateSubmitButton accepts.
            if (hasMinLength && hasUppercase && hasDigit) {
                binding?.passwordLayout?.apply {
                    error = null
                    helperText = getString(R.string.auth_password_rules)
                    setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
                }
            } else {
                binding?.passwordLayout?.apply {
                    setHelperTextColor(
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.textview_default_error_color
                            )
                        )
                    )
                    isPasswordVisibilityToggleEnabled = true
                    error = getString(R.string.auth_password_rules)
                    setErrorIconDrawable(0)
                }
            }
        }
        updateSubmitButton()
    }

    /**
     * Sets the error only while the field still shows the auth_role placeholder label. An empty
     * field clears the error too.
     */
    private fun validateRole() {
        if (!binding?.childRole?.text.isNullOrEmpty() && binding?.childRole?.text.toString() == resources.getString(
                R.string.auth_role
            )
        ) {
            binding?.childRoleLayout?.error = getString(R.string.role_is_required)
        } else {
            binding?.childRoleLayout?.error = null
        }
    }

    /**
     * Checked means the username mirrors the email: the field is locked, the email is copied in
     * and an availability check runs. Unchecked unlocks and empties the field for manual entry and
     * moves focus to it.
     */
    private fun getUsernameToggleListener(): CompoundButton.OnCheckedChangeListener {
        return CompoundButton.OnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                binding?.userName?.isEnabled = true
                binding?.userName?.text?.clear()
                binding?.userName?.requestFocus()
                binding?.userNameLayout?.error = null
            } else {
                binding?.userName?.isEnabled = false
                binding?.userName?.setText(binding?.emailAddress?.text)
                submitUserNameCheck()
            }
        }
    }

    /**
     * Reads the raw JSON with Gson and puts a placeholder row with an empty code first. If there
     * is no context or the stream reads as null, the spinner gets no adapter.
     */
    private fun loadCountries() {
        val context = context ?: return
        context.resources?.openRawResource(R.raw.countries_list)?.let { inputStream ->
            inputStream.readStream()?.let {
                countriesList = Gson().fromJson(it, CountriesList::class.java)
                countrySelectionList = countriesList.createAccountCountries
                // countrySelectionList is the same list object, so this insert also shifts
                // createAccountCountries, and spinner positions index both lists the same way.
                // Position 0 is the placeholder.
                countrySelectionList.add(0, Country(resources.getString(R.string.auth_country_code), ""))
                val spinnerArrayAdapter = CountryAdapter(
                    context,
                    countrySelectionList
                )
                binding?.countrySpinner?.adapter = spinnerArrayAdapter
            }
        }
    }

    /**
     * Branches on the spinner id. Country example: position 3 writes the name and code of
     * createAccountCountries[3], the third real country after the placeholder.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when ((parent as AuthCustomSpinner).id) {
            R.id.country_spinner -> {
                binding?.countryCode?.setText(
                    countriesList.createAccountCountries[position].countryName)
                countryCode =
                    countriesList.createAccountCountries[position].countryCode
                updateSubmitButton()
            }

            R.id.child_role_spinner -> {
                binding?.childRole?.setText(rolesList[position])
                // The field shows the display string, while role stores what toConsoleRole maps it
                // to; submitAccount sends role.
                role = context?.let { toConsoleRole(it, rolesList[position]) }.toString()
                // Only index 1 of auth_available_roles shows the institution field. Every other
                // choice hides and empties it and drops the selected id.
                when (position) {
                    1 -> {
                        toggleInstitutionField(true)
                    }

                    else -> {
                        toggleInstitutionField(false)
                        institutionId = ""
                    }
                }
                updateSubmitButton()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * When prompting is off, rolesList stays uninitialised, and updateRoleLayoutVisibility has
     * already hidden the role layout.
     */
    private fun setupRolesSpinner() {
        if (!AuthenticationHelper.isPromptEnabled()) return
        this.rolesList = resources.getStringArray(R.array.auth_available_roles)
        val spinnerArrayAdapter = RoleAdapter(requireContext(), rolesList)
        binding?.childRoleSpinner?.adapter = spinnerArrayAdapter
    }

    private fun updateRoleLayoutVisibility() {
        if (AuthenticationHelper.isPromptEnabled()) {
            binding?.childRoleLayout?.show()
        } else {
            binding?.childRoleLayout?.hide()
        }
    }

    /**
     * Sets the format error first. An availability check starts only if the email field has lost
     * focus, so typing in it does not send a check on each keystroke; the check runs whichever
     * error branch was taken. When both email fields match, the username is synced and the confirm
     * error is cleared.
     */
    private fun validateEmail() {
        if (binding?.emailAddress?.text?.trim().isNullOrEmpty()) {
            binding?.emailLayout?.error = resources.getString(R.string.auth_email_address_required)
        } else if (binding?.emailAddress?.text.toString().matchesEmailPattern()) {
            binding?.emailLayout?.error = null
        } else {
            binding?.emailLayout?.error =
                resources.getString(R.string.email_error_msg)
        }
        if (!binding?.emailAddress?.isFocused!!) {
            checkEmailAvailability()
        }
        if (binding?.confirmEmailAddress?.text.toString() == binding?.emailAddress?.text.toString()) {
            syncUserNameWithEmail()
            binding?.confirmEmailLayout?.error = null
        }
    }

    /**
     * Copies the email only when the toggle has locked the username field. The availability check
     * then runs on whatever username is present.
     */
    private fun syncUserNameWithEmail() {
        if (!binding?.userName?.isEnabled!!) {
            binding?.userName?.setText(binding?.emailAddress?.text)
        }
        submitUserNameCheck()
    }

    /**
     * Sets the error only when the field text is exactly "Country"; empty text clears the error.
     */
    private fun validateCountry() {
        if (!binding?.countryCode?.text.isNullOrEmpty() && binding?.countryCode?.text.toString() == "Country") {
            binding?.country?.error = getString(R.string.auth_country_required)
        } else {
            binding?.country?.error = null
        }
    }

    /**
     * The first failing rule wins: empty, fewer than 4 characters (for example "abc"),
     * isValidUsername, then at least one letter or digit. Input that passes clears the error and
     * asks for an availability check; both remaining branches do the same.
     */
    private fun validateUserName() {
        if (binding?.userName?.text.isNullOrEmpty()) {
            binding?.userNameLayout?.error = getString(R.string.auth_username_required)
        } else if ((binding?.userName?.text?.length ?: 0) < 4) {
            binding?.userNameLayout?.error = getString(R.string.user_name_character_length)
        } else if (!isValidUsername(binding?.userName?.text.toString())) {
            binding?.userNameLayout?.error = getString(R.string.auth_user_name_validation)
        } else if (!binding?.userName?.text.toString().containsLetterOrDigit()) {
            binding?.userNameLayout?.error = getString(R.string.auth_username_char_validation)
        } else if (binding?.confirmEmailAddress?.text.toString() == binding?.emailAddress?.text.toString() && binding?.userName?.isEnabled!!) {
            binding?.userNameLayout?.error = null
            submitUserNameCheck()
        } else if (binding?.userName?.text!!.isNotEmpty()) {
            binding?.userNameLayout?.error = null
            submitUserNameCheck()
        }
    }

    /**
     * Skips empty or invalid names, so the loading dialog appears only when a request is actually
     * sent.
     */
    private fun submitUserNameCheck() {
        if (!binding?.userName?.text.isNullOrEmpty() && isValidUsername(binding?.userName?.text.toString())) {
            binding?.userNameLayout?.error = null
            showProgressDialog()
            viewModel.checkUserNameAvailability(binding?.userName?.text.toString())
        }
    }

    /**
     * On a mismatch with the toggle on, the username is emptied and locked, so it does not keep an
     * email that no longer matches. On a match, syncUserNameWithEmail fills it again.
     */
    private fun validateConfirmEmail() {
        if (binding?.confirmEmailAddress?.text?.trim().isNullOrEmpty()) {
            binding?.confirmEmailLayout?.error =
                resources.getString(R.string.auth_confirm_email_address_required)
        } else if (binding?.confirmEmailAddress?.text.toString() != binding?.emailAddress?.text.toString()) {
            if (binding?.usernameToggle?.isChecked ?: false) {
                binding?.userName?.text?.clear()
                binding?.userName?.isEnabled = false
            }
            binding?.confirmEmailLayout?.error =
                resources.getString(R.string.auth_email_address_does_not_match)
        } else {
            binding?.confirmEmailLayout?.error = null
            syncUserNameWithEmail()
        }
    }

    /**
     * Rules in order: blank after trimming, rejected by isValidName, or no letter at all. For
     * example "   " fails the first rule.
     */
    private fun validateFirstName() {
        if (binding?.etFirstName?.text?.trim().isNullOrEmpty()) {
            binding?.textInputLayoutFirstName?.error =
                resources.getString(R.string.auth_first_name_required)
        } else if (!isValidName(binding?.etFirstName?.text.toString())) {
            binding?.textInputLayoutFirstName?.error =
                resources.getString(R.string.auth_first_name_validation)
        } else if (!binding?.etFirstName?.text.toString().containsLetter()) {
            binding?.textInputLayoutFirstName?.error =
                resources.getString(R.string.auth_first_name_char_validation)
        } else {
            binding?.textInputLayoutFirstName?.error = null
        }
        updateSubmitButton()
    }

    /**
     * Applies the same three rules as validateFirstName, to the last-name field and its layout.
     */
    private fun validateLastName() {
        if (binding?.etLastName?.text?.trim().isNullOrEmpty()) {
            binding?.textInputLayoutLastName?.error =
                resources.getString(R.string.auth_last_name_required)
        } else if (!isValidName(binding?.etLastName?.text.toString())) {
            binding?.textInputLayoutLastName?.error =
                resources.getString(R.string.auth_last_name_validation)
        } else if (!binding?.etLastName?.text.toString().containsLetter()) {
            binding?.textInputLayoutLastName?.error =
                resources.getString(R.string.auth_last_name_char_validation)
        } else {
            binding?.textInputLayoutLastName?.error = null
        }
        updateSubmitButton()
    }

    /**
     * Stops at the first empty field and reports its position. The index follows the array order
     * built in submitAccount, from 0 for first name to 5 for password. Example: with both names
     * filled and the email empty, the index is 2 and the result is false. With no field empty, -1
     * only clears the errors and true is returned.
     */
    private fun checkRequiredFields(fields: Array<TextInputEditText>): Boolean {
        for ((index, field) in fields.withIndex()) {
            if (field.text.isNullOrEmpty()) {
                showErrorForField(index)
                return false
            }
        }
        showErrorForField(-1)
        return true
    }

    /**
     * Clears the field errors and shows the "required" error for the field at [index];
     * -1 only clears them.
     */
    private fun showErrorForField(index: Int) {
        // An empty-string error passes the isNullOrEmpty checks in updateSubmitButton, so clearing
        // with "" does not block the button.
        binding?.textInputLayoutFirstName?.error = ""
        binding?.textInputLayoutLastName?.error = ""
        binding?.emailLayout?.error = ""
        binding?.confirmEmailLayout?.error = ""
        binding?.userNameLayout?.error = ""
        binding?.passwordLayout?.error = ""
        when (index) {
            0 -> {
                binding?.textInputLayoutFirstName?.error = getString(R.string.auth_first_name_required)
                binding?.etFirstName?.isFocusable = true
            }
            1 -> {
                binding?.textInputLayoutLastName?.error = getString(R.string.auth_last_name_required)
            }
            2 -> {
                binding?.emailLayout?.error = getString(R.string.auth_email_address_required)
            }
            3 -> {
                binding?.confirmEmailLayout?.error =
                    getString(R.string.auth_confirm_email_address_required)
            }
            4 -> {
                binding?.userNameLayout?.error = getString(R.string.auth_username_required)
            }
            5 -> {
                binding?.passwordLayout?.error = getString(R.string.auth_password_required)
                binding?.passwordHint?.setTextColor(Color.RED)
            }
            7 -> {
                validateCountry()
            }
        }
    }

    /**
     * Enables the create-account button only when both names are filled, no field shows an error,
     * the password helper is not in the error colour, a country is chosen, the role/institution
     * combination is valid and the second checkbox is checked.
     */
    private fun updateSubmitButton() {
        val enabled =
            !binding?.etFirstName?.text.isNullOrEmpty() &&
                    !binding?.etLastName?.text.isNullOrEmpty() &&
                    binding?.textInputLayoutFirstName?.error.isNullOrEmpty() &&
                    binding?.textInputLayoutLastName?.error.isNullOrEmpty() &&
                    binding?.emailLayout?.error.isNullOrEmpty() &&
                    binding?.confirmEmailLayout?.error.isNullOrEmpty() &&
                    binding?.userNameLayout?.error.isNullOrEmpty() &&
                    binding?.passwordLayout?.error.isNullOrEmpty() &&
                    binding?.passwordLayout?.helperTextCurrentTextColor != ContextCompat.getColor(
                requireContext(),
                R.color.textview_default_error_color
            ) &&
                    !binding?.countryCode?.text.isNullOrEmpty() &&
                    binding?.countryCode?.text.toString() != resources.getString(R.string.auth_country_code) &&
                    isInstructorInstitutionRequired() &&
                    binding?.checkSecondCheckbox?.isChecked == true

        // When the password changes, afterTextChanged of the password watcher can disable the
        // button again right after this runs.
        binding?.createAccount?.isEnabled = enabled
    }

    /**
     * Checks the role/institution combination when role prompting is enabled: an instructor needs
     * an institution, a student must have none, and any other role fails the check.
     *
     * @return true if prompting is disabled or the combination is valid, false otherwise.
     */
    private fun isInstructorInstitutionRequired(): Boolean {
        // Example with prompting on: role "instructor" with institution text gives true, and role
        // "student" with institution text gives false.
        if (AuthenticationHelper.isPromptEnabled()) {
            return (binding!!.childRole.text.toString() == resources.getString(R.string.auth_role_instructor) && binding?.institutionChild?.text!!.isNotEmpty())
                    || (binding!!.childRole.text.toString() == resources.getString(R.string.auth_role_student) && binding?.institutionChild?.text!!.isEmpty())
        } else {
            return true
        }
    }

    /**
     * Only the instructor role needs a non-blank institution. For any other role the error is
     * cleared, even if text is present.
     */
    private fun validateInstitution() {
        val isRequired =
            binding?.childRole?.text!!.isNotEmpty() && binding?.childRole?.text.toString() == resources.getString(
                R.string.auth_role_instructor
            )
        val isInstitutionBlank =
            isRequired && binding?.institutionChild?.text.isNullOrBlank()
        when {
            isInstitutionBlank -> {
                binding?.institutionLayoutChild?.error =
                    getString(R.string.auth_institution_validation)
            }
            else -> {
                binding?.institutionLayoutChild?.error = null
            }
        }
        updateSubmitButton()
    }

    /**
     * The flag is set before the request, so a reply clears it even if the reply arrives straight
     * away.
     */
    private fun checkEmailAvailability() {
        showProgressDialog()
        emailCheckPending = true
        viewModel.checkEmailAvailability(binding?.emailAddress?.text.toString())
    }

    /**
     * Black is the starting state that updateSubmitButton accepts until validatePassword first
     * paints the helper.
     */
    private fun resetPasswordHelper() {
        binding?.passwordLayout?.helperText = getString(R.string.auth_password_rules)
        binding?.passwordLayout?.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
    }

    private fun createProgressDialog() {
        // The loading dialog is built once with an empty message and reused for every request and
        // page load.
        progressDialog = context!!.createLoadingDialog("")
    }

    private fun showProgressDialog() {
        progressDialog.show()
    }

    /**
     * The guard lets any reply call this while no dialog is open, without calling dismiss.
     */
    private fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Stops at the first empty required field. Otherwise it builds CreateAccount from the current
     * texts, country code, role (a fixed role string when prompting is off), institution id,
     * client id, device locale and the first checkbox, then shows the loading dialog and sends the
     * request. The reply comes back through observeViewModel.
     */
    private fun submitAccount() {
        val fields = arrayOf(
            binding?.etFirstName!!,
            binding?.etLastName!!,
            binding?.emailAddress!!,
            binding?.confirmEmailAddress!!,
            binding?.userName!!,
            binding?.password!!
        )

        if (!checkRequiredFields(fields)) {
            return
        }
        val userData = CreateAccount(
            binding?.etFirstName?.text.toString(),
            binding?.etLastName?.text.toString(),
            binding?.emailAddress?.text.toString(),
            binding?.userName?.text.toString(),
            binding?.password?.text.toString(),
            countryCode,
            if (AuthenticationHelper.isPromptEnabled()) role else "self_identified_instructor",
            institutionId,
            "PanPearson",
            AuthenticationHelper.getClientId()!!,
            getDeviceLocaleCode(),
            binding?.checkFirstcheckbox?.isChecked == true,
            false,
            "",
            true
        )
        showProgressDialog()
        viewModel.createAccount(userData)
    }

    /**
     * Does nothing when prompting is off. Hiding also empties the text, and this sends no fetch
     * because the institution watcher ignores empty text.
     */
    private fun toggleInstitutionField(isVisible: Boolean) {
        if (!AuthenticationHelper.isPromptEnabled()) return
        if (isVisible) {
            binding?.institutionLayoutChild?.error = null
            binding?.institutionLayoutChild?.show()
        } else {
            binding?.institutionChild?.text?.clear()
            binding?.institutionLayoutChild?.hide()
        }
        updateSubmitButton()
    }

    private fun setupTextWatchers() {
        binding?.password?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                sequence?.let {
                    // More than 7 characters: "Abcdefg1" (8) meets the minimum length, and
                    // "Abcdef1" (7) does not.
                    hasMinLength = it.length > 7
                    hasUppercase = it.contains(uppercaseRegex)
                    hasDigit = it.contains(digitRegex)
                    binding?.passwordLayout?.isPasswordVisibilityToggleEnabled = it.isNotEmpty()

                    // Non-empty text passes the first clause, and empty text fails hasMinLength,
                    // so validatePassword runs on every change.
                    if (it.isNotEmpty() || !hasMinLength || !hasUppercase || !hasDigit) {
                        validatePassword()
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // Runs after validatePassword in onTextChanged and overrides the button state it
                // set: an empty password or any missing flag disables the button.
                val password = editable!!.isEmpty()
                if (!password && hasMinLength && hasUppercase && hasDigit) return
                binding?.createAccount?.isEnabled = false
            }
        })

        // Validates only once the confirm field has text, so a first pass through the email field
        // does not trigger the match logic early.
        binding?.emailAddress?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (!binding?.confirmEmailAddress?.text.isNullOrEmpty()) {
                        validateEmail()
                        updateSubmitButton()
                    }
                }
            }
        })


        // Mirror of the email watcher: the confirm field is compared only once the email field has
        // text.
        binding?.confirmEmailAddress?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (!binding?.emailAddress?.text.isNullOrEmpty()) {
                        validateConfirmEmail()
                        updateSubmitButton()
                    }
                }
            }
        })

        // When exactly one character is inserted, the text is written back while this watcher is
        // detached, so setText cannot call it again. The cursor is then moved to the end because
        // setText puts it at the start.
        binding?.etFirstName?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (count == 1) {
                    binding?.etFirstName?.removeTextChangedListener(this)
                    binding?.etFirstName?.setText(s.toString())
                    binding?.etFirstName?.setSelection(binding?.etFirstName!!.text!!.length)
                    binding?.etFirstName?.addTextChangedListener(this)
                }
            }
        })

        binding?.etLastName?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (count == 1) {
                    binding?.etLastName?.removeTextChangedListener(this)
                    binding?.etLastName?.setText(s.toString())
                    binding?.etLastName?.setSelection(binding?.etLastName!!.text!!.length)
                    binding?.etLastName?.addTextChangedListener(this)
                }
            }
        })

        // Each non-empty edit requests a fetch. The results arrive as code 134 and refill the
        // dropdown through populateInstitutions.
        binding?.institutionChild?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (!binding?.institutionChild?.text.isNullOrEmpty()) {
                        viewModel.fetchInstitutionList(binding?.institutionChild?.text.toString())
                        updateSubmitButton()
                    }
                }
            }
        })
    }

    /**
     * Reads the annotated string resource and lays a PolicySpan over the range of each annotation
     * whose key is "policy". LinkMovementMethod is needed for taps to reach a ClickableSpan.
     */
    private fun setupTermsLinks() {
        context ?: return
        val message = getText(R.string.auth_terms_policy) as SpannedString
        val annotations = message.getSpans(0, message.length, Annotation::class.java)
        val spannableString = SpannableString(message)
        // The span ranges are read from the original SpannedString, whose indices match those of
        // the copy being styled.
        fun applySpan(annotation: Annotation, label: String, url: String?) {
            spannableString.setSpan(
                PolicySpan(
                    label, url
                ),
                message.getSpanStart(annotation),
                message.getSpanEnd(annotation),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        annotations.forEach { annotation ->
            if (annotation.key == "policy") {
                // Annotation values other than these two get no span and stay plain text.
                when (annotation.value) {
                    "terms_of_use" -> applySpan(
                        annotation,
                        getString(R.string.auth_terms_of_use),
                        AuthenticationHelper.getEncodedRefreshSecret()
                    )
                    "privacy" -> applySpan(
                        annotation,
                        getString(R.string.auth_privacy_policy),
                        AuthenticationHelper.getEncodedClientSecret()
                    )
                }
            }
        }
        binding?.disclaimerText?.text = spannableString
        binding?.disclaimerText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Opens the policy inside the form's web view, so the user stays on this screen. It posts 116
     * first; the observer's 117 branch later hides the view again.
     */
    private inner class PolicySpan(private val policyCategory: String, private val policyUrl: String?) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            viewModel.postMessageCode(116)
            this@CreateChildAccountFragment.setToolbarTitle(policyCategory)
            binding?.authWebView?.show()
            // The data is cleared, and the client and settings are applied before loadUrl, so the
            // first page already uses them.
            clearWebViewData(binding!!.authWebView)
            binding!!.authWebView.webViewClient = PolicyWebViewClient()
            binding!!.authWebView.settings.javaScriptEnabled = true
            binding!!.authWebView.settings.domStorageEnabled = true
            binding!!.authWebView.settings.javaScriptCanOpenWindowsAutomatically = true
            binding!!.authWebView.settings.pluginState = WebSettings.PluginState.ON
            binding!!.authWebView.settings.allowFileAccess = true
            // policyUrl must be non-null here, or the !! throws.
            binding!!.authWebView.loadUrl(policyUrl!!)
            // On key up, back steps through the web view's history. With no history the listener
            // returns false, so the back key event is not consumed.
            binding!!.authWebView.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && binding!!.authWebView.canGoBack()) {
                    binding!!.authWebView.goBack()
                    true
                } else {
                    false
                }
            }
        }
    }


    /**
     * Handles every navigation and returns true, so the WebView loads a page only through the
     * explicit loadUrl calls below.
     */
    inner class PolicyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Matches by substring, so "mailto:" anywhere in the URL counts. Email links open only
            // when canSendEmail reports an app; otherwise the tap does nothing.
            if (url!!.contains("mailto:")) {
                if (requireContext().canSendEmail()) {
                    requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else if (url.contains("tel:")) {
                try {
                    requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                } catch (e: ActivityNotFoundException) {
                    logDebug("CreateChildAccountFragment", "No app to handle dial intent")
                }
            } else if (url.contains("PearsonEULA") || url.contains("PearsonPrivacyPolicy")) {
                view?.loadUrl(url)
            } else {
                try {
                    activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                }
            }
            return true
        }

        /**
         * The loading dialog covers each page load, from its start until onPageFinished or an SSL
         * error.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onPageFinished(webView: WebView?, url: String?) {
            super.onPageFinished(webView, url)
            hideProgressDialog()
        }

        /**
         * super keeps the default SSL handling, and the dialog shown in onPageStarted is hidden
         * here.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            hideProgressDialog()
        }
    }
}
