/*
 * Supplies ExamPrepViewModel on demand as a Function0 through Koin's resolveViewModel. Every call
 * resolves against the activity's ViewModelStore and Koin scope with the given qualifier and
 * parameters. An instance already stored there can be returned instead of a new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ExamPrepViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<ExamPrepViewModel> {
    /**
     * Extras come from extrasProducer when set, otherwise from the activity's default creation
     * extras; the key is null.
     */
    override fun invoke(): ExamPrepViewModel =
        resolveViewModel(
            ExamPrepViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
