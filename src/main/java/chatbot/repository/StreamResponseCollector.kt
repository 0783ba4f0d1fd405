/*
 * Used by streamExplainAlternate, it parses each chunk with a default Gson into StreamResponseDto
 * and emits Result.Success downstream; its body matches RecommendationsStreamCollector, so parsing
 * changes may need making in both.
 */
package chatbot.repository

import com.google.gson.Gson
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.StreamResponseDto
import com.dratetia.brisabex.network.Result
import kotlinx.coroutines.flow.FlowCollector

internal class StreamResponseCollector(private val collector: FlowCollector<Result<StreamResponseDto>>) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val gson = Gson()
        val streamResponseDto = gson.fromJson(value, StreamResponseDto::class.java)
        collector.emit(Result.Success(streamResponseDto))
    }
}
