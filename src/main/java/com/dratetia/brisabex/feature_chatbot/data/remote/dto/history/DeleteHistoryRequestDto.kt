/*
 * Carries one non-null bookId string for a delete-history request.
 */
package com.dratetia.brisabex.feature_chatbot.data.remote.dto.history

data class DeleteHistoryRequestDto(
    val bookId: String

)
