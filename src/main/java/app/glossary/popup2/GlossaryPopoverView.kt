/*
 * Renders one glossary entry as a card inside a FrameLayout. bindGlossary fills the title,
 * definition, inline images and an audio button from a GlossaryItem, and buildContentText turns
 * each content block into a Spannable carrying parsed HTML, math images and semantic spans.
 * setThemeMode recolors the card, border, text and close button for a numeric mode, and the apply
 * methods restyle both text views from the shared GlossaryState. Close and link taps go to a
 * GlossaryLinkListener, and the audio icon follows currentPlaybackState, which the owner writes
 * from its player callbacks. The theme and network flag should be set before bindGlossary, which
 * reads both for images, audio visibility and icons.
 */
package app.glossary.popup2

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.glossary.display.GlossaryDisplayHelper
import app.glossary.display.GlossaryState
import app.glossary.parser.GlossaryLinkParser
import app.glossary.text.adjustSemanticOffsets
import app.glossary.text.applySemanticSpan
import app.glossary.text.loadInlineImages
import app.glossary.text.loadMathMlImage
import app.glossary.text.whenNotEmpty
import app.imageutil.setUrlClickListener
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryAudio
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryLinkData
import glossary.binding.GlossaryPopoverBinding
import glossary.listener.GlossaryLinkListener

