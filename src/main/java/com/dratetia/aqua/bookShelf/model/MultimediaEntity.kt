/*
 * Room entity for table "Multimedia". The unique index on (chapterId, title) makes a second insert
 * with the same chapter and title a conflict. The composite index begins with downloadStatus, so
 * lookups by status, optionally narrowed by chapter, book and course, can use it. urlList is
 * ignored by Room and never persisted.
 */
package com.dratetia.aqua.bookShelf.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "Multimedia",
    indices =
    arrayOf(Index(value = arrayOf("chapterId", "title"),
        unique = true),
        Index(value = arrayOf("downloadStatus", "chapterId", "bookId", "courseId")))
)
/**
 * id defaults to 0 so that, with autoGenerate, an inserted row gets a new id assigned.
 */
data class MultimediaEntity(

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "chapterId")
    val chapterId: String,

    @ColumnInfo(name = "courseId")
    val courseId: String,

    @ColumnInfo(name = "bookId")
    val bookId: String,

    @ColumnInfo(name = "title")
    val title: String,

    @ColumnInfo(name = "type")
    val type: Int,

    @ColumnInfo(name = "count")
    val count: Int,

    @ColumnInfo(name = "downloadStatus")
    val downloadStatus: Int,

    @ColumnInfo(name = "pageList")
    val pageList: String?,

    @ColumnInfo(defaultValue = "0")
    var isSelected: Boolean,

    @Ignore
    val urlList: List<MultimediaUrlsEntity>?
) {
    // Gives Room a constructor without the unpersisted urlList. isSelected starts false and, being
    // a var, can be set after construction. urlList starts null.
    constructor(
        id: Int,
        chapterId: String,
        courseId: String,
        bookId: String,
        title: String,
        type: Int,
        count: Int,
        downloadStatus: Int,
        pageList: String?
    ) : this(
        id,
        chapterId,
        courseId,
        bookId,
        title,
        type,
        count,
        downloadStatus,
        pageList,
        false,
        null
    )
}
