/*
 * Room entity for table "Location", keyed by the activity string, so each activity has at most one
 * row and saving again under the same activity targets that row. The index on updated_time speeds
 * queries that filter or sort by that column.
 */
package com.dratetia.aqua.bookShelf.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "Location",
    indices = [Index(value = arrayOf("updated_time"))]
)
/**
 * offset, audioIndex and duration are stored as text, not numbers, so any arithmetic needs parsing
 * first.
 */
data class Location(

    @ColumnInfo(name = "activity")
    @PrimaryKey
    val activity: String,


    @ColumnInfo(name = "display_title")
    val displayTitle: String,

    @ColumnInfo(name = "id")
    val id: String,

    @ColumnInfo(name = "type")
    val type: String,

    @ColumnInfo(name = "updated_time")
    val updatedTime: Long,

    @ColumnInfo(name = "offset")
    val offset: String,

    @ColumnInfo(name = "audio_index")
    val audioIndex: String,

    @ColumnInfo(name = "duration")
    val duration: String
)
