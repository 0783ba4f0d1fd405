package com.dratetia.ada.notebook.ui.widget

import android.graphics.Color
import markdown.render.c_2

/**
 * Style for the markdown renderer: passes Color.BLUE to D and 0 to C.
 */
internal class MarkdownStyleConfig : dz.a_2() {
    override fun i(builder: c_2.a_2) {
        builder.D(Color.BLUE).C(0)
    }
}
