/*
 * Wraps a java.util.ArrayList of StudyChapterCardCountDetail that may itself be null, so readers
 * must check before iterating.
 */
package com.dratetia.study.model.prep

import java.util.ArrayList

data class StudyChapterCardCountDetailResponse(
    val proficiency:ArrayList<StudyChapterCardCountDetail>?
    )
