package com.dratetia.study.model.enums

/**
 * Back-end environment of the study services; StudyPrepViewModel picks its hosts and keys by it.
 */
enum class StudyEnvironmentType {
    QA,
    INT,
    STAGING,
    PRODUCTION,
}
