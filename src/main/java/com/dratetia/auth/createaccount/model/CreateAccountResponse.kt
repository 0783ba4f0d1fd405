/*
 * Wraps a single nullable string payload, so callers must handle data being null.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountResponse(
    val data: String?
)
