/*
 * Forwards a back press to the given OnBackPressedDispatcher as a no-argument callback, and does
 * nothing when the dispatcher is null.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import androidx.activity.OnBackPressedDispatcher
import kotlin.Unit
import kotlin.jvm.functions.Function0

internal class BackPressedAction(private val onBackPressedDispatcher: OnBackPressedDispatcher?) :
    Function0<Unit> {
    override fun invoke() {
        onBackPressedDispatcher?.onBackPressed()
    }
}
