/*
 * Copies code and name from an enrollment course response into the EnrollmentCourse model with no
 * other conversion. As an object, it is one shared instance that holds no state.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentCourse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentCourseResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

internal object EnrollmentCourseResponseToPojoMapper : Mapper<EnrollmentCourseResponse, EnrollmentCourse> {
    override fun map(from: EnrollmentCourseResponse): EnrollmentCourse {
        return EnrollmentCourse(
            code = from.code,
            name = from.name
        )
    }
}
