/*
 * Maps each polymorphic content JSON object to a concrete CiteContent subtype by reading its
 * "type" field, then patches fields that reflection alone does not fill for a few of those
 * subtypes. Gson calls deserialize and serialize through whatever registration uses this adapter.
 * Serialization runs the reverse trip, re-adding the raw "data" string for chart-like content. Any
 * failure is logged rather than thrown, so callers must handle a null result.
 */
package com.dratetia.assessment.citeassessment.model.table

import assessment.ui2.AddLogger
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class CiteContentDeserializer : JsonDeserializer<CiteContent>, JsonSerializer<CiteContent> {
    private val TAG = CiteContentDeserializer::class.java.simpleName


    /**
     * Returns null when json is not an object, when context is null, or when an exception is
     * raised before content is assigned.
     */
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): CiteContent? {
        var content: CiteContent? = null

        try {
            val itemType: String
            val item = json?.asJsonObject


            if (item != null) {
                // A missing "type" field makes get return null, and asString then throws; the
                // catch below logs it and the method returns null.
                itemType = item.asJsonObject.get("type").asString

                // Several type strings share one class, for example "barchart", "xygraph" and
                // "piechart" all become JsonElementContent. The branch is chosen by exact,
                // case-sensitive match.
                content = when (itemType) {
                    "accountingTableInteraction" -> context?.deserialize<AccountTableContent>(
                        item,
                        AccountTableContent::class.java
                    )
                    "audio" -> context?.deserialize<AudioContent>(item, AudioContent::class.java)
                    "barchart",
                    "xygraph",
                    "piechart" -> context?.deserialize<JsonElementContent>(
                        item,
                        JsonElementContent::class.java
                    )
                    "journalInteraction",
                    "discussionpost" -> context?.deserialize<JournalContent>(
                        item,
                        JournalContent::class.java
                    )
                    "eqLabel" -> context?.deserialize<EqLabelContent>(
                        item,
                        EqLabelContent::class.java
                    )
                    "figure" -> context?.deserialize<FigureContent>(item, FigureContent::class.java)
                    "inlineChoiceInteraction",
                    "textEntryInteraction" -> context?.deserialize<FIBContent>(item, FIBContent::class.java)
                    "image" -> context?.deserialize<ImageContent>(item, ImageContent::class.java)
                    "matching" -> context?.deserialize<MatchingContent>(
                        item,
                        MatchingContent::class.java
                    )
                    "mathExpression",
                    "mathML" -> context?.deserialize<MathMLContent>(
                        item,
                        MathMLContent::class.java
                    )
                    "multipleChoiceInteraction" -> context?.deserialize<McqContent>(item, McqContent::class.java)
                    "sdGrapherInteraction" -> context?.deserialize<SDGraphContent>(
                        item,
                        SDGraphContent::class.java
                    )
                    "sharedWritingInteraction" -> context?.deserialize<JournalContent>(
                        item,
                        JournalContent::class.java
                    )
                    "text" -> context?.deserialize<TextContent>(item, TextContent::class.java)
                    "table" -> context?.deserialize<TableContent>(item, TableContent::class.java)
                    "tab" -> context?.deserialize<TabContent>(
                        item,
                        TabContent::class.java
                    )
                    "textBlock" -> context?.deserialize<TextBlockContent>(
                        item,
                        TextBlockContent::class.java
                    )
                    "video" -> context?.deserialize<VideoContent>(item, VideoContent::class.java)
                    "discussionsPagination" -> context?.deserialize<PaginationContent>(
                        item,
                        PaginationContent::class.java
                    )
                    "contentLink" -> context?.deserialize<ContentLink>(item, ContentLink::class.java)
                    "xycursor" -> context?.deserialize<XYCursorContent>(
                        item,
                        XYCursorContent::class.java
                    )
                    "preformattedText" ->context?.deserialize<PreFormattedTextContent>(
                        item,
                        PreFormattedTextContent::class.java
                    )
                    "paragraph" -> context?.deserialize<ParagraphContent>(
                        item,
                        ParagraphContent::class.java
                    )
                    "sorting" ->context?.deserialize<SortingContent>(
                        item,
                        SortingContent::class.java
                    )

                    else -> {
                        // Unrecognised type strings fall back to UnSupportContent instead of
                        // failing, so unknown content still yields a non-null object.
                        context?.deserialize<UnSupportContent>(item, UnSupportContent::class.java)
                    }
                }

                // Post-processing runs after content is assigned, so an exception here is logged
                // but the partly filled object is still returned.
                if (content is ImageContent) {
                    // A caption may be an array of nested content objects or a plain string. Other
                    // shapes, such as a JSON object, leave both caption fields untouched.
                    item.get("caption")?.run {
                        when {
                            isJsonArray -> {
                                // TypeToken keeps the generic element type that erasure would
                                // drop, so Gson knows to build CiteContent elements.
                                val listType = object : TypeToken<ArrayList<CiteContent>>() {}.type
                                content.captionList =
                                    context?.deserialize<List<CiteContent>>(item.get("caption"), listType)
                            }
                            isJsonPrimitive -> {
                                val primitive = item.get("caption").asJsonPrimitive

                                // Numeric or boolean primitives are ignored; only string captions
                                // are stored.
                                if (primitive.isString) {
                                    content.txtCaption = item.get("caption").asString
                                }
                            }
                        }
                    }
                } else if (content is JsonElementContent) {
                    // When reflection left data empty, the whole source object is kept as JSON
                    // text. For example, {"type":"piechart",...} is stored verbatim in data.
                    if (content.data == null) {
                        content.data = item.toString()
                    }
                } else if (content is AccountTableContent) {
                    // The "lists" object is kept as raw JSON text; if it is absent or not an
                    // object, this throws and is logged.
                    content.listItems = item.get("lists").asJsonObject.toString()
                } else if (content is ParagraphContent) {
                    // align is only overwritten when the key exists, so any default on
                    // ParagraphContent is kept otherwise.
                    if (item.has("align")) {
                        content.align = item.get("align").asString
                    }
                }
            }
        } catch (e: Exception) {
            AddLogger.logError(TAG, e.toString())
        }

        return content
    }

    /**
     * Returns null for a null src, a null context, or a failure during serialization.
     */
    override fun serialize(src: CiteContent?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        var result: JsonElement? = null

        if (src != null) {
            try {
                result = context?.serialize(src)


                if (src is JsonElementContent && result != null) {
                    val jsonObject = result.asJsonObject
                    // addProperty replaces any "data" member produced by reflection with the
                    // stored string, matching what deserialize captured.
                    jsonObject?.addProperty("data", src.data)
                }
            } catch (e: Exception) {
                AddLogger.logError(TAG, e.toString())
            }
        }

        return result
    }
}
