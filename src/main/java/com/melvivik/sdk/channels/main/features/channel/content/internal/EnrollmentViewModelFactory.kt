/*
 * Supplies EnrollmentViewModel on demand as a Function0 by way of Koin's resolveViewModel. Each
 * invocation uses the activity's ViewModelStore and Koin scope plus the given qualifier and
 * parameters. An instance that store already keeps may be returned rather than a newly created
 * one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class EnrollmentViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<EnrollmentViewModel> {
    /**
     * Uses the producer's extras when provided, falling back to the activity's
     * defaultViewModelCreationExtras, and always a null key.
     */
    override fun invoke(): EnrollmentViewModel =
        resolveViewModel(
            EnrollmentViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
