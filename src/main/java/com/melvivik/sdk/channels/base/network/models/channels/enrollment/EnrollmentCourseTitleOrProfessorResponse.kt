/*
 * Gson model for a course found by title or professor, carrying its school, subject slug, textbook
 * ISBN and sections. Only id is non-null in Kotlin, and every other field, including the sections
 * list, may be null.
 */
package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

data class EnrollmentCourseTitleOrProfessorResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("code")
    val code: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("schoolId")
    val schoolId: String?,
    @SerializedName("subjectSlug")
    val subjectSlug: String?,
    @SerializedName("textbookISBN")
    val textbookISBN: String?,
    @SerializedName("sections")
    val sections: List<EnrollmentSectionResponse>?,
)
