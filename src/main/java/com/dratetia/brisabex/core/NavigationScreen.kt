/*
 * Lists the screens the app can move between; each constant is a plain destination with no
 * attached data.
 */
package com.dratetia.brisabex.core

/**
 * enum class for Screens
 */
enum class NavigationScreen {
    WELCOME,
    SUMMARY_SELECTION,
    SUMMARY,
    QUIZ_SELECTION,
    QUIZ_QUESTION,
    QUIZ_FEEDBACK,
    CHAT,
    CHAT_STREAM,
    TRY_QUIZ_OPTION,
    TELL_ME_MORE_OPTION,
    SYSTEM_PROMPT,
    CHAT_HISTORY,
    CONTENT_SELECTOR_TOPIC
}
