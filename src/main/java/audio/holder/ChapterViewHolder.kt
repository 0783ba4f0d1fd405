/*
 * Binds one chapter row: a title, an expand/collapse toggle and a pulse or play indicator for the
 * highlighted chapter, styled from the values BaseViewHolder.bind computes. A chapter with urls is
 * playable, and a tap asks the listener to play it. A chapter without urls is a group, and a tap
 * toggles it. The click disables the row until the next bind re-enables it, and spoken
 * descriptions are rebuilt only while touch exploration is on.
 */
package audio.holder

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.audio.playlist.AudioPlayerTheme
import com.bumptech.glide.Glide
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.ViewItem

internal class ChapterViewHolder(view: View) : BaseViewHolder(view), View.OnClickListener {

    private val logTag = "MojoChapterViewHolder"

    private val chapterContainer: RelativeLayout = view.findViewById(R.id.chapterItemContainer)
    private val chapterPulseView: ImageView = view.findViewById(R.id.chapterPulseView)
    private val chapterTitle: TextView = view.findViewById(R.id.chapterTitle)
    private val toggleButton: ImageView = view.findViewById(R.id.toggleButton)

    private lateinit var chapter: Chapter

    init {
        view.setOnClickListener(this)
    }

    /**
     * Appends a state phrase to the chapter title, checking the toggle before the pulse view. It
     * relies on the visibilities bind has already set, so it must run after them. When the pulse
     * is shown but playbackState is neither 3 nor 2, no branch matches and the previous
     * description stays.
     */
    private fun updateContentDescription(context: Context) {
        when {
            toggleButton.visibility == View.VISIBLE -> {
                if (isExpanded) {
                    chapterContainer.contentDescription = chapter.title +
                            context.resources.getString(R.string.audio_expanded_talk_back)
                } else {
                    chapterContainer.contentDescription = chapter.title +
                            context.resources.getString(R.string.audio_collapsed_talk_back)
                }
            }

            chapterPulseView.visibility == View.VISIBLE -> {
                when (playbackState) {
                    // playing
                    3 -> {
                        chapterContainer.contentDescription = chapter.title +
                                context.resources.getString(R.string.audio_playing_talk_back)
                    }

                    // paused
                    2 -> {
                        chapterContainer.contentDescription = chapter.title +
                                context.resources.getString(R.string.audio_paused_talk_back)
                    }
                }
            }
            else -> {
                chapterContainer.contentDescription = chapter.title +
                        context.resources.getString(R.string.audio_play_talk_back)
            }
        }
    }

    override fun bind(
        viewItem: ViewItem,
        playbackState: Int,
        theme: AudioPlayerTheme,
        totalDuration: Long
    ) {
        super.bind(viewItem, playbackState, theme, totalDuration)

        val context = itemView.context
        // Throws ClassCastException if the item is not a Chapter. chapter must be set here before
        // onClick or updateContentDescription reads it.
        chapter = viewItem.item as Chapter

        chapterContainer.setBackgroundColor(
            ContextCompat.getColor(context, backgroundColor))

        // The toggle shows only for an inactive chapter with no urls, that is, a group that is not
        // highlighted.
        val toggleButtonVisibility = if (!isActive && chapter.urls == null)
            View.VISIBLE
        else View.GONE
        toggleButton.visibility = toggleButtonVisibility

        toggleButton.setImageResource(toggleIconRes)

        // The indicator shows only on the highlighted chapter, and only when playbackState is
        // nonzero.
        val playbackStateVisibility = if (isActive && playbackState != 0)
            View.VISIBLE
        else View.GONE
        chapterPulseView.visibility = playbackStateVisibility

        if (isActive) {
            // While playing, Glide loads the pulse GIF with a 10000 ms timeout. Otherwise the
            // static play icon shows at full opacity when paused (2) and at half opacity for any
            // other state.
            if (playbackState == 3) {
                Glide.with(context)
                    .asGif()
                    .load(pulseAnimationRes)
                    .timeout(10000)
                    .into(chapterPulseView)
                chapterPulseView.contentDescription =
                    context.getString(R.string.a11y_audio_pulse_animation)
                chapterPulseView.alpha = 1f
            } else {
                chapterPulseView.alpha = if (playbackState == 2) 1.0f else 0.5f
                chapterPulseView.setImageResource(playIconRes)
                chapterPulseView.contentDescription =
                    context.getString(R.string.play)
            }
        }

        chapterTitle.text = chapter.title
        chapterTitle.setTextColor(ContextCompat.getColor(context, textColor))
        chapterTitle.typeface = try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: Resources.NotFoundException) {
            // Fall back to the default typeface if the font can't be loaded
            Typeface.DEFAULT
        }

        // Re-enables the row that onClick disabled, so each bind allows one action.
        itemView.isEnabled = true
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE)
            as AccessibilityManager
        if (accessibilityManager.isTouchExplorationEnabled) {
            updateContentDescription(context)
        }
    }

    override fun onClick(view: View?) {
        itemView.isEnabled = false
        // The choice between play and toggle follows urls, matching the rule in bind that hides
        // the toggle for playable chapters.
        if (chapter.urls != null) {
            listener?.onItemPlay(adapterPosition)
        } else {
            if (isExpanded) {
                listener?.onItemCollapse(adapterPosition)
            } else {
                listener?.onItemExpand(adapterPosition)
            }
        }
    }
}
