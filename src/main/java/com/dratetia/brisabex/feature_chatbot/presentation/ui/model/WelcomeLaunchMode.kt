/*
 * Four welcome launch modes: initial, or clearing all, the last, or no chat.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class WelcomeLaunchMode {
    INITIAL, CLEAR_ALL_CHAT, CLEAR_LAST_CHAT, NO_CLEAR
}
