/*
 * Tracks the next page to request and the total post count.
 */
package com.melvivik.sdk.channels.main.common.ui.state

data class PagingState(
    val nextPage: Int? = null,
    val totalPostCount: Int = 0
) {
    /**
     * False whenever nextPage is null, which is the default.
     */
    val hasNext: Boolean
        get() = nextPage != null
}
