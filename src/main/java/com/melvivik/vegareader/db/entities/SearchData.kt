/*
 * Room entity for one search hit: a snippet and page index, plus the query, product, source and
 * path it came from. The companion holds four source-type string constants, and Converters maps
 * string lists to and from Gson JSON.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

import java.util.ArrayList

@Entity
class SearchData(
        @PrimaryKey(autoGenerate = true)

        var id: Int = 0,
        var snippet: String = "",
        var pageIndex: Int = -1,
        var pageTitle: String? = "",
        var searchText: String? = "",
        var sourceId: String? = "",
        var productId: String? = "",
        var sourceType: String? = "",
        var sourceSubType: String? = "",
        var path: String? = ""
) {

    companion object {
        const val SOURCE_TYPE_PAGE = "page"
        const val SOURCE_TYPE_HIGHLIGHT = "highlight"
        const val SOURCE_TYPE_BOOKMARK = "bookmark"
        const val SOURCE_TYPE_INDEX = "index"
    }


    class Converters {
        @TypeConverter
        fun fromArrayList(value: List<String>?): String? {
            return Gson().toJson(value)
        }

        @TypeConverter
        fun fromString(value: String?): List<String>? {
            // A stored "null", which is Gson's text for a null list, decodes to an empty list and
            // not to null.
            return if (!value.equals("null")) Gson().fromJson(value, Array<String>::class.java).toList() else ArrayList<String>()
        }
    }


}
