/*
 * Bundles table-of-contents details, the chapter list and a chapterPdfUrls map from string keys to
 * Boolean values.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class ChannelTocDto(
    val details: ChannelTocDetailsDto,
    val chapters: List<ChannelTocChapterDto>,
    val chapterPdfUrls: Map<String, Boolean>
)
