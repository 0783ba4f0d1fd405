/*
 * Collects a phone number with its country and asks the activity-scoped LoginViewModel to send a
 * create-account OTP, then shows whatever integer message code the ViewModel posts back.
 * onActivityCreated wires everything in a fixed order: countries are read from a raw JSON resource
 * before the spinner adapter is built, and the spinner's default selection is applied before the
 * phone field gets its filter and text watcher. The selected country is shared state: the spinner
 * listener replaces it, the text watcher uses its codes to strip a typed prefix, and the send
 * button passes its phone code with the number. The loading dialog shown on send is dismissed when
 * any message code arrives and when the view is destroyed. The window's soft-input mode is pan
 * while the fragment is started, and resize when it is stopped or when code 129 arrives.
 */
package app.zalnenix

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.EnterMobileNumberBinding
import app.auth.config.AuthenticationHelper
import app.auth.dialogs.MessageDialogFragment
import app.auth.util.SimpleTextWatcher
import app.auth.util.countDigits
import app.auth.util.createLoadingDialog
import app.auth.util.extractDigits
import app.auth.util.isNetworkAvailable
import app.auth.util.logDebug
import app.auth.util.readStream
import app.auth.util.setToolbarTitle
import app.auth.util.show
import app.auth.util.showDialogFragment
import app.auth.util.stripPhoneCode
import app.auth.viewmodel.LoginViewModel
import app.ui.adapters.CountrySpinnerAdapter
import com.google.gson.Gson
import com.dratetia.auth.signinhelp.model.Country
import com.dratetia.auth.signinhelp.model.CountryCodesList
import com.dratetia.auth.signinhelp.view.CountryCodeSpinner
import com.dratetia.etext.R

/**
 * Implements both the click and spinner-close callbacks, so the views and the country spinner call
 * back into this fragment.
 */
