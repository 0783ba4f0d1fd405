/*
 * Builds a value from the first get argument and caches it, so any later argument is ignored.
 */
package com.dratetia.aqua.utils

open class LazyValue<T, A>(creator: (A) -> T) {
    @Volatile
    private var _value: T? = null
    private var _creator: ((A) -> T)? = creator

    fun get(arg: A): T {
        _value?.let {
            return it
        }

        // The check is repeated under the lock so that racing callers run the creator only once.
        // Clearing the creator afterwards releases whatever it captured.
        return synchronized(this) {
            _value?.let {
                it
            } ?: run {
                val value = _creator!!(arg)
                _value = value
                _creator = null
                value
            }
        }
    }
}
