/*
 * Holds fixed sizes, text-scale keys and size offsets for the glossary display as private
 * constants, and exposes them only through the read-only accessor instance. GlossaryDisplayHelper
 * reads the text-scale strings and the level offsets through that accessor to choose how many
 * scaled pixels to add to each TextView. It also reads defaultScale as the line-spacing
 * multiplier.
 */
package app.glossary.display

/**
 * Centralized constants for glossary system
 */
object GlossaryConstants {

    private const val NO_VALUE = 0
    private const val CARD_HEIGHT = 198
    private const val CARD_WIDTH = 230
    private const val ICON_SIZE = 216
    private const val BADGE_SIZE = 248
    private const val HEADER_HEIGHT = 338
    private const val FOOTER_HEIGHT = 339

    /**
     * Each string must equal what Float.toString gives for the stored scale, because
     * applyTextScale compares against textScaleState.toString(). For example, 1.2f prints as "1.2"
     * and matches, while 1.25f matches none of these and falls to the else branch.
     */
    private const val TEXT_SCALE_0_0 = "0.0"
    private const val TEXT_SCALE_0_2 = "0.2"
    private const val TEXT_SCALE_0_4 = "0.4"
    private const val TEXT_SCALE_0_6 = "0.6"
    private const val TEXT_SCALE_0_8 = "0.8"
    private const val TEXT_SCALE_1_0 = "1.0"
    private const val TEXT_SCALE_1_2 = "1.2"
    private const val TEXT_SCALE_1_4 = "1.4"
    private const val TEXT_SCALE_1_6 = "1.6"
    private const val TEXT_SCALE_1_8 = "1.8"
    private const val TEXT_SCALE_2_0 = "2.0"

    /**
     * These are offsets in scaled pixels that applyTextSizeOffset adds to a text size. Negative
     * values shrink text, and NO_VALUE (zero) keeps the current size.
     */
    private const val LEVEL_NEG_6 = -6
    private const val LEVEL_NEG_5 = -5
    private const val LEVEL_NEG_4 = -4
    private const val LEVEL_NEG_3 = -3
    private const val LEVEL_NEG_2 = -2
    private const val LEVEL_4 = 4
    private const val LEVEL_6 = 6
    private const val LEVEL_8 = 8
    private const val LEVEL_12 = 12
    private const val LEVEL_14 = 14
    private const val LEVEL_16 = 16

    private const val MAX_SCALE = 5f

    /**
     * GlossaryDisplayHelper.applyLineSpacing passes this as the line-spacing multiplier, so only
     * the extra spacing changes.
     */
    private const val DEFAULT_SCALE = 1f

    private const val TOUCH_SLOP = 20f

    val accessor = GlossaryConstantsAccessor()

    /**
     * Each property has only a getter that returns the matching private constant, so callers can
     * read the values but never change them.
     */
    class GlossaryConstantsAccessor {
        val cardHeight: Int get() = CARD_HEIGHT
        val headerHeight: Int get() = HEADER_HEIGHT
        val iconSize: Int get() = ICON_SIZE
        val cardWidth: Int get() = CARD_WIDTH
        val footerHeight: Int get() = FOOTER_HEIGHT
        val badgeSize: Int get() = BADGE_SIZE
        val maxScale: Float get() = MAX_SCALE
        val defaultScale: Float get() = DEFAULT_SCALE
        val noValue: Int get() = NO_VALUE
        val level12: Int get() = LEVEL_12
        val level14: Int get() = LEVEL_14
        val level16: Int get() = LEVEL_16
        val level4: Int get() = LEVEL_4
        val level6: Int get() = LEVEL_6
        val level8: Int get() = LEVEL_8
        val levelNeg2: Int get() = LEVEL_NEG_2
        val levelNeg3: Int get() = LEVEL_NEG_3
        val levelNeg4: Int get() = LEVEL_NEG_4
        val levelNeg5: Int get() = LEVEL_NEG_5
        val levelNeg6: Int get() = LEVEL_NEG_6
        val textScale0_0: String get() = TEXT_SCALE_0_0
        val textScale0_2: String get() = TEXT_SCALE_0_2
        val textScale0_4: String get() = TEXT_SCALE_0_4
        val textScale0_6: String get() = TEXT_SCALE_0_6
        val textScale0_8: String get() = TEXT_SCALE_0_8
        val textScale1_0: String get() = TEXT_SCALE_1_0
        val textScale1_2: String get() = TEXT_SCALE_1_2
        val textScale1_4: String get() = TEXT_SCALE_1_4
        val textScale1_6: String get() = TEXT_SCALE_1_6
        val textScale1_8: String get() = TEXT_SCALE_1_8
        val textScale2_0: String get() = TEXT_SCALE_2_0
    }
}