class AddMobileNumberFragment : Fragment(), View.OnClickListener,
    CountryCodeSpinner.OnSpinnerEventsListener {

    //ViewModel
    private lateinit var viewModel: LoginViewModel

    //view binding
    private var _binding: EnterMobileNumberBinding? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, because _binding is null there.
     */
    private val binding get() = _binding!!

    private lateinit var customProgressDialog: Dialog
    /**
     * Starts empty and is replaced by loadCountries; spinner positions index into this same list,
     * so the adapter and the selection listener must see the same instance.
     */
    private var countriesList: ArrayList<Country> = ArrayList()
    /**
     * Set by loadCountries to a default and then by spinner selection; reading it before
     * onActivityCreated throws.
     */
    private lateinit var selectedCountry: Country
    private val numberLengthFilter = InputFilter { source, start, end, _, _, _ ->
        limitInputLength(source, start, end)
    }

    /**
     * loadCountries must come before setupCountrySpinner so the adapter gets the parsed list, and
     * the spinner's text reset runs before setupPhoneInput attaches the watcher, so that reset
     * never reaches afterTextChanged.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(getString(R.string.auth_mobile_number_tool_bar))
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        binding.skip.show()

        loadCountries()
        setupCountrySpinner()
        setupListeners()
        setupPhoneInput()
        observeViewModel()
        setAdjustPan()
        initProgressDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.send_verification_code -> {
                // Accepts more than 6 characters, so a 7-character entry is sent and a 6-character
                // one shows the error; the button itself is enabled only at 8 or more characters.
                if (binding.phoneValue.text.toString().isNotEmpty() == true &&
                    binding.phoneValue.text.toString().length > 6) {
                    val phoneNumber: String = binding.phoneValue.text.toString()
                    // The reply comes back later through messageCodeLiveData, which
                    // handleErrorEvent processes.
                    viewModel.sendCreateAccountOtp(phoneNumber,selectedCountry.phoneCode)
                    // Stays visible until handleErrorEvent or onDestroyView dismisses it.
                    showProgressDialog()
                } else {
                    binding.addYourNumberLayout.error =
                        getString(R.string.auth_invalid_phone)
                    binding.addYourMobileDescription.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.error_red_color
                        )
                    )
                    binding.addYourMobileDescription.text = getString(R.string.auth_invalid_phone)
                }
            }

            // Goes straight to the dashboard when an account exists; otherwise posts code 1
            // through the ViewModel.
            R.id.skip ->
                if(AuthenticationHelper.hasAccount()){
                    viewModel.navigateIntoDashboard()
                }else {
                    viewModel.postMessageCode(1)
                }
            R.id.add_no_spinner_layout -> {
                // Clears any error before the country list opens.
                resetErrorState()
                binding.spinner.performClick() //show country list
            }
        }
    }

    override fun onSpinnerClosed(spin: Spinner) {
        binding.spinnerContainer.setBackgroundResource(R.drawable.auth_drop_down_spinner)
    }

    private fun setupPhoneInput() {
        binding.phoneValue.apply {
            // Replaces any filters set in the layout, leaving only the length filter.
            filters = arrayOf(numberLengthFilter)
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Recomputed on every edit; it needs at least 8 characters and an available
                    // network, so a network change alone does not update it until the next edit.
                    binding.sendVerificationCode.isEnabled = binding.phoneValue.text.toString().length>=8 && this@AddMobileNumberFragment.context.isNetworkAvailable()
                    // The first edit after an error clears both the layout error and the
                    // description text.
                    val isError = binding.addYourNumberLayout.error?.isNotEmpty() ?: false
                    if (isError) {
                        binding.addYourNumberLayout.error = null
                        binding.addYourMobileDescription.text = ""
                    }

                    // From 6 characters on, for any country code other than "NA", the text is
                    // rewritten without the country's phone prefix; the watcher is removed around
                    // setText so its own edit does not re-enter afterTextChanged.
                    if (binding.phoneValue.text?.length!! >= 6 && selectedCountry.countryCode != "NA") {
                        removeTextChangedListener(this)
                        setText(s.toString().stripPhoneCode(selectedCountry.countryCode,selectedCountry.phoneCode))
                        // setText moves the cursor back to the start, so it is placed after the
                        // last character.
                        setSelection(binding.phoneValue.text!!.length)
                        addTextChangedListener(this)
                    } else if (selectedCountry.countryCode == "NA") {
                        // A blank field is left alone; otherwise the same text is written back
                        // with the cursor shown and placed at the end.
                        if (s.toString().isBlank()) {
                            return
                        }else{
                            removeTextChangedListener(this)
                            binding.phoneValue.isCursorVisible = true
                            setText(s.toString())
                            setSelection(binding.phoneValue.text!!.length)
                            addTextChangedListener(this)
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    // Logs the digit count of the current text on every change.
                    super.onTextChanged(s, start, before, count)
                    logDebug("AddMobileNoFragment", "onTextChanged" + countDigits(s.toString()))
                }


            })
        }
    }

    /**
     * Pan keeps the layout size and shifts the window so the focused field stays above the
     * keyboard.
     */
    private fun setAdjustPan() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun setAdjustResize() {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }


    /**
     * Follows the InputFilter contract: null accepts the inserted text and a non-null value
     * replaces it. Only the inserted source is counted, not the text already in the field. Pasting
     * "12345678901234567890" counts 20 digits, so the first 16 characters are kept. The loop body
     * returns on its first pass, and a deletion (start equal to end) skips the loop and returns
     * null.
     */
    private fun limitInputLength(
        source: CharSequence,
        start: Int,
        end: Int,
    ): CharSequence? {
        for (i in start until end) {
            if (countDigits(source.toString()) > 15) {
                return source.subSequence(0, 16)
            }
        }
        return null
    }

    private fun initProgressDialog() {
        // Uses an empty message, so the dialog shows only the loading visual.
        customProgressDialog = requireContext().createLoadingDialog("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the loading dialog so its window does not outlive the view.
        dismissProgressDialog()
        // After this, any access through binding throws until the view is inflated again.
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = EnterMobileNumberBinding.inflate(inflater, container, false)
        // Returns the scroll container from the binding as the fragment's root view.
        return binding.rootScrollerView
    }

    /**
     * Loads country data from a raw resource file into the `countriesList`. Initializes with
     * default values before loading.
     */
    private fun loadCountries() {
        // This default stays selected when the resource cannot be read, until the spinner selects
        // a country.
        selectedCountry = Country("United States", "US", "+1")
        context?.resources?.openRawResource(R.raw.countries_list_otp)?.let { inputStream ->
            val jsonString = inputStream.readStream()
            jsonString?.let {
                val countries = Gson().fromJson(it, CountryCodesList::class.java)
                // A null list in the JSON falls back to an empty list.
                countriesList = countries.countryCodesList ?: ArrayList()
            }
        }
    }

    /**
     * Sets up listeners for views, including click listeners, spinner events, touch events and
     * item selection callbacks for the country spinner.
     */
    private fun setupListeners() {
        with(binding) {
            sendVerificationCode.setOnClickListener(this@AddMobileNumberFragment)
            skip.setOnClickListener(this@AddMobileNumberFragment)
            addNoSpinnerLayout.setOnClickListener(this@AddMobileNumberFragment)
            spinner.setSpinnerEventsListener(this@AddMobileNumberFragment)
            // Returning false lets the EditText still take focus and place the cursor.
            phoneValue.setOnTouchListener { _, _ ->
                resetErrorState()
                false // Return false to allow the default touch handling
            }
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    pos: Int,
                    id: Long,
                ) {

                    // pos indexes countriesList, the same list the adapter displays.
                    countryCode.text = this@AddMobileNumberFragment.countriesList[pos].phoneCode
                    selectedCountry = this@AddMobileNumberFragment.countriesList[pos]
                    // Every selection resets the keyboard type and clears the typed number.
                    updateKeyboardForCountry(pos)

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    /**
     * Observes the `messageCodeLiveData` from the ViewModel to handle messages and display
     * corresponding UI elements based on message received.
     */
    private fun observeViewModel() {
        // Tied to viewLifecycleOwner so the observer is removed with the view and never touches a
        // null binding.
        viewModel.messageCodeLiveData.observe(viewLifecycleOwner) { message ->
            handleErrorEvent(message)
        }
    }

    /**
     * Handles various messages received from the ViewModel and updates the UI accordingly. Displays
     * dialogs, adjusts the soft input mode, and updates text labels.
     */
    private fun handleErrorEvent(message: Int?) {
        // Any message, including codes with no branch below, ends the loading state.
        dismissProgressDialog()
        when (message) {
            // Code 109 shows a network-error dialog under the tag "offline_dialog".
            109 -> {
                this@AddMobileNumberFragment.showDialogFragment(MessageDialogFragment.newInstance(
                        getString(R.string.http_network_error),
                        getString(R.string.http_check_network_conn)
                    ),
                    "offline_dialog"
                )
            }

            // Codes 103, 131 and 145 set the same error views (layout error, red description
            // aligned to start, red country-code label); they differ only in the string shown.
            103 -> {
                binding.addYourNumberLayout.error =
                    getString(R.string.auth_invalid_phone)
                binding.addYourMobileDescription.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
                binding.addYourMobileDescription.text =
                    getString(R.string.auth_invalid_phone)
                binding.addYourMobileDescription.gravity = Gravity.START
                binding.countryCodeLabel.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
            }

            131 -> {
                binding.addYourNumberLayout.error =
                    getString(R.string.can_sent_otp)
                binding.addYourMobileDescription.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
                binding.addYourMobileDescription.text =
                    getString(R.string.can_sent_otp)
                binding.addYourMobileDescription.gravity = Gravity.START
                binding.countryCodeLabel.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
            }

            129 -> {
                // Code 129 only switches the window to resize mode.
                setAdjustResize()
            }

            145 -> {
                binding.addYourNumberLayout.error =
                    getString(R.string.otp_restriction)
                binding.addYourMobileDescription.gravity = Gravity.START
                binding.addYourMobileDescription.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
                binding.addYourMobileDescription.text = getString(R.string.otp_restriction)
                binding.countryCodeLabel.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error_red_color
                    )
                )
            }
        }
    }

    /**
     * Sets up the country spinner with an adapter for the country list, selects position 1 and
     * configures the keyboard accordingly.
     */
    private fun setupCountrySpinner() {
        // Skipped when the fragment is not attached to a context.
        context?.let { ctx ->
            val customAdapter = CountrySpinnerAdapter(ctx, countriesList)
            binding.spinner.adapter = customAdapter
            // Selects position 1 without animation; the selection listener is installed later in
            // setupListeners, so the keyboard is configured here directly.
            binding.spinner.setSelection(1, false)
            updateKeyboardForCountry(1)
        }
    }

    /**
     * Displays the progress dialog.
     */
    private fun showProgressDialog() {
        customProgressDialog.show()
    }

    /**
     * Updates the keyboard type and input view based on the selected country.
     */
    private fun updateKeyboardForCountry(pos: Int) {
        // Positions above 0 get a plain number keyboard; position 0 gets the phone keyboard and
        // also clears the error state. Both branches end with an empty field.
        if (pos > 0) {
            // Allow only digits for phone numbers
            binding.phoneValue.keyListener =
                DigitsKeyListener.getInstance("01234456789")
            // setRawInputType changes the keyboard shown without replacing the key listener set
            // just above.
            binding.phoneValue.setRawInputType(InputType.TYPE_CLASS_NUMBER)
            binding.phoneValue.setText("")
            binding.addYourMobileDescription.text = ""
        } else {
            // Allow digits with the phone input type
            binding.phoneValue.keyListener =
                DigitsKeyListener.getInstance("01234456789")
            binding.phoneValue.setRawInputType(InputType.TYPE_CLASS_PHONE)
            binding.phoneValue.setText(
                binding.phoneValue.text.toString().extractDigits()
            )
            binding.phoneValue.setText("")
            resetErrorState()
        }
    }

    /**
     * Resets the error state of the UI, including error messages and text color, and optionally
     * clears the phone number input.
     *
     * @param clearNumber Flag indicating whether to clear the phone number input.
     */
    private fun resetErrorState(clearNumber: Boolean = false) {
        binding.addYourNumberLayout.error = null
        binding.addYourNumberLayout.helperText = null
        binding.countryCodeLabel.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.hint_focused
            )
        )
        if (clearNumber) {
            binding.phoneValue.setText("")
        }
        binding.addYourMobileDescription.text = ""
        binding.addYourMobileDescription.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.text_forget
            )
        )
    }

    /**
     * Dismisses the progress dialog if it is currently showing.
     */
    private fun dismissProgressDialog() {
        // Guarded so both handleErrorEvent and onDestroyView can call it whether or not the dialog
        // is showing.
        if (customProgressDialog.isShowing) {
            customProgressDialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Restores pan mode when the screen becomes visible again.
        setAdjustPan()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onStart: resize while stopped, pan once started again.
        setAdjustResize()
    }
}
