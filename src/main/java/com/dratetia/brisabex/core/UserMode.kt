/*
 * Lists the user modes, each carrying a string code in the mode property.
 */
package com.dratetia.brisabex.core

/**
 * enum class for Modes
 */
enum class UserMode(val mode: String) {
    SUMMARY_MODE("summary_mode"),
    QUIZ_MODE("quiz_mode"),
    /**
     * Codes do not always echo the constant name: FOLLOW_UP_MODE sends "explanation_cyu", and
     * SUMMARY_EXPLAIN_MODE sends "summarize_explain_mode".
     */
    FOLLOW_UP_MODE("explanation_cyu"),
    USER_SELECTION_MODE("user_selection_mode"),
    SUMMARY_EXPLAIN_MODE("summarize_explain_mode"),
    PROBLEM_SOLVE_RECTIFIER_MODE("problem_solve_rectifier"),
    PROBLEM_SOLVE_CALCULATION_MODE("problem_solve_calculation"),
    IMAGE_COPILOT_MODE("image_copilot_mode")
}
