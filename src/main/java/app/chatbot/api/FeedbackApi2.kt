/*
 * Declares two suspending calls, create and update, that take the same FeedbackRequestDto and
 * return a Flow of Result-wrapped domain Feedback rather than a DTO.
 */
package app.chatbot.api

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackRequestDto
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

interface FeedbackApi2 {

    suspend fun createFeedback(
        request: FeedbackRequestDto,
    ): Flow<Result<Feedback>>

    suspend fun updateFeedback(
        request: FeedbackRequestDto,
    ): Flow<Result<Feedback>>
}
