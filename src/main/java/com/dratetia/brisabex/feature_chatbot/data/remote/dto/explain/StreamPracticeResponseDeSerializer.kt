/*
 * Builds a StreamPracticeResponseDto by hand from one streamed JSON object, because its content
 * may arrive either as a multiple-choice question object or as plain text. The scalar fields are
 * read one by one, pageIds is bound through a fresh Gson, and content is routed by the shape of
 * its JSON element.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto
import java.lang.reflect.Type

class StreamPracticeResponseDeSerializer : JsonDeserializer<StreamPracticeResponseDto> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): StreamPracticeResponseDto {
        val jsonObject = json.asJsonObject

        // Convert pageIds array to List<String>
        val pageIds = if (jsonObject.get("pageIds") != null)
            // A missing key leaves pageIds null. Otherwise the anonymous TypeToken subclass keeps
            // the List<String> element type, which a plain class literal would erase.
            Gson().fromJson<List<String>>(jsonObject.get("pageIds"), object :
                TypeToken<List<String>>() {}.type) else null

        // The ?.isJsonNull == false test treats a missing key and an explicit JSON null alike. For
        // example, {"option":null} gives null instead of asString throwing on JsonNull.
        val intentType = if (jsonObject.get("intentType")?.isJsonNull == false) jsonObject.get("intentType").asString else null
        val option = if (jsonObject.get("option")?.isJsonNull == false)jsonObject.get("option").asString else null
        val requestId = if (jsonObject.get("requestId")?.isJsonNull == false) jsonObject.get("requestId").asString else null
        val responseId = if (jsonObject.get("responseId")?.isJsonNull == false) jsonObject.get("responseId").asString else null
        val streamStatus = if (jsonObject.get("streamStatus")?.isJsonNull == false) jsonObject.get("streamStatus").asString else null
        val userCommand = if (jsonObject.get("userCommand")?.isJsonNull == false) jsonObject.get("userCommand").asString else null
        val topic = if (jsonObject.get("topic")?.isJsonNull == false) jsonObject.get("topic").asString else null
        val quizRefId = if (jsonObject.get("quizRefId")?.isJsonNull == false) jsonObject.get("quizRefId").asString else null
        // A JSON boolean is used as is; a string goes through Boolean.parseBoolean, so "true"
        // gives true and "yes" or 1 give false.
        val hasMoreSummary = if (jsonObject.get("hasMoreSummary")?.isJsonNull == false) jsonObject.get("hasMoreSummary").asBoolean else null
        // Convert content
        val content = if (jsonObject.get("content") != null) {
            val contentElement = jsonObject.get("content")
            if (contentElement.isJsonObject) {
                // An object is first read into a generic map, then turned back into a tree and
                // bound to PracticeMultipleChoiceQuestionDto by a new Gson. That Gson has only
                // default adapters, not those of the calling context.
                val contentLinkedTreeMap: LinkedTreeMap<*, *> = context.deserialize(
                    contentElement,
                    LinkedTreeMap::class.java
                )
                val gson = Gson()
                val contentJsonElement = gson.toJsonTree(contentLinkedTreeMap)
                gson.fromJson(
                    contentJsonElement,
                    PracticeMultipleChoiceQuestionDto::class.java
                )
            } else if (contentElement.isJsonPrimitive && contentElement.asJsonPrimitive.isString) {
                // Only string primitives are kept as text; a number, a boolean or an array gives
                // null content.
                context.deserialize<String>(contentElement, String::class.java)
            } else null
        } else null

        // Return the StreamPracticeResponseDto object
        return StreamPracticeResponseDto(
            content = content,
            intentType = intentType,
            option = option,
            requestId = requestId,
            responseId = responseId,
            streamStatus = streamStatus,
            userCommand = userCommand,
            hasMoreSummary =hasMoreSummary,
            topic = topic,
            quizRefId = quizRefId,
            pageIds = pageIds
        )
    }
}
