package com.melvivik.vegareader.talnezo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding3.TalneZoMenuBinding

/**
 * The reader's footer navigation menu (the footer_nav of activity_vega_reader): the
 * view_footer_nav_menu layout with its bookmark button, channels button and menu list.
 */
class TalneZoMenu @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val binding: TalneZoMenuBinding = TalneZoMenuBinding.inflate(LayoutInflater.from(context), this, true)
}
