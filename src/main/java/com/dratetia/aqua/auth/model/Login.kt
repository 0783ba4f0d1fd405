/*
 * Mutable data class of nullable username and password, both defaulting to empty strings.
 */
package com.dratetia.aqua.auth.model

data class Login(
    var userName: String? = "",
    var password: String? = ""
)
