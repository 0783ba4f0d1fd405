/*
 * Wraps a nullable Content list; the constructor requires it, even if null.
 */
package com.dratetia.assessment.citeassessment.model

data class Description(
    val content: ArrayList<Content>?
)
