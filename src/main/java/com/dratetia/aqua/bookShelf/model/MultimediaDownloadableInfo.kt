package com.dratetia.aqua.bookShelf.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity("MultimediaDownloadableInfo")
data class MultimediaDownloadableInfo(

    @PrimaryKey
    val id: Int,

    @ColumnInfo(name = "multimedia_url")
    val url: String,

    @ColumnInfo(name = "multimedia_file_path")
    val filePath: String
)
