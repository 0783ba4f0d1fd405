/*
 * Supplies BrisaBexViewModel on demand as a Function0 by calling Koin's resolveViewModel.
 * Resolution uses the activity's ViewModelStore and Koin scope together with the stored qualifier
 * and parameters. An instance already kept in that store can therefore be returned in place of a
 * new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.brisabex.lib.BrisaBexViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class BrisaBexViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<BrisaBexViewModel> {
    /**
     * Uses the producer's extras when a producer was given, otherwise the activity's default
     * creation extras, and always passes a null key.
     */
    override fun invoke(): BrisaBexViewModel =
        resolveViewModel(
            BrisaBexViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
