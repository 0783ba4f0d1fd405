/*
 * Converts a suggested-book response into EnrollmentSuggestedBook by rebuilding the nested details
 * field by field and turning the optional sync block into a SyncDetail.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSuggestedBook
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentSuggestedBookDetail
import com.melvivik.sdk.channels.base.models.channels.pojo.SyncDetail
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentSuggestedBookResponse
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object EnrollmentSuggestedBookResponseToPojoMapper : Mapper<EnrollmentSuggestedBookResponse, EnrollmentSuggestedBook> {

    override fun map(from: EnrollmentSuggestedBookResponse): EnrollmentSuggestedBook {
        // Details are read without safe calls, so the response must carry them; sync is never null
        // in the result: when the response has no sync block or no changed value, changed becomes
        // 0L, e.g. a response without sync yields SyncDetail(changed = 0).
        return EnrollmentSuggestedBook(
            details = EnrollmentSuggestedBookDetail(
                id = from.details.id,
                tocId = from.details.tocId,
                seoUrl = from.details.seoUrl,
                author = from.details.author,
                edition = from.details.edition,
                publisher = from.details.publisher,
                ordinalizedEdition = from.details.ordinalizedEdition,
                title = from.details.title,
                description = from.details.description,
                thumb = from.details.thumb,
                isbn = from.details.isbn,
                pearsonIds = from.details.pearsonIds,
                relevantSolutionsReady = from.details.relevantSolutionsReady
            ),
            sync = SyncDetail(changed = from.sync?.changed ?: 0L)
        )
    }
}
