/*
 * Koin definition producing the flashcard set lookup use case, wired to the flashcards repository
 * resolved from the scope.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FindFlashcardSetUseCase
import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository


import org.koin.core.scope.Scope

internal object FindFlashcardSetDefinition :
    Function2<Scope, org.koin.core.parameter.ParametersHolder, FindFlashcardSetUseCase> {

    override fun invoke(
        scope: Scope,
        parameters: org.koin.core.parameter.ParametersHolder
    ): FindFlashcardSetUseCase {
        // Only the unqualified repository binding is used, and the parameters holder is never
        // read.
        return FindFlashcardSetUseCase(
            flashcardsRepository = scope.get(FlashcardsRepository::class, null, null)
        )
    }
}
