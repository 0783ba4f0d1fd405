/*
 * Builds the highlighter row of a content selector: an icon, a label, three colour radio buttons
 * (yellow, green, pink), and an info icon shown in place of the buttons once a limit is reached.
 * Callers set theme and configuration through applyThemeAndInfo, which caches the HIGHLIGHT item,
 * loads the icon, styles the label and picks each button's background before calling
 * applyHighlightColor or updateCheckedState. Taps on the buttons go through onClick, which updates
 * the check state, assigns highlightColor (whose setter reruns applyHighlightColor), notifies the
 * colour listener and retints the chosen button. Throughout, -1 in a configured resource or colour
 * field means not configured and selects a stock drawable or colour. onMeasure adjusts the label's
 * maximum width while the limit is reached.
 */
package com.dratetia.contentselector.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import contentselector.colors.ColorMode
import contentselector.colors.ContentSelectorStyles
import com.dratetia.contentselector.R
import highlight3.HighlightBinding
import contentselector.popup.applyInfoIconTheme
import app.contentselector2.ContentSelectorItemInfo
import app.contentselector2.ContentSelectorItemType
import app.contentselector2.ContentSelectorScreenInfoList
import app.contentselector2.HighlightColor
import ui.viewutils.clearTint
import ui.viewutils.getScreenX
import ui.viewutils.setTintColor

/**
 * Acts as its own click listener for the three radio buttons and the info icon, so every tap is
 * dispatched by view id in onClick.
 */
class HighlighterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Callback for info-icon taps. It receives the tapped view, the row width, the row's
     * getScreenX value and the message to show. While it is null, taps on the icon do nothing.
     */
    private var onMaxLimitClicked: Function4<View?, Int, Int, String, Unit>? = null
    /**
     * Group holding the three colour buttons; a checkedRadioButtonId of -1 means none is checked,
     * and highlightChecked is derived from that.
     */
    val radioColorGroup: RadioGroup
    private var binding: HighlightBinding

    private val highlighterImage: AppCompatImageView
    val highlightText: AppCompatTextView
    private val layoutHighlighter: RelativeLayout
    private val radioGroupLayout: RelativeLayout
    val rdYellow: RadioButton
    val rdGreen: RadioButton
    val rdPink: RadioButton
    private val maxLimitInfoImage: AppCompatImageView
    /**
     * HIGHLIGHT entry of contentSelectorScreenInfoList, cached for applyHighlightColor and
     * applyThemeAndInfo; null when no list is set or no entry has that type.
     */
    private var highlightItem: ContentSelectorItemInfo? = null

    companion object

    var contentSelectorScreenInfoList: ContentSelectorScreenInfoList? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    var highlightChecked: Boolean = false
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * Has no equality guard, so assigning the same colour again still reruns applyHighlightColor,
     * which checks the matching radio button and reloads the icon.
     */
    var highlightColor: HighlightColor = HighlightColor.NOCOLOR
        set(value) {
            field = value
            applyHighlightColor(value)
        }

    var theme : ColorMode =ColorMode.LIGHT_MODE

    /**
     * On change this only swaps the radio group for the info icon. The gray label and gray icon
     * come from updateHighlightText, applyHighlightColor and updateCheckedState, which read this
     * flag the next time they run.
     */
    var highlightLimitReached: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                showLimitReachedState()
            }
        }
    /**
     * Relays out only when the value changes; updateTabletLayout reads it to choose the 78 dp row
     * height and the tablet margins.
     */
    var tablet: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateTabletLayout()
            }
        }

    init {


        // Inflated with attachToRoot set, so the layout's views become children of this
        // LinearLayout and the findViewById lookups below resolve them.
        binding = HighlightBinding.inflate(LayoutInflater.from(context), this, true)


        radioColorGroup = findViewById(R.id.radioColorGroup)

        highlighterImage = findViewById(R.id.imageHighlighter)
        highlightText = findViewById(R.id.textHighlight)
        layoutHighlighter = findViewById(R.id.layoutHighlighter)
        radioGroupLayout = findViewById(R.id.radioGroupLayout)
        rdPink = findViewById<RadioButton>(R.id.rdPink)
        rdGreen = findViewById<RadioButton>(R.id.rdGreen)
        rdYellow = findViewById<RadioButton>(R.id.rdYellow)
        // All three buttons route through onClick rather than a RadioGroup change listener, so a
        // tap on the already selected button still reaches onClick, where it is compared with
        // highlightColor.
        rdYellow?.setOnClickListener(this)
        rdGreen?.setOnClickListener(this)
        rdPink?.setOnClickListener(this)



        // Seeds the flag from whatever the inflated layout marks as checked; -1 is RadioGroup's
        // value for no selection.
        highlightChecked = -1 != radioColorGroup.checkedRadioButtonId
        // Runs with the label text from the layout, before updateHighlightText applies any
        // configured name.
        updateTabletLayout()
        maxLimitInfoImage = findViewById(R.id.imageHighlightMaxLimitInfo)
        if (highlightLimitReached && layoutHighlighter.visibility == View.VISIBLE) {
            highlightItem?.let { item ->
                if (item.infoIcon != -1) maxLimitInfoImage.setImageResource(item.infoIcon)
                if (item.iconTintColor != -1) {
                    val drawable = maxLimitInfoImage.drawable
                    drawable.setTintColor(item.infoIconTintColor)
                }
            }
        }
        // The info icon shares onClick with the buttons; its id selects the branch that invokes
        // onMaxLimitClicked.
        maxLimitInfoImage.setOnClickListener(this@HighlighterView)
        // highlightItem is resolved here and again in applyThemeAndInfo. Assigning
        // contentSelectorScreenInfoList alone does not refresh it, while updateHighlightText,
        // updateCheckedState and onClick look the item up again on every call.
        highlightItem =
            contentSelectorScreenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ContentSelectorItemType.HIGHLIGHT }

    }

    /**
     * Resolves the drawable against a ContextThemeWrapper built from themeRes, so theme attributes
     * the drawable refers to take their values from that style instead of the view's own theme.
     * This is how one drawable resource yields a different variant per colour and ColorMode.
     */
    private fun loadThemedDrawable(imageView: ImageView, drawableRes: Int, themeRes: Int) {
        val themeWrapper = ContextThemeWrapper(context, themeRes)
        imageView.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                drawableRes,
                themeWrapper.theme
            )
        )
    }

    private fun tintCheckedLayers(contentSelectorColor: HighlightColor) {
        // Each flag is true only when a list is set and the field is not -1. The null check
        // matters: with no list, the safe call yields null, null != -1 is true, and only the
        // second operand makes the flag false. Since opaque white (0xFFFFFFFF) is -1 as an Int,
        // that colour counts as unset.
        val highlightYellowTintPresent =
            contentSelectorScreenInfoList?.highLightYellowTintColor != -1 && contentSelectorScreenInfoList != null
        val highlightPinkTintPresent =
            contentSelectorScreenInfoList?.highLightPinkTintColor != -1 && contentSelectorScreenInfoList != null
        val highlightTintGreenPresent =
            contentSelectorScreenInfoList?.highLightGreenTintColor != -1 && contentSelectorScreenInfoList != null
        val highlightYellowTintBottomPresent =
            contentSelectorScreenInfoList?.highLightYellowBottomTintColor != -1 && contentSelectorScreenInfoList != null
        val highlightPinkTintBottomPresent =
            contentSelectorScreenInfoList?.highLightPinkBottomTintColor != -1 && contentSelectorScreenInfoList != null
        val highlightGreenTintBottomPresent =
            contentSelectorScreenInfoList?.highLightGreenBottomTintColor != -1 && contentSelectorScreenInfoList != null
        // Stock state-list backgrounds for the current theme, used when a button has no configured
        // tint; setting one replaces the background and so discards tints applied earlier.
        val highlightYellow = ContentSelectorStyles.getHighlightYellowIcon(theme .value)
        val highlightPink = ContentSelectorStyles.getHighlightPinkIcon(theme .value)
        val highlightGreen = ContentSelectorStyles.getHighlightGreenIcon(theme .value)
        // Each colour case restyles two buttons: YELLOW handles yellow and pink, PINK handles pink
        // and green, and GREEN handles yellow and green. Any other colour, such as NOCOLOR or
        // BLUE, falls to the empty branch and leaves every background as it is.
        when (contentSelectorColor) {
            HighlightColor.YELLOW -> {
                when {
                    // Either tint alone is enough to keep the current background. The stock
                    // drawable is set only when both tints are -1.
                    highlightYellowTintPresent || highlightYellowTintBottomPresent -> {
                        if (highlightYellowTintPresent) {
                            contentSelectorScreenInfoList?.highLightYellowTintColor?.let {
                                // Applies to the background drawable as a whole, whereas the
                                // bottom-layer tint below reaches only the layer of the state
                                // currently shown.
                                rdYellow.background.setTintColor(it)
                            }
                        }

                        // Tint the bottom layer separately
                        if (highlightYellowTintBottomPresent) {
                            // The unchecked bottom layer is reached only when the
                            // StateListDrawable's current state is a LayerDrawable containing this
                            // id; any other background or a missing layer is skipped without
                            // error.
                            val layerId = R.id.ic_cs_highlight_yellow_unchecked_bottom
                            (rdYellow.background as? StateListDrawable)?.current?.let { drawable ->
                                if (drawable is LayerDrawable) {
                                    contentSelectorScreenInfoList?.highLightYellowBottomTintColor?.let {
                                        drawable.findDrawableByLayerId(layerId)
                                            ?.setTintColor(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> rdYellow.setBackgroundResource(highlightYellow)
                }

                when {
                    highlightPinkTintPresent || highlightPinkTintBottomPresent -> {
                        // Tint the main background
                        if (highlightPinkTintPresent) {
                            contentSelectorScreenInfoList?.highLightPinkTintColor?.let {
                                rdPink.background.setTintColor(it)
                            }
                        }

                        // Tint the bottom layer separately
                        if (highlightPinkTintBottomPresent) {
                            val layerId = R.id.ic_cs_highlight_pink_unchecked_bottom
                            (rdPink.background as? StateListDrawable)?.current?.let { drawable ->
                                if (drawable is LayerDrawable) {
                                    contentSelectorScreenInfoList?.highLightPinkBottomTintColor?.let {
                                        drawable.findDrawableByLayerId(layerId)
                                            ?.setTintColor(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> rdPink.setBackgroundResource(highlightPink)
                }
            }

            // Same per-button steps as the YELLOW case, applied to pink and then green with their
            // own tint fields and layer ids.
            HighlightColor.PINK -> {
                when {
                    highlightPinkTintPresent || highlightPinkTintBottomPresent -> {
                        // Tint the main background
                        if (highlightPinkTintPresent) {
                            contentSelectorScreenInfoList?.highLightPinkTintColor?.let {
                                rdPink.background.setTintColor(it)
                            }
                        }

                        // Tint the bottom layer separately
                        if (highlightPinkTintBottomPresent) {
                            val layerId = R.id.ic_cs_highlight_pink_unchecked_bottom
                            (rdPink.background as? StateListDrawable)?.current?.let { drawable ->
                                if (drawable is LayerDrawable) {
                                    contentSelectorScreenInfoList?.highLightPinkBottomTintColor?.let {
                                        drawable.findDrawableByLayerId(layerId)
                                            ?.setTintColor(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> rdPink.setBackgroundResource(highlightPink)
                }
                when {
                    highlightTintGreenPresent || highlightGreenTintBottomPresent -> {
                        // Tint the main background
                        if (highlightTintGreenPresent) {
                            contentSelectorScreenInfoList?.highLightGreenTintColor?.let {
                                rdGreen.background.setTintColor(it)
                            }
                        }

                        // Tint the bottom layer separately
                        if (highlightGreenTintBottomPresent) {
                            val layerId = R.id.ic_cs_highlight_green_unchecked_bottom
                            (rdGreen.background as? StateListDrawable)?.current?.let { drawable ->
                                if (drawable is LayerDrawable) {
                                    contentSelectorScreenInfoList?.highLightGreenBottomTintColor?.let {
                                        drawable.findDrawableByLayerId(layerId)
                                            ?.setTintColor(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> rdGreen.setBackgroundResource(highlightGreen)
                }
            }

            // Same steps again, for yellow and then green.
            HighlightColor.GREEN -> {
                when {
                    highlightYellowTintPresent || highlightYellowTintBottomPresent -> {
                        // Tint the main background
                        if (highlightYellowTintPresent) {
                            contentSelectorScreenInfoList?.highLightYellowTintColor?.let {
                                rdYellow.background.setTintColor(it)
                            }
                        }

                        // Tint the bottom layer separately
                        if (highlightYellowTintBottomPresent) {
                            val layerId = R.id.ic_cs_highlight_yellow_unchecked_bottom
                            (rdYellow.background as? StateListDrawable)?.current?.let { drawable ->
                                if (drawable is LayerDrawable) {
                                    contentSelectorScreenInfoList?.highLightYellowBottomTintColor?.let {
                                        drawable.findDrawableByLayerId(layerId)
                                            ?.setTintColor(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> rdYellow.setBackgroundResource(highlightYellow)
                }
                when {
                    highlightTintGreenPresent || highlightGreenTintBottomPresent -> {
                        // Tint the main background
                        if (highlightTintGreenPresent) {
                            contentSelectorScreenInfoList?.highLightGreenTintColor?.let {
                                rdGreen.background.setTintColor(it)
                            }
                        }

                        // Tint the bottom layer separately
                        if (highlightGreenTintBottomPresent) {
                            val layerId = R.id.ic_cs_highlight_green_unchecked_bottom
                            (rdGreen.background as? StateListDrawable)?.current?.let { drawable ->
                                if (drawable is LayerDrawable) {
                                    contentSelectorScreenInfoList?.highLightGreenBottomTintColor?.let {
                                        drawable.findDrawableByLayerId(layerId)
                                            ?.setTintColor(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> rdGreen.setBackgroundResource(highlightGreen)
                }
            }

            else -> {}
        }
    }

    /**
     * Converts with the display density and truncates toward zero: 78 dp at density 2.625 gives
     * 204.75, stored as 204 px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Looks the HIGHLIGHT item up again from the current list rather than using the cached
     * highlightItem. The label falls back to the stock string when there is no item or its name is
     * null.
     */
    private fun updateHighlightText() {
        val highlightInfo =
            contentSelectorScreenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ContentSelectorItemType.HIGHLIGHT }
        val text = highlightInfo?.name
            ?: resources.getString(R.string.content_selector_text_highlight)

        // While the limit is not reached, the configured textColor is used unless it is -1, and
        // then the theme colour. Once the limit is reached, the system darker gray overrides both.
        val color = if (!highlightLimitReached) {
            highlightInfo?.textColor?.takeIf { it != -1 } ?: getThemeTextStyle()
        } else {
            resources.getColor(android.R.color.darker_gray)
        }

        // A null fontFamily sets Typeface.DEFAULT rather than keeping the typeface from the
        // layout.
        val typeface = highlightInfo?.fontFamily ?: Typeface.DEFAULT

        highlightText.apply {
            setTextColor(color)
            this.typeface = typeface
            this.text = text
        }
    }

    /**
     * This getter and the green, pink and yellow getters map ColorMode to a style passed to
     * loadThemedDrawable; any mode other than LIGHT_MODE and DARK_MODE gets the third style.
     */
    private fun getBlueThemeStyle(): Int {
        return when (theme) {
            ColorMode.LIGHT_MODE -> R.style.IconHighlightedThemeBlue
            ColorMode.DARK_MODE -> R.style.IconHighlightedThemeDarkBlue
            else -> R.style.IconHighlightedThemeSephaiBlue
        }
    }

    private fun getGreenThemeStyle(): Int {
        return when (theme) {
            ColorMode.LIGHT_MODE -> R.style.IconHighlightedThemeGreen
            ColorMode.DARK_MODE -> R.style.IconHighlightedThemeDarkGreen
            else -> R.style.IconHighlightedThemeSephiaGreen
        }
    }


    private fun getPinkThemeStyle(): Int {
        return when (theme) {
            ColorMode.LIGHT_MODE -> R.style.IconHighlightedThemePink
            ColorMode.DARK_MODE -> R.style.IconHighlightedThemeDarkPink
            else -> R.style.IconHighlightedThemeSephaiPink
        }
    }

    /**
     * Returns a resolved colour int for the label, which updateHighlightText uses when no
     * textColor is configured; modes other than light and dark get the third colour.
     */
    private fun getThemeTextStyle(): Int {
        return when (theme) {
            ColorMode.LIGHT_MODE -> resources.getColor(R.color.content_selector_text_color)
            ColorMode.DARK_MODE -> resources.getColor(R.color.content_selector_text_color_dark)
            else -> resources.getColor(R.color.content_selector_text_color_sephia)
        }
    }

    private fun getYellowThemeStyle(): Int {
        return when (theme) {
            ColorMode.LIGHT_MODE -> R.style.IconHighlightedThemeYellow
            ColorMode.DARK_MODE -> R.style.IconHighlightedThemeDarkYellow
            else -> R.style.IconHighlightedThemeSephaiYellow
        }
    }

    /**
     * The two views are mutually exclusive. While the limit is reached the colour buttons are gone
     * and the info icon is visible, and the reverse holds otherwise.
     */
    private fun showLimitReachedState() {
        radioColorGroup.visibility = if (highlightLimitReached) GONE else VISIBLE
        maxLimitInfoImage.visibility = if (highlightLimitReached) VISIBLE else GONE
    }

    /**
     * Labels of 10 or more characters get a stacked row, with the buttons below the label; shorter
     * labels get a single row with the buttons at the end. For example, a 9-character label takes
     * the single-row branch and a 10-character label takes the stacked one.
     */
    private fun updateTabletLayout() {

        val textLength = highlightText.text.length
        highlightText.measure(0, 0)
        if (textLength >= 10) {
            // addRule modifies the existing params in place; rules added by earlier calls are not
            // removed here.
            val layoutParams = radioGroupLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layoutHighlightInfo)
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageHighlighter)
            radioGroupLayout.gravity = (Gravity.START)
            radioGroupLayout.layoutParams = layoutParams

            // The stacked row needs more height. The phone height comes from a dimen resource, and
            // on tablets it is overridden with 78 dp.
            val highlightParams = layoutHighlighter.layoutParams
            highlightParams.height =
                layoutHighlighter.resources.getDimension(R.dimen.content_selector_highlight_item_height_italin_language)
                    .toInt()
            if (tablet) {
                highlightParams.height = dpToPx(78, layoutHighlighter.context)
                // On tablets the radio group gets fresh params, so any rules it had are replaced.
                // The margins of 10 and 20 are raw pixels, not dp.
                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
                )

                params.leftMargin = 10
                params.bottomMargin = 20

                radioColorGroup.layoutParams = params
            }

            layoutHighlighter.layoutParams = highlightParams

            // The label block is pinned to the top with a top margin of 15 px, or 8 px on tablets;
            // these are raw pixel values.
            val highlightLayout = findViewById<ConstraintLayout>(R.id.layoutHighlightInfo)
            val highlightLayoutParams = highlightLayout.layoutParams as RelativeLayout.LayoutParams
            highlightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            highlightLayoutParams.topMargin = 15

            if (tablet) {
                highlightLayoutParams.topMargin = 8
            }
            highlightLayout.layoutParams = highlightLayoutParams
        } else {
            // Single-row case: the buttons are aligned to the parent's end and centred, with END
            // gravity inside their container.
            val radioGroupLayoutParams = radioGroupLayout.layoutParams as RelativeLayout.LayoutParams
            radioGroupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            radioGroupLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            radioGroupLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            radioGroupLayout.gravity = (Gravity.END)
            radioGroupLayout.layoutParams = radioGroupLayoutParams
        }
    }

    /**
     * Acts only while the limit is reached, when the info icon sits beside the label and the label
     * must leave room for it.
     */
    private fun updateTextMaxWidth() {
        if (highlightLimitReached) {

            val infoLayout = findViewById<ConstraintLayout>(R.id.layoutHighlightInfo)
            val infoLayoutWidth = infoLayout.measuredWidth

            val imageViewWidth = maxLimitInfoImage.measuredWidth


            // The width left for the label is the info block's width minus the icon's width and
            // the horizontal margins of both label and icon. For example, 300 - 24 - (8 + 8) - (4
            // + 4) = 252 px. A view without margin params counts as 0. Before the first measure
            // pass the widths are 0, so the result is the negated margin sum.
            val availableWidth =
                infoLayoutWidth - imageViewWidth - ((highlightText.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) - ((highlightText.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0) - ((maxLimitInfoImage.layoutParams as? MarginLayoutParams)?.leftMargin ?: 0) - ((maxLimitInfoImage.layoutParams as? MarginLayoutParams)?.rightMargin ?: 0)


            highlightText.maxWidth = availableWidth



            // Runs on every measure pass while the limit is reached and passes the current theme
            // each time.
            maxLimitInfoImage.applyInfoIconTheme(maxLimitInfoImage, theme)
        }
    }

    /**
     * Checks the radio button for the colour and sets the highlighter icon. The HIGHLIGHT item's
     * icon is used when it is not -1; otherwise the stock highlighter drawable is resolved through
     * the colour's theme style. The colour listener is not invoked from here.
     */
    fun applyHighlightColor(highlightColor: HighlightColor) {

        // While the limit is reached, only the icon is grayed; the radio group's checked button is
        // left unchanged.
        if (highlightLimitReached) {
            highlighterImage.drawable.setTintColor(resources.getColor(android.R.color.darker_gray))
            return
        }
        // NOCOLOR and any other colour not listed leave both the group and the icon unchanged.
        when (highlightColor) {
            HighlightColor.YELLOW -> {
                radioColorGroup.check(R.id.rdYellow)
                // The let and run branches repeat the same fallback, so both a missing item and an
                // item whose icon is -1 get the themed stock drawable.
                highlightItem?.let {
                    if (it.icon != -1) {
                        highlighterImage.setImageResource(it.icon)
                    } else {
                        loadThemedDrawable(
                            highlighterImage,
                            R.drawable.ic_content_selector_hightlighter_yellow,
                            getYellowThemeStyle()
                        )
                    }
                } ?: run {
                    loadThemedDrawable(
                        highlighterImage,
                        R.drawable.ic_content_selector_hightlighter_yellow,
                        getYellowThemeStyle()
                    )
                }

            }

            HighlightColor.GREEN -> {
                radioColorGroup.check(R.id.rdGreen)

                highlightItem?.let {
                    if (it.icon != -1) {
                        highlighterImage.setImageResource(it.icon)
                    } else {
                        loadThemedDrawable(
                            highlighterImage,
                            R.drawable.ic_content_selector_hightlighter_green,
                            getGreenThemeStyle()
                        )
                    }
                } ?: run {
                    loadThemedDrawable(
                        highlighterImage,
                        R.drawable.ic_content_selector_hightlighter_green,
                        getGreenThemeStyle()
                    )
                }
            }

            HighlightColor.PINK -> {
                radioColorGroup.check(R.id.rdPink)
                highlightItem?.let {
                    if (it.icon != -1) {
                        highlighterImage.setImageResource(it.icon)
                    } else {
                        loadThemedDrawable(
                            highlighterImage,
                            R.drawable.ic_content_selector_hightlighter_pink,
                            getPinkThemeStyle()
                        )
                    }
                } ?: run {
                    loadThemedDrawable(
                        highlighterImage,
                        R.drawable.ic_content_selector_hightlighter_pink,
                        getPinkThemeStyle()
                    )
                }

            }

            HighlightColor.BLUE -> {
                radioColorGroup.check(R.id.rdYellow)
                highlightItem?.let {
                    if (it.icon != -1) {
                        highlighterImage.setImageResource(it.icon)
                    } else {
                        loadThemedDrawable(
                            highlighterImage,
                            R.drawable.ic_content_selector_hightlighter_pink,
                            getBlueThemeStyle()
                        )
                    }
                } ?: run {
                    loadThemedDrawable(
                        highlighterImage,
                        R.drawable.ic_content_selector_hightlighter_pink,
                        getBlueThemeStyle()
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Reapplies the current colour first, then stores the callback that onClick and the BLUE case
     * of updateCheckedState invoke; passing null stops notifications.
     */
    fun setOnHighlightColorChangeListener( onColorChanged: ((HighlightColor) -> Unit)?) {
        applyHighlightColor(highlightColor)
        onHighlightColorChanged = onColorChanged
    }

    /**
     * Entry point for restyling, and the order matters. The theme is set before the style getters
     * read it, and the list is set before highlightItem is resolved. The icon is loaded before its
     * tint, because the tint applies to the drawable just set.
     */
    fun applyThemeAndInfo(
        isETextTheme: ColorMode,
        contentSelectorScreenInfoList: ContentSelectorScreenInfoList?
    ) {

        this.theme = isETextTheme
        this.contentSelectorScreenInfoList = contentSelectorScreenInfoList
        highlightItem =
            this.contentSelectorScreenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ContentSelectorItemType.HIGHLIGHT }
        highlightItem?.let {
            if (it.icon != -1) {
                highlighterImage.setImageResource(it.icon)
            } else {
                loadThemedDrawable(
                    highlighterImage,
                    R.drawable.ic_content_selector_highlighter_default,
                    ContentSelectorStyles.getIconHighlightedTheme(isETextTheme.value)
                )
            }
        } ?: run {
            loadThemedDrawable(
                highlighterImage,
                R.drawable.ic_content_selector_highlighter_default,
                ContentSelectorStyles.getIconHighlightedTheme(isETextTheme.value)
            )
        }

        // The tint applies to whichever drawable was just set, stock or configured.
        highlightItem?.let { item ->
            if (item.iconTintColor != -1) {
                val drawable = highlighterImage.drawable
                drawable.setTintColor(item.iconTintColor)
            }
        }
        // Runs after the theme is assigned, so the fallback label colour matches the new theme.
        updateHighlightText()
        // True for LIGHT_MODE, DARK_MODE and SEPHIA_MODE; any other mode skips the
        // applyHighlightColor calls that depend on it.
        val isEtextOrSephia =
            isETextTheme == ColorMode.LIGHT_MODE || isETextTheme == ColorMode.DARK_MODE || isETextTheme == ColorMode.SEPHIA_MODE

        this.contentSelectorScreenInfoList?.let { info ->

            val shouldHighlight = isEtextOrSephia && highlightChecked

            // A configured selected icon replaces the yellow background. Otherwise the background
            // is reset to the theme's stock drawable first, and then updateCheckedState runs.
            if (info.highlighterSelectedYellowIcon != -1) {

                // Here contentSelectorScreenInfoList is the parameter, which shadows the property.
                // It is equal to the value just stored, and its smart cast makes this check pass
                // whenever this branch runs.
                if (contentSelectorScreenInfoList != null) {
                    rdYellow.setBackgroundResource(contentSelectorScreenInfoList.highlighterSelectedYellowIcon)
                }
                // With a configured icon, updateCheckedState does not run for this button;
                // applyHighlightColor runs only when the theme qualifies and a button is checked.
                if (shouldHighlight) applyHighlightColor(highlightColor)
            } else {
                // Without a configured icon, the stock background is set first so
                // updateCheckedState tints a fresh drawable. Each call passes the current
                // highlightColor, so up to three calls retint that colour's button.
                rdYellow.setBackgroundResource(ContentSelectorStyles.getHighlightYellowIcon(isETextTheme.value))
                updateCheckedState(highlightColor)
            }
            if (info.highlighterSelectedGreenIcon != -1) {

                if (contentSelectorScreenInfoList != null) {
                    rdGreen.setBackgroundResource(contentSelectorScreenInfoList.highlighterSelectedGreenIcon)
                }
                if (shouldHighlight) applyHighlightColor(highlightColor)
            } else {
                rdGreen.setBackgroundResource(ContentSelectorStyles.getHighlightGreenIcon(isETextTheme.value))
                updateCheckedState(highlightColor)
            }
            if (info.highlighterSelectedPinkIcon != -1) {

                if (contentSelectorScreenInfoList != null) {
                    rdPink.setBackgroundResource(contentSelectorScreenInfoList.highlighterSelectedPinkIcon)
                }
                if (shouldHighlight) applyHighlightColor(highlightColor)
            } else {
                rdPink.setBackgroundResource(ContentSelectorStyles.getHighlightPinkIcon(isETextTheme.value))
                updateCheckedState(highlightColor)
            }
        }
            ?: run {

                // With no list, the colour is applied first, and the stock backgrounds set
                // afterwards replace each button's background.
                val isEtextOrSephia =
                    isETextTheme == ColorMode.LIGHT_MODE || isETextTheme == ColorMode.DARK_MODE || isETextTheme == ColorMode.SEPHIA_MODE
                if (isEtextOrSephia && highlightChecked) {
                    applyHighlightColor(highlightColor)
                }
                rdPink.setBackgroundResource(ContentSelectorStyles.getHighlightPinkIcon(isETextTheme.value))
                rdYellow.setBackgroundResource(ContentSelectorStyles.getHighlightYellowIcon(isETextTheme.value))
                rdGreen.setBackgroundResource(ContentSelectorStyles.getHighlightGreenIcon(isETextTheme.value))
            }
        // BLUE is applied once more at the end, after the background and checked-state steps above
        // have run.
        if (highlightColor == HighlightColor.BLUE) {
            applyHighlightColor(HighlightColor.BLUE)
        }
    }

    fun setOnMaxLimitClickListener(onMaxLimitClick: Function4<View?, Int, Int, String, Unit>?) {
        onMaxLimitClicked = onMaxLimitClick
    }

    /**
     * Restyles the button for contentSelectorColor. While the limit is reached it only grays the
     * icon. Otherwise it sets or clears the icon tint, then picks per-colour layer ids and tints.
     * Configured tints go straight into layers of the button's current state drawable; when none
     * is configured, the stock path runs through applyHighlightColor and tintCheckedLayers.
     */
    fun updateCheckedState(contentSelectorColor: HighlightColor) {
        if (highlightLimitReached) {

            if (highlighterImage.drawable != null) {
                highlighterImage.drawable.setTintColor(resources.getColor(android.R.color.darker_gray))
            }
            return
        }

        // Looked up afresh from the list; this local shadows the cached highlightItem field.
        val highlightItem =
            contentSelectorScreenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ContentSelectorItemType.HIGHLIGHT }

        if (highlightItem != null && highlightItem.iconTintColor != -1) {
            if (highlighterImage.drawable != null) {
                highlighterImage.drawable.setTintColor(highlightItem.iconTintColor)
            }
        } else {
            if (highlighterImage.drawable != null) {
                highlighterImage.drawable.clearTint()
            }
        }

        // State drawable
        var radioButtonDrawable = rdYellow.background
        // The yellow values are the defaults. The YELLOW case itself falls to the empty branch and
        // keeps them, and the tick tint is shared by all colours.
        var backgroundTint = contentSelectorScreenInfoList?.highLightYellowTintColor ?: -1

        var bottomTint = contentSelectorScreenInfoList?.highLightYellowBottomTintColor ?: -1

        val backgroundTickTint =
            contentSelectorScreenInfoList?.highlightTickColor ?: -1

        // Layer ids inside the checked-state LayerDrawable. Each button's layer list must use
        // these ids, or findDrawableByLayerId returns null and that tint is skipped.
        var defaultCheckedBgId = R.id.ic_cs_highlight_yellow_checked_bg
        var defaultTickId = R.id.ic_cs_highlight_yellow_checked_tick
        var defaultCheckedBottomId = R.id.ic_cs_highlight_yellow_checked_bottom
        when (contentSelectorColor) {
            HighlightColor.PINK -> {

                radioButtonDrawable = rdPink.background
                backgroundTint =
                    contentSelectorScreenInfoList?.highLightPinkTintColor ?: -1
                bottomTint =
                    contentSelectorScreenInfoList?.highLightPinkBottomTintColor ?: -1

                defaultCheckedBgId = R.id.ic_cs_highlight_pink_checked_bg
                defaultTickId = R.id.ic_cs_highlight_pink_checked_tick_updated
                defaultCheckedBottomId = R.id.ic_cs_highlight_pink_checked_bottom
            }

            HighlightColor.GREEN -> {

                radioButtonDrawable = rdGreen.background
                backgroundTint =
                    contentSelectorScreenInfoList?.highLightGreenTintColor ?: -1
                defaultCheckedBgId = R.id.ic_cs_highlight_green_checked_bg
                bottomTint =
                    contentSelectorScreenInfoList?.highLightGreenBottomTintColor ?: -1
                defaultCheckedBottomId = R.id.ic_cs_highlight_green_checked_bottom
                defaultTickId = R.id.ic_cs_highlight_green_checked_tick
            }

            // BLUE keeps rdYellow's background but takes the blue layer ids and a resource colour
            // for both background and bottom. This branch also notifies the listener from within
            // this method.
            HighlightColor.BLUE -> {
                defaultCheckedBgId = R.id.ic_cs_highlight_bluechecked_bg
                backgroundTint = resources.getColor(R.color.highlighter_default_color)
                defaultTickId = R.id.ic_cs_highlight_blue_checked_tick
                defaultCheckedBottomId = R.id.ic_cs_highlight_blue_checked_bottom
                onHighlightColorChanged?.invoke(HighlightColor.BLUE)
                bottomTint = backgroundTint
            }

            else -> {}
        }


        // Example: a list with only highLightPinkTintColor set and PINK chosen leaves tick and
        // bottom at -1, so the else branch tints only the checked background layer. With no list,
        // all three values are -1 and the stock path runs.
        if (backgroundTint == -1 && backgroundTickTint == -1 && bottomTint == -1) {
            applyHighlightColor(contentSelectorColor)
            tintCheckedLayers(contentSelectorColor)
        } else {
            // Only a StateListDrawable background is tinted; for any other background type nothing
            // happens here. current is the drawable for the button's present state, so the
            // checked-layer ids match only when that state's drawable contains them.
            when (radioButtonDrawable) {
                is StateListDrawable -> {
                    when (val drawable = radioButtonDrawable.current) {
                        is LayerDrawable -> {
                            if (backgroundTint != -1) drawable.findDrawableByLayerId(
                                defaultCheckedBgId
                            )?.setTintColor(
                                backgroundTint
                            )

                            if (backgroundTickTint != -1) drawable.findDrawableByLayerId(
                                defaultTickId
                            )?.setTintColor(
                                backgroundTickTint
                            )

                            if (bottomTint != -1) drawable.findDrawableByLayerId(defaultCheckedBottomId)
                                ?.setTintColor(
                                    bottomTint
                                )

                            tintCheckedLayers(contentSelectorColor)
                        }

                        else -> {
                            // A current drawable that is not a LayerDrawable gets only the
                            // background tint, applied to the StateListDrawable. Tick and bottom
                            // tints are not used in that case, and tintCheckedLayers is not
                            // called.
                            if (backgroundTint != -1) radioButtonDrawable.setTintColor(backgroundTint)
                        }
                    }

                }
            }


        }
    }


    /**
     * Colour-change callback set through setOnHighlightColorChangeListener. It is invoked after
     * each colour button tap and from updateCheckedState for BLUE.
     */
    private var onHighlightColorChanged: ((HighlightColor) -> Unit)? = null


    /**
     * Both arms handle the three colour buttons the same way and differ only in the message passed
     * to onMaxLimitClicked. The limit arm is taken only when the limit is reached and the
     * HIGHLIGHT item has a non-null infoMessage, whose text is then passed on.
     */
    override fun onClick(view: View?) {
        val highlightItem =
            contentSelectorScreenInfoList?.contentScreenItemInfoList?.firstOrNull { it.itemType == ContentSelectorItemType.HIGHLIGHT }
        if (highlightLimitReached && highlightItem != null && highlightItem.infoMessage != null) {
            when (view?.id) {
                R.id.rdYellow -> {
                    // Tapping the button of the current colour sets all three isChecked to false;
                    // tapping another sets only that button to true. This runs before
                    // highlightColor is assigned.
                    if (highlightColor == HighlightColor.YELLOW) {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    } else {
                        rdYellow.isChecked = true
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    }
                    // The setter runs applyHighlightColor, which checks this colour's button in
                    // the group unless the limit is reached. highlightChecked on the next line
                    // therefore reads the group after that call.
                    highlightColor = HighlightColor.YELLOW
                    highlightChecked = -1 != radioColorGroup.checkedRadioButtonId

                    // The listener receives the colour before the button is restyled below.
                    onHighlightColorChanged?.invoke(highlightColor)
                    // A configured selected icon replaces the background outright; otherwise
                    // updateCheckedState tints the current one.
                    contentSelectorScreenInfoList?.let {
                        if (it.highlighterSelectedYellowIcon != -1) {
                            rdYellow.setBackgroundResource(it.highlighterSelectedYellowIcon)
                        } else {
                            updateCheckedState(HighlightColor.YELLOW)
                        }
                    } ?: run {
                        updateCheckedState(HighlightColor.YELLOW)
                    }
                }

                R.id.rdGreen -> {
                    if (highlightColor == HighlightColor.GREEN) {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    } else {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = true
                        rdPink.isChecked = false
                    }
                    highlightColor = HighlightColor.GREEN
                    highlightChecked = -1 != radioColorGroup.checkedRadioButtonId
                    onHighlightColorChanged?.invoke(highlightColor)
                    contentSelectorScreenInfoList?.let {
                        if (it.highlighterSelectedGreenIcon != -1) {
                            rdGreen.setBackgroundResource(it.highlighterSelectedGreenIcon)
                        } else {
                            updateCheckedState(HighlightColor.GREEN)
                        }
                    } ?: run {
                        updateCheckedState(HighlightColor.GREEN)
                    }
                }

                R.id.rdPink -> {
                    if (highlightColor == HighlightColor.PINK) {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    } else {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = true
                    }
                    highlightColor = HighlightColor.PINK
                    highlightChecked = -1 != radioColorGroup.checkedRadioButtonId
                    onHighlightColorChanged?.invoke(highlightColor)

                    contentSelectorScreenInfoList?.let {
                        if (it.highlighterSelectedPinkIcon != -1) {
                            rdPink.setBackgroundResource(it.highlighterSelectedPinkIcon)
                        } else {
                            updateCheckedState(HighlightColor.PINK)
                        }
                    } ?: run {
                        updateCheckedState(HighlightColor.PINK)
                    }
                }

                // Passes the row's width and its getScreenX value alongside the item's
                // infoMessage.
                R.id.imageHighlightMaxLimitInfo -> {
                    onMaxLimitClicked?.invoke(
                        view,
                        layoutHighlighter.width,
                        layoutHighlighter.getScreenX(),
                        highlightItem.infoMessage.toString()
                    )
                }
            }
        } else {
            // Also taken when the item or its infoMessage is missing, even while the limit is
            // reached.
            when (view?.id) {
                R.id.rdYellow -> {
                    if (highlightColor == HighlightColor.YELLOW) {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    } else {
                        rdYellow.isChecked = true
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    }
                    highlightColor = HighlightColor.YELLOW
                    highlightChecked = -1 != radioColorGroup.checkedRadioButtonId
                    onHighlightColorChanged?.invoke(highlightColor)
                    contentSelectorScreenInfoList?.let {
                        if (it.highlighterSelectedYellowIcon != -1) {
                            rdYellow.setBackgroundResource(it.highlighterSelectedYellowIcon)
                        } else {
                            updateCheckedState(HighlightColor.YELLOW)
                        }
                    } ?: run {
                        updateCheckedState(HighlightColor.YELLOW)
                    }
                }

                R.id.rdGreen -> {
                    if (highlightColor == HighlightColor.GREEN) {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    } else {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = true
                        rdPink.isChecked = false
                    }
                    highlightColor = HighlightColor.GREEN
                    highlightChecked = -1 != radioColorGroup.checkedRadioButtonId
                    onHighlightColorChanged?.invoke(highlightColor)
                    contentSelectorScreenInfoList?.let {
                        if (it.highlighterSelectedGreenIcon != -1) {
                            rdGreen.setBackgroundResource(it.highlighterSelectedGreenIcon)
                        } else {
                            updateCheckedState(HighlightColor.GREEN)
                        }
                    } ?: run {
                        updateCheckedState(HighlightColor.GREEN)
                    }
                }

                R.id.rdPink -> {
                    if (highlightColor == HighlightColor.PINK) {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = false
                    } else {
                        rdYellow.isChecked = false
                        rdGreen.isChecked = false
                        rdPink.isChecked = true
                    }
                    highlightColor = HighlightColor.PINK
                    highlightChecked = -1 != radioColorGroup.checkedRadioButtonId
                    onHighlightColorChanged?.invoke(highlightColor)

                    contentSelectorScreenInfoList?.let {
                        if (it.highlighterSelectedPinkIcon != -1) {
                            rdPink.setBackgroundResource(it.highlighterSelectedPinkIcon)
                        } else {
                            updateCheckedState(HighlightColor.PINK)
                        }
                    } ?: run {
                        updateCheckedState(HighlightColor.PINK)
                    }
                }

                // The stock limit message is used here because no item infoMessage applies in this
                // arm.
                R.id.imageHighlightMaxLimitInfo -> {
                    onMaxLimitClicked?.invoke(
                        view,
                        layoutHighlighter.width,
                        layoutHighlighter.getScreenX(),
                        resources.getString(R.string.content_selector_text_highlight_max_limit)
                    )
                }
            }
        }
    }

    /**
     * updateTextMaxWidth runs after super.onMeasure, so the measured widths it reads come from
     * this pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateTextMaxWidth()
    }
}
