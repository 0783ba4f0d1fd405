/*
 * Supplies BrisaBexScreenViewModel on demand as a Function0 through Koin's resolveViewModel. Each
 * call resolves against the activity's ViewModelStore and Koin scope with the given qualifier and
 * parameters. Because of that, an instance already held in that store can come back instead of a
 * new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.brisabex.BrisaBexScreenViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class BrisaBexScreenViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<BrisaBexScreenViewModel> {
    /**
     * The extras come from extrasProducer when one is given, otherwise from the activity's
     * defaultViewModelCreationExtras. The key is always null.
     */
    override fun invoke(): BrisaBexScreenViewModel =
        resolveViewModel(
            BrisaBexScreenViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
