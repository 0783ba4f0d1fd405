package chatbot.listeners

import android.view.View
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView

/**
 * Listener notified when text in a [SelectableTextView] is selected or deselected.
 */
interface TextSelectionListener {
    /**
     * Called when a text is selected.
     *
     * @param fromView: The [View] the selection came from.
     * @param lastSelectedTextView: The [SelectableTextView] that was last selected
     */
    fun onTextSelected(fromView: View, lastSelectedTextView: SelectableTextView?)

    /**
     * Called when a text's selection is cleared.
     *
     * @param selectableTextView: The [SelectableTextView] whose selection was cleared
     */
    fun onTextDeselected(selectableTextView: SelectableTextView?)
}
