/*
 * Wraps a one-argument Kotlin function as a LiveData Observer and forwards each changed value to
 * that function.
 */
package com.dratetia.aqua.mojo

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: Function1<*, Unit>) : Observer<Any?>,
    FunctionAdapter {
    override fun onChanged(t: Any?) = (function as Function1<Any?, Unit>).invoke(t)

    /**
     * Equality and hash follow the wrapped function, so two observers around the same function
     * compare equal, while anything that is not both an Observer and a FunctionAdapter is unequal.
     */
    override fun equals(other: Any?): Boolean =
        when {
            other !is Observer<*> -> false
            other !is FunctionAdapter -> false
            else -> getFunctionDelegate() == other.getFunctionDelegate()
        }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
    override fun getFunctionDelegate(): Function<*> = function
}
