/*
 * Converts a network enrollment-school response into the EnrollmentSchool model by copying its
 * four fields one to one, with no defaults or checks.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSchool
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSchoolResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

/**
 * Holds no state, so the single shared instance can be reused for every conversion.
 */
object EnrollmentSchoolResponseToPojoMapper : Mapper<EnrollmentSchoolResponse, EnrollmentSchool> {

    override fun map(from: EnrollmentSchoolResponse): EnrollmentSchool {
        return EnrollmentSchool(
            name = from.name,
            id = from.id,
            source = from.source,
            shortName = from.shortName
        )
    }
}
