/*
 * Fetches a content selector topic through the remote API and returns the outcome as a flow of
 * results. The API call and a mapper are handed to convertToFlow, and the mapper turns the
 * response DTO into topic details with toTopicDetails.
 */
package chatbot.repository

import chatbot.data.flow.convertToFlow
import com.dratetia.brisabex.feature_chatbot.data.remote.api.ContentSelectorTopicApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicDetails
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.ContentSelectorTopicRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.contentselectortopic.toTopicDetails
import com.dratetia.brisabex.feature_chatbot.domain.repository.ContentSelectorTopicRepository
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.Flow

class ContentSelectorTopicRepositoryImpl(
    private val feedbackApi: ContentSelectorTopicApi
) : ContentSelectorTopicRepository {
    override suspend fun fetchContentSelectionTopic(
        requestDto: ContentSelectorTopicRequestDto,
        useCache : Boolean?,
        sourceSystem: String?
    ): Flow<Result<ContentSelectorTopicDetails>> {
        // useCache is passed to the API as its isNewThread argument and sourceSystem as threadId,
        // with null values forwarded unchanged.
        return convertToFlow(
            apiCall = {
                feedbackApi.fetchContentSelectionTopic(
                    request = requestDto,
                    isNewThread = useCache,
                    threadId = sourceSystem
                )
            },
            mapper = { responseDto -> responseDto.toTopicDetails() }
        )
    }
}
