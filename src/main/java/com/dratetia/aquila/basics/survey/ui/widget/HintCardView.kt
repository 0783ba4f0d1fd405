/*
 * Displays a hint card. The init block inflates the card layout into this view. setValues then
 * splits a Content into two parts: a subheader, taken from the text of the item that get(0)
 * returns, and a description, made from the content list with its first entry dropped. Each part
 * is hidden when it has nothing to show.
 */
package com.dratetia.aquila.basics.survey.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView

class HintCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val subheaderView: TextView
    private val descriptionView: MathMlTextView

    /**
     * Inflating with attachToRoot true adds the layout's views as children of this FrameLayout, so
     * the findViewById lookups below must come after it.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_survey_card_hint, this, true)

        subheaderView = findViewById(R.id.subheader)
        descriptionView = findViewById(R.id.description)
    }

    /**
     * A null banner or null content hides both views. One item shows only the subheader. With
     * three items, the description gets the last two.
     */
    fun setValues(banner: Content?) {
        // The first content item is the subheader, the rest is the description.
        var header = banner?.get(0)
        var subheaderText: String? = null
        var description: ArrayList<Content>? = null
        val contents = banner?.content
        if (contents != null) {
            // The list is copied, so removeAt below leaves the banner's own content list
            // unchanged.
            description = ArrayList(contents)
            subheaderText = header?.text
            subheaderView.text = subheaderText
            if (description.size > 1) {
                // removing subheader from the contents.
                description.removeAt(0)
                descriptionView.setContent(description)
            } else {
                // Setting the description to null marks it as hidden for the visibility check
                // below.
                description = null
            }
        }

        subheaderView.visibility = if (TextUtils.isEmpty(subheaderText)) View.GONE else View.VISIBLE
        descriptionView.visibility = if (description == null) View.GONE else View.VISIBLE
    }
}
