/*
 * Callback contract reporting a click by the clicked item's adapter position.
 */
package chatbot.listeners

interface ItemClickListener {
    fun onItemClicked(adapterPosition: Int)
}
