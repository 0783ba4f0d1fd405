/*
 * Supplies MyCourseViewModel on demand as a Function0 through Koin's resolveViewModel. Each call
 * resolves against the activity's ViewModelStore and Koin scope using the stored qualifier and
 * parameters. An instance already kept in that store can be returned rather than a new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.mycourse.MyCourseViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class MyCourseViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<MyCourseViewModel> {
    /**
     * Takes extras from extrasProducer when present, otherwise the activity's default creation
     * extras, and always passes a null key.
     */
    override fun invoke(): MyCourseViewModel =
        resolveViewModel(
            MyCourseViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
