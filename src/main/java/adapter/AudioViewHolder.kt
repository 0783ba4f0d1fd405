/*
 * Shows a paragraph audio element as an embedded player inside the reader; it offers no text
 * selection, highlights or annotations. A factory inflates the audio layout into a container, and
 * bindElement only sets the player's initial look and installs a listener. Nothing plays until the
 * user starts playback: the listener then builds a local playback, hands it to the hosting
 * activity and loads a track made from the element's audio id and URL. The other holder callbacks
 * are empty or return null, false or zero.
 */
package adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.playback2.DelegatingPlayerListener
import com.dratetia.aquila.media.audio.LocalPlayback
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import cite.reader.CiteReaderActivity
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.ParagraphAudioElement
import com.dratetia.altair.sdk.view.ElementViewHolder
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView

class AudioViewHolder private constructor(view: View, private val textSelectionListerner: SelectionActionListener) : ElementViewHolder(view) {
    val context = view.context
    /**
     * The non-null assertion means the inflated layout must contain an audio_player view, or
     * construction throws.
     */
    private val audioPlayerView: AudioPlayerView = view.findViewById<AudioPlayerView>(R.id.audio_player)!!

    /**
     * The cast is unconditional, so binding any element that is not a ParagraphAudioElement throws
     * ClassCastException; no audio is loaded at bind time.
     */
    override fun bindElement(element: Element?, enableAnnotation: Boolean, scaleValue: Float, isFromSenseOfPlace: Boolean, isAllCaps: Boolean, lineSpacing: Float, highlightConfig: HighlightConfig) {
        val audioElement = element as ParagraphAudioElement
        audioPlayerView.onSlideOffsetChanged(1.0f)
        // Skip buttons stay hidden until onPlaybackStarted shows them once playback exists.
        audioPlayerView.setSkipButtonsVisible(false)
        // Assigning a new listener replaces the one from any earlier bind, so a reused holder
        // reacts only for its current element.
        audioPlayerView.eventListener = object : DelegatingPlayerListener(){
            override fun onPlaybackStarted() {
                // The playback is created lazily on first start and shared with the reader activity
                val playback = LocalPlayback(context, true)
                audioPlayerView.playBack = playback
                (context as CiteReaderActivity).setContextualPlayer(playback)
                audioPlayerView.setSkipButtonsVisible(true)

                // The audio id serves both as the track id and, parsed as a Uri, as the last
                // argument; a null id or URL throws through the non-null assertions.
                val track = Track.create(audioElement.audioId!!,
                        1,
                        null,
                        audioElement.audioUrl!!,
                        null,
                        Uri.parse(audioElement.audioId!!))
                playback.setTrack(track, true)
            }

            override fun onPlaybackComplete() {
                // Returns the player view's state to 0 when the track finishes.
                audioPlayerView.currentPlaybackState = 0
            }

            override fun onPlayerReady() {
            }

            fun onPlaybackPaused() {
            }
        }
    }



    override fun applyLineSpacing() {}

    override fun bindAnnotation(citPageNumber: CitPageNumber?) {}

    override fun showBottomHighlight(socialPost: CITHighlight?) {}

    override fun isSelectable(): Boolean {
        return false
    }

    override fun removeHighlight(highlight: CITHighlight?) {}

    override fun clearState() {
    }

    override fun setFilter(highlightText: String?) {
    }

    override fun selectElement(selectionColor: Int): HighlightInfo? {
        return null
    }

    override fun hideHighlights() {
    }

    override fun applyCharacterCase() {
    }

    override fun getElement(): Element? {
        return null
    }

    override fun drawHighlight(lastResourceId: String?, selectionColor: Int, startOffset: Int, endOffset: Int): View? {
        return null
    }

    override fun getLayoutType(): Int {
        return 0
    }

    override fun addHighlight(highlight: CITHighlight?) {}

    override fun showTopHighlight(highlight: CITHighlight?) {}

    companion object Factory {

        /**
         * Inflates into a fresh container but leaves adding the view to the parent to the caller.
         */
        fun create(parent: ViewGroup, textSelectionListener: SelectionActionListener): AudioViewHolder {
            val layoutView: FrameLayout = createContainer(parent)
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.audio_view, layoutView)
            return AudioViewHolder(view, textSelectionListener)
        }

        fun createAndAttach(parent: ViewGroup, textSelectionListener: SelectionActionListener): AudioViewHolder {
            val layoutView: FrameLayout = createContainer(parent)
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.audio_view, layoutView)
            // Unlike create, this variant adds the inflated view to parent itself before wrapping
            // it.
            parent.addView(view)
            return AudioViewHolder(view, textSelectionListener)
        }
    }
}
