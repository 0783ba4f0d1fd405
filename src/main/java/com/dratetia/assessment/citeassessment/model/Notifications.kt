/*
 * Bundles optional messages with an optional header; either may be null.
 */
package com.dratetia.assessment.citeassessment.model

data class Notifications(
    val messages: Messages? = null,
    val header : Header? = null
)
