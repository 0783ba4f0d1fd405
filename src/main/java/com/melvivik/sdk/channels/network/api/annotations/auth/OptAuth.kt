package com.melvivik.sdk.channels.network.api.annotations.auth

/**
 * On a Retrofit method: the Authorization header is added unless the user is anonymous.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class OptAuth
