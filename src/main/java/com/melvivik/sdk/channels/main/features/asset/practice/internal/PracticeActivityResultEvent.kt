/*
 * Defines the result events a practice activity can report, a registration wall carrying a close
 * flag or a back press, each with an integer ID.
 */
package com.melvivik.sdk.channels.main.features.asset.practice.internal

sealed interface PracticeActivityResultEvent {
    data class RegWall(val closeComponent: Boolean) : PracticeActivityResultEvent {
        companion object {
            const val ID = 0
        }
    }

    object BackPress : PracticeActivityResultEvent {
        const val ID = 1
    }
}
