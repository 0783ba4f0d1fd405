/*
 * Holds a nullable status, message and id, each defaulting to null.
 */
package com.melvivik.vegareader.model

data class UserLastLocationResponse (
    var status: String? = null,
    var message: String? = null,
    var id: String? = null
)
