/*
 * Exception that reports exactly the message it was given, which may be null.
 */
package com.melvivik.sdk.channels.repositories.channels.exceptions

class CouldNotLoadCacheException(message: String?) : Exception() {
    override val message: String? = message
}
