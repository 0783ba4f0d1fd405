/*
 * Route strings for the two destinations of the practice navigation graph.
 */
package com.melvivik.sdk.channels.main.features.asset.practice

enum class PracticeScreen(val route: String) {
    Explore("Explore"),
    ExamPrep("ExamPrep")
}
