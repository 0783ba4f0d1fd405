/*
 * Builds EnrollmentData from its response. It copies the step, finished flag, ISBN and tocId
 * directly and hands the school, course, section and suggested-books parts to their own mappers.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object EnrollmentDataResponseToPojoMapper : Mapper<EnrollmentDataResponse, EnrollmentData> {
    override fun map(from: EnrollmentDataResponse): EnrollmentData {
        // Each nested part is mapped only when present, so a null in the response stays null in
        // the model and never reaches a mapper. suggestedBooks goes to its mapper as a whole, in
        // one call.
        return EnrollmentData(
            activeStep = from.activeStep,
            finished = from.finished,
            school = from.school?.let { EnrollmentSchoolResponseToPojoMapper.map(it) },
            course = from.course?.let { EnrollmentCourseResponseToPojoMapper.map(it) },
            section = from.section?.let { EnrollmentSectionResponseToPojoMapper.map(it) },
            suggestedBooks = from.suggestedBooks?.let { EnrollmentSuggestedBookResponseToPojoMapper.map(it) },
            textbookISBN = from.textbookISBN,
            tocId = from.tocId
        )
    }
}