class GlossaryPopoverView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the popover layout and attaches it to this FrameLayout, so every binding view is a
     * descendant of this view from construction on.
     */
    private val binding = GlossaryPopoverBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Captured before any theme is applied, so setThemeMode can restore the layout's own
     * close-button tint when it moves away from a mode that tints the button dark.
     */
    private val defaultCloseTint: ColorStateList? = binding.closeButton.backgroundTintList
    /**
     * Filled from the definition HTML on the first link tap and reused on later taps while it is
     * non-empty.
     */
    private var links: ArrayList<GlossaryLinkData> = ArrayList()
    /**
     * Set by bindGlossary; onAudioClick and resetAudioState read it, so calling either before a
     * bind throws UninitializedPropertyAccessException.
     */
    private lateinit var glossaryItem: GlossaryItem
    private var listener: GlossaryLinkListener? = null
    private var themeMode: Int = 0
    private var disableNetwork: Boolean = false
    /**
     * Starts as STATE_NONE, so the first bind shows the idle audio icon; updateAudioIcon maps this
     * value to an icon.
     */
    var currentPlaybackState: Int = PlaybackStateCompat.STATE_NONE

    init {
        binding.closeButton.setOnClickListener { view ->
            onCloseClick(context, view)
        }
    }

    fun getRootLayout(): CardView {
        return binding.cardView
    }

    /**
     * Speaks the close label only when touch exploration is on, then lets the listener dismiss the
     * popup; because onDismiss returns Unit, hide runs only when no listener is set.
     */
    private fun onCloseClick(context: Context, view: View) {
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isTouchExplorationEnabled) {
            binding.closeButton.announceForAccessibility(
                context.resources.getString(R.string.ada_accessibility_close)
            )
        }
        listener?.onDismiss() ?: hide()
    }

    /**
     * The stored mode is later used to pick audio icons. The tint is reset first, so only modes 3,
     * 5 and 9, which call tintCloseButton, end with the dark close tint.
     */
    fun setThemeMode(mode: Int) {
        themeMode = mode
        binding.closeButton.backgroundTintList = defaultCloseTint

        // Modes without a case of their own use the light colors
        when (mode) {
            3 -> {
                applyThemeColors(
                    R.color.ada_glossary_bg_dark,
                    R.color.ada_glossary_border_dark,
                    R.color.ada_glossary_title_black,
                    R.color.white
                )
                tintCloseButton()
            }

            2 -> applyThemeColors(
                R.color.ada_glossary_bg_sepia_dark,
                R.color.ada_glossary_border_sepia,
                R.color.ada_glossary_title_sepia,
                R.color.ada_glossary_sub_title_sepia
            )

            6 -> applyThemeColors(
                R.color.white,
                R.color.ada_glossary_border_light,
                R.color.ada_glossary_mojo_white_header_color,
                R.color.glossaryTitleColor,
            )

            4 -> applyThemeColors(
                R.color.ada_glossary_bg_sepia,
                R.color.ada_glossary_border_sepia,
                R.color.ada_glossary_mojo_white_header_color,
                R.color.ada_glossary_mojo_sepia_text_color
            )

            5 -> {
                applyThemeColors(
                    R.color.ada_glossary_bg_dark,
                    R.color.ada_glossary_border_dark,
                    R.color.ada_glossary_mojo_night_title,
                    R.color.ada_glossary_mojo_night_text_color
                )
                tintCloseButton()
            }

            7 -> applyThemeColors(
                R.color.white,
                R.color.ada_glossary_border_light,
                R.color.ada_glossary_global_app_white_header_color,
                R.color.glossaryTitleColor,
            )

            8 -> applyThemeColors(
                R.color.ada_glossary_bg_sepia,
                R.color.ada_glossary_border_sepia,
                R.color.ada_glossary_global_app_white_header_color,
                R.color.ada_glossary_mojo_sepia_text_color
            )

            9 -> {
                applyThemeColors(
                    R.color.ada_glossary_bg_dark,
                    R.color.ada_glossary_border_dark,
                    R.color.ada_glossary_global_app_black_header_color,
                    R.color.ada_glossary_mojo_night_text_color
                )
                tintCloseButton()
            }

            else -> {
                applyThemeColors(
                    R.color.white,
                    R.color.ada_glossary_border_light,
                    R.color.glossaryTitleColor,
                    R.color.glossaryTitleColor
                )
            }
        }
    }

    private fun tintCloseButton() {
        binding.closeButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.ada_glossary_close_btn_dark)
        )
    }

    /**
     * The four arguments are color resource ids resolved through ContextCompat. Each call replaces
     * the card background with a new rectangle filled with cardColor, with a 2-pixel borderColor
     * stroke and a 24-pixel corner radius.
     */
    private fun applyThemeColors(
        cardColor: Int,
        borderColor: Int,
        titleColor: Int,
        definitionColor: Int,
    ) {
        with(binding) {
            cardView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(ContextCompat.getColor(context, cardColor))
                setStroke(2, ContextCompat.getColor(context, borderColor))
                cornerRadius =
                    24f
                mutate()
            }

            title.setTextColor(ContextCompat.getColor(context, titleColor))
            definition.setTextColor(ContextCompat.getColor(context, definitionColor))
            val scrollbarColor = ContextCompat.getColor(context, R.color.ada_glossary_scrollbar_color)
            val scrollV = binding.scrollView

            // verticalScrollbarThumbDrawable exists only from API 29, so older devices keep the
            // platform's default scrollbar thumb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(scrollbarColor)
                    cornerRadius = 12f
                    mutate()
                }
                scrollV.verticalScrollbarThumbDrawable = drawable
            }

        }
    }

    /**
     * bindGlossary calls this only for blocks whose content is non-null. Either the parsed HTML or
     * the raw string goes into one builder, and math images and semantic spans are then applied to
     * that same builder, which is returned.
     */
    private fun buildContentText(
        glossaryContent: GlossaryContent?,
        canParseHtml: Boolean,
        textView: TextView
    ): Spannable {
        val spannable = SpannableStringBuilder()
        val parsedHtml = if (canParseHtml) {
            glossaryContent?.let { adjustSemanticOffsets(it) }
            // FROM_HTML_MODE_LEGACY is 0, so the combined flags equal FROM_HTML_MODE_COMPACT.
            Html.fromHtml(
                glossaryContent?.content,
                Html.FROM_HTML_MODE_LEGACY or Html.FROM_HTML_MODE_COMPACT
            )
                .also { spannable.append(it) }
        } else {
            spannable.append(glossaryContent?.content)
            null
        }

        // Each math item is passed the plain text of the parsed HTML, or of the builder when HTML
        // was not parsed, together with the builder itself and the network flag.
        glossaryContent?.math.whenNotEmpty {
            forEach { glossaryMath ->
                loadMathMlImage(
                    context, glossaryMath, textView, parsedHtml?.toString() ?: spannable.toString(), spannable, disableNetwork
                )
            }
        }

        glossaryContent?.semantics.whenNotEmpty {
            forEach { semanticItem -> applySemanticSpan(semanticItem, spannable) }
        }
        return spannable
    }

    /**
     * Flips the item's audio flag and asks the listener to play the first audio entry. The id
     * serves as the identifier, or the path when the id is null. The path must be non-null, which
     * bindGlossary checks before wiring this click.
     */
    private fun onAudioClick(
        listener: GlossaryLinkListener?,
        glossaryAudio: List<GlossaryAudio>,
        view: View
    ) {
        glossaryItem.isAudioActive = !glossaryItem.isAudioActive
        listener?.playAudio(
            glossaryAudio[0].id ?: glossaryAudio[0].path!!,
            glossaryAudio[0].path!!, glossaryItem.isAudioActive
        )
        updateAudioIcon()
    }

    fun setNetworkDisabled(shouldDisableNetwork: Boolean) {
        disableNetwork = shouldDisableNetwork
    }

    fun hide() {
        visibility = GONE
    }

    /**
     * Stores the item and listener, then fills the title, definition, images and audio. The title
     * and audio views are only ever switched to visible here, never hidden.
     */
    fun bindGlossary(
        glossary: GlossaryItem,
        cardBgColor: Int,
        listener: GlossaryLinkListener?,
        isCloseIconVisible: Boolean,
        canParseHtml: Boolean
    ) {
        glossaryItem = glossary
        this.listener = listener

        // A value of 0 means no override; the controller always passes a resolved color, falling
        // back to a resource color.
        if (cardBgColor != 0) {
            binding.cardView.setCardBackgroundColor(cardBgColor)
        }

        val title = glossaryItem.title
        if (title?.content != null) {
            binding.title.visibility = VISIBLE
            binding.title.setText(
                buildContentText(glossary.title, canParseHtml, binding.title),
                TextView.BufferType.SPANNABLE
            )
            binding.title.isAccessibilityHeading = true
        }
        // Keeps the raw definition markup for the link parser, which runs later inside the click
        // listener.
        var definition_html_string = ""
        glossaryItem.definition?.content?.let { definitionString ->
            definition_html_string = definitionString
            binding.definition.setText(
                buildContentText(glossary.definition, canParseHtml, binding.definition),
                TextView.BufferType.SPANNABLE
            )

            // On a URL tap, the definition is wrapped in a paragraph and parsed into links once.
            // The first link whose href equals the tapped URL goes to the listener captured in
            // this bind, and unmatched URLs do nothing.
            binding.definition.setUrlClickListener { url ->
                if (links.isEmpty()) {
                    links =
                        GlossaryLinkParser().parseLinks("<p>" + definition_html_string + "</p>")
                }
                for (glossaryLinkData in links) {
                    if (url == glossaryLinkData.href) {
                        listener?.showLinkData(glossaryLinkData)
                        break
                    }
                }
            }
        }

        // Inside the block, this is the definition's image list, which is loaded into the inline
        // image container with the current network flag.
        glossaryItem.definition?.images.whenNotEmpty {
            loadInlineImages(context, this, binding.inlineImageContainer, disableNetwork)
        }

        val audio = glossaryItem.title?.audio
        // The audio button appears only when network use is allowed and the first audio entry has
        // a path, which is the path that onAudioClick dereferences.
        if (!disableNetwork && !audio.isNullOrEmpty() && audio[0].path != null) {
            binding.glossaryAudio.visibility = VISIBLE
            updateAudioIcon()
            binding.glossaryAudio.setOnClickListener {
                onAudioClick(listener, audio, it)
            }
        }

        // The close button is visible or gone on every bind, unlike the title and audio views.
        binding.closeButton.visibility = if (isCloseIconVisible) VISIBLE else GONE
    }

    /**
     * Clears the active flag and shows the idle icon for the theme whatever currentPlaybackState
     * holds.
     */
    fun resetAudioState() {
        glossaryItem.isAudioActive = false
        binding.glossaryAudio.setImageResource(GlossaryDisplayHelper.getPopupAudioIcon(themeMode))
    }

    /**
     * Both the title and the definition are upper-cased exactly when GlossaryState.isNightMode is
     * true.
     */
    fun applyAllCaps() {
        listOf(binding.title, binding.definition).forEach {
            it.setAllCaps(GlossaryState.isNightMode)
        }
    }

    fun applyFonts() {
        listOf(binding.title, binding.definition).forEach {
            GlossaryDisplayHelper.applyTypefaceForTheme(
                context,
                it,
            )
        }
    }

    /**
     * Passes the card view and GlossaryState.textScale to applyTextScaleFallback, once for each of
     * the two text views.
     */
    fun applyAccessibilityStyle() {
        listOf(binding.title, binding.definition).forEach {
            GlossaryDisplayHelper.applyTextScaleFallback(
                binding.cardView,
                GlossaryState.textScale
            )
        }
    }

    /**
     * Applies GlossaryState.lineSpacing to the title and the definition in turn.
     */
    fun applyFontStyles() {
        listOf(binding.title, binding.definition).forEach {
            GlossaryDisplayHelper.applyLineSpacing(
                context,
                it,
                GlossaryState.lineSpacing
            )
        }
    }

    /**
     * Buffering and playing share the play icon, paused shows the pause icon, and none shows the
     * default icon. Any other state, such as stopped, leaves the current image unchanged.
     */
    fun updateAudioIcon(
    ) {
        when (currentPlaybackState) {
            PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING -> {
                binding.glossaryAudio.setImageResource(GlossaryDisplayHelper.getPopupAudioPlayIcon(themeMode))

            }

            PlaybackStateCompat.STATE_PAUSED -> {
                binding.glossaryAudio.setImageResource(GlossaryDisplayHelper.getPopupAudioPauseIcon(themeMode))

            }

            PlaybackStateCompat.STATE_NONE -> {
                binding.glossaryAudio.setImageResource(GlossaryDisplayHelper.getPopupAudioIcon(themeMode))

            }
        }
    }
}
