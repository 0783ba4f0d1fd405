/*
 * Supplies FlashcardsViewModel on demand as a Function0 through Koin's resolveViewModel. The call
 * is tied to the activity's ViewModelStore and Koin scope and passes along the stored qualifier
 * and parameters. An instance that store already holds can come back in place of a new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.flashcards.FlashcardsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class FlashcardsViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<FlashcardsViewModel> {
    /**
     * The producer's extras win when a producer exists; otherwise the activity's default creation
     * extras are used, with a null key.
     */
    override fun invoke(): FlashcardsViewModel =
        resolveViewModel(
            FlashcardsViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
