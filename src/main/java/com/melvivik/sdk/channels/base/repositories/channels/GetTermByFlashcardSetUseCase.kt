/*
 * Resolves the terms of one flashcard set through FlashcardsRepository, either by set id inside a
 * chapter's terms map or by a remote set's SEO URL; both paths turn any exception into null.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.network.models.channels.flashcards.Term
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository

class GetTermByFlashcardSetUseCase(private val repository: FlashcardsRepository) {
    suspend operator fun invoke(
        setId: String,
        channelId: String,
        chapterId: String?,
        tocId: String,
    ): List<Term>? {
        // A null or empty chapterId returns null without calling the repository.
        if (chapterId.isNullOrEmpty()) return null
        return try {
            // A set id that is not a key of the map also yields null.
            repository.getTermsMap(channelId, chapterId, tocId)[setId]
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getTermsFromSeoUrl(
        channelId: String,
        setSeoUrl: String,
    ): List<Term>? {
        return try {
            repository.getRemoteFlashcardBySeoUrl(channelId, setSeoUrl)?.terms
        } catch (e: Exception) {
            null
        }
    }
}
