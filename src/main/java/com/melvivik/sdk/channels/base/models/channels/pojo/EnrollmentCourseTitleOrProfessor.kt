/*
 * Enrollment course entry keyed by a required id; all other fields, sections included, are
 * nullable.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class EnrollmentCourseTitleOrProfessor(
    val id: String,
    val code: String?,
    val name: String?,
    val schoolId: String?,
    val subjectSlug: String?,
    val textbookISBN: String?,
    val sections: List<EnrollmentSection>?
)
