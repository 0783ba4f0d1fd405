/*
 * Each of the four constants carries a label identical to its own name.
 */
package com.dratetia.study.model.prep

enum class StudyPrepActivityEventType(val label: String) {
    ANSWERED("ANSWERED"),
    SKIPPED("SKIPPED"),
    FAVORITE("FAVORITE"),
    UN_FAVORITE("UN_FAVORITE")
}
