/*
 * Holds one enrollment's state as an immutable value; every property is nullable, so readers must
 * handle a missing step, flag, school, course, section or book list.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentData(val activeStep: Int?,
                          val finished: Boolean?,
                          val school: EnrollmentSchool?,
                          val course: EnrollmentCourse?,
                          val suggestedBooks: List<EnrollmentSuggestedBook>?,
                          val section: EnrollmentSection?,
                          val textbookISBN: String?,
                          val tocId: String?)
