/*
 * Wraps a value that can be taken once; peakValue reads it without taking it.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

class SingleUseValue<T> internal constructor(private val value: T) {

    private var isAlreadyUsed = false

    fun peakValue(): T = value

    fun value(f: (T) -> Unit) {
        valueOrNull()?.let(f)
    }

    fun valueOrNull(): T? = when {
        isAlreadyUsed -> null
        else -> {
            // The flag is set before returning, so any later call gets null.
            isAlreadyUsed = true
            value
        }
    }
}

internal inline fun <T> T.toSingleUseValue() = SingleUseValue(this)
