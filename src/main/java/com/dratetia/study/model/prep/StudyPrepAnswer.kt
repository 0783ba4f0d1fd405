/*
 * Carries one answer option: its correct flag, id, type (default "TEXT") and value.
 */
package com.dratetia.study.model.prep

data class StudyPrepAnswer(val correct: Boolean, val id: Long, val type: String = "TEXT", val value: String) {
}
