/*
 * Hands out fresh, empty snapshot-state maps of negative feedback selections through one shared
 * function-typed instance.
 */
package feedbackdialog

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.CheckboxNegativeFeedback

internal class FeedbackSelectionState private constructor() :
    () -> SnapshotStateMap<CheckboxNegativeFeedback, Boolean> {

    // Creates the empty map of selected negative feedback options
    override fun invoke(): SnapshotStateMap<CheckboxNegativeFeedback, Boolean> {
        return mutableStateMapOf()
    }

    companion object {
        /**
         * Each invoke call builds a new map, so callers sharing this instance never share
         * selections.
         */
        @JvmStatic
        val instance = FeedbackSelectionState()
    }
}
