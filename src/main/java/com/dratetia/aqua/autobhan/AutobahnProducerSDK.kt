/*
 * Builds one process-wide telemetry tracker from a JSON config string and keeps it for every
 * caller. initTracker copies the required settings into a fresh config, throwing JSONException if
 * any is missing. It then picks an originating system code and stores the tracker that
 * TrackerFactory returns. appContext must be assigned before initTracker runs, because reading an
 * unset lateinit property throws. GetMyGeo returns the tracker's fetched config, or null while no
 * tracker exists.
 */
package com.dratetia.aqua.autobhan

import android.content.Context
import app.offlinecache.PageActivityTelemetry
import app.offlinecache.TrackerFactory
import com.dratetia.aqua.autobhan.AutobahnConstants.APP_ORIGIN
import com.dratetia.aqua.autobhan.AutobahnConstants.ENVIRONMENT
import com.dratetia.aqua.autobhan.AutobahnConstants.OFFLINE_SUPPORT
import com.dratetia.aqua.autobhan.AutobahnConstants.ORIGINATING_SYSTEM_CODE
import com.dratetia.aqua.autobhan.AutobahnConstants.STREAM_TYPES
import com.dratetia.aqua.autobhan.AutobahnConstants.SYNC_MODE
import com.dratetia.aqua.autobhan.AutobahnConstants.TRACKING_ID
import com.dratetia.aqua.autobhan.AutobahnConstants.USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

object AutobahnProducerSDK {

    lateinit var appContext: Context

    /**
     * Stays null until initTracker finishes, so callers test it to decide whether to initialize,
     * and a failed attempt is retried on the next call.
     */
    var trackerInstance: PageActivityTelemetry? = null

    @Throws(JSONException::class, IOException::class, Exception::class)
    fun initTracker(gtmParams: String, OriginatingSystemCode: String) {
        val autobahnConfigs = JSONObject(gtmParams)
        val trackerConfig = JSONObject()

        trackerConfig.put(ENVIRONMENT, autobahnConfigs.getString(ENVIRONMENT))
        trackerConfig.put(APP_ORIGIN, autobahnConfigs.getString(APP_ORIGIN))
        trackerConfig.put(
            USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER,
            autobahnConfigs.getString(USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER)
        )
        // toBoolean gives true only for "true" in any letter case; "yes" or "1" become false.
        trackerConfig.put(
            OFFLINE_SUPPORT,
            autobahnConfigs.getString(OFFLINE_SUPPORT).toBoolean()
        )
        trackerConfig.put(
            SYNC_MODE,
            autobahnConfigs.getString(SYNC_MODE).toBoolean()
        )
        if (autobahnConfigs.has(ORIGINATING_SYSTEM_CODE)) {
            trackerConfig.put(
                ORIGINATING_SYSTEM_CODE,
                autobahnConfigs.getString(ORIGINATING_SYSTEM_CODE)
            )
        } else {
            // Precedence is the config's own code, then this argument, then the default; the
            // argument is compared with the text "null" because callers pass toString() of a map
            // entry that may be absent.
            if (OriginatingSystemCode != "null") {
                trackerConfig.put(ORIGINATING_SYSTEM_CODE, OriginatingSystemCode)
            } else {
                trackerConfig.put(
                    ORIGINATING_SYSTEM_CODE,
                    "AB_SDK_ANDROID"
                )
            }
        }
        if (autobahnConfigs.has(STREAM_TYPES)) {
            // getJSONObject throws if streamTypes is present but not a JSON object.
            trackerConfig.put(STREAM_TYPES, autobahnConfigs.getJSONObject(STREAM_TYPES))
        }

        trackerInstance = TrackerFactory.createTracker(
            autobahnConfigs.getString(TRACKING_ID),
            trackerConfig,
            appContext
        )
    }

    @Throws(IOException::class, JSONException::class)
    fun GetMyGeo(): JSONObject? =
        trackerInstance?.let{
            it.fetchConfig()
        }
}
