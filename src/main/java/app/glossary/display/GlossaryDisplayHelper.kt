/*
 * Applies glossary display settings to Android views. It picks a theme font while keeping the
 * current bold and italic style, maps a theme number to audio icon drawables, and walks a view
 * tree to resize text and add line spacing. applyTextScale, applyTextScaleFallback and
 * applyLineSpacing recurse depth-first through every ViewGroup child and change each TextView they
 * reach. The two text-scale methods turn the scale into a string, look it up among the
 * GlossaryConstants text-scale keys and pass the matching offset to applyTextSizeOffset. The font
 * choice reads GlossaryState.themeId, which must be non-null when applyTypefaceForTheme runs.
 */
package app.glossary.display

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dratetia.ada.glossary.R

/**
 * Utility helper for glossary display operations
 */
object GlossaryDisplayHelper {

    fun applyTypefaceForTheme(context: Context, textView: TextView) {
        // The !! assertion throws NullPointerException if GlossaryState.themeId is null.
        val theme = GlossaryState.themeId!!
        // Bold and italic are read from the current typeface before any change, so the new font
        // family keeps the same style.
        val isBold = textView.typeface.isBold
        val isItalic = textView.typeface.isItalic

        // Themes 2 to 5 each map to a bundled font. Any other theme gives null, and the text view
        // is left unchanged.
        val themeTypeface: Typeface? = when (theme) {
            2 -> {
                ResourcesCompat.getFont(context, R.font.verdana_font)
            }

            3 -> {
                ResourcesCompat.getFont(context, R.font.arial_font)
            }

            4 -> {
                ResourcesCompat.getFont(context, R.font.times_new_roman_font)
            }

            5 -> {
                ResourcesCompat.getFont(context, R.font.sassoon_sans_font)
            }

            else -> null
        }

        themeTypeface?.let {
            if (theme == 2 || theme == 3 ||
                theme == 4 || theme == 5
            ) {
                // setTypeface(Typeface, style) applies the requested style on top of the font.
                // When neither flag is set, the one-argument form sets the font alone.
                when {
                    isBold && isItalic -> textView.setTypeface(it, Typeface.BOLD_ITALIC)
                    isBold -> textView.setTypeface(it, Typeface.BOLD)
                    isItalic -> textView.setTypeface(it, Typeface.ITALIC)
                    else -> textView.setTypeface(it)
                }
            }
        }
    }

    /**
     * Themes 3, 4 and 5 share the black active icon and theme 2 gets the sepia one. Every other
     * value, including 0, falls back to the default 40dp icon.
     */
    fun getActiveAudioIcon(themeId: Int): Int {
        return when (themeId) {
            5 -> R.drawable.ada_glossary_active_audio_black
            2 -> R.drawable.ada_glossary_active_audio_sepia
            3 -> R.drawable.ada_glossary_active_audio_black
            4 -> R.drawable.ada_glossary_active_audio_black
            else -> R.drawable.ic_glossary_audio_active_40dp
        }
    }

    /**
     * Themes 3, 5 and 9 use the dark popup icon, and all others use the standard one.
     */
    fun getPopupAudioIcon(themeId: Int): Int {
        return when (themeId) {
            5 -> R.drawable.ic_glossary_popup_audio_dark
            9 -> R.drawable.ic_glossary_popup_audio_dark
            3 -> R.drawable.ic_glossary_popup_audio_dark
            else -> R.drawable.ic_glossary_popup_audio
        }
    }

    /**
     * Unlike getActiveAudioIcon, this has no case for theme 4, so theme 4 gets the default 24dp
     * icon.
     */
    fun getAudioIcon(themeId: Int): Int {
        return when (themeId) {
            5 -> R.drawable.ada_ic_glossary_audio_black
            2 -> R.drawable.ada_ic_glossary_audio_sepia
            3 -> R.drawable.ada_ic_glossary_audio_black
            else -> R.drawable.ic_glossary_audio_24dp
        }
    }

    /**
     * Returns the same drawable for every theme, and themeId is not read. getPopupAudioPlayIcon
     * behaves the same way.
     */
    fun getPopupAudioPauseIcon(themeId: Int): Int {
        return R.drawable.ic_glossary_popup_audio_pause
    }

    fun getPopupAudioPlayIcon(themeId: Int): Int {
        return R.drawable.ic_glossary_popup_audio_play
    }

    /**
     * Converts a pixel size to scaled pixels by dividing by displayMetrics.scaledDensity. For
     * example, 42 px at a scaledDensity of 2.625 gives 16 sp.
     */
    fun toScaledPixels(context: Context, pixels: Float): Float {
        return pixels / context.resources.displayMetrics.scaledDensity
    }

