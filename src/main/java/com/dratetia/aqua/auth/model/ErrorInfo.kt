/*
 * Mutable data class of three nullable strings, each defaulting to "NA" when omitted.
 */
package com.dratetia.aqua.auth.model

data class ErrorInfo(
    var errorCode: String? = "NA",
    var errorDescription: String? = "NA",
    var errorLog: String? = "NA"
)
