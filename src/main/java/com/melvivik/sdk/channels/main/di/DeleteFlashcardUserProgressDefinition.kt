/*
 * Koin definition for the flashcard user progress deletion use case, which receives the flashcards
 * repository bound in the calling scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.DeleteFlashcardUserProgressUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository


import org.koin.core.scope.Scope

internal object DeleteFlashcardUserProgressDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, DeleteFlashcardUserProgressUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): DeleteFlashcardUserProgressUseCase {
        // The null qualifier selects the unnamed repository binding, and parameters passed at
        // resolution are ignored.
        return DeleteFlashcardUserProgressUseCase(
            repository = scope.get(FlashcardsRepository::class, null, null)
        )
    }
}
