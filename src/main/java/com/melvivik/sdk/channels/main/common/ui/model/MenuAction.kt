/*
 * A sealed set of menu actions; the filter and sort sealed classes in this package also implement
 * it.
 */
package com.melvivik.sdk.channels.main.common.ui.model

sealed interface MenuAction {
    object ViewInContext : MenuAction
    object Edit : MenuAction
    object Save : MenuAction
    object Unsave : MenuAction
    object Delete : MenuAction
    object Report : MenuAction
}
