/*
 * Lists book ids and an optional course id, which defaults to null.
 */
package com.melvivik.vegareader.model

data class GetUserLocationRequestPayload(
        var bookIds: List<String>,
        var courseId: String? = null
)
