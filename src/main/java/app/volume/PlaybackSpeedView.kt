/*
 * Builds the content of the playback-speed popup from an inflated layout. The layout holds a back
 * button, a speed header, a playback-speed row and a transcript row, plus a divider and a
 * RecyclerView of speed options backed by PlaybackSpeedAdapter. The view registers itself as the
 * adapter's listener and relays selections and row clicks to optional callbacks. setMainMenuMode
 * toggles between a main menu and a speed list, and the theme and adapter setters restyle or
 * refill it. Because setMainMenuMode rewrites the list's visibility, it must run after setAdapter
 * for the chosen mode to take effect.
 */
package app.volume

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.playlist.AudioPlayerTheme
import app.audio.ui.PlaybackSpeedAdapter
import app.binding2.ContextualOptionPopupBinding
import com.dratetia.aquila.common.R as CommonR
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption
import java.util.ArrayList

@Suppress("UnnecessaryVariable")
class PlaybackSpeedView : FrameLayout, PlaybackSpeedAdapter.PlaybackSpeedListener {

    /**
     * Created in the property initializer, before the constructor body runs, with this view as its
     * selection listener.
     */
    private val speedAdapter = PlaybackSpeedAdapter(context, this)
    private val binding: ContextualOptionPopupBinding
    private val recyclerView: RecyclerView
    private var onSpeedSelected: ((PlaybackSpeedOption) -> Unit)? = null
    private var onHeaderClick: (() -> Unit)? = null
    private var onBackClick: (() -> Unit)? = null
    private var onTranscriptClick: (() -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        speedAdapter.setHasStableIds(true)
        // Attaching the inflated layout to this FrameLayout makes both binding fields and
        // findViewById usable immediately after.
        binding = ContextualOptionPopupBinding.inflate(LayoutInflater.from(context), this, true)
        recyclerView = setupRecyclerView()
        // The list stays hidden until setMainMenuMode or a non-empty setAdapter shows it.
        recyclerView.visibility = View.GONE
        // A tap on the back button fires onHeaderClick, and a tap on the playback-speed row fires
        // onBackClick.
        binding.backButton.setOnClickListener { handleHeaderClick(it) }
        binding.playbackSpeedText.setOnClickListener { handleBackClick(it) }
        binding.transcriptHeaderText.setOnClickListener { handleTranscriptClick(it) }
        binding.speedHeaderText.isAccessibilityHeading = true
        // Both rows get delegates that announce them to accessibility services with the shared
        // button role description.
        ViewCompat.setAccessibilityDelegate(binding.playbackSpeedText, PlaybackSpeedAccessibilityDelegate(binding.playbackSpeedText))
        ViewCompat.setAccessibilityDelegate(binding.transcriptHeaderText, TranscriptAccessibilityDelegate(binding.transcriptHeaderText))
    }

    private fun handleHeaderClick(view: View) {
        onHeaderClick?.invoke()
    }

    // Only reacts while the back button is hidden, i.e. in the main menu
    private fun handleBackClick(view: View) {
        // The playback-speed row is itself hidden whenever the back button is visible, so this
        // check only matters for taps that arrive during a mode change.
        if (binding.backButton.visibility != VISIBLE) {
            onBackClick?.invoke()
        }
    }

    private fun handleTranscriptClick(view: View) {
        onTranscriptClick?.invoke()
    }

    private fun setupRecyclerView(): RecyclerView {
        val recyclerView = findViewById<RecyclerView>(R.id.contextualOptionList)
        recyclerView.setHasFixedSize(true)
        speedAdapter.setHasStableIds(true)
        recyclerView.adapter = speedAdapter
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        return recyclerView
    }

    /**
     * Relays a row selection from the adapter to the registered callback; with none set, the
     * selection is dropped.
     */
    override fun onSpeedSelected(playbackSpeedOption: PlaybackSpeedOption) {
        onSpeedSelected?.invoke(playbackSpeedOption)
    }

    fun setTabletTranscriptLabel() {
        binding.transcriptHeaderText.text = resources.getString(R.string.audio_transcript_tablet)
    }

