package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.GetTermByFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository


import org.koin.core.scope.Scope as a_2

/**
 * Builds GetTermByFlashcardSetUseCase on top of FlashcardsRepository alone. The parameters
 * argument is never read.
 */
internal object GetTermByFlashcardSetDefinition :
    Function2<a_2, org.koin.core.parameter.ParametersHolder, GetTermByFlashcardSetUseCase> {

    override fun invoke(
        scope: a_2,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetTermByFlashcardSetUseCase {
        // Each call to invoke constructs a new instance.
        return GetTermByFlashcardSetUseCase(
            repository = scope.get(FlashcardsRepository::class, null, null)
        )
    }
}
