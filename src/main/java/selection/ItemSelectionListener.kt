/*
 * Declares callbacks for selecting an item by position and for clearing the selection.
 */
package selection

interface ItemSelectionListener {
    fun onItemSelected2(position: Int)
    fun onSelectionCleared()
}
