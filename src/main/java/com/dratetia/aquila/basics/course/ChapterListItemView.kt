/*
 * Displays one chapter row: the constructor inflates the row layout into this view and caches its
 * child views, and each public property's setter pushes the new value straight into the matching
 * child. Property initializers assign their backing fields without running the setters, so the
 * defaults reach the children only through the constructor's own reads. Setters touch the cached
 * views, so they work only after construction has assigned them.
 */
package com.dratetia.aquila.basics.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui2.loadImage
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.ui.widget.image.RoundedCornerImageView

class ChapterListItemView : LinearLayout {

    private val chapterImageView: RoundedCornerImageView
    private val reviewDateView: TextView
    private val titleView: TextView
    private val termsCountView: TextView
    private val multimediaCountView: TextView
    private val keyTermsIconView: ImageView
    private val multimediaIconView: ImageView

    /**
     * A null value or the current URL is ignored, so setting the same URL again does not reload
     * the image.
     */
    var src: String? = null
        set(value) {
            if (value != null && value != field) {
                chapterImageView.loadImage(value)
                field = value
            }
        }

    /**
     * Toggles between VISIBLE and GONE, so a hidden image takes no space in the row.
     */
    var showImage = false
        set(value) {
            field = value
            chapterImageView.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Hides the multimedia count and its icon together, so neither is shown without the other.
     */
    var hideMedia = false
        set(value) {
            field = value
            multimediaCountView.visibility = if(value) View.GONE else View.VISIBLE
            multimediaIconView.visibility = if(value) View.GONE else View.VISIBLE
        }

    var title: String? = ""
        set(value) {
            field = value
            titleView.text = value ?: ""
        }

    var reviewDate: String? = ""
        set(value) {
            field = value
            reviewDateView.text = value ?: ""
        }

    /**
     * A non-null value is parsed as an integer: "12" is shown as is, while "0" or "-3" becomes
     * "-". Text that Integer.parseInt cannot read throws NumberFormatException, and null clears
     * the text.
     */
    var termsCount: String? = ""
        set(value) {
            field = value
            termsCountView.text =
                if (value != null) {
                    val zero =
                        java.lang.Integer.parseInt(value)
                    if (zero <= 0) { // if count is zero display as -
                        "-"
                    } else value
                } else {
                    value
                }
        }

    var multimediaCount: String? = ""
        set(value) {
            field = value
            multimediaCountView.text = value ?: ""
        }


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes the inflated children findable by the findViewById calls
        // below.
        inflater.inflate(R.layout.widget_chapter_list_item, this, true)

        chapterImageView = findViewById<RoundedCornerImageView>(R.id.chapter_image).apply {
            // This reads the default false unless the image is later enabled through the setter.
            if (showImage) {
                if (src.isNullOrEmpty()) {
                    setImageResource(R.drawable.ic_default_chapter_thumbnail)
                } else {
                    loadImage(src!!)
                }
                visibility = View.VISIBLE
            }
        }


        reviewDateView = findViewById<TextView>(R.id.last_reviewed).apply {
            text = reviewDate
        }

        titleView = findViewById<TextView>(R.id.chapter_name).apply {
            text = title
        }

        termsCountView = findViewById<TextView>(R.id.key_terms_count).apply {
            text = termsCount
        }

        multimediaCountView = findViewById<TextView>(R.id.multimedia_count).apply {
           text = multimediaCount
        }

        keyTermsIconView = findViewById<ImageView>(R.id.keyterms).apply {
            setImageResource(R.drawable.ic_chapter_keyterms_24dp)
        }

        multimediaIconView = findViewById<ImageView>(R.id.multimedia).apply {
            setImageResource(R.drawable.ic_multimedia_24dp)
        }

    }
}
