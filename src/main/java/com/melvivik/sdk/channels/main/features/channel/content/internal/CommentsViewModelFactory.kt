/*
 * Supplies CommentsViewModel on demand as a Function0 via Koin's resolveViewModel. Each call works
 * against the activity's ViewModelStore and Koin scope and passes the stored qualifier and
 * parameters. An instance already present in that store can be handed back instead of a new one.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)
package com.melvivik.sdk.channels.main.features.channel.content.internal

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvivik.sdk.channels.main.features.comments.viewmodel.CommentsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class CommentsViewModelFactory (
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : Function0<CommentsViewModel> {
    /**
     * Extras come from extrasProducer if set, otherwise from the activity's default creation
     * extras; no key is passed.
     */
    override fun invoke(): CommentsViewModel =
        resolveViewModel(
            CommentsViewModel::class,
            activity.viewModelStore,
            null,
            extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras,
            qualifier,
            activity.getKoinScope(),
            parameters
        )
}
