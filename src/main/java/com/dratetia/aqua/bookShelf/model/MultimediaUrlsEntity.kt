package com.dratetia.aqua.bookShelf.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Not unique, so one page may have many URL rows.
 */
@Entity(
    tableName = "MultimediaUrls",
    indices =
    arrayOf(Index(value = arrayOf("page"),
        unique = false))
)
/**
 * Both the Kotlin default and the column default make a new row not downloaded, and id 0 lets Room
 * assign it.
 */
data class MultimediaUrlsEntity(

    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @ColumnInfo(name = "courseId")
    val courseId: String,

    @ColumnInfo(name = "bookId")
    val bookId: String,

    @ColumnInfo(name = "chapterId")
    val chapterId: String,

    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "page")
    val page: String,

    @ColumnInfo(
        name = "isDownloaded",
        defaultValue = "0"
    )
    val isDownloaded: Boolean = false
)
