/*
 * Pairs each action origin with a readable label string held in action.
 */
package com.dratetia.brisabex.core

enum class InitiatedPointAction(val action: String) {
    UI_QUICK_ACTION("UI Quick Action"),
    ENGAGEMENT_SUGGESTION("Engagement Suggestion"),
    CONTENT_MEDIA("Content-media");
}
