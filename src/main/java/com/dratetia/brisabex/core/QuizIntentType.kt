/*
 * Pairs each quiz intent with a lowercase string code, read through the type property.
 */
package com.dratetia.brisabex.core

enum class QuizIntentType(val type: String) {
    ANSWER_FEATURE("answer_feature"),
    NEXT_QUIZ_FEATURE("next_quiz_feature"),
    NEXT_QUESTION_FEATURE("next_question_feature"),
    READY_FOR_NEXT_QUESTION_FEATURE("ready_for_next_question_feature"),
    READY_FOR_NEXT_FEATURE("ready_for_next_feature"),
    STOP_QUIZ_FEATURE("stop_quiz_feature"),
    NOT_READY_FEATURE("not_ready_feature"),
    NOT_READY_FOR_NEXT_FEATURE("not_ready_for_next_feature"),
    PAUSE_QUIZ_FEATURE("pause_quiz_feature"),
    SWITCH_CHAT_FEATURE("switch_chat_feature"),
    /**
     * This code does not mirror its constant name: UNRELATED_CHAT_FEATURE carries
     * "unrelated_feature", so name-based and code-based lookups give different strings.
     */
    UNRELATED_CHAT_FEATURE("unrelated_feature")
}
