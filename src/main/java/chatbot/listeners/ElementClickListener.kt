/*
 * Callback contract for reacting to a click on an element's view holder.
 */
package chatbot.listeners

import com.dratetia.altair.sdk.view.ElementViewHolder

interface ElementClickListener {
    fun onElementClicked(elementViewHolder: ElementViewHolder)
}