    fun applyTextScale(rootView: View, textScaleState: Float) {
        if (rootView is TextView) {
            // TextView.textSize reports pixels, so applyTextSizeOffset converts this back to sp
            // before adding the offset. The offset is added to the size the view has now, so
            // running this twice on the same tree adds the offset twice.
            val initialTextSize = rootView.textSize

            // Matching uses the exact string form of the float. For example, 1.4f becomes "1.4"
            // and adds 6 sp. A value such as 1.3f, or anything outside 0.0 to 2.0 in steps of 0.2,
            // reaches else and keeps the size.
            when (textScaleState.toString()) {
                GlossaryConstants.accessor.textScale0_0 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg6,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale0_2 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg5,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale0_4 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg4,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale0_6 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg3,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale0_8 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg2,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_0 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.noValue,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_2 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level4,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_4 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level6,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_6 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level8,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_8 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level12,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale2_0 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level16,
                        rootView,
                        initialTextSize
                    )
                }

                else -> applyTextSizeOffset(
                    GlossaryConstants.accessor.noValue,
                    rootView,
                    initialTextSize
                )
            }
        }

        // Children are visited in index order and each goes through the same method, so every
        // TextView in the subtree is scaled.
        if (rootView is ViewGroup) {
            val count = rootView.childCount
            for (i in 0 until count) {
                applyTextScale(rootView.getChildAt(i), textScaleState)
            }
        }
    }

    /**
     * Walks the tree like applyTextScale but with a narrower range. Scales 0.0 to 0.6 all map to
     * -3 sp, and 2.0 adds 14 sp instead of 16. The remaining keys give the same offsets as
     * applyTextScale.
     */
    fun applyTextScaleFallback(rootView: View, textScaleState: Float) {
        if (rootView is TextView) {
            val initialTextSize = rootView.textSize

            when (textScaleState.toString()) {
                GlossaryConstants.accessor.textScale0_0,
                GlossaryConstants.accessor.textScale0_2,
                GlossaryConstants.accessor.textScale0_4,
                GlossaryConstants.accessor.textScale0_6 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg3,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale0_8 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.levelNeg2,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_0 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.noValue,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_2 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level4,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_4 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level6,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_6 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level8,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale1_8 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level12,
                        rootView,
                        initialTextSize
                    )
                }

                GlossaryConstants.accessor.textScale2_0 -> {
                    applyTextSizeOffset(
                        GlossaryConstants.accessor.level14,
                        rootView,
                        initialTextSize
                    )
                }

                else -> applyTextSizeOffset(
                    GlossaryConstants.accessor.noValue,
                    rootView,
                    initialTextSize
                )
            }
        }

        if (rootView is ViewGroup) {
            val count = rootView.childCount
            for (i in 0 until count) {
                applyTextScaleFallback(rootView.getChildAt(i), textScaleState)
            }
        }
    }

    fun applyLineSpacing(context: Context, rootView: View, lineSpacing: Float) {
        if (rootView is TextView) {
            val initialLineSpace = rootView.lineSpacingExtra
            // A view with zero or negative extra spacing uses 1 as the base, so the multiplier
            // still has an effect. For example, extra 0 with lineSpacing 4 gives 0 + 1*4 = 4 px,
            // and extra 6 with lineSpacing 0.5 gives 6 + 6*0.5 = 9 px. The result builds on the
            // current spacing, so repeated calls keep growing it.
            val effectiveSpacing = if (initialLineSpace <= 0) 1f else initialLineSpace
            val newSpacing = initialLineSpace + (effectiveSpacing * lineSpacing)
            // COMPLEX_UNIT_PX returns the value unchanged, so newSpacing is applied in pixels, and
            // the multiplier is fixed at defaultScale (1).
            rootView.setLineSpacing(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    newSpacing,
                    context.resources.displayMetrics
                ), GlossaryConstants.accessor.defaultScale
            )
        }

        if (rootView is ViewGroup) {
            val count = rootView.childCount
            for (i in 0 until count) {
                applyLineSpacing(context, rootView.getChildAt(i), lineSpacing)
            }
        }
    }

    /**
     * Assigning textSize sets the size in sp, the default unit of setTextSize, to the current size
     * converted to sp plus scaleSize. For example, 48 px at a scaledDensity of 3 is 16 sp, and a
     * scaleSize of 4 gives 20 sp.
     */
    private fun applyTextSizeOffset(scaleSize: Int, rootView: TextView, initialTextSize: Float) {
        val context = rootView.context
        rootView.textSize = toScaledPixels(context, initialTextSize) + scaleSize
    }
}
