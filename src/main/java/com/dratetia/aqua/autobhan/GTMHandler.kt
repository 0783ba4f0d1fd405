/*
 * Routes tag-manager calls to the shared tracker. On the first call, execute initializes the
 * tracker from the "absdk_config" parameter, then dispatches on "absdk_event". Page actions and
 * errors are saved as telemetry. Session context is enriched with network and location fields from
 * the tracker config and sent as a load event. "tincan" forwards a nested payload, and any other
 * event is sent as a load event. Every branch builds its body with getPayload, which deletes
 * "absdk_" keys from the map, so those keys are read first. execute logs and swallows all
 * failures, while trackTincanEvent propagates them.
 */
package com.dratetia.aqua.autobhan

import android.util.Log
import app.offlinecache.TelemetryKeys
import com.dratetia.aqua.autobhan.AutobahnConstants.ORIGINATING_SYSTEM_CODE
import com.dratetia.aqua.autobhan.AutobahnProducerSDK.initTracker
import com.dratetia.aqua.autobhan.AutobahnProducerSDK.trackerInstance
import com.dratetia.aqua.autobhan.AutobahnSdkHelper.getPayload
import tagging.TagHandler
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.Calendar
import java.util.TimeZone

/**
 * Holds no state of its own; every instance uses the tracker kept in AutobahnProducerSDK.
 */
internal class GTMHandler : TagHandler {

