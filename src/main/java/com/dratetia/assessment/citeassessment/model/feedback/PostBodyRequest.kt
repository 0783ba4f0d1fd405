/*
 * Request body with a type string and an untyped list of content items.
 */
package com.dratetia.assessment.citeassessment.model.feedback

class PostBodyRequest {
    var type: String = ""
    var contentItems: ArrayList<Any>? = null
}
