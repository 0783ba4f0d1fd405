/*
 * Holds an assignment id, which throws if read before it is set, and a map of any other named
 * properties.
 */
package com.dratetia.assessment.mediashare.service.response.submissions

import java.util.HashMap

class Metadata {

    lateinit var assignmentId: String

    val additionalProperties: MutableMap<String, Any> = HashMap()

    fun setAdditionalProperty(name: String, value: Any) {
        additionalProperties.put(name, value)
    }
}
