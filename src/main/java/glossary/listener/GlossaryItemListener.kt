/*
 * Callback for a tapped glossary entry, which may be null.
 */
package glossary.listener

import com.dratetia.ada.glossary.model.GlossaryItem

interface GlossaryItemListener {

    fun onItemTapped(glossaryItem: GlossaryItem?)

}
