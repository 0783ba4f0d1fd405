/*
 * Gson deserializers that edit the raw JsonObject for ImageItem, VideoItem and Event, then parse
 * the result with a new Gson instance. They change the caller's tree in place. They ignore the
 * supplied context, so adapters registered on the outer Gson do not apply to the inner parse.
 * Because none of these deserializers is registered on the inner Gson, parsing does not call back
 * into them.
 */
package com.melvivik.vegareader.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.dratetia.altair.sdk.util.EmptyStringToNumberTypeAdapter
import com.dratetia.aquila.basics.timeline.data.Event
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import java.lang.reflect.Type

object DeserializerUtil {

    private const val DATE_KEY = "date"
    private const val CAPTION_KEY = "caption"
    private const val THUMBNAIL_KEY = "thumbnail"
    private const val TITLE_KEY = "title"
    private const val NON_BREAKING_SPACE = "\u00A0"
    /**
     * Public read-only view of the U+00A0 constant that is written into video thumbnail titles.
     */
    val nonBreakingSpace: String get() = NON_BREAKING_SPACE
    /**
     * Parses an [ImageItem] after dropping a non-null caption, with
     * [EmptyStringToNumberTypeAdapter] registered for ints.
     */
    class ImageItemCaptionDeserializer : JsonDeserializer<ImageItem> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ImageItem {
            // asJsonObject throws IllegalStateException when the element is not a JSON object,
            // such as an array or a primitive.
            val jsonObject = json.asJsonObject
            jsonObject.run {
                // A caption that is JSON null is kept; any other caption value is removed before
                // parsing.
                if (this.has(CAPTION_KEY) && this.get(CAPTION_KEY) !is JsonNull) {
                    this.remove(CAPTION_KEY)
                }
            }
            return GsonBuilder().registerTypeAdapter(
                Int::class.javaPrimitiveType,
                EmptyStringToNumberTypeAdapter()
            ).registerTypeAdapter(Int::class.javaPrimitiveType, EmptyStringToNumberTypeAdapter()).create()
                .fromJson(jsonObject, ImageItem::class.java)
        }
    }

    /**
     * Parses a [VideoItem] after dropping a non-null caption and giving the thumbnail a blank title.
     */
    class VideoItemCaptionDeserializer : JsonDeserializer<VideoItem> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): VideoItem {
            val jsonObject = json.asJsonObject
            jsonObject.run {
                if (this.has(CAPTION_KEY) && this.get(CAPTION_KEY) !is JsonNull) {
                    this.remove(CAPTION_KEY)
                }
                // The cast throws ClassCastException if thumbnail is not an object. addProperty
                // overwrites any existing title with a single non-breaking space.
                if (this.has(THUMBNAIL_KEY)) {
                    (this.get(THUMBNAIL_KEY) as JsonObject).addProperty(TITLE_KEY, NON_BREAKING_SPACE)
                }
            }
            return Gson().fromJson(jsonObject, VideoItem::class.java)
        }
    }

    /**
     * Parses an [Event] after dropping a JSON null date.
     */
    class TimelineEventDateDeserializer : JsonDeserializer<Event> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Event {
            val jsonObject = json.asJsonObject
            jsonObject.run {
                // Only a JSON null date is removed, so Gson never reads null for that field and
                // leaves whatever value the new Event instance already holds.
                if (this.has(DATE_KEY) && this.get(DATE_KEY) is JsonNull) {
                    this.remove(DATE_KEY)
                }
            }
            return Gson().fromJson(jsonObject, Event::class.java)
        }
    }
}
