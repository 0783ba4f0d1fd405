/*
 * Describes a school by name, id, source and short name, each nullable.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentSchool(val name: String?,
                            val id: String?,
                            val source: String?,
                            val shortName: String?)
