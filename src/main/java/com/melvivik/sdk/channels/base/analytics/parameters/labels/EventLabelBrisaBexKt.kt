/*
 * Maps camelCase content keys to ContentEventLabelBrisaBex constants; JvmName sets the Java class
 * that holds the map.
 */
@file:JvmName("EventLabelBrisaBexKt")

package com.melvivik.sdk.channels.base.analytics.parameters.labels

/**
 * An unknown key returns null rather than falling back like ContentEventLabelBrisaBex.of.
 */
val contentEventBrisaBexLabelMap: Map<String, ContentEventLabelBrisaBex> = mapOf(
    "relevantTopics" to ContentEventLabelBrisaBex.RelevantTopics,
    "practiceQuestion" to ContentEventLabelBrisaBex.PracticeProblems,
    "similarSolution" to ContentEventLabelBrisaBex.SimilarSolutions,
    "solveTogether" to ContentEventLabelBrisaBex.SolveTogether
)
