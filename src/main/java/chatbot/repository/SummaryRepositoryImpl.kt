/*
 * Supplies summaries by passing a SummaryApi.getSummary call and a DTO-to-GetSummary mapper to
 * convertToFlow. The Flow of Result<GetSummary> that convertToFlow produces is returned as is.
 */
package chatbot.repository

import com.dratetia.brisabex.feature_chatbot.data.remote.api.SummaryApi
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.GetSummaryDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.GetSummaryRequestDto
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.summary.toGetSummary
import com.dratetia.brisabex.feature_chatbot.domain.model.summary.GetSummary
import com.dratetia.brisabex.feature_chatbot.domain.repository.SummaryRepository
import com.dratetia.brisabex.network.Result
import chatbot.data.flow.convertToFlow
import kotlinx.coroutines.flow.Flow

class SummaryRepositoryImpl(
    private val summaryApi: SummaryApi
) : SummaryRepository {

    override suspend fun getSummary(
        request: GetSummaryRequestDto,
        isFreeTextQuery: Boolean?,
        userQuery: String?
    ): Flow<Result<GetSummary>> {
        // The request and both nullable arguments are forwarded unchanged, and nulls are not
        // replaced here.
        return convertToFlow({ summaryApi.getSummary(request, isFreeTextQuery, userQuery) }, mapper = GetSummaryMapper)
    }

    /**
     * A stateless object used as the mapper function. It delegates each DTO to toGetSummary.
     */
    private object GetSummaryMapper : (GetSummaryDto) -> GetSummary {
        override fun invoke(
            responseDto: GetSummaryDto
        ): GetSummary = responseDto.toGetSummary()
    }


}
