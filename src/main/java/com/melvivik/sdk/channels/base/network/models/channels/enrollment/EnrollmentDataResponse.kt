package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName

/** wraps response from enrollment data request
 *
 */
data class EnrollmentDataResponse(
    @SerializedName("activeStep") val activeStep : Int?,
    @SerializedName("finished")  val finished : Boolean?,
    @SerializedName("suggestedBooks")  val suggestedBooks : List<EnrollmentSuggestedBookResponse>? = null,
    @SerializedName("school") val school : EnrollmentSchoolResponse?,
    @SerializedName("course") val course : EnrollmentCourseResponse?,
    @SerializedName("section")val section : EnrollmentSectionResponse?,
    @SerializedName("textbookISBN")val textbookISBN : String?,
    @SerializedName("tocId") val tocId : String? = null
)
