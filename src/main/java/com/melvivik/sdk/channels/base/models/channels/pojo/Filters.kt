/*
 * Gives chapter and topic filters one nullable name, so callers can list either kind alike.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

interface Filters {

    val name: String?

    data class ByChapter(
        val chapterName: String?,
        val chapterId: String,
        val topics: List<ByTopic>?
    ) : Filters {
        override val name: String?
            get() = chapterName
    }

    data class ByTopic(
        val id: String? = null,
        val title: String? = null
    ) : Filters {
        /**
         * ByTopic() with no arguments has a null name, because both fields default to null.
         */
        override val name: String?
            get() = title
    }
}
