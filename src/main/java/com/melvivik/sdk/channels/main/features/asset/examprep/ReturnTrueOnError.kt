/*
 * An error predicate that answers true for every Throwable it receives.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

private object ReturnTrueOnError : (Throwable) -> Boolean {
    override fun invoke(error: Throwable): Boolean {
        return true
    }
}
