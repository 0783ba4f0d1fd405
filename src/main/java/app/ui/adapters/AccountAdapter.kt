/*
 * Lists accounts in a RecyclerView, with each row showing the user name, a last-accessed line and
 * a reset password button. Binding wires the button to the abstract onResetAccount, which
 * subclasses implement. The callback fires only for accounts whose resetUrl contains "reset-pw/".
 * The button's colors change while AuthenticationHelper's auth error flag is set.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.auth.binding.AccountListItemBinding
import app.auth.config.AuthenticationHelper
import com.dratetia.auth.createaccount.model.AccountInfos
import com.dratetia.etext.R

abstract class AccountAdapter(private var accountList: List<AccountInfos>, private var context: Context?) :
        RecyclerView.Adapter<AccountAdapter.AccountViewHolder>() {

    // Restyles the reset password button while the authentication error flag is set.
    private fun applyResetButtonStyle(reset : Button) {
        if(AuthenticationHelper.isAuthErrorFlagSet()) {
            // context!! throws if the adapter was created with a null context while the flag is
            // set.
            reset.backgroundTintList = ContextCompat.getColorStateList(context!!, R.color.color_fffff)
            reset.setTextColor(ContextCompat.getColorStateList(context!!, R.color.color_1c222e))
        }
    }

    private fun onResetClicked(accountInfor: AccountInfos, adapter: AccountAdapter, view: View) {
        // The match is case-sensitive because ignoreCase is false. For example, a resetUrl of
        // "/reset-pw/abc" triggers the callback, while one with "Reset-PW/" does nothing.
        if (accountInfor.resetUrl.contains("reset-pw/", false)) {
            adapter.onResetAccount(accountInfor)
        }
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val infos = accountList[position]
        val adapter = this

        // A new listener is set on each bind, so a recycled row's button acts on the account at
        // its current position.
        holder.resetButton.setOnClickListener { view -> onResetClicked( infos, adapter, view) }

        holder.accountName.text = infos.userName
        // With a null context the text is set to null, which leaves the view blank.
        holder.lastAccessedDate.text = context?.resources?.getString(R.string.auth_last_accessed, infos.lastLoginStatus)

        applyResetButtonStyle(holder.resetButton)
    }

    override fun getItemCount(): Int {
        return accountList.size
    }

    abstract fun onResetAccount(accountInfo: AccountInfos)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = AccountListItemBinding.inflate(inflater, parent, false)
        return AccountViewHolder(binding)
    }

    /**
     * The holder keeps the binding's three views, so onBindViewHolder needs no view lookups.
     */
    inner class AccountViewHolder(binding: AccountListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        val accountName: TextView = binding.accountName
        val lastAccessedDate: TextView = binding.lastAccessedDate
        val resetButton: Button = binding.resetAccountPassword
    }
}
