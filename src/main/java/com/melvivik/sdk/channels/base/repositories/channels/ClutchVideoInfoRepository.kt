/*
 * Provides a signed URL for one asset of a course as a Flow of Resource-wrapped strings.
 */
package com.melvivik.sdk.channels.base.repositories.channels

import com.melvivik.sdk.channels.base.network.Resource
import kotlinx.coroutines.flow.Flow

interface ClutchVideoInfoRepository {


    fun getClutchSignedUrl(
        courseId: String,
        assetId: String
    ): Flow<Resource<String>>


}
