/*
 * Ties each template event to the callback name string it is known by, and resolves such a name
 * back to its event.
 */
package com.dratetia.brisabex.core

enum class BrisaBexTemplateEvents(val callback: String) {
    OnUserModeSelect("onUserModeSelect"),
    OnUserAction("onUserAction"),
    OnNextQuestion("onNextQuestion"),
    OnFeedback("onFeedback"),
    OnFeedBackEvent("onFeedBackEvent"),
    OnTopicSelect("onTopicSelect"),
    OnRecommendationSelect("onRecommendationSelect"),
    OnLinkClick("onLinkClick"),
    OnImageClick("onImageClick"),
    OnImageCopilotSelect("onImageCopilotSelect"),
    OnTellMeMoreSelect("onTellMoreSelect"),
    OnOpenFlashCardSelect("onOpenFlashcardSelect"),
    OnHigherOrderSuggestionSelect("onHigherOrderSuggestionSelect"),
    OnVideoClicked("onVideoClick"),
    OnQuestionClick("onQuestionClick"),
    OnNextContainerButtonClick("onNextContainerButtonClick"),
    OnChannelLinkClick("onChannelLinkClick");

    companion object {
        /**
         * Scans the constants in order and compares callback exactly, case-sensitive; unknown
         * names give null, e.g. "onTellMeMoreSelect" returns null because the stored name is
         * "onTellMoreSelect".
         */
        fun fromString(value: String): BrisaBexTemplateEvents? {
            return values().find { it.callback == value }
        }
    }
}
