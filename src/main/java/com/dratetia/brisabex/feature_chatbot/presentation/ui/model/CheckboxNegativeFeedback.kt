/*
 * Lists four negative-feedback reasons, each paired with the display text it carries.
 */
package com.dratetia.brisabex.feature_chatbot.presentation.ui.model

enum class CheckboxNegativeFeedback(val text: String) {
    NOT_HELPFUL("Not helpful"),
    NOT_CORRECT("Not correct"),
    UNSAFE_HARMFUL("Unsafe/harmful"),
    SOMETHING_ELSE("Something else")
}
