/*
 * A single shared callback whose invocation does nothing and returns Unit.
 */
package com.melvivik.vegareader.view

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
