/*
 * Keeps, for the current user, a set of channel ids that have progress and the last meaningful
 * activation for each of two content sources, and persists both through progress storage keyed by
 * the auth provider's user id. Activations are routed by a channel-id-to-source map that is built
 * lazily from channels JSON, with the local source tried before the remote one. Each
 * last-activation field is mirrored into a state flow that UI code can collect.
 * fetchMeaningfulActivation builds that map, so until it has run only AI-generated channels get
 * routed (to higher education); any other activation is logged and dropped.
 */
package com.melvivik.sdk.channels.repositories.channels

import android.util.Log
import com.google.gson.Gson
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToCoursePojoMappers
import com.melvivik.sdk.channels.base.mappers.channels.topojo.ChannelsResponseToProCoursePojoMappers
import com.melvivik.sdk.channels.base.models.channels.pojo.Activation
import com.melvivik.sdk.channels.base.models.channels.pojo.ActivationType
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelProgressPojo
import com.melvivik.sdk.channels.base.models.channels.pojo.ContentSource
import com.melvivik.sdk.channels.base.network.models.course.ChannelsResponse
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.PearsonChannelsRemoteDataSource
import com.melvivik.sdk.channels.base.providers.auth.AuthProvider
import com.melvivik.sdk.channels.base.repositories.channels.ChannelProgressRepository
import com.melvivik.sdk.channels.base.storage.progress.ChannelProgressStorage
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class ChannelProgressRepositoryImpl(
    private val channelsRemoteSource: PearsonChannelsRemoteDataSource,
    private val localDataSource: ChannelProgressStorage,
    private val authProvider: AuthProvider,
    private val channelsLocalSource: ChannelsLocalDataSource,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val channelsResponseToCoursePojoMappers: ChannelsResponseToCoursePojoMappers,
    private val channelsResponseToProCoursePojoMappers: ChannelsResponseToProCoursePojoMappers

) : ChannelProgressRepository {

    /**
     * Wraps the in-memory progress set for saveProgress to write.
     */
    private fun getChannelProgressPojo(): ChannelProgressPojo {
        return ChannelProgressPojo(channelProgress)
    }

    /**
     * A concurrent key set, so adds and lookups from callers can overlap with the addAll that
     * fetchProgress runs on the dispatcher.
     */
    private val channelProgress: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Empty means "not built yet", so a failed or empty load is tried again on the next
     * initChannelIdMap call.
     */
    private var channelIdToSourceMap: Map<String, ContentSource> = emptyMap()
    private var lastMeaningfulActivationHighEdu = Activation(activationType = ActivationType.NO_ACTIVATION)
    private var lastMeaningfulActivationITPro = Activation(activationType = ActivationType.NO_ACTIVATION)
    /**
     * Both flows start at NO_ACTIVATION and change only when addMeaningfulActivation or
     * getMeaningfulActivation emits; fetchMeaningfulActivation updates the fields but not the
     * flows.
     */
    private val activationHighEduFlow = MutableStateFlow(lastMeaningfulActivationHighEdu)
    private val activationHighItPro = MutableStateFlow(lastMeaningfulActivationITPro)

    private suspend fun initChannelIdMap() {
         withContext(dispatcher){
            if (channelIdToSourceMap.isNotEmpty()) return@withContext
            val gson = Gson()
            // Local channels first, remote as fallback; failures leave the map empty
            val data = try {
                channelsLocalSource.getChannels() ?: channelsRemoteSource.getChannels()
            } catch (e: Exception) {
                null
            } ?: return@withContext
            // Both mappers read the same parsed response, each pulling its own course list.
            val channelsResponse = gson.fromJson(data, ChannelsResponse::class.java)

            val highEduIds = channelsResponseToCoursePojoMappers.map(channelsResponse)
                .allCourses.map { it.courseName }
            val proIds = channelsResponseToProCoursePojoMappers.map(channelsResponse)
                .allCourses.map { it.courseName }

            // Pro ids are put after higher-education ids, so a course name found in both lists
            // ends up mapped to PRO_COURSES.
            channelIdToSourceMap = buildMap {
                highEduIds.forEach { put(it, ContentSource.HIGH_EDUCATION) }
                proIds.forEach { put(it, ContentSource.PRO_COURSES) }
            }

        }
    }

    override fun addChannelProgress(channelId: String) {
        channelProgress.add(channelId)
    }

    override suspend fun addMeaningfulActivation(activation: Activation) {
        // An activation with no channel id cannot be routed and is ignored.
        val channelId = activation.channelId ?: return

        // Unmapped AI-generated channels count as higher education
        val source = channelIdToSourceMap[channelId] ?: activation.let {
            if(it.isAiGen){
                ContentSource.HIGH_EDUCATION
            }else null
        }

        // A null source, meaning an unmapped channel that is not AI-generated, falls to the
        // logging branch.
        when (source) {
            ContentSource.HIGH_EDUCATION -> {
                // The field is set before the flow emits, and the save then reads the field.
                // Because StateFlow compares by equality, an activation equal to the current value
                // does not notify collectors again.
                lastMeaningfulActivationHighEdu = activation
                activationHighEduFlow.emit(activation)
                withContext(dispatcher) {
                    localDataSource.saveMeaningfulActivationHighEdu(
                        authProvider.getUserId(),
                        lastMeaningfulActivationHighEdu
                    )
                }
            }
            ContentSource.PRO_COURSES -> {
                lastMeaningfulActivationITPro = activation
                activationHighItPro.emit(activation)
                withContext(dispatcher) {
                    localDataSource.saveMeaningfulActivationITPro(
                        authProvider.getUserId(),
                        lastMeaningfulActivationITPro
                    )
                }
            }
            else -> {
                Log.w(TAG, "Unknown ContentSource for channelId=${activation.channelId}, isAiGen=${activation.isAiGen}")
            }
        }
    }


    override suspend fun fetchMeaningfulActivation() {
        withContext(dispatcher) {
            // Stored values replace the in-memory ones only when present, so a user with nothing
            // saved keeps the current or NO_ACTIVATION values.
            localDataSource.getMeaningfulActivationHighEdu(authProvider.getUserId())?.let {
                lastMeaningfulActivationHighEdu = it
            }
            localDataSource.getMeaningfulActivationITPro(authProvider.getUserId())?.let {
                lastMeaningfulActivationITPro = it
            }
            // Builds the routing map after the stored activations are loaded; the nested
            // withContext runs on the same dispatcher.
            initChannelIdMap()
        }
    }

    override suspend fun fetchProgress() {
        withContext(dispatcher) {
           val pojo = localDataSource.getChannelProgress(authProvider.getUserId())
            pojo?.let {
                // Merges the stored ids into the set without clearing it, so ids added in memory
                // before the fetch are kept.
                channelProgress.addAll(it.progress)
            }

        }
    }

    override suspend fun getMeaningfulActivation(type: ContentSource): Activation {
        return withContext(dispatcher) {
            // Reloads both fields from storage on every call, even though only one is returned.
            localDataSource.getMeaningfulActivationHighEdu(authProvider.getUserId())?.let {
                lastMeaningfulActivationHighEdu = it
            }
            localDataSource.getMeaningfulActivationITPro(authProvider.getUserId())?.let {
                lastMeaningfulActivationITPro = it
            }
            // Any type other than HIGH_EDUCATION gets the IT pro activation; for example,
            // PRO_COURSES returns and emits lastMeaningfulActivationITPro.
            return@withContext if (type != ContentSource.HIGH_EDUCATION) {
                activationHighItPro.emit(lastMeaningfulActivationITPro)
                lastMeaningfulActivationITPro
            } else {
                activationHighEduFlow.emit(lastMeaningfulActivationHighEdu)
                lastMeaningfulActivationHighEdu
            }
        }
    }

    override fun getMeaningfulActivationFlow(type: ContentSource): StateFlow<Activation> {
        // Like getMeaningfulActivation, any type other than HIGH_EDUCATION selects the IT pro
        // flow.
        return if(type == ContentSource.HIGH_EDUCATION) activationHighEduFlow else activationHighItPro
    }

    override suspend fun getProgress(type: ContentSource): ActivationType {
        // Reads only the in-memory fields with no storage access, so it returns NO_ACTIVATION
        // until an activation is added or loaded.
        return if(type == ContentSource.HIGH_EDUCATION) lastMeaningfulActivationHighEdu.activationType else lastMeaningfulActivationITPro.activationType
    }

    override fun hasProgress(channelId: String): Boolean {
        return channelProgress.contains(channelId)
    }

    /**
     * Writes both in-memory activations under the current user id, whether or not they changed.
     */
    override suspend fun saveMeaningfulActivation() {
        withContext(dispatcher) {
            localDataSource.saveMeaningfulActivationHighEdu(
                authProvider.getUserId(),
                lastMeaningfulActivationHighEdu
            )
            localDataSource.saveMeaningfulActivationITPro(
                authProvider.getUserId(),
                lastMeaningfulActivationITPro
            )
        }
    }

    override suspend fun saveProgress() {
        withContext(dispatcher) {
            // Writes the whole progress set under the current user id.
            localDataSource.saveChannelProgress(
                authProvider.getUserId(),
                getChannelProgressPojo()
            )
        }
    }


    companion object {
        /**
         * Log tag for the unknown-source warning in addMeaningfulActivation.
         */
        const val TAG = "ChannelProgressRepository"
    }
}
