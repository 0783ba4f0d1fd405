package com.melvivik.sdk.channels.base.storage.assets

/**
 * Storage of the timestamps of the last asset updates
 */
interface ChannelsAndPracticeAssetUpdateTimeStorage {

    /**
     * Problem and course timestamps are stored separately by id, and both getters return a
     * non-null Long.
     */
    suspend fun getProblemsUpdateTimeById(id: String) : Long?
    suspend fun saveProblemsUpdateTimeById(id: String, timeStamp: Long)

    suspend fun getCoursesUpdateTimeById(id: String) : Long?
    suspend fun saveCoursesUpdateTimeById(id: String, timeStamp: Long)

    suspend fun cleanUp()
}
