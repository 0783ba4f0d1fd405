/*
 * Content card event labels, each carrying an analytics label and a derived card type.
 */
package com.melvivik.sdk.channels.base.analytics.parameters.labels

enum class ContentEventLabelBrisaBex(override val label: String) : EventLabel {
    RelevantTopics(label = "Concept Video"),
    PracticeProblems(label = "Practice Problems"),
    SimilarSolutions(label = "Similar Solutions"),
    SolveTogether(label = "Solve Together");

    companion object {
        /**
         * Matches the label exactly; any unmatched string, including an empty one, falls back to
         * PracticeProblems instead of null.
         */
        fun of(newValue: String): ContentEventLabelBrisaBex =
            entries.find { it.label == newValue } ?: PracticeProblems
    }

    /**
     * Only RelevantTopics reports "video"; every other constant reports "practice".
     */
    val cardType: String
        get() = if (this == RelevantTopics) "video" else "practice"

}
