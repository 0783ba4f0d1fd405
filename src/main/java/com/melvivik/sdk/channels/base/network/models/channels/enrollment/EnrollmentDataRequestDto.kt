/*
 * Gson body for enrollment progress: the active step, whether enrollment finished, and the chosen
 * school, course, section and textbook ISBN. Each field may be null, so a partly completed
 * enrollment can be represented.
 */
package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

data class EnrollmentDataRequestDto(
    @SerializedName("activeStep")
    val activeStep: Int?,
    @SerializedName("finished")
    val finished: Boolean?,
    @SerializedName("school")
    val school: EnrollmentSchoolResponse?,
    @SerializedName("course")
    val course: EnrollmentCourseResponse?,
    @SerializedName("section")
    val section: EnrollmentSectionResponse?,
    @SerializedName("textbookISBN")
    val textbookISBN: String?
)
