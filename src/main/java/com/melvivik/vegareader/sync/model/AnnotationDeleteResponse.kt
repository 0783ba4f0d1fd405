/*
 * Models the reply to an annotation delete: message and status, plus success and failure lists
 * that stay null until assigned, each item keyed by offlineId and id.
 */
package com.melvivik.vegareader.sync.model

class AnnotationDeleteResponse {

    var message: String = ""
    var status: String = ""
    var successResults: MutableList<SuccessResult>? = null
    var failureResults: MutableList<FailureResult>? = null

    class SuccessResult {
        var offlineId: String? = null
        var id: String? = null
    }

    class FailureResult {
        var offlineId: String? = null
        var index: String? = null
        var id: String? = null
    }
}
