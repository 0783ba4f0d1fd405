/*
 * Turns JSON into MatchingChoiceContent in two passes. A private Gson, which knows how to build
 * CiteContent, maps the fields that match by name. A manual pass then routes the "caption" key
 * into txtCaption or captionList depending on whether it holds a string or an array.
 */
package com.dratetia.assessment.models

import assessment.ui2.AddLogger
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import java.lang.reflect.Type

class MatchingChoiceContentDeserializer: JsonDeserializer<MatchingChoiceContent> {

    private val TAG = MatchingChoiceContentDeserializer::class.java.simpleName

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext):
            MatchingChoiceContent {
        // A fresh Gson is built on every call; it adds only the CiteContent adapter and does not
        // reuse the outer context's settings.
        val gson = GsonBuilder()
            .registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
            .create()
        val matchingChoiceContent = gson.fromJson(json, MatchingChoiceContent::class.java)
        try {
            val obj = json?.asJsonObject
            obj?.let {
                // No property is named "caption", so the reflective pass ignores this key, and it
                // is mapped here by its JSON shape; a number or boolean caption is left unset.
                it.get("caption")?.let { element ->
                    if (element.isJsonArray) {
                        val listType = object : TypeToken<ArrayList<CiteContent>>() {}.type
                        // The array goes through the outer context rather than the local gson, so
                        // its CiteContent elements follow whatever adapters the calling Gson has
                        // registered.
                        matchingChoiceContent.captionList = context.deserialize<List<CiteContent>>(
                            element,
                            listType
                        )
                    } else if(element.isJsonPrimitive) {
                        if (element.asJsonPrimitive.isString) {
                            matchingChoiceContent.txtCaption = element.asString
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure in the caption pass is only logged, and the object from the first pass
            // is still returned without its caption.
            AddLogger.logError(TAG, e.toString())
        }
        return matchingChoiceContent
    }
}
