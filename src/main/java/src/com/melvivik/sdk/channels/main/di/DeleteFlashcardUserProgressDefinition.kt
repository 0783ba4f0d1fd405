package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.DeleteFlashcardUserProgressUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository

import kotlin.jvm.functions.Function2

import y60.a_2

/**
 * Builds DeleteFlashcardUserProgressUseCase on top of FlashcardsRepository alone. The parameters
 * argument is never read.
 */
internal object DeleteFlashcardUserProgressDefinition :
    Function2<a_2, v60.a_2, DeleteFlashcardUserProgressUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: v60.a_2
    ): DeleteFlashcardUserProgressUseCase {
        // Each call to invoke constructs a new instance.
        return DeleteFlashcardUserProgressUseCase(
            flashcardsRepository = scope.f(FlashcardsRepository::class, null, null)
        )
    }
}
