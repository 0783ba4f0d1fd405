/*
 * Shows an image's description as styled HTML in a WebView inside a rounded, bordered box.
 * newInstance stores the raw text and a UserPreferenceTheme in the arguments, and onCreate reads
 * them back. onViewCreated turns the theme's icon color, caps flag, line spacing and font family
 * into CSS, wraps the text in a page and loads it. The same theme sets the WebView background,
 * default font size and the box's fill and border.
 */
package com.dratetia.aquila.media.gallery.widget

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.R

class ImageDescriptionFragment : ImageGalleryFragment() {

  private var description: String? = null
  private var theme: UserPreferenceTheme? = null

  private lateinit var webView: WebView
  private lateinit var descriptionContainer: FrameLayout

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Without arguments both fields stay null, so onViewCreated skips all styling and the layout
    // stays empty.
    arguments?.let {
      description = it.getString("KEY_DESCRIPTION")
      theme = it.getParcelable<UserPreferenceTheme>("KEY_THEME")
    }

  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_image_viewer_description, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    webView = view.findViewById(R.id.web_view)

    descriptionContainer = view.findViewById(R.id.image_viewer_description_layout)

    description?.let {
      // Each theme!! throws if a description came without a theme. Icon color picks the text
      // color: white and brown map to fixed values, and any other color gives black.
      val colorStyle = when (theme!!.iconColor) {
        UserPreferenceTheme.IconColor.WHITE -> "color: #fff;"
        UserPreferenceTheme.IconColor.BROWN -> "color: #673403;"
        else -> "color: #000;"
      }

      val caseStyle = when (theme!!.isAllCaps) {
        true -> "text-transform: uppercase;"
        false -> "text-transform: none;"
      }

      // Line spacing 1 gives line-height 1.5 and 2 gives 2. Any other value, including 0, gives 1.
      val spacingStyle = when (theme!!.lineSpacing) {
        1 -> "line-height: 1.5;"
        2 -> "line-height: 2;"
        else -> "line-height: 1;"
      }

      // Families 2 to 5 declare an @font-face named custom-font from bundled font files through
      // the android_res URL. Other values declare nothing.
      val customFontStyle = when (theme!!.fontFamily) {
        2 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/verdana_regular.ttf\")}"
        3 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/arial_regular.ttf\")}"
        4 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/times_new_roman_regular.ttf\")}"
        5 -> "@font-face{font-family: custom-font; src: url(\"file:///android_res/font/sassoon_sans_regular.ttf\")}"
        else -> ""
      }

      // Only family 0 uses the system sans-serif. Every other value names custom-font, which is
      // declared only for 2 to 5.
      val fontStyle = when (theme!!.fontFamily) {
        0 -> "font-family: sans-serif;"
        else -> "font-family: custom-font;"
      }

      // The description is inserted unescaped, so any markup in it is rendered. Example: white
      // icons, caps on, spacing 2 and family 0 give body{color: #fff; text-transform: uppercase;
      // line-height: 2; font-family: sans-serif;}.
      val html = "<html><head><style type=\"text/css\">" +
          customFontStyle +
          "body{" + colorStyle + " " + caseStyle + " " + spacingStyle + " " + fontStyle + "}</style></head>" + "<body>" + it + "</body></html>"

      description = html

      webView.loadDataWithBaseURL(" ", html, "text/html", "UTF-8", null)
      val context = webView.context
      webView.setBackgroundColor(ContextCompat.getColor(context, theme!!.backgroundColor))

      val settings = webView.settings
      // The theme's fontSize is converted by toFontSizeSp, then truncated to an Int.
      settings.defaultFontSize = theme!!.toFontSizeSp(theme!!.fontSize).toInt()

      // The container background must be a GradientDrawable or the cast throws. mutate() gives
      // this view its own drawable state, so recoloring it leaves other users of the resource
      // unchanged.
      val background = descriptionContainer.background as GradientDrawable
      val roundedDrawable = background.mutate() as GradientDrawable
      roundedDrawable.setColor(resources.getColor(theme!!.backgroundColor))

      // The border is 5 pixels wide. It is white for white icons and otherwise uses the
      // image_viewer_description_border color.
      if (theme?.iconColor == UserPreferenceTheme.IconColor.WHITE) {
        roundedDrawable.setStroke(5, resources.getColor(android.R.color.white))
      } else {
        roundedDrawable.setStroke(5, resources.getColor(R.color.image_viewer_description_border))
      }
    }
  }

  companion object {
    fun newInstance(description: String, theme: UserPreferenceTheme): ImageDescriptionFragment {
      val fragment = ImageDescriptionFragment()
      val args = Bundle()
      args.putString("KEY_DESCRIPTION", description)
      args.putParcelable("KEY_THEME", theme)
      fragment.arguments = args
      return fragment
    }
  }
}
