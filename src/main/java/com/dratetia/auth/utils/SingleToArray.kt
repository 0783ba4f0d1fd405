/*
 * Moshi JSON qualifier for fields, kept at runtime so adapters registered for this qualifier can
 * be matched by reflection.
 */
package com.dratetia.auth.utils

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier
annotation class SingleToArray
