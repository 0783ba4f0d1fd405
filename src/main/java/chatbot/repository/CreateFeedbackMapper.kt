/*
 * Adapts the feedback response DTO into the domain Feedback by delegating to toFeedback, as the
 * function object that FeedbackRepositoryImpl's createFeedback passes to convertToFlow.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.FeedbackResponseDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.feedback.toFeedback
import com.dratetia.brisabex.feature_chatbot.domain.model.feedback.Feedback

internal object CreateFeedbackMapper : Function1<FeedbackResponseDto, Feedback> {
    override fun invoke(responseDto: FeedbackResponseDto): Feedback = responseDto.toFeedback()
}
