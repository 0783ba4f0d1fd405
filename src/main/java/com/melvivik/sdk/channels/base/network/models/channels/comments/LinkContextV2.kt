/*
 * Holds highlight data of no fixed type, plus optional ranges given as string-keyed maps, and
 * carries both through a Parcel. highlight goes through Parcel.writeValue and readValue. The
 * ranges are written as a null flag, a list count, and then, for each map, an entry count followed
 * by its key/value pairs. getHighlights turns highlight into typed Highlight objects. For entries
 * that are not Highlight instances, such as the maps Gson builds for a field typed Any, it falls
 * back to reading them as JSON.
 */
package com.melvivik.sdk.channels.base.network.models.channels.comments

import android.os.Parcel
import android.os.Parcelable
import android.util.Log

import com.google.gson.Gson
import org.json.JSONObject

import com.google.gson.annotations.SerializedName

data class LinkContextV2(
    @SerializedName("highlight")
    val highlight: Any?,
    @SerializedName("ranges")
    val ranges: List<Map<String, Any?>>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkContextV2> {
            override fun createFromParcel(source: Parcel): LinkContextV2 {
                // This must be read first because writeToParcel writes highlight before the ranges
                // flag.
                val highlight = source.readValue(LinkContextV2::class.java.classLoader)
                val ranges = if (source.readInt() == 0) {
                    null
                } else {
                    val length = source.readInt()
                    mutableListOf<Map<String, Any?>>().also { list ->
                        for (i in 0 until length) {
                            // Keys are gathered as nullable because readString can return null;
                            // the cast when adding only changes the static type.
                            val map = mutableMapOf<String?, Any?>()
                            repeat(source.readInt()) {
                                map[source.readString()] = source.readValue(LinkContextV2::class.java.classLoader)
                            }
                            @Suppress("UNCHECKED_CAST")
                            list.add(map as Map<String, Any?>)
                        }
                    }
                }

                return LinkContextV2(highlight, ranges)
            }

            override fun newArray(size: Int): Array<LinkContextV2?> =
                arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(highlight)

        if (ranges==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ranges.size)
            ranges.forEach {
                dest.writeInt(it.size)
                // Each map writes its entry count and then one key/value pair per entry in
                // iteration order, the order the read loop expects.
                it.entries.forEach { (k, v) ->
                    dest.writeString(k)
                    dest.writeValue(v)
                }
            }
        }
    }

    /**
     * Returns the highlights; entries that are not [Highlight] instances are
     * parsed from their JSON form ("type" and "content.text"), others are skipped.
     */
    fun getHighlights(): List<Highlight> {
        // Any value that is not a list, null included, falls through to the log line and an empty
        // list.
        if (highlight is List<*>) {
            return highlight.mapNotNull { hl ->

                if (hl is Highlight)
                {
                    return@mapNotNull hl
                }
                else{
                    // The entry is re-serialized to JSON to read type and content.text;
                    // asJsonObject throws IllegalStateException if the entry does not serialize to
                    // a JSON object.
                    val raw = Gson().toJsonTree(hl).asJsonObject.toString()
                    Log.e(TAG, "Highlight alternative parsing for:" + raw)

                    val hlJson = JSONObject(raw)
                    val type = hlJson.optString("type")
                    val content = hlJson.optJSONObject("content")
                    val text = content?.optString("text")
                    // Example: {"type":"url","content":{"text":""}} is dropped because text is
                    // empty, and a missing content gives null text, so that entry is dropped too.
                    if (type.isNotEmpty() && text != null) {
                        if (text.isNotEmpty()) {
                            Log.e(TAG, "Highlight alternative parsing success")
                            return@mapNotNull Highlight(
                                type,
                                Content(text)
                            )
                        }
                    }

                    Log.e(TAG, "Highlight format error: no type or content.text")

                    return@mapNotNull null
                }
            }
        }
        Log.e(TAG, "Wrong highlight list format:$highlight")
        return listOf()
    }
}
