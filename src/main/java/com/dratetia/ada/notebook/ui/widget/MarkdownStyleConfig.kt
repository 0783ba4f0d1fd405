package com.dratetia.ada.notebook.ui.widget

import android.graphics.Color
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.core.MarkwonTheme

/**
 * Style for the markdown renderer: passes Color.BLUE to linkColor and 0 to headingBreakColor.
 */
internal class MarkdownStyleConfig : AbstractMarkwonPlugin() {
    override fun configureTheme(builder: MarkwonTheme.Builder) {
        builder.linkColor(Color.BLUE).headingBreakColor(0)
    }
}
