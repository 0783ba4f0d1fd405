/*
 * Defines what a drag-and-drop question view must support: showing correct, incorrect or answer
 * states, resetting, clearing selections, and taking its choice list with drag, selection and
 * state listeners.
 */
package app.choice

import assessment.dragdrop.DragCallbacks
import selection.ItemSelectionListener as ChoiceSelectionListener
import app.ui.selection.SelectionListener
import com.dratetia.assessment.models.ChoiceItem

interface DragAndDropView {
    fun showCorrect()
    fun showIncorrect()
    fun showAnswer()
    fun reset()
    fun setChoices(
        choiceList: ArrayList<ChoiceItem>,
        dragAndDropListener: DragCallbacks,
        itemSelectionListener: ChoiceSelectionListener,
        itemStateListener: SelectionListener
    )

    fun updateChoices(choiceList: ArrayList<ChoiceItem>)
    fun clearSelections()
}
