/*
 * Lets the user choose between two account types. Each button tells the activity-scoped
 * LoginViewModel which type was chosen and sets its isZalneNix and isChildAccount flags to
 * opposite values.
 */
package app.zalnenix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.auth.binding.FragmentChooseAccountTypeBinding
import app.auth.util.setToolbarTitle
import app.auth.viewmodel.LoginViewModel
import com.dratetia.etext.R

class ChooseAccountTypeFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel

    private var _binding: FragmentChooseAccountTypeBinding? = null

    private val binding get() = _binding!!

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setToolbarTitle(getString(R.string.choose_Account_type))
        // Scoped to the activity, so the choice is seen by other fragments that get the ViewModel
        // the same way.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        setupClickListeners()
    }

    private fun setupClickListeners() {
        // The select call runs before the flags are set, and each button leaves exactly one of the
        // two flags true.
        binding.btnCreateZalneNix.setOnClickListener {
            viewModel.selectZalneNix()
            viewModel.isZalneNix = true
            viewModel.isChildAccount = false
        }
        binding.btnCreateChildAccount.setOnClickListener {
            viewModel.selectChildAccount()
            viewModel.isZalneNix = false
            viewModel.isChildAccount = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChooseAccountTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views; binding throws after this.
        _binding = null
    }
}
