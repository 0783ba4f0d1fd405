package com.dratetia.aqua.bookShelf.model

/**
 * Download state of a book's extra content (MultimediaEntity.downloadStatus).
 */
enum class MultimediaDownloadStatus(val value: Int) {
    MULTIMEDIA_NOT_DOWNLOADED(0),
    MULTIMEDIA_PARTIAL_DOWNLOAD(1),
    MULTIMEDIA_DOWNLOADED(2)
}
