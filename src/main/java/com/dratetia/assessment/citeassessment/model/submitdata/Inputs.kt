package com.dratetia.assessment.citeassessment.model.submitdata

import java.io.Serializable

/** One answer input of a question's saved state. */
data class Inputs(
    var id: String? = null,
    var type: String? = null
) : Serializable
