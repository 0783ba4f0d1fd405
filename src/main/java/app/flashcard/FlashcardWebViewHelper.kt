package app.flashcard

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Extension helper class for flashcard module
 */
@Suppress("TooManyFunctions")
class FlashcardWebViewHelper {

    companion object {

        @JvmStatic
        fun getThemeCss(context: Context, theme: FlashcardTheme): String {
            // Each theme maps to one CSS file under the app's assets folder. Add a matching asset
            // for any new theme.
            return when (theme) {
                FlashcardTheme.LIGHT -> AssetFileReader.readAsset(context, "mojo_flashcard/flashcard_light_theme.css")
                FlashcardTheme.DARK -> AssetFileReader.readAsset(context, "mojo_flashcard/flashcard_dark_theme.css")
                FlashcardTheme.SEPIA -> AssetFileReader.readAsset(context, "mojo_flashcard/flashcard_sepia_theme.css")
            }
        }

        //region Accessibility - Focus handling

        /**
         * Sets the given drawable as the view's background whenever the view gains focus
         * while a keyboard is present.
         */
        @JvmStatic
        fun setFocusBackground(
            context: Context,
            view: View,
            @DrawableRes focusDrawable: Int
        ) {
            // This replaces any focus listener already set on the view. The background is only set
            // when focus is gained; losing focus leaves it as is.
            view.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && hasKeyboard(context)) {  //include keyboard presence check each time
                    view.background = ContextCompat.getDrawable(context, focusDrawable)
                }
            }
        }

        /**
         * Checks if device has keyboard
         */
        private fun hasKeyboard(context: Context): Boolean {
            // Any keyboard type other than KEYBOARD_NOKEYS, such as QWERTY or 12-key, counts as
            // present.
            return context.resources.configuration.keyboard != Configuration.KEYBOARD_NOKEYS
        }

        //endregion

        //region WebView Implementation

        @JvmStatic
        fun configureWebView(webView: WebView) {
            // A transparent background lets the host's theme color show behind the page.
            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.settings.apply {
                javaScriptEnabled = true
                useWideViewPort = false
                loadWithOverviewMode = true
            }
            webView.isHorizontalScrollBarEnabled = false
            // This replaces any previously set delegate with the framework default.
            webView.accessibilityDelegate = View.AccessibilityDelegate()
        }
        //endregion
    }
}
