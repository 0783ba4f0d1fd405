/*
 * Shows one glossary entry in a card popup. bind fills the title and definition with text built
 * from HTML, MathML and semantic content, shows or hides the audio, close, tell-me-more and
 * flashcard controls, and then applies a color theme. Clicks go to the AudioTextListener passed to
 * bind, and the close button hides the view when no listener is set. The glossaryItem field that
 * bind stores is shared with the audio methods, so bind must run before resetAudio or any audio
 * click.
 */
package app.glossary.popup

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.audio2.AudioTextListener
import app.glossary.GlossaryContent
import app.glossary.GlossaryItem
import app.glossary.util.appendMathMl
import app.glossary.util.appendSemantics
import app.glossary.util.forEachItem
import com.melvivik.vegareader.glossary.R
import glossary.ui.GlossaryPopoverBinding as GlossaryPopupBinding

internal class GlossaryPopupView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is inflated and attached to this view at construction. The close handler reads
     * listener when clicked, so a listener set later by bind still takes effect.
     */
    private val binding = GlossaryPopupBinding.inflate(LayoutInflater.from(context), this, true).apply {
        closeButton.setOnClickListener { onCloseClick() }
    }

    private lateinit var glossaryItem: GlossaryItem
    private var listener: AudioTextListener? = null

    /**
     * This runs after binding is initialized because Kotlin runs property initializers and init
     * blocks in declaration order. Moving it above binding would touch views that do not exist
     * yet.
     */
    init {
        setupClickListeners()
    }

    /**
     * With a listener, closing is left to the caller through onClose. Without one, the popup only
     * hides itself.
     */
    private fun onCloseClick() {
        if (listener != null) {
            listener?.onClose()
        } else {
            hide()
        }
    }

    /**
     * Builds the styled text for one content block. MathML items are appended first and semantic
     * articles after them, so semantics come last in the result.
     */
    private fun buildText(
        content: GlossaryContent?,
        isHtmlParsable: Boolean,
    ): Spannable {
        val spannable = SpannableStringBuilder()
        // Non-breaking spaces keep the HTML parser from collapsing whitespace
        val htmlContent = content?.content?.replace(" ", "&nbsp;")
        // When isHtmlParsable is false, the raw content is used and the nbsp replacement above is
        // ignored.
        val processedContent: CharSequence? = if (isHtmlParsable) Html.fromHtml(htmlContent, 0) else content?.content
        spannable.append(processedContent.toString())
        binding.definition.text = processedContent.toString()

        // Each MathML entry is appended using the plain string of the processed content and the
        // definition TextView as arguments.
        content?.math.forEachItem { mathMlList ->
            for (mathMl in mathMlList) {
                appendMathMl(context, mathMl, binding.definition, processedContent.toString(), spannable)
            }
        }

        content?.semantics.forEachItem { semanticsList ->
            for (article in semanticsList) {
                appendSemantics(article, spannable)
            }
        }

        return spannable
    }

    fun bind(
        glossaryItem: GlossaryItem,
        cardBgColor: Int,
        audioLogHandler: AudioTextListener?,
        isCloseIconVisible: Boolean,
        isHtmlParsable: Boolean,
        isTellMeMoreVisible: Boolean,
        isFlashCardVisible: Boolean,
        currentTheme: Int
    ) {
        // This item is kept for onAudioClick and resetAudio, which read and write its
        // isAudioActive flag.
        this.glossaryItem = glossaryItem
        listener = audioLogHandler
        // A color of 0 means none was given, and the card keeps its current background.
        if (cardBgColor != 0) {
            binding.cardView.setCardBackgroundColor(cardBgColor)
        }
        // If the title has no content, the title view keeps whatever text it already had.
        glossaryItem.title?.content?.let {
            binding.title.setText(buildText(glossaryItem.title, isHtmlParsable), TextView.BufferType.SPANNABLE)
        }
        // Unlike the title, a missing definition clears the view, so a reused popup never shows
        // the previous entry's definition.
        glossaryItem.definition?.content?.let {
            binding.definition.setText(buildText(glossaryItem.definition, isHtmlParsable), TextView.BufferType.SPANNABLE)
        } ?: run {
            binding.definition.text = ""
        }
        // The audio button is visible only when the item has an audio URL. The click captures that
        // URL for this item.
        glossaryItem.audioUrl?.let { audioUrl ->
            binding.glossaryAudio.apply {
                isVisible = true
                setOnClickListener {
                    onAudioClick(binding.glossaryAudio, audioLogHandler, glossaryItem, audioUrl)
                }
            }
        } ?: run {
            // Removing the listener stops a hidden button on a rebound popup from playing an
            // earlier item's audio.
            binding.glossaryAudio.isVisible = false
            binding.glossaryAudio.setOnClickListener(null)
        }
        binding.closeButton.isVisible = isCloseIconVisible
        binding.tellMeMore.isVisible = isTellMeMoreVisible
        binding.openInFlashcard.isVisible = isFlashCardVisible

        // The theme is applied last, so its card color replaces any cardBgColor set above.
        setTheme(currentTheme)
    }

    /**
     * The icon is reset to the inactive drawable right away. The listener receives the item's
     * current isAudioActive flag so it can decide between starting and stopping playback. It can
     * then call setAudioActive to show the active icon.
     */
    private fun onAudioClick(view: ImageView, listener: AudioTextListener?, glossaryItem: GlossaryItem, audioUrl: String) {
        view.setImageResource(R.drawable.ic_glossary_audio_24dp)
        listener?.onAudioChanged(glossaryItem.id, audioUrl, this.glossaryItem.isAudioActive)
    }

    private fun setupClickListeners() {
        // The label is fixed here once and is not changed by bind.
        val spannable = SpannableString("Tell me more")
        binding.tellMeMore.text = spannable
        binding.tellMeMore.setOnClickListener { onTellMoreClick() }
        binding.openInFlashcard.setOnClickListener { onFlashcardClick() }
    }

    private fun onTellMoreClick() {
        // The title text as it is currently shown, with markup removed, is what gets sent. This is
        // the same for the flashcard action.
        listener?.onTextChanged(binding.title.text.toString())
    }

    private fun onFlashcardClick() {
        listener?.onTextSubmitted(binding.title.text.toString())
    }

    fun hide() {
        this.isVisible = false
    }

    /**
     * This needs bind to have run first, because glossaryItem is lateinit and reading it before
     * bind throws.
     */
    fun resetAudio() {
        glossaryItem.isAudioActive = false
        binding.glossaryAudio.setImageResource(R.drawable.ic_glossary_audio_24dp)
    }

    /**
     * This only changes the icon and leaves glossaryItem.isAudioActive as it is. Callers that
     * track state must update the flag separately.
     */
    fun setAudioActive(isAudioActive: Boolean) {
        binding.glossaryAudio.setImageResource(
            if (isAudioActive) {
                R.drawable.ic_glossary_audio_active_40dp
            } else {
                R.drawable.ic_glossary_audio_24dp
            }
        )
    }
    /**
     * A value of 1 selects the light resources and 2 selects sepia. Any other value, including 0,
     * falls to the dark resources. For example, setTheme(5) gives the glossary_card_bg_dark card
     * with light-theme icons.
     */
    private fun setTheme(currentTheme: Int) {
        when (currentTheme) {
            1 -> {
                binding.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossary_card_bg_light
                    )
                )
                binding.closeButton.setImageResource(R.drawable.ada_close_glossary_dark_theme)
                binding.title.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                binding.definition.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                binding.tellMeMore.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                // The flashcard label uses the color opposite to the other text, so it contrasts
                // with its own themed background.
                binding.openInFlashcard.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardDark
                    )
                )
                binding.tellMeMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bot_icon_dark_theme, 0, 0, 0)
                binding.openInFlashcard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flashcard_icon_dark_theme, 0, 0, 0)
                binding.tellMeMore.setBackgroundResource(R.drawable.bot_icon_bg_light_theme)
                binding.openInFlashcard.setBackgroundResource(R.drawable.flashcard_bg_light_theme)
            }

            // Sepia matches the light branch except for the card color and the two button
            // backgrounds.
            2 -> {
                binding.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossary_card_bg_sepia
                    )
                )
                binding.closeButton.setImageResource(R.drawable.ada_close_glossary_dark_theme)
                binding.title.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                binding.definition.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                binding.tellMeMore.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                binding.openInFlashcard.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardDark
                    )
                )
                binding.tellMeMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bot_icon_dark_theme, 0, 0, 0)
                binding.openInFlashcard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flashcard_icon_dark_theme, 0, 0, 0)
                binding.tellMeMore.setBackgroundResource(R.drawable.bot_icon_bg_sepia_theme)
                binding.openInFlashcard.setBackgroundResource(R.drawable.flashcard_bg_sepia_theme)
            }

            else -> {
                binding.cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossary_card_bg_dark
                    )
                )
                // The dark theme reverses the pairing: light-theme icons and the dark text color
                // resource on a dark card.
                binding.closeButton.setImageResource(R.drawable.ada_close_glossary_light_theme)
                binding.title.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardDark
                    )
                )
                binding.definition.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardDark
                    )
                )
                binding.tellMeMore.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardDark
                    )
                )
                binding.openInFlashcard.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.glossaryPopupTextColorFlashcardLight
                    )
                )
                binding.tellMeMore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bot_icon_light_theme, 0, 0, 0)
                binding.openInFlashcard.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_flashcard_icon_light_theme, 0, 0, 0)
                binding.tellMeMore.setBackgroundResource(R.drawable.bot_icon_bg_dark_theme)
                binding.openInFlashcard.setBackgroundResource(R.drawable.flashcard_bg_dark_theme)
            }
        }
    }
}
