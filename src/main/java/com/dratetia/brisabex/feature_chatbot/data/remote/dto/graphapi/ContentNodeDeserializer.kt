/*
 * Turns one JSON value into a ContentNode through Gson: a JSON object becomes a ContentNodeObject,
 * and a JSON string becomes a ContentNodeString. Every other JSON value becomes null. The object
 * path reads each known key on its own. Plain values are read straight from the tree. Nested
 * metadata, topics, prompts and the video result are handed to the Gson context, so those types
 * use whatever adapters that Gson instance has.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.graphapi

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.ExplainTopic
import com.dratetia.brisabex.feature_chatbot.data.remote.dto.explain.channelvideo.ChannelVideoAsset
import com.dratetia.brisabex.feature_chatbot.domain.model.getPrompts
import java.lang.reflect.Type

class ContentNodeDeserializer : JsonDeserializer<ContentNode> {


    /**
     * Fields are read only by their fixed key names, so any other key in the object is ignored.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?,
    ): ContentNode? {

        // An absent value and an explicit JSON null both give a null node rather than an
        // exception.
        if (json == null || json.isJsonNull) return null

        if (json.isJsonObject) {
            val jsonObject = json.asJsonObject

            // An absent key or a JSON null gives null. A key that holds a non-primitive makes
            // asString throw.
            val intentType = jsonObject.get("intentType")?.takeUnless { it.isJsonNull }?.asString

            // The key is spelled additionalMetadata with a lowercase d. A value that is not an
            // object, or a call with no context, gives null instead of failing.
            val additionalMetaData =
                if (jsonObject.has("additionalMetadata") &&
                    jsonObject.get("additionalMetadata").isJsonObject && context != null
                ) {
                    context.deserialize<AdditionalMetaData>(
                        jsonObject.get("additionalMetadata"),
                        AdditionalMetaData::class.java
                    )

                } else null

            /*
                parsing the sourcetype
             */
            val sourceType = jsonObject.get("sourceType")?.takeUnless { it.isJsonNull }?.asString

            // Unlike the guarded fields, pageIds calls asJsonArray, so a non-array value throws.
            // topic and prompts skip the JSON-null check and give any present value to the
            // context. They become null only when the context itself is null.
            val searchProvider = jsonObject.get("searchProvider")?.takeUnless { it.isJsonNull }?.asString

            /*
                parsing the pageIds
             */
            val pageIds = jsonObject.get("pageIds")?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asString }

            /*
                parsing the topic
             */
            val topic = jsonObject.get("topic")?.let { topicJson ->
                context?.deserialize<List<ExplainTopic>>(
                    topicJson,
                    object : TypeToken<List<ExplainTopic>>() {}.type
                )
            }

            // asBoolean throws for an object or an array, so only a primitive value is accepted
            // here.
            val useStream = jsonObject.get("useStream")?.takeUnless { it.isJsonNull }?.asBoolean
            /*
               parsing the threadId
            */
            val threadId = jsonObject.get("threadId")?.takeUnless { it.isJsonNull }?.asString

            /*
              parsing the requsetId
            */
            val requestId = jsonObject.get("requestId")?.takeUnless { it.isJsonNull }?.asString

            /*
             parsing the responseId
            */
            val responseId = jsonObject.get("responseId")?.takeUnless { it.isJsonNull }?.asString

            /*
             parsing the prompts
            */
            val prompt = jsonObject.get("prompts")?.let { promptJson ->
                context?.deserialize<ArrayList<getPrompts>>(
                    promptJson,
                    object : TypeToken<ArrayList<getPrompts>>() {}.type
                )
            }

            /*
             parsing the type
            */
            val type = jsonObject.get("type")?.takeUnless { it.isJsonNull }?.asString

            /*
             parsing the userTopic
            */
            val userTopic = jsonObject.get("userTopic")?.takeUnless { it.isJsonNull }?.asString

            /*
            parsing the result(video Asset)
        */
            val result = if (jsonObject.has("result") && jsonObject.get("result").isJsonObject &&
                context != null
            ) {
                // result is deserialized only when it holds an object and a context exists. For
                // example, a string under result leaves result null.
                context.deserialize<ChannelVideoAsset>(jsonObject.get("result"), ChannelVideoAsset::class.java)
            } else {
                null
            }

            // Every key that is absent or skipped above leaves its field null. No field gets a
            // default value here.
            return ContentNode.ContentNodeObject(
                intentType = intentType,
                additionalMetadata = additionalMetaData,
                sourceType = sourceType,
                searchProvider = searchProvider,
                pageIds = pageIds,
                topic = topic,
                useStream = useStream,
                threadId = threadId,
                requestId = requestId,
                responseId = responseId,
                prompts = prompt,
                type = type,
                userTopic = userTopic
                , result = result
            )

        } else if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {

            // For a string primitive, asString gives its unquoted content. For example, "hi"
            // becomes hi.
            val message = json.asString

            return ContentNode.ContentNodeString(message)

        }
        // Numbers, booleans and arrays at the top level reach this point and give null.
        return null

    }


}
