/*
 * Names and identifies a professor; both values may be null.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentProfessor(val name: String?,
                               val id: String?)
