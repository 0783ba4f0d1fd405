/*
 * Callback told the position of a selected item.
 */
package app.choice

interface ItemSelectionListener {
    fun onItemSelected(position: Int)
}
