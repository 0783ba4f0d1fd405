/*
 * Converts an enrollment-section response into the EnrollmentSection model, copying meeting time,
 * id, ISBN and term dates as given.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSection
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSectionResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object EnrollmentSectionResponseToPojoMapper : Mapper<EnrollmentSectionResponse, EnrollmentSection> {

    override fun map(from: EnrollmentSectionResponse): EnrollmentSection {
        // A null professor stays null; otherwise the nested object is converted by
        // EnrollmentProfessorResponseToPojoMapper, so section output depends on that mapper.
        return EnrollmentSection(
            meetingTime = from.meetingTime,
            id = from.id,
            textbookISBN = from.textbookISBN,
            termEndDate = from.termEndDate,
            termStartDate = from.termStartDate,
            professor = from.professor?.let { EnrollmentProfessorResponseToPojoMapper.map(from = it) }
        )
    }
}
