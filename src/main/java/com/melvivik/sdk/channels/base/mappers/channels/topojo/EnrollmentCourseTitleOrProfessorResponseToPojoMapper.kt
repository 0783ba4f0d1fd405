/*
 * Converts an enrollment course title-or-professor response into its model, copying the scalar
 * fields unchanged.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourseTitleOrProfessor
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseTitleOrProfessorResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object EnrollmentCourseTitleOrProfessorResponseToPojoMapper : Mapper<EnrollmentCourseTitleOrProfessorResponse, EnrollmentCourseTitleOrProfessor> {
    override fun map(from: EnrollmentCourseTitleOrProfessorResponse): EnrollmentCourseTitleOrProfessor {
        // A null sections list stays null rather than becoming empty. Each section that is present
        // goes through EnrollmentSectionResponseToPojoMapper, and the list keeps its order.
        return EnrollmentCourseTitleOrProfessor(
            id = from.id,
            code = from.code,
            name = from.name,
            schoolId = from.schoolId,
            subjectSlug = from.subjectSlug,
            textbookISBN = from.textbookISBN,
            sections = from.sections?.map { EnrollmentSectionResponseToPojoMapper.map(it) }
        )
    }
}
