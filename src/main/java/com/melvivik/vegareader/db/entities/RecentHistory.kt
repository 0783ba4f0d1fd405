/*
 * Room entity recording where in a product the reader last was, by page, chapter and course text
 * ids, with an access time and an active flag. The companion also holds a hand-written CREATE
 * TABLE statement for the same columns.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

import java.util.ArrayList

@Entity
class RecentHistory(
        @PrimaryKey(autoGenerate = true)

        var id: Int? = null,
        var productId: String? = null,
        var pageId: String? = null,
        var pageNumber: String? = null,
        var chapterId: String? = null,
        var chapterIndex: String? = null,
        var chapterName: String? = null,
        var mainChapterName: String? = null,
        var bookType: String? = null,
        var courseId: String? = null,
        var lastAccessTime: Long = -1L,
        var isActive: Boolean? = null
) {

    companion object {
        /**
         * Columns must stay in step with the constructor: lastAccessTime is NOT NULL because its
         * Long is non-null, while isActive stays nullable like its Boolean?.
         */
        const val createTable = "CREATE TABLE `RecentHistory` (`id`" +
                " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, " +
                "`chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, " +
                "`bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, " +
                "`isActive` INTEGER" +
                ")"
    }

    class Converters {
        @TypeConverter
        fun fromArrayList(value: List<String>?): String? {
            return Gson().toJson(value)
        }

        @TypeConverter
        fun fromString(value: String?): List<String>? {
            // Gson writes a null list as the text "null", and that text is read back as an empty
            // list, so a null list comes back empty after a round trip.
            return if (!value.equals("null")) Gson().fromJson(value, Array<String>::class.java).toList() else ArrayList<String>()
        }
    }
}
