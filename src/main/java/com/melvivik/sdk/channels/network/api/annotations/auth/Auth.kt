package com.melvivik.sdk.channels.network.api.annotations.auth

/**
 * On a Retrofit method: AnnotationProcessingInterceptor adds the Authorization header.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Auth
