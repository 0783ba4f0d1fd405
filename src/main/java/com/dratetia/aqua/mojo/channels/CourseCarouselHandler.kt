/*
 * Callbacks a carousel card uses to rewrite a thumbnail URL, supply its request headers and report
 * taps.
 */
package com.dratetia.aqua.mojo.channels

interface CourseCarouselHandler {
    fun prepareUrl(mediaUrl: String): String
    fun headers(url: String): Map<String, String>
    fun onCourseTapped(courseItem: CourseItem)
    fun onAddCourseTapped()
}
