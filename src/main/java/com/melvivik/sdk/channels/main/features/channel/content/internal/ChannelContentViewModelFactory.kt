/*
 * Supplies ChannelContentViewModel on demand as a Function0 through Koin's resolveViewModel. The
 * lookup is bound to the activity's ViewModelStore and Koin scope and uses the given qualifier and
 * parameters. An instance already held in that store may therefore be returned rather than a fresh
 * one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ChannelContentViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<ChannelContentViewModel> {
    /**
     * Prefers the producer's CreationExtras when given, else the activity's defaults; the key
     * argument is always null.
     */
    override fun invoke(): ChannelContentViewModel =
        resolveViewModel(
            ChannelContentViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