    override fun execute(gtmParams: Map<String, Any>) {
        Log.i("ABSDK", "<-- Google Tag Manager Handler -->")
        try {
            // If initialization throws, the catch below logs it and the next call tries again.
            if (trackerInstance == null) {
                initTracker(
                    gtmParams["absdk_config"].toString(),
                    gtmParams[ORIGINATING_SYSTEM_CODE].toString()
                )
            }
            trackerInstance?.let {
                var absdkEvent = ""
                // A missing event name leaves "", which falls to the else branch.
                if (gtmParams.containsKey("absdk_event"))
                    absdkEvent = gtmParams["absdk_event"].toString()

                // Captured once per call; epoch milliseconds are the same in every zone, so GMT
                // does not change the number.
                val gmtCalender = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
                var createdAtUnixTimestamp = gmtCalender.timeInMillis
                when (absdkEvent) {
                    "inittelemetry" -> {
                        Log.d("PageActivity", getPayload(gtmParams).toString())
                    }
                    "telemetrypageaction" -> {
                        val trackerData = getPayload(gtmParams)
                        Log.d("PageActivity", trackerData.toString())
                        // The default is always 13 digits long, so only a caller-supplied value
                        // can fail the length check below.
                        if (!trackerData.has("eventUnixTimestamp")) {
                            trackerData.put("eventUnixTimestamp", createdAtUnixTimestamp)
                        }
                        if (trackerData.has("eventUnixTimestamp")) {
                            val timestampValue = trackerData.getString("eventUnixTimestamp")
                            // A value shorter than 13 characters, such as seconds like
                            // "1700000000", is replaced with the current milliseconds; a 13-digit
                            // value passes through.
                            if (timestampValue.length < 13) {
                                createdAtUnixTimestamp = gmtCalender.timeInMillis
                                trackerData.put("eventUnixTimestamp", createdAtUnixTimestamp)
                            }
                        }
                        trackerInstance?.saveTelemetry("event", trackerData, false)
                    }
                    "usersessionenvironmentcontext" -> {
                        val stitchInfo = JSONObject()
                        // Runs before getPayload, which deletes the "absdk_" keys from this map.
                        // Only "absdk_" keys go into stitchInfo, each losing its six-character
                        // prefix.
                        for (key in gtmParams.keys.filter { it.startsWith("absdk_") }) {
                            if (key == "absdk_routingTags") {
                                // Invalid JSON here throws and aborts the whole call, so nothing
                                // is sent.
                                val routingTags = JSONObject(gtmParams[key].toString())
                                val newKey = key.substring(6)
                                stitchInfo.put(newKey, routingTags)
                            } else {
                                val newKey = key.substring(6)
                                stitchInfo.put(newKey, gtmParams[key])
                            }
                        }
                        // With no tracker config every field below is null and put drops it; with
                        // a config, any missing field makes getString throw and nothing is sent.
                        val config = trackerInstance?.fetchConfig()
                        var trackerData = getPayload(gtmParams)
                        val response = config?.getJSONObject("response")
                        val geo = response?.getJSONObject("geo")
                        trackerData.put("internetProtocolVer4Addr", response?.getString("ipv4"))
                        trackerData.put("internetProtocolVer6Addr", response?.getString("ipv6"))
                        trackerData.put("geoNetworkContinentCode", geo?.getString("continent"))
                        trackerData.put("geoNetworkCountryCode", geo?.getString("country"))
                        trackerData.put("geoNetworkRegionCode", geo?.getString("subdivision"))
                        trackerData.put("geoNetworkCityName", geo?.getString("city"))
                        trackerData.put("geoNetworkLatitude", geo?.getString("latitude"))
                        trackerData.put("geoNetworkLongitude", geo?.getString("longitude"))
                        trackerData.put("isoCountryCode", geo?.getString("country_code"))

                        if (!trackerData.has("sessionCreatedAtUnixTimestamp")) {
                            trackerData.put(
                                "sessionCreatedAtUnixTimestamp",
                                createdAtUnixTimestamp
                            )
                        }
                        if (trackerData.has("sessionCreatedAtUnixTimestamp")) {
                            val timestampValue =
                                trackerData.getString("sessionCreatedAtUnixTimestamp")
                            if (timestampValue.length < 13) {
                                createdAtUnixTimestamp = gmtCalender.timeInMillis
                                trackerData.put(
                                    "sessionCreatedAtUnixTimestamp",
                                    createdAtUnixTimestamp
                                )
                            }
                        }
                        // stitchInfo holds only the former "absdk_" parameters with their prefix
                        // removed.
                        trackerInstance?.sendLoadEvent(trackerData, stitchInfo)
                    }

                    "telemetrypageerror" -> {
                        val trackerData = getPayload(gtmParams)
                        if (!trackerData.has("errorUnixTimestamp")) {
                            trackerData.put("errorUnixTimestamp", createdAtUnixTimestamp)
                        }
                        if (trackerData.has("errorUnixTimestamp")) {
                            val timeStamp = trackerData.getString("errorUnixTimestamp")
                            if (timeStamp.length < 13) {
                                createdAtUnixTimestamp = gmtCalender.timeInMillis
                                trackerData.put("errorUnixTimestamp", createdAtUnixTimestamp)
                            }
                        }
                        trackerInstance?.saveTelemetry("error", trackerData, false)
                    }
                    "tincan" -> {
                        val trackerData = getPayload(gtmParams)
                        // The "payload" parameter must hold a JSON object as text; if it is empty,
                        // getValue makes it "", getPayload drops it, and getString throws.
                        val payload = JSONObject(trackerData.getString("payload"))

                        val config = JSONObject()
                        // Read from the raw map, not the payload; an absent entry is null, which
                        // put drops.
                        config.put("namespace", gtmParams["eventNamespace"])
                        config.put("messageVersion", gtmParams["eventMessageVersion"])
                        if (gtmParams.containsKey("routingTags")) {
                            config.put("routingTags", gtmParams["routingTags"])
                        }
                        // A non-string value throws ClassCastException; only "EVENT" in any letter
                        // case sends an unload event, and a missing value sends a load event.
                        val interactionType = gtmParams["interactionType"] as String?
                        if (interactionType?.uppercase() == "EVENT") {
                            trackerInstance?.sendUnloadEvent(payload, config)
                        } else {
                            trackerInstance?.sendLoadEvent(payload, config)
                        }
                    }
                    else -> {
                        // Uses the same prefix stripping and routing-tag parsing as the session
                        // branch.
                        val stitchInfo = JSONObject()
                        for (key in gtmParams.keys) {
                            if (key.startsWith("absdk_")) {
                                if (key == "absdk_routingTags") {
                                    val routingTags = JSONObject(gtmParams[key].toString())
                                    val newKey = key.substring(6)
                                    stitchInfo.put(newKey, routingTags)
                                } else {
                                    val newKey = key.substring(6)
                                    stitchInfo.put(newKey, gtmParams[key])
                                }
                            }
                        }
                        val trackerData = getPayload(gtmParams)

                        // A missing messageTypeCode throws, so nothing is sent for this call.
                        trackerData.getString("messageTypeCode").let {
                            if (it == "UserTelemetry") {
                                val config = JSONObject()
                                // For "UserTelemetry", each of these keys found in the payload is
                                // copied into config and also stored on the tracker with
                                // putConfigValue.
                                if (trackerData.has(TelemetryKeys.LoginSessionId)) {
                                    config.put(
                                        TelemetryKeys.LoginSessionId,
                                        trackerData.getString(TelemetryKeys.LoginSessionId)
                                    )
                                    trackerInstance?.putConfigValue(
                                        TelemetryKeys.LoginSessionId,
                                        trackerData.getString(TelemetryKeys.LoginSessionId)
                                    )
                                }
                                if (trackerData.has(TelemetryKeys.PageVisitId)) {
                                    config.put(TelemetryKeys.PageVisitId, trackerData.getString(TelemetryKeys.PageVisitId))
                                    trackerInstance?.putConfigValue(
                                        TelemetryKeys.PageVisitId,
                                        trackerData.getString(TelemetryKeys.PageVisitId)
                                    )
                                }
                                if (trackerData.has(TelemetryKeys.GAClientId)) {
                                    config.put(TelemetryKeys.GAClientId, trackerData.getString(TelemetryKeys.GAClientId))
                                    trackerInstance?.putConfigValue(
                                        TelemetryKeys.GAClientId,
                                        trackerData.getString(TelemetryKeys.GAClientId)
                                    )
                                }
                                if (trackerData.has(TelemetryKeys.PersonID)) {
                                    config.put(
                                        TelemetryKeys.PersonID,
                                        trackerData.getString(TelemetryKeys.PersonID)
                                    )
                                    trackerInstance?.putConfigValue(
                                        TelemetryKeys.PersonID,
                                        trackerData.getString(TelemetryKeys.PersonID)
                                    )
                                }
                                if (trackerData.has(TelemetryKeys.ApplicationPlatformCode)) {
                                    config.put(
                                        TelemetryKeys.ApplicationPlatformCode,
                                        trackerData.getString(TelemetryKeys.ApplicationPlatformCode)
                                    )
                                    trackerInstance?.putConfigValue(
                                        TelemetryKeys.ApplicationPlatformCode,
                                        trackerData.getString(TelemetryKeys.ApplicationPlatformCode)
                                    )
                                }
                                if (!trackerData.has("eventUnixTimestamp")) {
                                    trackerData.put("eventUnixTimestamp", createdAtUnixTimestamp)
                                }
                                if (trackerData.has("eventUnixTimestamp")) {
                                    val timestampValue =
                                        trackerData.getString("eventUnixTimestamp")
                                    if (timestampValue.length < 13) {
                                        createdAtUnixTimestamp = gmtCalender.timeInMillis
                                        trackerData.put(
                                            "eventUnixTimestamp",
                                            createdAtUnixTimestamp
                                        )
                                    }
                                }
                                // Runs before the load event below, even when none of the keys
                                // were found and config is empty.
                                trackerInstance?.initTelemetry(config)
                            }
                        }
                        trackerInstance?.sendLoadEvent(trackerData, stitchInfo)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions without a message are only printed as a stack trace.
            e.message?.let {
                Log.i("AB Handler Error:", it)
            }
            e.printStackTrace()
        }
    }

    /**
     * Unlike execute, this reads the config from "appConfig", expects "payload" as a JSON object
     * rather than text, and throws when a required key is missing.
     */
    @Throws(JSONException::class, IOException::class, Exception::class)
    fun trackTincanEvent(gtmParams: JSONObject) {
        if (trackerInstance == null) {
            initTracker(
                gtmParams.get("appConfig").toString(),
                gtmParams.get(ORIGINATING_SYSTEM_CODE).toString()
            )
        }

        val payload = gtmParams.getJSONObject("payload")

        val config = JSONObject()
        config.put("namespace", gtmParams.get("eventNamespace"))
        config.put("messageVersion", gtmParams.get("eventMessageVersion"))
        if (gtmParams.has("routingTags")) {
            config.put("routingTags", gtmParams.get("routingTags"))
        }
        // The cast throws if interactionType is not a string, and get throws if the key is absent.
        val interactionType = gtmParams.get("interactionType") as String
        if (interactionType.uppercase() == "EVENT") {
            trackerInstance?.sendUnloadEvent(payload, config)
        } else {
            trackerInstance?.sendLoadEvent(payload, config)
        }
    }
}
