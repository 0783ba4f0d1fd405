package com.dratetia.study.model.enums

/**
 * Whether the study screen is shown expanded (full screen) or collapsed beside the content.
 */
enum class StudyExpandMode {
    EXPAND,
    COLLAPSE
}
