/*
 * Lets Gson read a content field whose JSON is either a string or an object, giving back a String
 * or a PracticeMultipleChoiceQuestionDto.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.mcq.PracticeMultipleChoiceQuestionDto
import java.lang.reflect.Type

/**
 * Reads content that is either plain text or a multiple-choice question object.
 */
class ContentDeSerializer : JsonDeserializer<Any> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): Any? {
        return when {
            // Only string primitives become text; numbers, booleans, arrays and JSON null all
            // yield null.
            json.isJsonPrimitive && json.asJsonPrimitive.isString -> {
                json.asString
            }
            // Hands the object back to the context, so the question is read with the same Gson
            // configuration.
            json.isJsonObject -> {
                context.deserialize(json.asJsonObject, PracticeMultipleChoiceQuestionDto::class.java)
            }
            else -> null
        }
    }
}
