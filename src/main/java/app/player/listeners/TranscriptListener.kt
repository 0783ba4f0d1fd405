/*
 * Callback contract with onItem for each TranscriptItem and an argument-free onFinished.
 */
package app.player.listeners

import com.dratetia.aquila.media.audio.data.TranscriptItem

interface TranscriptListener {
    fun onItem(transcriptItem: TranscriptItem)
    fun onFinished()
}
