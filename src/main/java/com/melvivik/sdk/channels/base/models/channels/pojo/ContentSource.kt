/*
 * Lists the content sources and maps their exact names back to values.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

enum class ContentSource {
    HIGH_EDUCATION,
    PRO_COURSES;

    companion object {
        /**
         * Matching is exact and case-sensitive. Any other string gives null.
         */
        fun fromString(value: String): ContentSource? {
            return when (value) {
                "HIGH_EDUCATION" -> HIGH_EDUCATION
                "PRO_COURSES" -> PRO_COURSES
                else -> null
            }
        }
    }
}
