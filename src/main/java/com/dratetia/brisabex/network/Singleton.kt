/*
 * Holds one lazily built instance, created from the first getInstance argument with double-checked
 * locking on a volatile field.
 */
package com.dratetia.brisabex.network

open class Singleton<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T =
        instance ?: synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                // Dropping the creator releases it; arguments to later calls are ignored.
                creator = null
            }
        }
}
