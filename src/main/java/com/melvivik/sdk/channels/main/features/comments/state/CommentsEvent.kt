/*
 * Sealed event type with one case, a singleton carrying no data.
 */
package com.melvivik.sdk.channels.main.features.comments.state

sealed interface CommentsEvent {
    object Close : CommentsEvent
}
