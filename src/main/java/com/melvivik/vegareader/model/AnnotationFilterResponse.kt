/*
 * Holds annotation counts grouped by chapter and by color, plus an overall total; each list and
 * the total is null when absent.
 */
package com.melvivik.vegareader.model

data class AnnotationFilterResponse(
    val chapters: List<Chapter>? = null,
    val colors: List<Color>? = null,
    val Total: TotalAnnotations? = null
) {
    data class Color(
        val count: Int,
        val color: String,

        )
    data class Chapter(
        val count: Int,
        val chapterTitle: String,
        val chapterId: String
        ) {

    }

    data class TotalAnnotations(val count: Int){

    }
}
