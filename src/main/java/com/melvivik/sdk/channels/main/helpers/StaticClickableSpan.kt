/*
 * Makes text clickable so that a tap launches an ACTION_VIEW intent for the stored url from the
 * tapped view's context.
 */
package com.melvivik.sdk.channels.main.helpers

import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View

class StaticClickableSpan(val url: String) : ClickableSpan() {

    override fun onClick(view: View) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        view.context.startActivity(intent)
    }
}
