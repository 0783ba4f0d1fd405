/*
 * Closes the tutor: it records how long the tutor was open, reports that with a "Clicked" cta,
 * hides the keyboard, then asks the action listener to close.
 */
package brisabex.chat.fragment

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.AnalyticsModel
import app.chat.format.hideKeyboard

internal class CloseTutorAction(private val fragment: BrisaBexFragment) : () -> Unit {
    override fun invoke() {
        fragment.markTimeMillis = System.currentTimeMillis()
        // The value is in whole seconds, because integer division truncates: a start of 1000 and a
        // mark of 4500 give 3500 / 1000 = 3, sent as "3".
        val timeSpentMillis = ((fragment.markTimeMillis - fragment.startTimeMillis)/1000).toString()
        val uiModel = AnalyticsModel(
            cta = "Clicked",
            timeSpent = timeSpentMillis,
        )
        BrisaBexFragment.getChatListener(fragment)?.onCloseBrisaBexEvent(uiModel)
        hideKeyboard(fragment.requireActivity())
        BrisaBexFragment.getActionListener(fragment)?.onCloseTapped()
    }
}
