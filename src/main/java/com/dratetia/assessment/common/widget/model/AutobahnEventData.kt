/*
 * Holds three optional event strings, each defaulting to null.
 */
package com.dratetia.assessment.common.widget.model

data class AutobahnEventData(
    var startDate: String? = null,
    var submittedId: String? = null,
    var completedDate: String? = null
)
