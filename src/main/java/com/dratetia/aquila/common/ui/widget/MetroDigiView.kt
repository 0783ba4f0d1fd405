/*
 * Displays web content either by loading src directly or, when type is "mdi", by embedding src in
 * an iframe inside generated HTML sized to fit the device. Callers set src, type and the sizes,
 * then call loadContent, which reads them all at that moment.
 */
package com.dratetia.aquila.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class MetroDigiView: WebView
{
    companion object
    {
        private val TAG = "MetroDigiWebView"
    }

    // Setting 0 stores the default 770 instead; the height and device setters below follow the
    // same rule with their own defaults.
    var width: Int? = 770
        set(value) {
            if (value != field) field = if (value == 0) 770 else value
        }

    var height: Int? = 600
        set(value) {
            if (value != field) field = if (value == 0) 600 else value
        }

    var deviceWidth: Int = 770
        set(value) {
            if (value != field) field = if (value != 0) value else 770
        }

    var deviceHeight: Int = 600
        set(value) {
            if (value != field) field = if (value != 0) value else 600
        }

    var src: String? = null

    var type: String? = ""

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun buildHtml(): String
    {
        val width = this.width
        val height = this.height
        val url = src

        return "<html><head><meta name=viewport content=' " +
               "width='$width'' /></head> <body> <iframe width='$width'" +
               " height='$height' src=' $url'" + " /> </body> </html>"
    }

    fun loadContent()
    {
        if (type == "mdi")
        {
            // Clamps the iframe to the device: width 770 with deviceWidth 500 becomes 500, while
            // deviceWidth 900 keeps 770.
            width = if (deviceWidth >= width!!) width else deviceWidth
            height = if (deviceHeight >= height!!) height else deviceHeight

            loadDataWithBaseURL("", buildHtml(), "text/html", "UTF-8", null)
        }
        else
        {
            src?.let { loadUrl(it) }
        }
    }
}
