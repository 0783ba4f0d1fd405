/*
 * Lists the choices an authentication prompt can end with.
 */
package com.dratetia.aqua.utils

enum class AuthPromptAction {
    CLOSE,
    SIGN_IN,
    SIGN_UP,
    UPGRADE
}
