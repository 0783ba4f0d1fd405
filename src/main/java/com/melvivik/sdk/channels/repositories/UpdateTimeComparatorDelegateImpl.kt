/*
 * Decides whether a stored courses or problems asset needs refreshing. compare checks the remote
 * update time against the stored local one. If any step of that throws, it falls back to a 24-hour
 * age check on the local time alone. A missing local time means an update is needed in both paths.
 */
package com.melvivik.sdk.channels.repositories

import android.util.Log
import com.melvivik.sdk.channels.base.delegate.ComparatorType
import com.melvivik.sdk.channels.base.delegate.UpdateTimeComparatorDelegate
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsAndPracticeAssetUpdateTimeSource
import com.melvivik.sdk.channels.base.storage.assets.ChannelsAndPracticeAssetUpdateTimeStorage
import java.sql.Timestamp
import java.util.Date

internal class UpdateTimeComparatorDelegateImpl(
    private val remoteUpdateTime: ChannelsAndPracticeAssetUpdateTimeSource,
    private val localUpdateTime: ChannelsAndPracticeAssetUpdateTimeStorage

) : UpdateTimeComparatorDelegate {

    private suspend fun useLocalDateComparator(
        assetId: String,
        comparatorType: ComparatorType
    ): Boolean {
        val localCoursesUpdateTime = when (comparatorType) {
            ComparatorType.COURSES -> localUpdateTime.getCoursesUpdateTimeById(assetId)
            ComparatorType.PROBLEMS -> localUpdateTime.getProblemsUpdateTimeById(assetId)
        } ?: return true
        // Adds 86,400,000 ms (24 hours) to the stored time. For example, with a stored time of 0,
        // a current time of 90,000,000 gives true and 80,000,000 gives false.
        val date = Date(localCoursesUpdateTime + 1000 * 60 * 60 * 24).time
        return (System.currentTimeMillis() > date)
    }

    override suspend fun compare(
        assetId: String,
        comparatorType: ComparatorType
    ): Boolean {
        return try {
            when (comparatorType) {
                ComparatorType.COURSES -> {
                    // This return leaves compare directly with true and does not go through the
                    // catch.
                    val local = localUpdateTime.getCoursesUpdateTimeById(assetId) ?: return true
                    val remote = remoteUpdateTime.getUpdateTime(assetId).courseUpdateTime
                    val remoteTime = remote?.let { Timestamp(it) }
                    val localTime = Timestamp(local)
                    Log.d("COURSES_UPDATETIME", "${remoteTime}.time${localTime.time}")
                    if (remoteTime != null) {
                        // True only when the remote time is strictly later, so equal times mean
                        // the local copy is current.
                        remoteTime.after(localTime)
                    } else {
                        // A missing remote time is thrown only to reach the catch below, which
                        // switches to the local age check.
                        throw NullPointerException("update time for the course doesn't exists")
                    }
                }
                ComparatorType.PROBLEMS -> {
                    val local = localUpdateTime.getProblemsUpdateTimeById(assetId) ?: return true
                    val remote = remoteUpdateTime.getUpdateTime(assetId).problemAssetsUpdateTime
                    val remoteTime = remote?.let { Timestamp(it) }
                    val localTime = Timestamp(local)
                    Log.d("PROBLEM_UPDATETIME", "${remoteTime}.time${localTime.time}")
                    if (remoteTime != null) {
                        remoteTime.after(localTime)
                    } else {
                        throw NullPointerException("update time for the problem doesn't exists")
                    }
                }
            }
        } catch (e: Exception) {
            // Every exception from the try ends up here and is replaced by the age check,
            // including one thrown by either update-time source.
            useLocalDateComparator(assetId, comparatorType)
        }
    }
}
