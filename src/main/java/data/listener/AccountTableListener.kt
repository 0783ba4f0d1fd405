/*
 * Declares one callback that receives an account table, which may be null.
 */
package data.listener

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable

interface AccountTableListener {
  fun onAccountTable(accountTable: AccountTable?)
}
