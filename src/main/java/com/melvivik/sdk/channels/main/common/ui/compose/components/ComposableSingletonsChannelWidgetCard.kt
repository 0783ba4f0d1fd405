/*
 * Caches the four card objects as shared lambda instances, created together on first access to
 * this object. Each instance's key equals the trace key of the card object it wraps.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The properties are initialized in order, when the object is first accessed.
 */
object `ComposableSingletons$ChannelWidgetCardKt` {

    /**
     * Wraps the card with flags true, true, false, false.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-1`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -842965337,
            false,
            ChannelWidgetCardLambda1,
        ) as (Composer, Int) -> Unit

    /**
     * Wraps the card with flags true, true, true, false.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-2`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            1637849978,
            false,
            ChannelWidgetCardLambda2,
        ) as (Composer, Int) -> Unit

    /**
     * Wraps the card with flags true, false, false, false.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-3`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -454510807,
            false,
            ChannelWidgetCardLambda3,
        ) as (Composer, Int) -> Unit

    /**
     * The cast narrows the instance to the function type callers invoke; a mismatch would throw
     * ClassCastException during object initialization.
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-4`: (Composer, Int) -> Unit =
        composableLambdaInstance(
            -1407525426,
            false,
            ChannelWidgetCardLambda4,
        ) as (Composer, Int) -> Unit
}
