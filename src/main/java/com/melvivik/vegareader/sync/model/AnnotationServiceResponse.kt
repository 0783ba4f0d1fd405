/*
 * Pairs a raw Gson JSON response with an isLast flag that is false until set.
 */
package com.melvivik.vegareader.sync.model

import com.google.gson.JsonElement

class AnnotationServiceResponse {
    var isLast: Boolean = false
    var response: JsonElement? = null
}
