/*
 * Callback told which bin a choice item was dropped into.
 */
package app.choice

import com.dratetia.assessment.models.ChoiceItem

interface BinDropListener {
    fun onChoiceDropped(binId: String, choiceItem: ChoiceItem)
}
