/*
 * Pairs a page identifier string with the PracticeResponseDto received for it.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.practice.common

data class PracticeQuizDto(
    val pageId: String,
    val response: PracticeResponseDto
)
