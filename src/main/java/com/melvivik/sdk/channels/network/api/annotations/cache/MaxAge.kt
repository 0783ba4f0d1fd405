package com.melvivik.sdk.channels.network.api.annotations.cache

/**
 * On a Retrofit method: the request gets Cache-Control max-age of the given seconds.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class MaxAge(val seconds: Int)
