/*
 * Caches the centered spinner and the default loading component as shared lambda instances. Each
 * is created once, on first access to this object, with a key equal to the trace key of the object
 * it wraps.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Both properties use false as the second argument to composableLambdaInstance.
 */
object `ComposableSingletons$ChannelContentLoadingKt` {

    /**
     * Cached composable lambda wrapping [ChannelContentLoadingLambda1].
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-1`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            2041162267,
            false,
            ChannelContentLoadingLambda1,
        ) as (Composer, Int) -> Unit

    /**
     * Cached composable lambda wrapping [ChannelContentLoadingLambda2].
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-2`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            792972331,
            false,
            ChannelContentLoadingLambda2,
        ) as (Composer, Int) -> Unit
}
