package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FindFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds FindFlashcardSetUseCase on top of FlashcardsRepository alone. The parameters argument is
 * never read.
 */
internal object FindFlashcardSetDefinition :
    Function2<a_2, v60.a_2, FindFlashcardSetUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): FindFlashcardSetUseCase {
        // Each call to invoke constructs a new instance.
        return FindFlashcardSetUseCase(
            flashcardsRepository = scope.f(FlashcardsRepository::class, null, null)
        )
    }
}
