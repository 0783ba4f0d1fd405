/*
 * Describes a section with its professor, textbook ISBN, meeting time and term dates; the dates
 * are kept as nullable strings.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentSection(val meetingTime: String?,
                             val professor: EnrollmentProfessor?,
                             val id: String?,
                             val textbookISBN: String?,
                             val termEndDate: String?,
                             val termStartDate: String?)
