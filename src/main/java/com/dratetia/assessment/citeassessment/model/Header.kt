/*
 * Header with a type and separate collapsed and expanded MessageState values, all optional.
 */
package com.dratetia.assessment.citeassessment.model

data class Header(val type: String? = null, val collapsed: MessageState? = null,
                  val expanded: MessageState? = null)