    fun setMainMenuMode(isMainMenu: Boolean) {
        // Main menu shows the transcript and playback-speed rows; list mode shows the option list,
        // frame layout and back button. Each group is hidden whenever the other is shown.
        binding.contextualOptionList.visibility = if (isMainMenu) View.GONE else View.VISIBLE
        binding.playbackSpeedFrameLayout.visibility = if (isMainMenu) View.GONE else View.VISIBLE
        binding.backButton.visibility = if (isMainMenu) View.GONE else View.VISIBLE
        binding.transcriptHeaderText.visibility = if (isMainMenu) View.VISIBLE else View.GONE
        binding.playbackSpeedText.visibility = if (isMainMenu) View.VISIBLE else View.GONE

        // Fresh params replace any set in the layout. The header sits at the top start in the main
        // menu and is centered in list mode.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if (isMainMenu) {
            params.gravity = Gravity.NO_GRAVITY
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        }
        binding.speedHeaderText.layoutParams = params
    }

    /**
     * Sets a listener for the header click event.
     */
    fun setOnHeaderClickListener(listener: (() -> Unit)?) {
        onHeaderClick = listener
    }

    fun setOnBackClickListener(listener: (() -> Unit)?) {
        onBackClick = listener
    }

    /**
     * Sets a listener for speed selection.
     */
    fun setOnSpeedSelectedListener(listener: ((PlaybackSpeedOption) -> Unit)?) {
        onSpeedSelected = listener
    }

    fun setOnTranscriptClickListener(listener: (() -> Unit)?) {
        onTranscriptClick = listener
    }

    /**
     * Updates the speed options list in the adapter.
     */
    fun setSpeedOptions(speedOptionList: ArrayList<PlaybackSpeedOption>) {
        speedAdapter.updateSpeedOptions(speedOptionList)
    }

    fun setTranscriptHeaderVisible(show: Boolean) {
        // The divider shares the transcript row's visibility, but a later setAdapter call forces
        // it visible again.
        binding.transcriptHeaderText.visibility = if (show) View.VISIBLE else View.GONE
        binding.divider.visibility = if (show) View.VISIBLE else View.GONE

    }

    fun setAdapter(playbackSpeedOptionList: ArrayList<PlaybackSpeedOption>) {
        // Replaces the adapter's list and rebinds every row. An empty list hides the RecyclerView;
        // otherwise the list is shown, until setMainMenuMode overrides it.
        speedAdapter.playbackSpeedOptionList = playbackSpeedOptionList
        speedAdapter.notifyDataSetChanged()
        binding.divider.visibility = View.VISIBLE
        binding.contextualOptionList.visibility = if (playbackSpeedOptionList.isEmpty()) View.GONE else  View.VISIBLE
    }

    fun setAdapterPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        speedAdapter.playlistTheme = playlistTheme
        // The flag selects playlist theming in the adapter; setAdapterTheme clears it, so the last
        // of the two calls wins.
        speedAdapter.isPlaylist = true
    }

    fun setAdapterTheme(theme: AudioPlayerTheme) {
        speedAdapter.theme = theme
        speedAdapter.isPlaylist = false
    }

    /**
     * Applies the specified theme to the view's elements.
     */
    fun setPlaylistTheme(playlistTheme: NewAudioPlaylistTheme) {
        // Gives all three header texts the playlist text color and row background, and colors the
        // container and divider.
        binding.optionContainer.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.transcriptListBackground))
        listOf(binding.speedHeaderText, binding.playbackSpeedText, binding.transcriptHeaderText).forEach { view ->
            view.setTextColor(ContextCompat.getColor(context, playlistTheme.transcriptItemColor))
            view.background = ContextCompat.getDrawable(context, playlistTheme.menuOptionBackground)
        }
        binding.divider.setBackgroundColor(ContextCompat.getColor(context, playlistTheme.menuOptionDivider))
    }

    /**
     * Applies the specified theme to the view's elements.
     */
    fun setTheme(theme: AudioPlayerTheme) {
        // Unlike setPlaylistTheme, this leaves text colors and the speed header's background
        // untouched and styles only the two clickable rows.
        binding.optionContainer.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualPopupBackground))
        binding.divider.setBackgroundColor(ContextCompat.getColor(context, theme.newContextualOptionDivider))
        binding.playbackSpeedText.background = ContextCompat.getDrawable(context, theme.newContextualOptionPopupTextBackground)
        binding.transcriptHeaderText.background = ContextCompat.getDrawable(context, theme.newContextualOptionPopupTextBackground)
    }

    private class PlaybackSpeedAccessibilityDelegate(private val view: View) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // The default node info is filled first so that only the role description is added.
            info.setRoleDescription(view.context.resources.getString(CommonR.string.button))
        }
    }

    private class TranscriptAccessibilityDelegate(private val view: View) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setRoleDescription(view.context.resources.getString(CommonR.string.button))
        }
    }

}
