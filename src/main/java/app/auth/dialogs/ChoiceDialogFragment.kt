/*
 * Shows a two-choice dialog and records the user's pick in the LoginViewModel scoped to the host
 * activity, so the choice outlives the dialog. Tapping internalText stores true and tapping
 * externalText stores false, each through both setUserTypes and isAccountFlagged, and the dialog
 * closes.
 */
package app.auth.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.UserTypeDialogBinding
import app.auth.viewmodel.LoginViewModel

class ChoiceDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateView and read in onViewCreated; touching it before onCreateView runs
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: UserTypeDialogBinding

    companion object ChoiceDialogFactory {
        fun newInstance(): ChoiceDialogFragment {
            return ChoiceDialogFragment()
        }
    }

    /**
     * Sets both the user type and the account flag to true, so the two stay equal after either
     * choice.
     */
    private fun onPositiveClicked(loginViewModel: LoginViewModel, v: View) {
        dismiss()
        loginViewModel.setUserTypes(true)
        loginViewModel.isAccountFlagged = true
    }

    /**
     * Mirrors onPositiveClicked with false for both values.
     */
    private fun onNegativeClicked(loginViewModel: LoginViewModel, v: View) {
        dismiss()
        loginViewModel.setUserTypes(false)
        loginViewModel.isAccountFlagged = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserTypeDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keyed on the activity, so the activity and its other fragments receive this same
        // instance and see the stored choice.
        val loginViewModel = ViewModelProvider(requireActivity())[LoginViewModel::class.java]


        binding.internalText.setOnClickListener {
            onPositiveClicked(loginViewModel, it)
        }
        binding.externalText.setOnClickListener {
            onNegativeClicked(loginViewModel, it)
        }
    }



}
