/*
 * Clickable span that, when tapped, wraps its id in a CommonElement marked as a glossary footnote
 * and passes it to the listener.
 */
package com.dratetia.altair.sdk.util.puf

import android.text.style.ClickableSpan
import android.view.View
import chatbot.listeners.StudyToolListener
import com.dratetia.altair.sdk.model.CommonElement

internal class GlossaryFootnoteSpan(private val id: String?, private val interactiveTap: StudyToolListener) :
    ClickableSpan() {

    override fun onClick(view: View) {
        var data = CommonElement()
        data.caption  = "json"
        // id may be null; it is passed through unchanged.
        data.primaryText = id
        data.quaternaryText = "GLOSSARY_FOOTNOTE"

        interactiveTap.onElementClicked(data)

    }
}
