/*
 * Holds mutable settings for a web view: title, themes, feature toggles, user name and initials,
 * and language.
 */
package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

/**
 * Every toggle defaults to false and language to "en"; only masterTheme, languageData and
 * clientApp may be null.
 */
data class AIWebConfiguration(
    var title: String = "bookTitle",
    var theme: String = "sepia",
    var showSummary: Boolean = false,
    var showPractice: Boolean = false,
    var showExplain: Boolean = false,
    var userName: String = "",
    var showShortAnswer: Boolean = false,
    var initials: String = "",
    var showSpecificTopic: Boolean = false,
    var isRPlusTheme: Boolean = false,
    var masterTheme: String? = null,
    var language: String = "en",
    var languageData: LanguageData? = null,
    var clientApp: String? = null
)
