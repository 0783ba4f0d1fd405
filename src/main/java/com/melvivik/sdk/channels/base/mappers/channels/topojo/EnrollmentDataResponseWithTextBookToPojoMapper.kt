/*
 * Pairs mapped enrollment data with a textbook that the caller has already obtained.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelTextBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentDataWithTextBook
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse

internal object EnrollmentDataResponseWithTextBookToPojoMapper {
    /**
     * Unlike the other mappers, this one takes two inputs and does not implement Mapper. The
     * textbook, which may be null, is stored as given, while the response goes through
     * EnrollmentDataResponseToPojoMapper.
     */
    fun map(enrollmentDataResponse: EnrollmentDataResponse, textBook: ChannelTextBook?): EnrollmentDataWithTextBook {
        return EnrollmentDataWithTextBook(
            data = EnrollmentDataResponseToPojoMapper.map(enrollmentDataResponse),
            textBook = textBook
        )
    }
}
