package com.melvivik.sdk.channels.base.network.models.channels.enrollment

import com.google.gson.annotations.SerializedName as c_2

/** wraps response from enrollment data request
 *
 */
data class EnrollmentDataResponse(
    @c_2("activeStep") val activeStep : Int?,
    @c_2("finished")  val finished : Boolean?,
    @c_2("suggestedBooks")  val suggestedBooks : List<EnrollmentSuggestedBookResponse>? = null,
    @c_2("school") val school : EnrollmentSchoolResponse?,
    @c_2("course") val course : EnrollmentCourseResponse?,
    @c_2("section")val section : EnrollmentSectionResponse?,
    @c_2("textbookISBN")val textbookISBN : String?,
    @c_2("tocId") val tocId : String? = null
)
