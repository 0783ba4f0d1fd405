/*
 * Declares two identifiers, UI_EVENT_TRIGGER and API_RESPONSE_LOGIC_TRIGGER, with no fields or
 * methods.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class UIEventIdentifier {
    UI_EVENT_TRIGGER,
    API_RESPONSE_LOGIC_TRIGGER
}
