package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/** wraps single value object from response of getting
 *  enrollment data
 *
 */
data class EnrollmentSectionResponse(
    @c_2("meetingTime") val meetingTime : String?,
    @c_2("professor") val professor : EnrollmentProfessorResponse?,
    @c_2("id") val id : String?,
    @c_2("textbookISBN") val textbookISBN : String?,
    @c_2("termEndDate") val termEndDate : String?,
    @c_2("termStartDate") val termStartDate : String?
)
