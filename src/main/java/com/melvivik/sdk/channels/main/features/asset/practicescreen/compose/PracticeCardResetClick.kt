/*
 * Wraps a reset callback and an asset id into a no-argument click handler. When invoked, it passes
 * that id to the callback.
 */
package com.melvivik.sdk.channels.main.features.asset.practicescreen.compose

internal class PracticeCardResetClick(
    private val onResetClick: (String) -> Unit,
    private val assetId: String,
) : () -> Unit {
    override fun invoke() {
        onResetClick(assetId)
    }
}
