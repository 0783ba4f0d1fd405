/*
 * Runs an account sign-up form: it validates name, email, username, password, country, role and
 * institution fields as the user types or leaves them, and keeps the create button enabled only
 * while every check passes. Listeners and text watchers call the validate methods, which set
 * errors on the input layouts, and updateSubmitButton reads those errors back to decide the button
 * state. Availability checks, institution lookups and account creation go through a shared
 * LoginViewModel. Its results come back as integer codes on messageCodeLiveData, which
 * observeViewModel turns into errors, dialogs, toasts or navigation. Policy links in the terms
 * text open in an embedded WebView, which the same code observer hides again.
 */
package app.zalnenix

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.Annotation
import android.text.Editable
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
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList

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
import app.auth.binding.CreateAccountFragmentBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.HeaderDialogFragment
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.canSendEmail
import app.auth.util.clearWebViewData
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
 * Acts as the listener for focus, click, dropdown item clicks and spinner selection on its own
 * views, so each override dispatches on the view id.
 */
class CreateAccountFragment : Fragment(), View.OnFocusChangeListener, View.OnClickListener,
	AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private var _binding: CreateAccountFragmentBinding? = null
	/**
	 * Filled by populateInstitutions and read by onItemClick, so an item click is expected only
	 * after at least one institution list has arrived.
	 */
	private lateinit var institutionList: List<Organization>
	private lateinit var viewModel: LoginViewModel
	private lateinit var rolesList: Array<String>
	/**
	 * Sent as the country in CreateAccount and replaced when a country is picked in
	 * countrySpinner.
	 */
	private var countryCode = "US"
	/**
	 * Role value sent in CreateAccount when the role prompt is enabled, set from the chosen row in
	 * onItemSelected.
	 */
	private var userRole = ""
	/**
	 * Id of the institution picked from the dropdown, cleared whenever a role other than row 1 is
	 * selected.
	 */
	private var institutionId = ""
	private lateinit var countriesList: CountriesList
	private lateinit var countrySelectionList: ArrayList<Country>
	private lateinit var customProgressDialog: Dialog
	/**
	 * Password rule flags, recomputed on every password edit in onTextChanged and read by
	 * afterTextChanged and validatePassword.
	 */
	private var hasMinLength = false
	private var hasUppercase = false
	private var hasDigit = false
	/**
	 * Matches when at least one ASCII capital letter appears anywhere in the text.
	 */
	private val uppercaseRegex = ".*[A-Z].*".toRegex()
	/**
	 * Used with containsMatchIn, so one digit anywhere in the password is enough.
	 */
	private val digitRegex = "\\d".toRegex()

	/**
	 * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
	 */
	private val binding get() = _binding!!

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
	): View {
		// The binding is released in onDestroyView, so every access through binding must happen
		// while the view exists.
		_binding = CreateAccountFragmentBinding.inflate(inflater, container, false)
		return binding.root
	}

	/**
	 * Set toolbar title and initialize views
	 * @param savedInstanceState Parcelable data
	 */
	override fun onActivityCreated(savedInstanceState: Bundle?) {
		// viewModel has to be assigned before the listeners, observer and watchers set up below,
		// because each of them calls into it.
		super.onActivityCreated(savedInstanceState)
		setToolbarTitle(getString(R.string.auth_create_account_label))
		viewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
		updateRoleLayoutVisibility()
		setUpRolesSpinner()
		setUpListeners()
		observeViewModel()
		addTextWatchers()
		setUpTermsText()
		loadCountries()
		resetPasswordHelperText()
		createProgressDialog()

		// Hands the view model an analytics bundle built for this page.
		viewModel.saveBundle(createAccountPageBundle(requireContext()))
	}

	/**
	 * Focus loss on the text fields triggers their validators, and the two spinner listeners
	 * update the country and role fields.
	 */
	private fun setUpListeners() {
		binding.firstName.onFocusChangeListener = this
		binding.lastName.onFocusChangeListener = this
		binding.confirmEmailAddress.onFocusChangeListener = this
		binding.emailAddress.onFocusChangeListener = this
		binding.userName.onFocusChangeListener = this
		binding.password.onFocusChangeListener = this
		binding.institution.onItemClickListener = this
		binding.institution.onFocusChangeListener = this
		binding.agreeTermsCheck.setOnCheckedChangeListener(createSubmitStateListener())
		binding.createAccount.setOnClickListener(this)
		binding.countryCodeSpinner.setOnClickListener(this)
		binding.countryCode.setOnClickListener(this)
		binding.countrySpinner.onItemSelectedListener = this
		binding.userRole.setOnClickListener(this)
		binding.roleLayout.setOnClickListener(this)
		binding.userRoleSpinner.onItemSelectedListener = this
		binding.emailAsUsername.setOnCheckedChangeListener(createUserNameToggleListener())
	}

	/**
	 * The role field is visible only when AuthenticationHelper reports the prompt as enabled,
	 * matching the condition in setUpRolesSpinner.
	 */
	private fun updateRoleLayoutVisibility() {
		if (AuthenticationHelper.isPromptEnabled()) {
			binding.roleLayout.show()
		} else {
			binding.roleLayout.hide()
		}
	}

	/**
	 * rolesList stays uninitialized when the prompt is disabled, which is safe only because the
	 * role row is hidden then and onItemSelected is never reached for it.
	 */
	private fun setUpRolesSpinner() {
		if (AuthenticationHelper.isPromptEnabled()) {
			rolesList = resources.getStringArray(R.array.auth_available_roles)
			val arrayAdapter = RoleAdapter(requireContext(), rolesList)
			binding.userRoleSpinner.setAdapter(arrayAdapter)
		}
	}

	/**
	 * Restores the neutral rule hint in black; validatePassword switches it to the error colour
	 * when a rule fails.
	 */
	private fun resetPasswordHelperText() {
		binding.passwordLayout.helperText = getString(R.string.auth_password_rules)
		binding.passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
	}

	private fun addTextWatchers() {
		// onTextChanged runs before afterTextChanged for the same edit, so the flags checked in
		// afterTextChanged already reflect the new text.
		binding.password.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				// Disables the button as soon as any rule fails. Example: "abcdefg1" has 8
				// characters and a digit but no capital, so hasUppercase is false and the button
				// goes off.
				if (s!!.isEmpty() || !hasMinLength || !hasUppercase || !hasDigit) {
					binding.createAccount.isEnabled = false
				}
				// Trimming inside afterTextChanged re-enters this watcher through setText; on the
				// second pass the text is already trimmed, so the recursion stops.
				trimField(s, binding.password)
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

				s?.let {
					// Length must be at least 8: "Abcdef1" has 7 characters and fails, "Abcdefg1"
					// has 8 and passes.
					hasMinLength = it.length > 7
					hasUppercase = uppercaseRegex.containsMatchIn(it)
					hasDigit = digitRegex.containsMatchIn(it)
					binding.passwordLayout.isPasswordVisibilityToggleEnabled = it.isNotEmpty()

					// Only when all three rules pass is the full form re-evaluated; failures are
					// handled in afterTextChanged.
					if (binding.password.text.toString().isNotEmpty() && hasMinLength && hasUppercase && hasDigit) {
						updateSubmitButton()
					}
				}
			}

		})


		// Email is revalidated while typing only after the confirmation field has content, so the
		// first entry does not flag a mismatch early.
		binding.emailAddress.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				s?.let {
					if (binding.confirmEmailAddress.text?.isEmpty() == true) {
						return
					}
					validateEmail()
					updateSubmitButton()
				}
			}
		})

		// Mirrors the email watcher: the confirmation is compared only once the email field has
		// content.
		binding.confirmEmailAddress.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				s?.let {
					if (binding.emailAddress.text?.isEmpty() == true) {
						return
					}
					validateConfirmEmail()
					updateSubmitButton()
				}
			}
		})

		// After a single-character insert the watcher detaches, writes the same text back, moves
		// the cursor to the end and reattaches; detaching keeps setText from recursing into this
		// callback.
		binding.firstName.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				super.onTextChanged(s, start, before, count)
				if (count == 1) {
					binding.firstName.removeTextChangedListener(this)
					binding.firstName.setText(s.toString())
					binding.firstName.setSelection(binding.firstName.text!!.length)
					binding.firstName.addTextChangedListener(this)
				}
			}
		})

		binding.lastName.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				super.onTextChanged(s, start, before, count)
				if (count == 1) {
					binding.lastName.removeTextChangedListener(this)
					binding.lastName.setText(s.toString())
					binding.lastName.setSelection(binding.lastName.text!!.length)
					binding.lastName.addTextChangedListener(this)
				}
			}
		})

		// Each non-empty edit asks the view model for matching institutions; the result arrives as
		// code 134 and reaches populateInstitutions.
		binding.institution.addTextChangedListener(object : SimpleTextWatcher() {
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				s?.let {
					if (binding.institution.text?.isEmpty() == true) {
						return
					}

					viewModel.fetchInstitutionList(binding.institution.text.toString())
					updateSubmitButton()
				}
			}
		})
	}

	/**
	 * Example: "abc " becomes "abc", the text is replaced and the cursor moves to position 3. Text
	 * that is already trimmed is left untouched.
	 */
	private fun trimField(s: Editable?, view: TextInputEditText) {
		val trimmedText = s?.trim().toString()
		if (s.toString() != trimmedText) {
			view.setText(trimmedText)
			view.setSelection(trimmedText.length)
		}
	}

	private fun createSubmitStateListener(): CompoundButton.OnCheckedChangeListener {
		return CompoundButton.OnCheckedChangeListener { _, _ ->
			updateSubmitButton()
		}
	}

	/**
	 * Checked means the username mirrors the email and cannot be edited. Unchecking clears it and
	 * hands focus back so the user can type their own.
	 */
	private fun createUserNameToggleListener(): CompoundButton.OnCheckedChangeListener {
		return CompoundButton.OnCheckedChangeListener { _, isChecked ->
			if (!isChecked) {
				binding.userName.isEnabled = true
				binding.userName.text?.clear()
				binding.userName.requestFocus()
				binding.usernameLayout.error = null
			} else {
				binding.userName.isEnabled = false
				binding.userName.setText(binding.emailAddress.text)
				checkUserNameAvailability()
			}
		}
	}

	/**
	 * Check validations, areRequiredFieldsFilled(), create Account
	 */
	private fun submitAccount() {
		// The field order here matches the indices 0 to 5 in showFieldError, so the first empty
		// field gets its own required message.
		if (!areRequiredFieldsFilled(
				arrayOf(
					binding.firstName,
					binding.lastName,
					binding.emailAddress,
					binding.confirmEmailAddress,
					binding.userName,
					binding.password,
				),
			)
		) return
		// When the role prompt is disabled a fixed role string is sent instead of userRole.
		// getClientId() is asserted non-null and throws if it is not.
		val account = CreateAccount(
			binding.firstName.text.toString(),
			binding.lastName.text.toString(),
			binding.emailAddress.text.toString(),
			binding.userName.text.toString(),
			binding.password.text.toString(),
			countryCode,
			if (AuthenticationHelper.isPromptEnabled()) userRole else "self_identified_instructor",
			institutionId,
			"PanPearson",
			AuthenticationHelper.getClientId()!!,
			getDeviceLocaleCode(),
			binding.cbAgreeProductOffers.isChecked,
			false,
			"",
			false,
		)
		// The progress dialog stays up until the next code arrives, because the observer hides it
		// before handling any code.
		showProgress()
		viewModel.createAccount(account)
	}

	/**
	 * Links are marked in the string resource with Annotation spans. Each span with key "policy"
	 * is covered by a PolicyLinkSpan over the same range, and any other keys are ignored.
	 */
	private fun setUpTermsText() {
		context?.let {
			// Get the text with clickable parts
			val text = it.getText(R.string.auth_terms_policy) as SpannedString
			// Get the annotation
			val annotations: Array<Annotation> =
				text.getSpans(0, text.length, Annotation::class.java)

			val spannableString = SpannableString(text)

			fun addPolicySpan(annotation: Annotation, category: String, url: String?) {
				val policyLinkSpan = PolicyLinkSpan(category, url)
				spannableString.setSpan(
					policyLinkSpan,
					text.getSpanStart(annotation),
					text.getSpanEnd(annotation),
					android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
				)
			}

			for (annotation: Annotation in annotations) {
				if (annotation.key == "policy") {
					when (annotation.value) {
						"terms_of_use" -> addPolicySpan(annotation, getString(R.string.auth_terms_of_use), AuthenticationHelper.getEncodedRefreshSecret())
						"privacy" -> addPolicySpan(annotation, getString(R.string.auth_privacy_policy), AuthenticationHelper.getEncodedClientSecret())
					}
				}
			}

			// LinkMovementMethod is needed for taps on the ClickableSpan ranges to reach onClick.
			binding.agreeTermsText.text = spannableString
			binding.agreeTermsText.movementMethod = LinkMovementMethod.getInstance()
		}
	}

	/**
	 * Each span keeps the toolbar title and URL for one policy. Clicking it shows the WebView
	 * inside the form instead of leaving the screen.
	 */
	inner class PolicyLinkSpan(
		private val policyCategory: String,
		private val policyUrl: String?
	) : ClickableSpan() {
		override fun onClick(widget: View) {
			// Reports code 116 to the view model; code 117 arriving at the observer later hides
			// the WebView and restores the title.
			viewModel.postMessageCode(116)
			this@CreateAccountFragment.setToolbarTitle(policyCategory)
			clearWebViewData(binding.authWebView)
			binding.authWebView.show()
			binding.authWebView.webViewClient = PolicyWebViewClient()
			binding.authWebView.settings.javaScriptEnabled = true
			binding.authWebView.settings.domStorageEnabled = true
			binding.authWebView.settings.javaScriptCanOpenWindowsAutomatically = true
			binding.authWebView.settings.pluginState = WebSettings.PluginState.ON
			binding.authWebView.settings.allowFileAccess = true
			// policyUrl is asserted non-null here, so a span built with a null URL throws on
			// click.
			binding.authWebView.loadUrl(policyUrl!!)
			// Back presses go to WebView history first. Returning false when there is no history
			// lets the normal back handling run.
			binding.authWebView.setOnKeyListener { _, keyCode, event ->
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.action == KeyEvent.ACTION_UP && binding.authWebView.canGoBack()) {
					binding.authWebView.goBack()
					return@setOnKeyListener true
				}
				false
			}
		}
	}

	/**
	 * Keeps control of every navigation and toggles the shared progress dialog with page loads.
	 */
	inner class PolicyWebViewClient : WebViewClient() {
		/**
		 * Always returns true, so the WebView never follows a link on its own. Mail and dial links
		 * go to external apps, URLs containing either policy marker are loaded back into this
		 * view, and all other URLs are sent to an ACTION_VIEW intent.
		 */
		override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
			when {
				url.contains("mailto:") -> {
					// A mailto link opens only when canSendEmail reports an app for it; otherwise
					// the tap does nothing.
					if (requireContext().canSendEmail()) {
						requireContext().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
					}
				}

				url.contains("tel:") -> {
					try {
						requireContext().startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
					} catch (e: ActivityNotFoundException) {
						logDebug("CreateAccountFragment", "No app to handle dial intent")
					}
				}

				url.contains("PearsonEULA") || url.contains("PearsonPrivacyPolicy") -> view?.loadUrl(url)
				else -> try {
					activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
				} catch (e: Exception) {
					// Ignored
				}
			}
			return true
		}

		/**
		 * Hides the progress dialog started in onPageStarted, since the page load does not finish
		 * normally after this callback.
		 */
		override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
			super.onReceivedSslError(view, handler, error)
			hideProgress()
		}

		override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
			super.onPageStarted(view, url, favicon)
			showProgress()
		}

		override fun onPageFinished(view: WebView?, url: String?) {
			super.onPageFinished(view, url)
			hideProgress()

		}

	}

	private fun observeViewModel() {
		// Every code first hides the progress dialog, so any pending request's spinner ends
		// whatever the outcome.
		viewModel.messageCodeLiveData.observe(viewLifecycleOwner) {
			hideProgress()
			when (it) {
				105 -> {
					// When adding a mobile number is enabled, this code does not navigate.
					if (!AuthenticationHelper.isAddMobileNumberEnabled()) viewModel.navigateIntoDashboard()
				}

				106 -> {
					val toast = Toast(requireContext())
					toast.showAccountToast(requireContext(), true)
				}

				102 -> {
					// Codes 100, 101, 102 and 109 end the pending email check, which lets
					// onFocusChange validate the confirmation field again.
					awaitingEmailCheck = false
					logDebug("Account", "Email Not Found")
				}

				100 -> {
					awaitingEmailCheck = false
					logDebug("Account", "Email Available")
				}

				109 -> {
					awaitingEmailCheck = false
					logDebug("Account", "Offline")
					showDialogFragment(MessageDialogFragment.newInstance(
							getString(R.string.http_network_error),
							getString(R.string.http_check_network_conn),
						),
						"offline_dialog")
				}

				111 -> {
					logDebug("Account", "Failure")
					val toast = Toast(requireContext())
					toast.showAccountToast(requireContext(), false)
				}

				101 -> {
					awaitingEmailCheck = false
					logDebug("Account", "Email is Invalid")
				}

				112 -> {
					Log.d("Account", "Email is Duplicate")
					// The duplicate-email dialog appears only while a check started by
					// checkEmailAvailability is still pending, and that flag is cleared here so it
					// shows once per check.
					if (awaitingEmailCheck) {
						awaitingEmailCheck = false
						showDialogFragment(RoleDialogFragment(), "duplicate_email")
					}
				}

				114 -> {
					// An empty username is ignored, so a late result cannot put an error on a
					// cleared field.
					if (binding.userName.text!!.isEmpty()) return@observe
					binding.usernameLayout.error = getString(R.string.auth_username_exist)
					pendingPasswordCheck = false
				}

				115 -> {
					// pendingPasswordCheck is set here; validatePassword then runs only if a
					// password was already typed.
					pendingPasswordCheck = true
					if (binding.password.text!!.isNotEmpty()) {
						validatePassword()
					}
				}

				113 -> {
					logDebug("Account", "Error in Service")
					val toast = Toast(requireContext())
					toast.showAccountToast(requireContext(), false)
				}

				500 -> {
					showDialogFragment(MessageDialogFragment.newInstance(
							"",
							getString(R.string.system_error_msg),
						),
						"server_error")
				}

				117 -> {
					binding.authWebView.hide()
					setToolbarTitle(getString(R.string.auth_label_create_account))
				}

				134 -> {
					// Rebuilds the dropdown from the list the view model holds after
					// fetchInstitutionList.
					populateInstitutions(viewModel.institutionList)
				}

				136 -> {
					logDebug("CreateAccountFragment", "Email template not available")
					// This dialog cannot be dismissed by the back button or by touching outside
					// it.
					showDialogFragment(HeaderDialogFragment.newInstance(
							getString(R.string.email_not_found_header),
							getString(R.string.email_not_found_sub_header),
							getString(R.string.email_not_found_description),
							getString(R.string.email_not_found_button_msg)
						).apply {
							isCancelable = false
							dialog?.setCanceledOnTouchOutside(false)
						},
						"offline_dialog")
				}
			}
		}
	}

	/**
	 * Override Click Events
	 * @param view Clicked view
	 */
	override fun onClick(view: View?) {
		// The country and role text fields open their spinners through performClick, so selection
		// always goes through onItemSelected.
		when (view?.id) {
			R.id.create_account -> {
				submitAccount()
			}

			R.id.country_code, R.id.country_code_spinner -> {
				binding.countrySpinner.performClick()
			}

			R.id.user_role, R.id.role_layout -> {
				binding.userRoleSpinner.performClick()
			}
		}
	}

	override fun onFocusChange(view: View?, hasFocus: Boolean) {
		// Validation runs only when a field loses focus, and the button state is refreshed after
		// any of these fields does.
		if (view != null && !hasFocus) {
			when (view.id) {
				R.id.first_name -> {
					validateFirstName()
				}

				R.id.last_name -> {
					validateLastName()
				}

				R.id.email_address -> {
					validateEmail()
				}

				R.id.confirm_email_address -> {
					// While an email availability check is pending, the confirmation field is not
					// validated on blur.
					if (!awaitingEmailCheck) {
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

				R.id.institution -> {
					validateInstitution()
				}
			}
			updateSubmitButton()
		}
	}

	private fun validateInstitution() {
		// Institution is mandatory only when the role text equals the instructor label; any other
		// role clears the error.
		if (binding.userRole.text!!.isNotEmpty() && binding.userRole.text.toString() == resources.getString(R.string.auth_role_instructor)) {

			if (!binding.institution.text.isNullOrBlank()) {
				binding.institutionLayout.error = null
			}else{
				binding.institutionLayout.error = getString(R.string.auth_institution_validation)
			}
		}else{
			binding.institutionLayout.error = null
		}
		updateSubmitButton()
	}

	/**
	 * Check required fields are not empty
	 * @param fieldList Array of required fields
	 */
	private fun areRequiredFieldsFilled(fieldList: Array<TextInputEditText>): Boolean {
		// Stops at the first empty field. Example: names filled, email empty gives index 2, so
		// only the email error is shown and false is returned. When all fields are filled, -1
		// clears every error.
		var missingFields = -1
		fieldList.forEachIndexed { index, view ->
			if (view.text.isNullOrEmpty()) {
				missingFields = index
				showFieldError(missingFields)
				return false
			}
		}
		showFieldError(missingFields)
		return true
	}

	private fun showFieldError(fieldIndex: Int) {
		// Errors are reset to an empty string rather than null; updateSubmitButton uses
		// isNullOrEmpty, so both count as no error.
		binding.firstNameLayout.error = ""
		binding.lastNameLayout.error = ""
		binding.emailLayout.error = ""
		binding.confirmEmailLayout.error = ""
		binding.usernameLayout.error = ""
		binding.passwordLayout.error = ""

		when (fieldIndex) {
			0 -> {
				binding.firstNameLayout.error = getString(R.string.auth_first_name_required)
				binding.firstName.isFocusable = true
			}

			1 -> {
				binding.lastNameLayout.error = getString(R.string.auth_last_name_required)
			}

			2 -> {
				binding.emailLayout.error = getString(R.string.auth_email_address_required)
			}

			3 -> {
				binding.confirmEmailLayout.error = getString(R.string.auth_confirm_email_address_required)
			}

			4 -> {
				binding.usernameLayout.error = getString(R.string.auth_username_required)
			}

			5 -> {
				binding.passwordLayout.error = getString(R.string.auth_password_required)
				binding.passwordRules.setTextColor(Color.RED)
			}

			6 -> {
				binding.confirmPasswordLayout.error = getString(R.string.auth_confirm_password_required)
			}

			7 -> {
				validateCountry()
			}
		}
	}

	private fun validateCountry() {
		// An error is shown only when the field text is the literal word "Country".
		if (!binding.countryCode.text.isNullOrBlank() && binding.countryCode.text.toString() == "Country") {
			binding.countryLayout.error = getString(R.string.auth_country_required)
		} else {
			binding.countryLayout.error = null
		}
	}

	override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, rowId: Long) {
		// Assumes both spinners using this listener are AuthCustomSpinner and throws
		// ClassCastException for any other AdapterView.
		val spinner = parent as AuthCustomSpinner
		when (spinner.id) {
			R.id.country_spinner -> {
				// Index 0 is the placeholder row inserted by loadCountries with an empty country
				// code.
				binding.countryCode.setText(countriesList.createAccountCountries[pos].countryName)
				updateSubmitButton()
				countryCode = countriesList.createAccountCountries[pos].countryCode
			}

			R.id.user_role_spinner -> {
				binding.userRole.setText(rolesList[pos])
				userRole = context?.let { toConsoleRole(it, rolesList[pos]) }.toString()
				updateSubmitButton()
				// Row 1 of rolesList is the role that shows the institution field. Any other row
				// hides it and drops the previously chosen institution id.
				if (pos == 1) {
					toggleInstitutionVisibility(true)
				} else {
					toggleInstitutionVisibility(false)
					institutionId = ""
				}
			}
		}
	}

	/**
	 * Does nothing when the role prompt is disabled, because the institution field is part of the
	 * role flow.
	 */
	private fun toggleInstitutionVisibility(isVisible: Boolean) {
		if (!AuthenticationHelper.isPromptEnabled()) return
		if (isVisible) {
			binding.institutionLayout.error = null
			binding.institutionLayout.show()
		} else {
			binding.institution.text.clear()
			binding.institutionLayout.hide()
		}
		updateSubmitButton()
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {

	}

	private fun validateFirstName() {
		// Checks run from the most basic to the most specific, and only the first failure sets an
		// error.
		if (binding.firstName.text.isNullOrBlank()) {
			binding.firstNameLayout.error = getString(R.string.auth_first_name_required)
		} else if (!isValidName(binding.firstName.text.toString())) {
			binding.firstNameLayout.error = getString(R.string.auth_first_name_validation)
		} else if (!binding.firstName.text.toString().containsLetter()) {
			binding.firstNameLayout.error = getString(R.string.auth_first_name_char_validation)
		} else {
			binding.firstNameLayout.error = null
		}
		updateSubmitButton()
	}

	private fun validateLastName() {
		if (binding.lastName.text.isNullOrBlank()) {
			binding.lastNameLayout.error = getString(R.string.auth_last_name_required)
		} else if (!isValidName(binding.lastName.text.toString())) {
			binding.lastNameLayout.error = getString(R.string.auth_last_name_validation)
		} else if (!binding.lastName.text.toString().containsLetter()) {
			binding.lastNameLayout.error = getString(R.string.auth_last_name_char_validation)
		}
		else {
			binding.lastNameLayout.error = null
		}
		updateSubmitButton()
	}

	/**
	 * True from checkEmailAvailability until one of the email result codes (100, 101, 102, 109,
	 * 112) reaches the observer.
	 */
	private var awaitingEmailCheck = false

	private fun validateEmail() {
		if (binding.emailAddress.text.isNullOrBlank()) {
			binding.emailLayout.error = getString(R.string.auth_email_address_required)
		} else if (binding.emailAddress.text.toString().matchesEmailPattern()) {
			binding.emailLayout.error = null
		} else {
			binding.emailLayout.error = getString(R.string.email_error_msg)
		}

		// The server check runs only when the email field is not focused, so typing alone does not
		// send a request for each keystroke.
		if (!binding.emailAddress.isFocused) {
			checkEmailAvailability()
		}

		// Once email and confirmation match, the username can follow the email and the
		// confirmation error is cleared.
		if (binding.emailAddress.text.toString().isNotEmpty() && binding.confirmEmailAddress.text.toString() == binding.emailAddress.text.toString()) {
			syncUsernameWithEmail()
			binding.confirmEmailLayout.error = null
		}
		updateSubmitButton()
	}


	private fun checkEmailAvailability() {
		showProgress()
		awaitingEmailCheck = true
		viewModel.checkEmailAvailability(binding.emailAddress.text.toString())
	}

	private var pendingPasswordCheck = false
	private fun validateConfirmEmail() {
		// Whitespace-only input counts as empty here because the text is trimmed first.
		if (binding.confirmEmailAddress.text?.trim().isNullOrEmpty()) {
			binding.confirmEmailLayout.error = getString(R.string.auth_confirm_email_address_required)
		} else if (binding.confirmEmailAddress.text.toString() != binding.emailAddress.text.toString()) {
			// A mismatch while the username mirrors the email empties the username, since it no
			// longer matches a confirmed address.
			if (binding.emailAsUsername.isChecked) {
				binding.userName.text?.clear()
				binding.userName.isEnabled = false
			}
			binding.confirmEmailLayout.error = getString(R.string.auth_email_address_does_not_match)
		} else {
			binding.confirmEmailLayout.error = null
			syncUsernameWithEmail()
		}
		updateSubmitButton()
	}

	private fun syncUsernameWithEmail() {
		// A disabled username field means it mirrors the email, so it is overwritten; a username
		// the user typed is kept. Availability is checked either way.
		if (!binding.userName.isEnabled) {
			binding.userName.setText(binding.emailAddress.text)
		}
		checkUserNameAvailability()
	}

	/**
	 * Validate the username and check its availability when it is valid
	 */
	private fun validateUserName() {
		if (binding.userName.text?.isEmpty() == true) {
			binding.usernameLayout.error = getString(R.string.auth_username_required)
		} else if (binding.userName.text!!.toString().length < 4) {
			binding.usernameLayout.error = getString(R.string.user_name_character_length)
		} else if (!isValidUsername(binding.userName.text.toString())) {
			binding.usernameLayout.error = getString(R.string.auth_user_name_validation)
		} else if (!binding.userName.text.toString().containsLetterOrDigit()) {
			binding.usernameLayout.error = getString(R.string.auth_username_char_validation)
		} else if (binding.emailAddress.text.toString() == binding.confirmEmailAddress.text.toString() && binding.userName.isEnabled) {
			binding.usernameLayout.error = null
			checkUserNameAvailability()
		} else if (binding.userName.text!!.toString().isNotEmpty()) {
			binding.usernameLayout.error = null
			checkUserNameAvailability()
		}
	}

	private fun checkUserNameAvailability() {
		// Only non-empty names that pass isValidUsername are sent; the reply comes back as code
		// 114 (taken) or 115.
		if (!binding.userName.text.isNullOrEmpty() && isValidUsername(binding.userName.text.toString())) {
			binding.usernameLayout.error = null
			showProgress()
			viewModel.checkUserNameAvailability(binding.userName.text.toString())
		}
	}

	private fun validatePassword() {
		if (binding.password.text?.isEmpty() == true) {
			binding.passwordLayout.error = getString(R.string.auth_password_required)
			binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
			binding.passwordLayout.setErrorIconDrawable(0)
			binding.passwordLayout.setHelperTextColor(
				ColorStateList.valueOf(
					ContextCompat.getColor(
						requireContext(),
						R.color.textview_default_error_color,
					),
				),
			)

		} else if (!isValidPassword(binding.password.text.toString())) {
			binding.passwordLayout.error = getString(R.string.auth_password_validation)
			binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
			binding.passwordLayout.setErrorIconDrawable(0)
			binding.passwordLayout.setHelperTextColor(
				ColorStateList.valueOf(
					ContextCompat.getColor(
						requireContext(),
						R.color.textview_default_error_color,
					),
				),
			)
		}else if(binding.userName.text?.isEmpty() != true && binding.password.text.toString().contains(binding.userName.text.toString())){
			binding.passwordLayout.error = getString(R.string.auth_password_contain_username)
			binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
			binding.passwordLayout.setErrorIconDrawable(0)
			binding.passwordLayout.setHelperTextColor(
				ColorStateList.valueOf(
					ContextCompat.getColor(
						requireContext(),
						R.color.textview_default_error_color,
					),
				),
			)
		} else if (hasMinLength && hasUppercase && hasDigit) {
			binding.passwordLayout.error = null
			binding.passwordLayout.helperText = getString(R.string.auth_password_rules)
			binding.passwordLayout.setHelperTextColor(ColorStateList.valueOf(Color.BLACK))
			binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
		} else {
			binding.passwordLayout.error = getString(R.string.auth_password_rules)
			binding.passwordLayout.isPasswordVisibilityToggleEnabled = true
			binding.passwordLayout.setErrorIconDrawable(0)
			binding.passwordLayout.setHelperTextColor(
				ColorStateList.valueOf(
					ContextCompat.getColor(
						requireContext(),
						R.color.textview_default_error_color,
					),
				),
			)
		}
		updateSubmitButton()
	}

	/**
	 * A true result means the institution condition is met: an instructor has filled it in, or a
	 * student has left it empty. Any other role text, including none, gives false. With the prompt
	 * disabled the condition is always met.
	 */
	private fun isInstitutionRequired(): Boolean {
		if (AuthenticationHelper.isPromptEnabled()) {
			if (binding.userRole.text.toString() == resources.getString(R.string.auth_role_instructor) && binding.institution.text.isNotEmpty()) {
				return true
			}
			if (binding.userRole.text.toString() == resources.getString(R.string.auth_role_student) && binding.institution.text.isEmpty()) {
				return true
			}
			return false
		}
		return true
	}

	private fun updateSubmitButton() {
		// Clears only when both names and the password are non-empty, no layout shows an error, a
		// real country is chosen instead of the placeholder label, the institution rule holds and
		// the terms box is checked.
		binding.createAccount.isEnabled =
			!binding.firstName.text.isNullOrEmpty() &&
				!binding.lastName.text.isNullOrEmpty() &&
				binding.emailLayout.error.isNullOrEmpty() &&
				binding.lastNameLayout.error.isNullOrEmpty() &&
				binding.firstNameLayout.error.isNullOrEmpty() &&
				binding.confirmEmailLayout.error.isNullOrEmpty() &&
				binding.usernameLayout.error.isNullOrEmpty() &&
				binding.passwordLayout.error.isNullOrEmpty() &&
				binding.password.text.toString().isNotEmpty() &&
				!binding.countryCode.text.isNullOrEmpty() && binding.countryCode.text.toString() != resources.getString(R.string.auth_country_code) &&
				isInstitutionRequired() &&
				binding.agreeTermsCheck.isChecked
	}

	/**
	 * Load supported countries from resources
	 */
	private fun loadCountries() {
		// With no context the stream is null, and the let block is skipped, so the spinner gets no
		// adapter.
		val resources = context?.resources
		val inputStream = resources?.openRawResource(R.raw.countries_list)

		val jsonString = inputStream?.readStream()

		jsonString?.let {
			countriesList = Gson().fromJson(jsonString, CountriesList::class.java)
			// This is the same list object as createAccountCountries, so the placeholder inserted
			// at index 0 also shifts the positions that onItemSelected reads.
			countrySelectionList = countriesList.createAccountCountries
			countrySelectionList.add(0, Country(getString(R.string.auth_country_code), ""))
			binding.countrySpinner.setAdapter(
				CountryAdapter(
					requireContext(),
					countriesList.createAccountCountries,
				),
			)
			countriesLoaded = true
		}
	}

	private var countriesLoaded = false

	/**
	 * Create dialog to show progress
	 */
	private fun createProgressDialog() {
		// Must run before showProgress or hideProgress, because customProgressDialog is lateinit.
		customProgressDialog = requireContext().createLoadingDialog("")
	}

	/**
	 * Show progress dialog
	 */
	private fun showProgress() {
		customProgressDialog.show()
	}

	/**
	 * Hide progress dialog
	 */
	private fun hideProgress() {
		// Dismisses only if showing, so repeated codes or page callbacks can call this freely.
		if (customProgressDialog.isShowing) customProgressDialog.dismiss()
	}

	/**
	 * Adapter rows hold the aggregateName of each entry in the same order as list, and the
	 * institutionList replaced here is what onItemClick searches.
	 */
	private fun populateInstitutions(list: List<Organization>) {
		institutionList = list
		val adapterList: MutableList<String> = mutableListOf()
		for (i in list.indices) {
			adapterList.add(list[i].aggregateName)
		}
		// Adapter rows hold the aggregateName of each entry; onItemClick looks the clicked name up
		// in institutionList.
		val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, adapterList)
		binding.institution.setAdapter(adapter)
		adapter.notifyDataSetChanged()
	}

	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, rowId: Long) {
		val name = parent?.getItemAtPosition(position)
		// Matches by name, so when two organizations share an aggregateName the first one in the
		// list supplies the id. A name with no match leaves institutionId unchanged.
		institutionList.firstOrNull { it.aggregateName == name }?.let { institutionId = it.id }
	}

	override fun onStop() {
		super.onStop()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Drops the view references once the view is destroyed, so binding throws if read after
		// this point.
		_binding = null
	}

	override fun onDestroy() {
		super.onDestroy()
		_binding = null
	}
}
