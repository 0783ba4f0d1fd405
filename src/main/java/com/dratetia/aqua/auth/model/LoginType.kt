/*
 * Enum of three login kinds, each carrying a string value that differs from its constant name.
 */
package com.dratetia.aqua.auth.model

enum class LoginType(val value: String) {
    USER_NAME("user_name"), QR_CODE("QRcode"), WEB_SESSION("websession")
}
