/*
 * Names three attachment choices, with NONE meaning no attachment.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class AttachmentType {
    NONE,
    CAMERA,
    GALLERY
}
