/*
 * Supplies LearnViewModel on demand as a Function0 using Koin's resolveViewModel. Each call uses
 * the activity's ViewModelStore and Koin scope along with the given qualifier and parameters. A
 * ViewModel already in that store may be returned instead of a new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.learn.LearnViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class LearnViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<LearnViewModel> {
    /**
     * Extras are the producer's when given, else the activity's defaults; no key is passed.
     */
    override fun invoke(): LearnViewModel =
        resolveViewModel(
            LearnViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
