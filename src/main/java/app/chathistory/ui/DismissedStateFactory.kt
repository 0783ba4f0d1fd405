/*
 * Returns a new MutableState<Boolean> set to false on each call, so no two callers share one flag.
 */
package app.chathistory.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val DismissedStateFactory: () -> MutableState<Boolean> =
    object : () -> MutableState<Boolean> {
        override fun invoke(): MutableState<Boolean> {
            return mutableStateOf(false)
        }
    }
