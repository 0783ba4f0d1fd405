/*
 * Holds one shared, cached instance of each of the two dialog button labels. Both are built once,
 * when the object is first accessed. Each instance is created from its label object, using the
 * same key as that object's trace start.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The backticked name keeps the dollar sign as part of the identifier. Its properties are set
 * during the object's one-time class initialization.
 */
object `ComposableSingletons$ActionAlertDialogKt` {

    /**
     * Cached composable lambda wrapping [ActionAlertDialogLambda1].
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-1`: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1675924808,
            false,
            ActionAlertDialogLambda1,
        ) as (RowScope, Composer, Int) -> Unit

    /**
     * Cached composable lambda wrapping [ActionAlertDialogLambda2].
     */
    @Suppress("ObjectPropertyName")
    internal val `lambda-2`: (RowScope, Composer, Int) -> Unit =
        composableLambdaInstance(
            -1956846353,
            false,
            ActionAlertDialogLambda2,
        ) as (RowScope, Composer, Int) -> Unit
}
