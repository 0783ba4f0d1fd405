/*
 * Plain class, not a data class, so it compares by reference; holds one nullable message.
 */
package com.dratetia.aqua.auth.model

class LoginMessageInfo(
    val message: String?
)
