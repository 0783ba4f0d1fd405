package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The reader's last position and view settings for one book (table BookHistory of
 * VegaReaderDataBase). Columns and their order follow BookHistoryDaoImpl and the table's CREATE
 * statement: lastReadID and the primitive fields are NOT NULL.
 */
@Entity
class BookHistory(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var productId: String? = null,
    var lastReadID: String = "",
    var userID: String? = null,
    var chapterName: String? = null,
    var chapterUrl: String? = null,
    var chapterIndex: String? = null,
    var yPosition: String? = null,
    var bookType: String? = null,
    var courseId: String? = null,
    var audioUrn: String? = null,
    var audioOffset: Long = 0L,
    var audioTitle: String? = null,
    var lastAccessTime: Long = 0L,
    var currentTheme: Int = 0,
    var fontScale: Int = 0,
    var showHighlight: Boolean = true,
    var showHotspot: Boolean = true,
    var fitToPage: Boolean = false,
    var isDoublePage: Boolean = false,
    var isThemeUserSelected: Boolean? = null,
    var isSideBarCollapsed: Boolean? = null,
    var deckId: String? = null,
    var deckTitle: String? = null,
    var lastActivity: String? = null,
    var userLastLocationId: String? = null,
    var fontOptions: Int = 0,
    var fontCharacterCase: Int = 0,
    var fontLineSpace: Int = 0,
    var readUpdatedTime: Long = 0L,
    var audioUpdatedTime: Long = 0L,
    var studyUpdatedTime: Long = 0L,
    var isContinueScroll: Boolean = false,
    var audioDuration: Long = 0L
)
