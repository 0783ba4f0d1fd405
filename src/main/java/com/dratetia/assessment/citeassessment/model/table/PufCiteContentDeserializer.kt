/*
 * Turns a JSON object into a concrete PufCiteContent subclass chosen by its "type" string, and
 * leaves field mapping to the Gson context. Image content also gets its "caption" read here,
 * either as an array of nested cite contents or as a plain string. Any exception, such as a
 * missing "type", is logged rather than thrown.
 */
package com.dratetia.assessment.citeassessment.model.table

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import assessment.ui2.AddLogger

/**
 * Class for deserializing json for PufCiteContent
 */
class PufCiteContentDeserializer : JsonDeserializer<PufCiteContent> {

    private val TAG = PufCiteContentDeserializer::class.java.simpleName

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PufCiteContent? {

        // Stays null when json is null, when context is null, or when an exception is thrown
        // before the content is built.
        var pufCiteContent: PufCiteContent? = null
        try {
            // asJsonObject throws for arrays and primitives, and the catch below turns that into a
            // null result.
            val jsonObject: JsonObject? = json?.asJsonObject

            if (null != jsonObject) {
                val pufCiteContentType = jsonObject.asJsonObject.get("type").asString
                // pick the concrete content class from the "type" field
                val cls: Class<out PufCiteContent> = when (pufCiteContentType) {
                    "text" -> PufTextContent::class.java
                    "blank" -> PufBlankContent::class.java
                    "textBlock" -> PufTextBlockContent::class.java
                    "figure" -> PufFigureContent::class.java
                    "textEntryInteraction" -> PufFIBContent::class.java
                    "simpleTextEntryInput" -> PufFIBContent::class.java
                    "matching" -> PufMatchingContent::class.java
                    "sorting" -> PufSortingContent::class.java
                    "codeInput" -> PufCodeInputContent::class.java
                    "vocabulary" -> PufVocabContent::class.java
                    "inlineGroup" -> PufInlineGroupContent::class.java
                    "codeCompile" -> PufCodeInputContent::class.java
                    "preformattedText" -> PufPreFormattedTextContent::class.java
                    "inlineChoiceInteraction" -> PufFIBContent::class.java
                    "video" -> PufVideoContent::class.java
                    "list" -> PufListContent::class.java
                    "multipleChoiceInteraction" -> PufMcqContent::class.java
                    "journalInteraction" -> PufJournalContent::class.java
                    "audio" -> PufAudioContent::class.java
                    "image" -> PufImageContent::class.java
                    "mathExpression" -> PufMathMLContent::class.java
                    "multipleChoiceInput" -> PufMcqContent::class.java
                    "inlineChoiceInput" -> PufFIBContent::class.java
                    "sharedWritingInteraction" -> PufJournalContent::class.java
                    "discussionpost" -> PufJournalContent::class.java
                    else -> PufUnSupportContent::class.java
                }
                pufCiteContent = context?.deserialize(jsonObject, cls)

                pufCiteContent?.let {
                    if (pufCiteContent is PufImageContent) {

                        val pufImageContent = pufCiteContent as PufImageContent

                        // An explicit JSON null caption is a JsonNull, which is neither an array
                        // nor a primitive, so neither captionList nor txtCaption is set.
                        if (jsonObject.get("caption") != null) {

                            if (jsonObject.get("caption").isJsonArray) {
                                val freeFormListType =
                                    object : TypeToken<ArrayList<PufCiteContent?>?>() {}.type

                                // Each array element is deserialized through the context as a
                                // PufCiteContent, and the type token allows null elements.
                                pufImageContent.captionList = context?.deserialize(
                                    jsonObject.get("caption"),
                                    freeFormListType
                                )
                            } else if (jsonObject.get("caption").isJsonPrimitive) {
                                val primitive: JsonPrimitive =
                                    jsonObject.get("caption").asJsonPrimitive
                                // Numeric or boolean captions are ignored, which leaves txtCaption
                                // unchanged.
                                if (primitive.isString) {
                                    pufImageContent.txtCaption =
                                        jsonObject.get("caption").asString
                                }
                            }

                        }
                    }
                }
            }

        } catch (e: Exception) {
            // If the failure comes after the content object was built, for example while reading
            // the caption, the partly filled object is still returned instead of null.
            AddLogger.logError(TAG, e.toString())
        }
        return pufCiteContent
    }

}
