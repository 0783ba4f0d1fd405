/*
 * Parses each raw practice-stream chunk as JSON into StreamPracticeResponseDto and forwards it to
 * the wrapped downstream collector as Result.Success; a parse failure throws out of emit and ends
 * the enclosing flow.
 */
package chatbot.repository

import com.google.gson.GsonBuilder
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ContentDeSerializer
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamPracticeResponseDeSerializer
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamPracticeResponseDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.FlowCollector

internal class PracticeStreamCollector(private val collector: FlowCollector<Result<StreamPracticeResponseDto>>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // A new Gson is built for every chunk, registering ContentDeSerializer for values typed
        // Any and StreamPracticeResponseDeSerializer for the top-level DTO.
        val gson = GsonBuilder()
            .registerTypeAdapter(Any::class.java, ContentDeSerializer())
            .registerTypeAdapter(
                StreamPracticeResponseDto::class.java,
                StreamPracticeResponseDeSerializer()
            )
            .create()
        val streamPracticeResponseDto = gson.fromJson(value, StreamPracticeResponseDto::class.java)
        collector.emit(Result.Success(streamPracticeResponseDto))
    }
}
