package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.base.repositories.channels.flashcards.FlashcardsRepository
import com.melvivik.sdk.channels.main.features.channel.common.internal.flashcards.SubmitUserFlashcardsProgressUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for creating instances of [SubmitUserFlashcardsProgressUseCase].
 * This is used by the Dependency Injection framework to provide the use case.
 */
internal object SubmitUserFlashcardsProgressUseCaseFactory :
    Function2<Scope, ParametersHolder, SubmitUserFlashcardsProgressUseCase> {

    /**
     * Creates an instance of [SubmitUserFlashcardsProgressUseCase].
     *
     * @param scope The DI scope.
     * @param parameters The DI parameters.
     * @return A new instance of [SubmitUserFlashcardsProgressUseCase].
     */
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): SubmitUserFlashcardsProgressUseCase =
        SubmitUserFlashcardsProgressUseCase(
            flashcardsRepository = scope.get(FlashcardsRepository::class, null, null) // Injects FlashcardsRepository
        )
}
