package com.dratetia.study.model.enums

/**
 * The reader theme the study screens (notes, search, study recommendations) are shown in.
 */
enum class StudyThemeMode {
    LIGHT,
    SEPIA,
    DARK
}
