/*
 * Three ways an asset can become complete, each given its own analytics label.
 */
package com.melvivik.sdk.channels.main.features.completion

internal enum class CompletionAction {
    MARKED,
    WATCHED,
    COMPLETED
}
