/*
 * Provides FlashcardsViewModel through Koin as a factory, building a new instance for each
 * request.
 */
package com.melvivik.sdk.channels.main.features.channel.flashcards.di

import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import org.koin.dsl.module

internal val flashcardsFilterModule = module {

    factory {
        FlashcardsViewModel(
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
