/*
 * Points to a textbook problem; only the chapter identifier may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.dto

data class RefTexbookDto(
    val textbookId: String,
    val problemNumber: String,
    val chapterId: String?,
)
