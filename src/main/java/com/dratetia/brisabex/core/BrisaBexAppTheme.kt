package com.dratetia.brisabex.core

/**
 * Every field defaults to null, so BrisaBexAppTheme() with no arguments is a valid empty theme. As
 * a data class, copy() can replace one colour or per-screen sub-theme and keep the rest.
 */
data class BrisaBexAppTheme (
    val textColor: Int? = null,

    val backGroundColor: Int? = null,

    val dividerColor: Int? = null,

    val iconTintColor: Int? = null,

    val stopGeneratingBorderColor: Int? = null,

    val brisaBexExportMenuTheme: BrisaBexExportMenuTheme? = null,

    val brisaBexFeedbackPopupTheme: BrisaBexFeedbackPopUpTheme? = null,

    val brisaBexVoiceFeedbackPopupTheme: BrisaBexVoiceInteractionFeedbackPopUpTheme? = null,

    val brisaBexChatHistoryTheme: BrisaBexChatHistoryTheme? = null,

    val brisaBexUserResponseTheme: BrisaBexUserResponseTheme? = null,

    val brisaBexBottomInputTheme: BrisaBexBottomInputTheme? = null,

    val brisaBexPracticeTheme: BrisaBexPracticeTheme? = null,

    val brisaBexWelcomeScreenTheme: BrisaBexWelcomeScreenTheme? = null,

    val brisaBexSummaryScreenTheme: BrisaBexSummaryScreenTheme? = null,

    val brisaBexContentSelectorTheme:  BrisaBexContentSelectorTheme? = null,

    val brisaBexFollowUpScreensTheme: BrisaBexFollowUpScreensTheme? = null,

    val brisaBexAppBarHeaderTheme: BrisaBexAppBarHeaderTheme? = null,

    val brisaBexExplainScreenTheme: BrisaBexExplainScreenTheme? = null,

    val brisaBexVoiceInteractionTheme: BrisaBexVoiceInteractionTheme? = null,
    )
