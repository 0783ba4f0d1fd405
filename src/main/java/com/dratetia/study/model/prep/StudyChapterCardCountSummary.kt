/*
 * Mutable counters, each starting at zero, for tallying cards across five buckets.
 */
package com.dratetia.study.model.prep

data class StudyChapterCardCountSummary(
    var noClue: Int = 0,
    var notReally: Int = 0,
    var almostThere: Int = 0,
    var nailedIt: Int = 0,
    var notViewed: Int = 0
)
