package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * Represents the possible labels that can be tagged for a vote on an asset
 *
 * An event label acts as a label for any arbitrary event
 *
 * property label The label for this event
 */
enum class EventLabelVoteAsset(override val label: String): EventLabel {
    /**
     * Undoing a vote has its own label rather than reusing the vote label.
     */
    VOTE_UP(label = "Vote Up"),
    UNVOTE_UP(label = "Unvote Up"),
    VOTE_DOWN(label = "Vote Down"),
    UNVOTE_DOWN(label = "Unvote Down")
}
