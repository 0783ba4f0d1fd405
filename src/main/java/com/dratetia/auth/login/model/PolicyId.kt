/*
 * Describes one policy by its id, description and url strings.
 */
package com.dratetia.auth.login.model

data class PolicyId(
    val id: String,
    val description: String,
    val url: String
)
