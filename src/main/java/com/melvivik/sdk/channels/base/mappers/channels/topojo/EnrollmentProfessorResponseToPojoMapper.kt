/*
 * Copies name and id from an enrollment professor response into the EnrollmentProfessor model
 * without any conversion. Like the other enrollment mappers, it is an object that holds no state.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentProfessor
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentProfessorResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object EnrollmentProfessorResponseToPojoMapper : Mapper<EnrollmentProfessorResponse, EnrollmentProfessor> {
    override fun map(from: EnrollmentProfessorResponse): EnrollmentProfessor {
        return EnrollmentProfessor(
            name = from.name,
            id = from.id
        )
    }
}
