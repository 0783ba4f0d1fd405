/*
 * Captures one textbook with the handler, so each invocation sends a search result click carrying
 * that same textbook.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook

private class TextBookSearchResultClickAction(
    private val onAction: (EnrollmentAction) -> Unit,
    private val textBook: ChannelTextBook,
) : () -> Unit {
    override fun invoke() {
        onAction(EnrollmentAction.OnTextBookSearchResultClick(textBook))
    }
}
