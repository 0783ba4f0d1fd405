/*
 * Koin definition that creates the use case fetching terms by flashcard set. It is backed by the
 * scope's flashcards repository, the same type the set lookup and progress deletion definitions
 * request.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.GetTermByFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository


import org.koin.core.scope.Scope

internal object GetTermByFlashcardSetDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, GetTermByFlashcardSetUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): GetTermByFlashcardSetUseCase {
        // The parameters holder is not consulted.
        return GetTermByFlashcardSetUseCase(
            repository = scope.get(FlashcardsRepository::class, null, null)
        )
    }
}
