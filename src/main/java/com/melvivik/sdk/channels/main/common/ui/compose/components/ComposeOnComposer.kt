package com.melvivik.sdk.channels.main.common.ui.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Runs a composable body on the composer that a decompiled composable lambda is handed: the Compose
 * compiler turns `@Composable () -> Unit` into a function of the composer and its change flags (1 forces
 * the body to run).
 */
@Suppress("UNCHECKED_CAST")
internal fun Composer.compose(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 1)
