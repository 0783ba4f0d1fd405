package com.dratetia.study.model.enums

/**
 * Kind of activity a learner performs on a study card; UNKNOWN activities are not reported.
 */
enum class StudyActivityType {
    FAVORITE,
    UN_FAVORITE,
    ANSWER,
    SKIP,
    UNKNOWN,
}
