/*
 * Immutable UI state that carries one optional time text, null by default.
 */
package unnamed

import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.BaseUiState

data class VoiceInteractionFeedbackUiState(
    val time: String? = null
): BaseUiState
