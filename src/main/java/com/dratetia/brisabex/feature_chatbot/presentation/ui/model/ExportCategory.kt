/*
 * Lists export choices: NONE and IDLE beside the flashcard, notes and clipboard targets.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class ExportCategory {
    NONE,
    IDLE,
    SAVE_AS_FLASHCARD,
    SAVE_AS_NOTES,
    COPY_CLIPBOARD
}
