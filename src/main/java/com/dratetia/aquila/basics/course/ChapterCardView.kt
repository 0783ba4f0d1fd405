package com.dratetia.aquila.basics.course

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import drawables.OvalColorDrawable
import drawables.SplitBarDrawable
import ui.widgets.OutlineProviders

/**
 * [ChapterCardView] presents information about a chapter in the context of a course. It contains:
 * 1. A colored header
 * 2. An icon
 * 3. The chapter title
 * 4. A footer text
 *
 * @property cardHeaderColor The color of the top portion of the card
 * @property cardColor The color of the bottom portion of the card
 * @property icon The icon to display
 * @property title The chapter title
 * @property footer The text to display in the footer
 */
class ChapterCardView : LinearLayout {

    private val iconView: ImageView
    private val titleView: TextView
    private val footerView: TextView

    /**
     * The literal is a Long in Kotlin because it exceeds Int range; toInt keeps the ARGB bits,
     * giving an opaque light grey.
     */
    var cardHeaderColor = 0xffeeeeee.toInt()
        set(value) {
            // Only a SplitBarDrawable background picks up the color; if the background has been
            // replaced, the value is just stored.
            if (value != field) {
                field = value
                (background as? SplitBarDrawable)?.setTopColor(value)
            }
        }

    var cardColor = Color.WHITE
        set(value) {
            if (value != field) {
                // The icon's oval backdrop also takes the bottom color, so the icon sits on the
                // card color.
                field = value
                (background as? SplitBarDrawable)?.setBottomColor(value)
                (iconView.background as? OvalColorDrawable)?.setColor(value)
            }
        }

    var icon = R.drawable.ic_pearson_books_36dp
        set(value) {
            if (value != field) {
                field = value
                iconView.setImageResource(value)
            }
        }

    var title: String? = ""
        set(value) {
            field = value
            titleView.text = value ?: ""
        }

    var footer: String? = ""
        set(value) {
            field = value
            footerView.text = value ?: ""
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_chapter_card, this, true)

        // Property initializers have run by now but their setters have not, so the defaults are
        // pushed into the drawable and views here by hand.
        background = SplitBarDrawable().apply {
            setTopColor(cardHeaderColor)
            setBottomColor(cardColor)
            setHeight(resources.getDimensionPixelSize(R.dimen.chapter_card_header_height))
        }

        // 4dp in pixels; at a density of 2.0 the corner radius is 8px.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, this.context.resources.displayMetrics)
        outlineProvider = OutlineProviders.create(radius, false)
        // Clips background and children to the rounded outline, so the header color doesn't show
        // square corners.
        clipToOutline = true

        iconView = findViewById<ImageView>(R.id.icon).apply {
            background = OvalColorDrawable().apply {
                setColor(cardColor)
            }
            setImageResource(icon)
        }

        titleView = findViewById<TextView>(R.id.title).apply {
            text = title
        }

        footerView = findViewById<TextView>(R.id.footer).apply {
            text = footer
        }
    }
}
