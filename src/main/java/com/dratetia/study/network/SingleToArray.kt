/*
 * Declares a Moshi JSON qualifier for fields, retained at runtime.
 */
package com.dratetia.study.network

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
@JsonQualifier
annotation class SingleToArray
