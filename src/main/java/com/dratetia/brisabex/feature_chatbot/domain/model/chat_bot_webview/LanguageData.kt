package com.dratetia.brisabex.feature_chatbot.domain.model.chat_bot_webview

/**
 * The language pack that AIWebConfiguration may carry; the configuration holds it as it is given.
 */
class LanguageData
