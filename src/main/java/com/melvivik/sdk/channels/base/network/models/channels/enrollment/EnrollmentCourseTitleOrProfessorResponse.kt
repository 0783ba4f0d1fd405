package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only id is non-null; every other field, including sections, may be absent.
 */
data class EnrollmentCourseTitleOrProfessorResponse(
    @c_2("id")
    val id: String,
    @c_2("code")
    val code: String?,
    @c_2("name")
    val name: String?,
    @c_2("schoolId")
    val schoolId: String?,
    @c_2("subjectSlug")
    val subjectSlug: String?,
    @c_2("textbookISBN")
    val textbookISBN: String?,
    @c_2("sections")
    val sections: List<EnrollmentSectionResponse>?,
)
