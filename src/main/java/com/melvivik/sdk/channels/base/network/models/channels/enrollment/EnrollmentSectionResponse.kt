package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

/** wraps single value object from response of getting
 *  enrollment data
 *
 */
data class EnrollmentSectionResponse(
    @SerializedName("meetingTime") val meetingTime : String?,
    @SerializedName("professor") val professor : EnrollmentProfessorResponse?,
    @SerializedName("id") val id : String?,
    @SerializedName("textbookISBN") val textbookISBN : String?,
    @SerializedName("termEndDate") val termEndDate : String?,
    @SerializedName("termStartDate") val termStartDate : String?
)
