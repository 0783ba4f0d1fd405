/*
 * Shows a one-button dialog whose four texts come from the arguments bundle built by newInstance.
 * Tapping the button asks the activity-scoped LoginViewModel to sign in after account creation,
 * then closes the dialog. onStop also dismisses it, so the dialog never outlives a stop of its
 * fragment.
 */
package app.auth.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.GenericDialogBinding
import app.auth.viewmodel.LoginViewModel

class HeaderDialogFragment : DialogFragment() {

    private lateinit var binding: GenericDialogBinding

    companion object HeaderDialogFactory {
        /**
         * Stores each text in the arguments bundle under the key that onViewCreated reads back.
         * Arguments survive fragment re-creation, so the texts are restored without calling this
         * again.
         */
        fun newInstance(header: String, subHeader:String, description:String, buttonText:String): HeaderDialogFragment {
            val arg = Bundle()
            arg.putString("HEADER",header)
            arg.putString("SUB_HEADER",subHeader)
            arg.putString("DESCRIPTION", description)
            arg.putString("BUTTON_MESSAGE",buttonText)
            return HeaderDialogFragment().apply {
                arguments = arg
            }
        }
    }

    /**
     * The view model is looked up at click time through requireActivity, which throws if the
     * fragment is detached. Sign-in is requested before the dialog is dismissed.
     */
    private fun onOkClicked(v: View) {
        val loginViewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]
        loginViewModel.signInAfterCreateAccount()
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GenericDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Closes the dialog whenever the fragment stops, for example when the app goes to the
     * background, without triggering sign-in.
     */
    override fun onStop() {
        super.onStop()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or empty value keeps the layout's default text. For example,
        // newInstance("Done", "", "Saved", "") changes only the header and the description.
        arguments?.getString("HEADER")?.takeIf { it.isNotEmpty() }?.let {
            binding.headerTextView.text = it
        }
        arguments?.getString("SUB_HEADER")?.takeIf { it.isNotEmpty() }?.run {
            binding.subheaderTextView.text = this
        }
        arguments?.getString("DESCRIPTION")?.takeIf { it.isNotEmpty() }?.let {
            binding.descriptionTextView.text = it
        }
        arguments?.getString("BUTTON_MESSAGE")?.takeIf { it.isNotEmpty() }?.let {
            binding.okButton.text = it
        }

        binding.okButton.setOnClickListener {
            onOkClicked(it)
        }


    }



}
