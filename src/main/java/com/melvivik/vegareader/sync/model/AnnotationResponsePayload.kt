/*
 * Models the reply to an annotation save. Each success Result carries offlineId, index and id, but
 * failures arrive only as plain strings.
 */
package com.melvivik.vegareader.sync.model

class AnnotationResponsePayload {

    var message: String = ""
    var status: String = ""
    var successResults: MutableList<Result>? = null
    var failureResults: MutableList<String>? = null

    class Result {
        var offlineId: String? = null
        var index: String? = null
        var id: String? = null
    }

}
