/*
 * Maps a raw content-source string from a DTO onto the ChannelContentSource enum.
 */
package com.melvivik.sdk.channels.base.mappers.channels.topojo

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.utils.mapping.Mapper

object ChannelContentSourceDtoToPojoMapper: Mapper<String?, ChannelContentSource> {
    override fun map(from: String?): ChannelContentSource {
        // Matching ignores case, and null or unknown values fall back to HIGH_EDUCATION:
        // "MadeCraft" gives MADE_CRAFT, "xyz" gives HIGH_EDUCATION.
        return when(from?.lowercase()) {
            "itpro" -> ChannelContentSource.PRO_COURSES
            "madecraft" -> ChannelContentSource.MADE_CRAFT
            else -> ChannelContentSource.HIGH_EDUCATION
        }
    }
}
