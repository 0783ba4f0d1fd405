/*
 * Fills an image lightbox's caption after its image has loaded. An instance is passed as the image
 * load's success callback, so invoke() runs once the picture is shown. It renders the caption
 * either into the view's WebView as a themed HTML page or into its math-capable TextView. It then
 * marks captions as loaded, applies the stored overlay visibility, re-positions the caption and
 * re-applies the collapsed state. The view must already have been bound to a theme, because
 * setCaptionState reads it.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.util.ParseUtil
import com.dratetia.aquila.media.gallery.data.ImageItem

internal class CaptionLoader(private val item: ImageItem,
                             private val view: ImageLightboxView,
                             private val theme: UserPreferenceTheme) : () -> Unit {


    override operator fun invoke() {

        item.caption?.let {
            // Every "[]" is removed from the caption's string form. If nothing else remains, the
            // whole block is skipped, so captionsLoaded stays false and both containers stay
            // hidden.
            val captionText = it.toString().replace("[]", "")
            if (captionText.isNotEmpty()) {

                // JavaScript is enabled because the page built below loads a script in its head.
                if (view.isWebCaption) {
                    view.captionWebView.settings.javaScriptEnabled = true
                    val textColor = when (theme.iconColor) {
                        UserPreferenceTheme.IconColor.WHITE -> "color: #fff;"
                        UserPreferenceTheme.IconColor.BROWN -> "color: #673403;"
                        else -> "color: #000;"
                    }
                    val allCaps = if (theme.isAllCaps) "text-transform: uppercase;" else "text-transform: none;"
                    val lineSpacing = when (theme.lineSpacing) {
                        0 -> "line-height: 1;"
                        1 -> "line-height: 1.5;"
                        2 -> "line-height: 2;"
                        else -> "line-height: 1;"
                    }
                    // Non-default fonts are loaded from the app's font resources via @font-face.
                    var fontFace = ""
                    val fontFamily = if (theme.fontFamily == 0) {
                        "font-family: sans-serif;"
                    } else {
                        // Values 2 to 5 each pick a different bundled font file for the
                        // custom-font face.
                        fontFace = when (theme.fontFamily) {
                            2 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/verdana_regular.ttf\")}"
                            3 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/arial_regular.ttf\")}"
                            4 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/times_new_roman_regular.ttf\")}"
                            5 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/sassoon_sans_regular.ttf\")}"
                            else -> ""
                        }
                        "font-family: custom-font;"
                    }
                    val htmlStart = "<html><head><style type=\"text/css\">"
                    val htmlMiddle = "</style><script id=\"MathJax-script\" async src=\"https://cdn.jsdelivr.net/npm/mathjax@3.2.2/es5/tex-mml-chtml.js\"> </script></head><body>"
                    val htmlEnd = "</body></html>"

                    // For example, a WHITE icon color, no all caps, line spacing 1 and font family
                    // 0 give body{color: #fff; text-transform: none; line-height: 1.5;
                    // font-family: sans-serif;}. Only the first caption element is placed in the
                    // body.
                    val html = htmlStart + fontFace + "body{$textColor $allCaps $lineSpacing $fontFamily}" + htmlMiddle + item.caption[0].toString() + htmlEnd
                    view.captionWebView.loadDataWithBaseURL(" ", html, "text/html", "UTF-8", null)

                } else {
                    val captionSpanned = view.captionTextView.renderContents(it)
                    // A null or blank rendering leaves the text unset and records the overlay as
                    // hidden, which the visibility step below turns into GONE.
                    if (captionSpanned != null && captionSpanned.toString().trim().isNotEmpty()) {
                        view.captionTextView.text = ParseUtil.removeUnderlines(captionSpanned)
                    } else {
                        view.overlayVisible = false
                    }

                    // Deferred to the view's message queue. The text becomes focusable only while
                    // touch exploration is on, overriding the non-focusable default set when the
                    // view is created.
                    view.captionTextView.post {
                        val am = view.captionTextView.context
                                .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                        view.captionTextView.isFocusable = am.isTouchExplorationEnabled
                    }
                }

                // From now on, setOverlayVisibility changes the container directly instead of only
                // recording the request.
                view.captionsLoaded = true
                if (view.isWebCaption) {
                    view.captionWebContainer.visibility = if (view.overlayVisible) View.VISIBLE else View.GONE
                } else {
                    view.captionTextContainer.visibility = if (view.overlayVisible) View.VISIBLE else View.GONE
                }
                view.adjustLayoutOnPreDraw()
                view.setCaptionState(view.captionsCollapsed)
            }
        }


    }


}
