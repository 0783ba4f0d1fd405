/*
 * Holds feedback screen state: a category starting at IDLE, an optional nested BaseUiState and an
 * optional JSON payload.
 */
package unnamed

import com.dratetia.brisabex.feature_chatbot.presentation.state_holder.BaseUiState
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.FeedbackCategory

import org.json.JSONObject

data class FeedbackUiState(
    val feedBackCategory: FeedbackCategory = FeedbackCategory.IDLE,
    val state: BaseUiState? = null,
    val data: JSONObject? = null
) : BaseUiState {
    /**
     * Lists the same fields a data class toString would, in declaration order; the JSON part
     * prints through its own toString.
     */
    override fun toString(): String {
        return "FeedbackUiState(feedBackCategory=$feedBackCategory, state=$state, data=$data)"
    }
}
