/*
 * Picks a style from the color mode and loads the info vector icon against that style's theme, so
 * the icon's themed colors follow the current mode.
 */
package contentselector.popup

import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.dratetia.contentselector.R

import contentselector.colors.ColorMode

fun View.applyInfoIconTheme(infoIcon: ImageView, currentTheme: ColorMode) {
    // SEPHIA_MODE and DARK_MODE have their own styles, and LIGHT_MODE or any other mode falls back
    // to the light style.
    val iconStyle = when (currentTheme) {
        ColorMode.SEPHIA_MODE -> R.style.InfoIconSepiaTheme
        ColorMode.DARK_MODE -> R.style.InfoIconDarkTheme
        else -> R.style.InfoIconLightTheme
    }
    val themedContext = ContextThemeWrapper(infoIcon.context, iconStyle)
    val drawable = VectorDrawableCompat.create(resources, R.drawable.ic_content_selector_info, themedContext.theme)
    infoIcon.setImageDrawable(drawable)
}
