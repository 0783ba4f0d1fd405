/*
 * Callback taking an Int that ignores the value and does nothing.
 */
package com.melvivik.vegareader.view

internal object IntCallbackNoOp : Function1<Int, Unit> {
    override fun invoke(value: Int) {
    }
}
