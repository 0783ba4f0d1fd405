/*
 * Wraps a nullable, mutable list of chapter card questions.
 */
package com.dratetia.study.model.prep

import java.util.ArrayList

data class StudyChapterCardModel(
    val questions: ArrayList<StudyChapterCardQuestion>?
)
