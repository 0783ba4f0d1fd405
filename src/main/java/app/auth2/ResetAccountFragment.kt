/*
 * Shows the accounts tied to a password reset and lets the user pick one to reset or return to
 * sign-in. onCreateView inflates the binding, then onActivityCreated gets the activity-scoped
 * LoginViewModel, fills in the description and builds the list from its resetPasswordInfo. Choices
 * go back through the shared view model as screen-state numbers.
 */
package app.auth2

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.auth.binding.AuthUserAccountsBinding
import app.auth.viewmodel.LoginViewModel
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.auth.createaccount.model.ResetPasswordResponse
import com.dratetia.etext.R

class ResetAccountFragment : Fragment() {
    private lateinit var binding: AuthUserAccountsBinding
    private lateinit var resetPasswordInfo: ResetPasswordResponse
    private lateinit var viewModel: LoginViewModel

    private fun showDescription() {
        val phoneNumber = "${viewModel.phoneNumber}"
        binding.descriptionText.text =
            activity?.resources?.getString(
                R.string.auth_reset_account_desc,
                phoneNumber
            )
    }

    private fun setupViews() {
        retainInstance = true
        // Scoped to the activity, so this is the same LoginViewModel instance its other fragments
        // use.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        resetPasswordInfo = viewModel.resetPasswordInfo

        binding.signInText.apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { viewModel.postScreenState(1) }
        }
    }
    private fun setupAccountList() {
        // `this` is the Context here; if the fragment is detached, the list is left unset.
        context?.apply {
            binding.accountsList.layoutManager = LinearLayoutManager(this)
            val dataSource = resetPasswordInfo.accountInfos
            binding.accountsList.adapter = AccountAdapter(this, this@ResetAccountFragment, dataSource)
        }
    }

    class AccountAdapter( context: Context, val fragment: ResetAccountFragment, dataSource: List<AccountInfos>) : app.ui.adapters.AccountAdapter(dataSource, context) {
        override fun onResetAccount(accountInfo: AccountInfos) {
            // The account is stored before the screen state is posted, so whatever reacts to state
            // 5 can already read it.
            fragment.viewModel.accountInfo = accountInfo
            fragment.viewModel.postScreenState(5)
        }
    }

    /**
     * setupViews must run first, because the other two read the lateinit viewModel and
     * resetPasswordInfo it assigns and would throw before that.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupViews()
        showDescription()
        setupAccountList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container.
        binding = AuthUserAccountsBinding.inflate(inflater, container, false)
        return binding.rootLayout
    }

}
