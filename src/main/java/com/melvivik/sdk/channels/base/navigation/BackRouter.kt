/*
 * Declares a router contract whose only operation is navigating back.
 */
package com.melvivik.sdk.channels.base.navigation

interface BackRouter : BaseRouter {

    fun back()
}
