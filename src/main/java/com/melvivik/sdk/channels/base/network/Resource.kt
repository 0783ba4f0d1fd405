package com.melvivik.sdk.channels.base.network

/**
 * A sealed class for handling API requests
 */
sealed class Resource<out T> {

    /**
     * Local and remote success are separate classes so callers can tell where the data came from.
     */
    class SuccessLocal<out T>(val data: T) : Resource<T>()

    class SuccessRemote<out T>(val data: T) : Resource<T>()

    /**
     * Error and Loading extend Resource<Nothing>, so with covariant T they fit any Resource<T>.
     */
    class Error(val throwable: Throwable) : Resource<Nothing>()

    object Loading : Resource<Nothing>()
}
