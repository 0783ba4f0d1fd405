/*
 * Lists the reasons offered as checkboxes for negative feedback.
 */
package com.dratetia.study.model.enums

import com.dratetia.study.R

/**
 * Each reason pairs a fixed English text with a string resource id for its label, so the label can
 * be localized while the text stays constant.
 */
enum class CheckboxNegativeFeedback(val text: String, val labelResId: Int) {
    NOT_HELPFUL("Not helpful", R.string.study_feedback_negative_selection_not_helpful),
    NOT_CORRECT("Not correct", R.string.study_feedback_negative_selection_not_correct),
    UNSAFE_HARMFUL("Unsafe/harmful", R.string.study_feedback_negative_selection_unsafe_or_harmful),
    SOMETHING_ELSE("Something else", R.string.study_feedback_negative_selection_something_else),
}
