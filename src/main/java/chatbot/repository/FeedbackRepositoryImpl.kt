/*
 * Exposes feedback create and update as flows of Result by wrapping each FeedbackApi call in
 * convertToFlow with a mapper that turns the response DTO into Feedback.
 */
package chatbot.repository

import app.chatbot.api.FeedbackApi2
import chatbot.data.flow.convertToFlow
import com.dratetia.brisabex.feature_chatbot.data.remote.api.FeedbackApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackRequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

class FeedbackRepositoryImpl(private val feedbackApi: FeedbackApi) : FeedbackApi2 {
    /**
     * The lambda defers the API call to convertToFlow; CreateFeedbackMapper and
     * UpdateFeedbackMapper both apply toFeedback, so the two methods differ only in the endpoint
     * they call.
     */
    override suspend fun createFeedback(dto: FeedbackRequestDto): Flow<Result<Feedback>> {
        return convertToFlow({ feedbackApi.createFeedback(dto) }, mapper = CreateFeedbackMapper)
    }

    override suspend fun updateFeedback(dto: FeedbackRequestDto): Flow<Result<Feedback>> {
        return convertToFlow({ feedbackApi.updateFeedback(dto) }, mapper = UpdateFeedbackMapper)
    }
}
