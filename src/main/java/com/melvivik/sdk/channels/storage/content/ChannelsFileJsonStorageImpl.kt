/*
 * Persists channel data for offline use, with two stores behind one interface. Larger objects (the
 * channel list, single channels, problem assets, statistics, enrollment data, auto-enrollment
 * info, flashcard filters, MCQ solutions) are written as Gson JSON files under per-type folders of
 * cacheDir and read back through FileManager. Small per-channel flags and the TOC id live in the
 * Preferences DataStore under keys built in the companion object. Problem-asset reads also pass
 * through a one-entry in-memory map. New enrollment data is broadcast through a shared flow as it
 * is saved.
 */
package com.melvivik.sdk.channels.storage.content

import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.JsonElement
import com.melvivik.sdk.channels.base.errors.CacheMalformedException
import com.melvivik.sdk.channels.base.managers.file.FileManager
import com.melvivik.sdk.channels.base.managers.file.FileType
import com.melvivik.sdk.channels.base.models.channels.dto.ChannelDto
import com.melvivik.sdk.channels.base.models.channels.pojo.AutoEnrollmentInfo
import com.melvivik.sdk.channels.base.models.channels.pojo.Filters
import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelStatistics
import com.melvivik.sdk.channels.base.network.models.channels.ChannelProblemAssetsResponse
import com.melvivik.sdk.channels.base.network.models.channels.enrollment.EnrollmentDataResponse
import com.melvivik.sdk.channels.base.storage.channels.ChannelsJsonStorage
import java.io.FileNotFoundException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ChannelsFileJsonStorageImpl(
    private val cacheDir: String,
    private val dataStore: DataStore<Preferences>,
    private val fileManager: FileManager,
    private val gson: Gson
) : ChannelsJsonStorage {

    /**
     * Has no replay and no buffer, so emit suspends until current collectors take the value.
     * Collectors that subscribe later never see earlier emissions.
     */
    private val _enrollmentFlow = MutableSharedFlow<EnrollmentDataResponse>()
    /**
     * Holds at most one entry after any read, because a file read clears the map before storing
     * its result. This keeps only the most recently read channel's problem assets in memory.
     */
    private val problemAssetsMap = mutableMapOf<String, ChannelProblemAssetsResponse>()

    /**
     * Returns null and logs when no file exists. Malformed JSON is rethrown as
     * CacheMalformedException. Errors from reading the file itself are not caught and reach the
     * caller.
     */
    override suspend fun getChannelsJson(): JsonElement? {
        val file = fileManager.getFileIfExists(getChannelsDir(), FileType.JSON_OBJECT)
        return if (file == null) {
            Log.w("ChannelsFileJsonStorage", "No cache file at ${getChannelsDir()}")
            null
        } else {
            try {
                gson.fromJson(file.readText(), JsonElement::class.java)
            } catch (e: JsonSyntaxException) {
                throw CacheMalformedException(e)
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveChannels(json: JsonElement) {
        val file = fileManager.getFile(getChannelsDir(), FileType.JSON_OBJECT)
        // Serializes the tree back to text and streams its bytes into the file that getFile
        // resolved for the same path getChannelsJson reads.
        fileManager.writeFile(gson.toJson(json).byteInputStream(), file)
    }

    /**
     * A hit in the map skips disk entirely. A miss reads the file, replaces whatever single entry
     * the map held, and returns the parsed response.
     */
    override suspend fun getProblemAssetsByChannelId(channelId: String): ChannelProblemAssetsResponse? {
        // Answer from the in-memory cache before touching the file system
        problemAssetsMap[channelId]?.let { return it }
        val file = fileManager.getFileIfExists(getProblemAssetsDirById(channelId), FileType.JSON_OBJECT)
        return if (file == null) {
            Log.w("ChannelsFileJsonStorage", "No cache file at ${getProblemAssetsDirById(channelId)}")
            null
        } else {
            try {
                val problemAssetsResponse = gson.fromJson(file.readText(), ChannelProblemAssetsResponse::class.java)
                // Clearing before the put is what limits the map to one channel. For example,
                // reading channel A and then channel B leaves only B cached.
                if (problemAssetsMap.isNotEmpty()) {
                    problemAssetsMap.clear()
                }
                problemAssetsMap[channelId] = problemAssetsResponse
                problemAssetsResponse
            } catch (e: JsonSyntaxException) {
                throw CacheMalformedException(e)
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveProblemAssets(channelId: String, response: ChannelProblemAssetsResponse) {
        val file = fileManager.getFile(getProblemAssetsDirById(channelId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(response).byteInputStream(), file)
        // Evicts only this channel's cached entry, so the next read reparses the file just written
        // instead of returning the stale in-memory copy.
        problemAssetsMap.remove(channelId)
    }

    /**
     * Same pattern as getChannelsJson: a missing file gives null, bad JSON gives
     * CacheMalformedException. Both getTocId paths rely on it for the default TOC id.
     */
    override suspend fun getChannelById(channelId: String): ChannelDto? {
        val file = fileManager.getFileIfExists(getChannelDirById(channelId), FileType.JSON_OBJECT)
        return if (file == null) {
            Log.w("ChannelsFileJsonStorage", "No cache file at ${getChannelDirById(channelId)}")
            null
        } else {
            try {
                gson.fromJson(file.readText(), ChannelDto::class.java)
            } catch (e: JsonSyntaxException) {
                throw CacheMalformedException(e)
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveChannel(channelId: String, channelDto: ChannelDto) {
        val file = fileManager.getFile(getChannelDirById(channelId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(channelDto).byteInputStream(), file)
    }

    @Throws(CacheMalformedException::class, FileNotFoundException::class)
    override suspend fun getChannelStatisticsByChannelId(channelId: String): ChannelStatistics? {
        // Missing statistics yield null, while a file holding invalid JSON fails with
        // CacheMalformedException instead of null.
        val file = fileManager.getFileIfExists(getStatisticsDirById(channelId), FileType.JSON_OBJECT)
        return if (file == null) {
            Log.w("ChannelsFileJsonStorage", "No statistics file at ${getStatisticsDirById(channelId)}")
            null
        } else {
            try {
                gson.fromJson(file.readText(), ChannelStatistics::class.java)
            } catch (e: JsonSyntaxException) {
                throw CacheMalformedException(e)
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveChannelStatistics(
        channelId: String,
        statistics: ChannelStatistics
    ) {
        val file = fileManager.getFile(getStatisticsDirById(channelId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(statistics).byteInputStream(), file)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveEnrollmentData(channelId: String, data: EnrollmentDataResponse) {
        val file = fileManager.getFile(getEnrollmentDir(channelId), FileType.JSON_OBJECT)
        val stream = gson.toJson(data).byteInputStream()
        // The emit comes before the write. While current collectors handle the new value, the file
        // on disk can still hold the previous data.
        _enrollmentFlow.emit(data)
        fileManager.writeFile(stream, file)
    }

    /**
     * runCatching turns any failure, whether I/O or parsing, into null. A missing file makes
     * readText yield null, and Gson then returns null for a null input string.
     */
    override suspend fun getEnrollmentData(channelId: String): EnrollmentDataResponse? =
        runCatching {
            val file = fileManager.getFileIfExists(getEnrollmentDir(channelId), FileType.JSON_OBJECT)
            gson.fromJson(file?.readText(), EnrollmentDataResponse::class.java)
        }.getOrNull()

    /**
     * A missing key maps to null and falls back to false. A DataStore read error is caught and
     * also becomes false.
     */
    override suspend fun isAutoEnrollmentShown(channelId: String): Boolean =
        dataStore.data.map {
            it[getAutoEnrollmentShownPreferenceKey(channelId)]
        }.catch { emit(false) }.first() ?: false

    override suspend fun saveAutoEnrollmentShown(channelId: String, value: Boolean) {
        dataStore.edit {
            it[getAutoEnrollmentShownPreferenceKey(channelId)] = value
        }
    }

    /**
     * Same defaults as isAutoEnrollmentShown: false when the key is absent or reading fails.
     */
    override suspend fun isAutoEnrollmentApplied(channelId: String): Boolean =
        dataStore.data.map {
            it[getAutoEnrollmentAppliedPreferenceKey(channelId)]
        }.catch { emit(false) }.first() ?: false

    override suspend fun saveAutoEnrollmentApplied(channelId: String, value: Boolean) {
        dataStore.edit {
            it[getAutoEnrollmentAppliedPreferenceKey(channelId)] = value
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveAutoEnrollmentInfo(channelId: String, autoEnrollmentInfo: AutoEnrollmentInfo) {
        val file = fileManager.getFile(getAutoEnrollmentDir(channelId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(autoEnrollmentInfo).byteInputStream(), file)
    }

    override suspend fun getAutoEnrollmentInfo(channelId: String): AutoEnrollmentInfo? =
        runCatching {
            val file = fileManager.getFileIfExists(getAutoEnrollmentDir(channelId), FileType.JSON_OBJECT)
            gson.fromJson(file?.readText(), AutoEnrollmentInfo::class.java)
        }.getOrNull()

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveChapterFilterInfo(channelId: String, chapter: Filters.ByChapter) {
        val file = fileManager.getFile(getFlashcardChapterDirById(channelId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(chapter).byteInputStream(), file)
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveTopicFilterInfo(channelId: String, topic: Filters.ByTopic) {
        val file = fileManager.getFile(getFlashcardTopicDirById(channelId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(topic).byteInputStream(), file)
    }

    /**
     * The chapter and topic filters come from two separate files. Any exception while reading
     * either one drops both, returning Pair(null, null), even if the chapter had parsed.
     */
    override suspend fun getFlashcardFilterInfo(channelId: String): Pair<Filters.ByChapter?, Filters.ByTopic?> =
        runCatching {
            val chapterFile = fileManager.getFileIfExists(getFlashcardChapterDirById(channelId), FileType.JSON_OBJECT)
            val chapter = gson.fromJson(chapterFile?.readText(), Filters.ByChapter::class.java)
            val topicFile = fileManager.getFileIfExists(getFlashcardTopicDirById(channelId), FileType.JSON_OBJECT)
            // A topic filter is only usable when both id and title are present
            val topic = gson.fromJson(topicFile?.readText(), Filters.ByTopic::class.java).let {
                // A topic parsed with a null id or a null title is returned as null. Only a
                // complete topic survives, while the chapter is returned as parsed.
                if (it?.id != null && it.title != null) {
                    it
                } else {
                    null
                }
            }
            return@runCatching Pair(chapter, topic)
        }.getOrElse {
            Pair(null, null)
        }

    override suspend fun deleteTopicFilterInfo(channelId: String) {
        // Resolves the topic filter file through getFile, then passes its string form to
        // deleteFile with the same file type.
        fileManager.getFile(getFlashcardTopicDirById(channelId), FileType.JSON_OBJECT).also {
            fileManager.deleteFile(it.toString(), FileType.JSON_OBJECT)
        }
    }

    override suspend fun saveTocIds(channelId: String, tocId: String) {
        dataStore.edit {
            it[getTocIdPreferenceKey(channelId)] = tocId
        }
    }

    /**
     * Returns a live flow that re-emits whenever the preferences change, and emits null while no
     * TOC id is stored. DataStore errors are not caught here and reach the collector.
     */
    override suspend fun getTocIds(channelId: String): Flow<String?> = dataStore.data.map {
        it[getTocIdPreferenceKey(channelId)]
    }

    /**
     * With shouldUseDefaultTocId true, enrollment data is ignored and only the channel's
     * defaultTocId is used. Otherwise the enrollment tocId wins, with the channel default as
     * fallback. For example, enrollment tocId null and defaultTocId "t1" gives "t1". When both are
     * missing, the result is the empty string.
     */
    override suspend fun getTocId(channelId: String, shouldUseDefaultTocId: Boolean): String {
        // Falls back to the channel's default TOC id when enrollment data has none
        val result = if (shouldUseDefaultTocId) {
            getChannelById(channelId)?.details?.defaultTocId
        } else {
            getEnrollmentData(channelId)?.tocId ?: getChannelById(channelId)?.details?.defaultTocId
        }
        return result.orEmpty()
    }

    /**
     * Exposes the emissions from saveEnrollmentData read-only, so callers cannot emit into it.
     */
    override fun getEnrollmentFlow(): Flow<EnrollmentDataResponse> = _enrollmentFlow.asSharedFlow()

    /**
     * The explanation is saved as a JSON string literal, so reading it back as String reverses the
     * quoting and escaping. A missing file or any error gives null.
     */
    override suspend fun getMcqSolution(assetId: String): String? =
        runCatching {
            val file = fileManager.getFileIfExists(getMcqSolutionDirById(assetId), FileType.JSON_OBJECT)
            gson.fromJson(file?.readText(), String::class.java)
        }.getOrElse { null }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun saveMcqSolution(assetId: String, explanation: String) {
        val file = fileManager.getFile(getMcqSolutionDirById(assetId), FileType.JSON_OBJECT)
        fileManager.writeFile(gson.toJson(explanation).byteInputStream(), file)
    }

    /**
     * Unlike the auto-enrollment flags, this defaults to true both when the key is absent and when
     * reading fails.
     */
    override suspend fun getEnrollmentStatus(channelId: String): Boolean = dataStore.data.map {
        it[getEnrollmentStatusPreferenceKey(channelId)]
    }.catch { emit(true) }.first() ?: true

    override suspend fun saveEnrollmentStatus(channelId: String, isPositive: Boolean) {
        dataStore.edit {
            it[getEnrollmentStatusPreferenceKey(channelId)] = isPositive
        }
    }

    companion object {
        private const val CHANNELS_CACHE_FOLDER_NAME = "all_channels_cache"
        private const val CHANNEL_CACHE_FOLDER_NAME = "channels_details_cache"
        private const val PROBLEM_ASSETS_CACHE_FOLDER_NAME = "problems_cache"
        private const val ENROLLMENT_CACHE_FOLDER_NAME = "enrollment_cache"

        /**
         * These keys are public and embed the channel id, so each channel gets its own DataStore
         * entry. The enrollment status key puts the id first rather than last.
         */
        fun getTocIdPreferenceKey(channelId: String) = stringPreferencesKey("toc_id_$channelId")

        fun getAutoEnrollmentShownPreferenceKey(channelId: String) =
            booleanPreferencesKey("aut_enrollment_shown_key_$channelId")

        fun getAutoEnrollmentAppliedPreferenceKey(channelId: String) =
            booleanPreferencesKey("aut_enrollment_applied_key_$channelId")

        fun getEnrollmentStatusPreferenceKey(channelId: String) =
            booleanPreferencesKey("${channelId}_enrollment_post_status_key")
    }

    private fun getChannelsDir(): String = "$cacheDir/$CHANNELS_CACHE_FOLDER_NAME"

    private fun getProblemAssetsDirById(channelId: String): String =
        "$cacheDir/$PROBLEM_ASSETS_CACHE_FOLDER_NAME/$channelId"

    private fun getChannelDirById(channelId: String): String =
        "$cacheDir/$CHANNEL_CACHE_FOLDER_NAME/$channelId"

    /**
     * With cacheDir "/c" and channel "42", this resolves to
     * /c/enrollment_cache/unified_enrollment_id/42, while getAutoEnrollmentDir gives
     * /c/enrollment_cache/42/unified_auto_enrollment_id.
     */
    private fun getEnrollmentDir(channelId: String): String =
        "$cacheDir/$ENROLLMENT_CACHE_FOLDER_NAME/unified_enrollment_id/$channelId"

    private fun getAutoEnrollmentDir(channelId: String): String =
        "$cacheDir/$ENROLLMENT_CACHE_FOLDER_NAME/$channelId/unified_auto_enrollment_id"

    private fun getFlashcardChapterDirById(channelId: String): String =
        "$cacheDir/flashcards/chapter/$channelId"

    private fun getFlashcardTopicDirById(channelId: String): String =
        "$cacheDir/flashcards/topic/$channelId"

    /**
     * Keyed by asset id rather than channel id, so solutions are shared across channels that
     * contain the same asset.
     */
    private fun getMcqSolutionDirById(assetId: String): String =
        "$cacheDir/mcq_solution/$assetId"

    private fun getStatisticsDirById(channelId: String): String = "$cacheDir/statistics/$channelId"
}
