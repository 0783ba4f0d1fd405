/*
 * Opens the full-screen player activity and parks the caller's result callback in a
 * companion-level map under a fresh random id. That id travels with the player data in the Intent.
 * The result is delivered by passing the id back to executeCallback.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer.external

import android.content.Context
import android.content.Intent
import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.melvivik.sdk.channels.main.features.fullScreenPlayer.FullScreenPlayerActivity
import java.util.UUID

class FullScreenPlayerLauncherImpl : FullScreenPlayerLauncher {

    override fun openPlayerActivity(
        context: Context,
        data: FullScreenPlayerData,
        onResult: (FullScreenVideoResult) -> Unit,
    ) {
        // A new UUID per launch keeps each launch's callback under its own key, so overlapping
        // launches don't overwrite one another.
        val callbackId = UUID.randomUUID().toString()
        addCallback(callbackId, onResult)
        val intent = Intent(context, FullScreenPlayerActivity::class.java)
        intent.putExtra(FULL_SCREEN_PLAYER_DATA, data)
        intent.putExtra(CALLBACK_ID, callbackId)
        context.startActivity(intent)
    }

    companion object {

        // Pending result callbacks, keyed by the id handed to the player activity
        private val callbacks: MutableMap<String, (FullScreenVideoResult) -> Unit> = mutableMapOf()

        const val FULL_SCREEN_PLAYER_DATA = "FULL_SCREEN_PLAYER_DATA"
        const val CALLBACK_ID = "CALLBACK_ID"

        fun addCallback(id: String, callback: (FullScreenVideoResult) -> Unit) {
            callbacks[id] = callback
        }

        fun executeCallback(id: String, result: FullScreenVideoResult) {
            callbacks[id]?.let {
                it.invoke(result)
            }
            // Removal happens whether or not a callback was found, so a repeated or unknown id
            // does nothing and each callback runs at most once.
            callbacks.remove(id)
        }

    }

}
