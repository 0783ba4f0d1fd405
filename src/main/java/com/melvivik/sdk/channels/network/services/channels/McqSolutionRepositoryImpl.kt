/*
 * Returns an MCQ explanation string for an asset, serving a locally stored copy first and
 * otherwise downloading a JSON document from the channels CDN. getMcqSolution checks the local
 * data source by asset id alone, falls back to fetchMcqSolutionFromRemote, and saves any non-null
 * result so later calls skip the network. The remote path runs a blocking OkHttp call on the IO
 * dispatcher, reads the "value" field, strips paragraph tags and slashes, and turns every failure
 * into null.
 */
package com.melvivik.sdk.channels.network.services.channels

import android.util.Log
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.network.services.channels.ChannelsLocalDataSource
import com.melvivik.sdk.channels.base.network.services.channels.McqSolutionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Repository implementation for fetching MCQ solutions
 *
 * Serves the locally stored solution if present, otherwise fetches it
 * from the CDN and stores it locally
 */
class McqSolutionRepositoryImpl(
    private val networkConfigProvider: NetworkConfigProvider,
    private val localDataSource: ChannelsLocalDataSource
) : McqSolutionRepository {

    override suspend fun getMcqSolution(channelId: String, assetId: String): String? {
        val localData = localDataSource.getMcqSolution(assetId)
        if (localData != null) {
            return localData
        }

        // A null result is not saved, so a failed download is tried again on the next call.
        val data = fetchMcqSolutionFromRemote(channelId, assetId)
        if (data != null) {
            localDataSource.saveMcqSolution(assetId, data)
        }
        return data
    }

    private suspend fun fetchMcqSolutionFromRemote(channelId: String, assetId: String): String? {
        // "courses/" is appended directly, so the configured base URL must end with "/" to give a
        // path like base/courses/c1/assets/a1/ai-explanation.json.
        val url = "${networkConfigProvider.networkConfig.channelsCdnUrl}" +
                "courses/" + channelId + "/assets/" + assetId + "/ai-explanation.json"

        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        // execute() blocks the thread, so the call runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                client.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        Log.e(TAG, "Error: ${response.message}")
                        return@withContext null
                    }
                    // For example, a value of "<p>a/b\c</p>" becomes "abc".
                    val jsonString = response.body?.string() ?: return@withContext null
                    // Strip paragraph tags, slashes and backslashes from the explanation text
                    return@withContext JSONObject(jsonString).getString("value")
                        .replace("<p>", "")
                        .replace("</p>", "")
                        .replace("/", "")
                        .replace("\\", "")
                }
            } catch (e: Exception) {
                // Parse errors and a missing "value" key land here too, and the method falls
                // through to return null.
                Log.e(TAG, "Error: ${e.message}")
            }
            return@withContext null
        }
    }

    companion object {
        private const val TAG = "McqRemoteDataSource"
    }
}
