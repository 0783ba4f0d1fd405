/*
 * Error callback that discards every throwable it receives, doing nothing.
 */
package com.dratetia.ada.search2.model

internal object IgnoreErrorHandler: (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
