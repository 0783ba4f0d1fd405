package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.putStringIfNotBlank
import com.dratetia.aqua.utils.toIsoString
import timber.log.Timber as a_2
import java.util.Calendar
import java.util.TimeZone

object AnalyticsTracker {


    /**
     * Sent when a bookshelf entry cannot be opened. Both "book_type" and "product_model" carry
     * entity.courseType.
     */
    internal class BookNotAvailableEvent(
        private val entity: BookShelfEntity
    ) {
        internal fun send() {
            // Every failure while building or sending is caught here, so a send() never throws to
            // the caller.
            try {
                val params = Bundle().apply {
                    putString("product_title", entity.title)
                    putString("product_id", entity.code)
                    putString("author_name", entity.author)
                    putString("book_type", entity.courseType)
                    putString("course_id", entity.courseId)
                    putString("global_book_id", entity.indexId)
                    putString("product_model", entity.courseType)
                    // Nulls become "NA" here and "Learner" below, so these two keys always hold a
                    // non-null value.
                    putString("business_model_code", entity.businessModelCode ?: "NA")
                    putString("product_platform_code", getPlatformCode())
                    putString("unload_cause_by_code", entity.role ?: "Learner")
                }
                with(AnalyticsTracker) {
                    params.addTimestamps()
                    params.addAccountInfo()
                    sendEvent("book_notavailable_mobile", params)
                }
            } catch (ex: Exception) {
                a_2.tag("FET#BookNotAvailable").d(ex)
            }
        }
    }

    internal class TelemetryFishyActivityEvent() {
        internal fun send() {
            try {
                // getTime() returns an instant, so the GMT zone of this Calendar does not carry
                // into the Date; the zone of localDt comes from toIsoString.
                val utc = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val localDt = utc.toIsoString()
                // Epoch milliseconds as a decimal string. This event builds its own time fields
                // instead of calling addTimestamps.
                val timeStamp = System.currentTimeMillis().toString()
                val params = Bundle().apply {
                    putString("event_category", "OTP Modal")
                    putString("event_action", "Click Accept")
                    putString("event_label", "Okay")
                    putString("transaction_local_dt", localDt)
                    putString("timestamp", timeStamp)
                    // With no app context, orientation and split-screen ratio are left out of the
                    // event rather than sent empty.
                    getAppContext()?.let {
                        putString("device_orientation", it.getOrientationName())
                        putString("split_screen_ratio", getSplitScreenRatio())
                    }
                }
                AnalyticsTracker.sendEvent("clickacceptinotpmodal", params)
            } catch (ex: Exception) {
                a_2.tag("TET#notpmodalEvent").d(ex)
            }
        }
    }

    internal class TelemetryDownloadEtextEvent(private val action: String) {
        internal fun send() {
            try {
                val params = Bundle().apply {
                    putString("event_category", "Download eText")
                    putString("event_action", action)
                }
                with(AnalyticsTracker) {
                    params.addTimestamps()
                    getAppContext()?.let {
                        params.putString("device_orientation", it.getOrientationName())
                        params.putString("split_screen_ratio", getSplitScreenRatio())
                    }
                    sendEvent("downloadetext", params)
                }
            } catch (ex: Exception) {
                a_2.tag("TET#DownloadEtextEvent").d(ex)
            }
        }
    }

    internal class DownloadEtextBookEvent(private val extras: Bundle) {
        internal fun send() {
            try {
                val params = Bundle().apply {
                    putString("event_category", "Download eText")
                    putString("event_action", "Download")

                    // Copy every string extra of the caller's bundle into the event
                    for (key in extras.keySet()) {
                        // Keys are copied after the fixed ones, so a caller extra named
                        // "event_category" or "event_action" replaces the fixed value.
                        putStringIfNotBlank(key, extras.getString(key))
                    }
                }
                with(AnalyticsTracker) {
                    params.addTimestamps()
                    getAppContext()?.let {
                        params.putString("device_orientation", it.getOrientationName())
                        params.putString("split_screen_ratio", getSplitScreenRatio())
                    }
                    sendEvent("download", params)
                }
            } catch (ex: Exception) {
                a_2.tag("TET#DownloadEvent").d(ex)
            }
        }
    }

    internal class ChannelsEvent(private val map: Map<String, String?>) {

        internal fun send() {
            try {
                val params =
                    Bundle().apply {
                        // Map entries are put first, so a caller-supplied "device_orientation" or
                        // "split_screen_ratio" is replaced by the device values below whenever a
                        // context exists.
                        for ((k, v) in map) {
                            putStringIfNotBlank(k, v)
                        }
                        getAppContext()?.let {
                            putStringIfNotBlank("device_orientation", it.getOrientationName())
                            putStringIfNotBlank("split_screen_ratio", getSplitScreenRatio())
                        }
                    }
                AnalyticsTracker.apply {
                    params.addTimestamps()
                    params.addUserIdType()
                    sendEvent("studychannelsevent", params)
                }
            } catch (ex: Exception) {
                // A missing key and a null value both give ":UnknownAction"; {"event_action" to
                // "Open"} gives the tag "sendChannelsEvent:Open".
                val action = map["event_action"]?.let { ":$it" } ?: ":UnknownAction"
                a_2.tag("sendChannelsEvent$action").d(ex)
            }
        }
    }

    internal class ChannelsGptEvent(private val map: Map<String, String?>) {

        internal fun send() {
            try {
                val params =
                    Bundle().apply {
                        for ((k, v) in map) {
                            putStringIfNotBlank(k, v)
                        }
                        getAppContext()?.let {
                            putStringIfNotBlank("device_orientation", it.getOrientationName())
                            putStringIfNotBlank("split_screen_ratio", getSplitScreenRatio())
                        }
                    }
                AnalyticsTracker.apply {
                    params.addTimestamps()
                    params.addUserIdType()
                    sendEvent("gptevent", params)
                }
            } catch (ex: Exception) {
                val action = map["event_action"]?.let { ":$it" } ?: ":UnknownAction"
                a_2.tag("sendChannelsGPTEvent$action").d(ex)
            }
        }
    }
   
   
    /**
     * networkType is read at send time, so it reflects the connection when the event fires, not
     * when the entity was loaded.
     */
    internal class ExtraContentEvent(
        private val entity: BookShelfEntity,
        private val actionType: String
    ) {
        internal fun send() {
            try {
                val params = Bundle().apply {
                    putString("product_title", entity.title)
                    putString("product_id", entity.code)
                    putString("book_type", entity.courseType)
                    putString("course_id", entity.courseId)
                    putString("product_model", entity.courseType)
                    putString("global_book_id", entity.indexId)
                    putString("business_model_code", entity.businessModelCode ?: "NA")
                    putString("product_platform_code", getPlatformCode())
                    putString("network_type", networkType)
                    putString("action_type", actionType)
                }
                with(AnalyticsTracker) {
                    params.addTimestamps()
                    params.addUserIdType()
                    sendEvent("extra_content", params)
                }
            } catch (ex: Exception) {
                a_2.tag("FET#BookNotAvailable").d(ex)
            }
        }
    }

    /**
     * Unlike the other events, there is no try/catch: an exception from getAuthManager or
     * sendEvent reaches the caller.
     */
    internal class BookshelfEmptyEvent() {
        internal fun send() {
            val params = Bundle().apply {
                putString("screen_name", ScreenName.BOOKSHELF.value)
                // With no auth manager or profile, "account_id" is still put, with a null value.
                putString("account_id", getAuthManager()?.getCurrentProfile()?.identityId)
                // The id type is fixed to "PI" instead of coming from addUserIdType.
                putString("user_idtype", "PI")
            }
            sendEvent("bookshelf_empty", params)
        }
    }

    /**
     * Uses the same event name as ChannelsEvent, so the two are told apart only by the map
     * contents.
     */
    internal class TelemetryLaunchChannelsEvent(private val map: Map<String, String?>) {

        internal fun send() {
            try {
                val params =
                    Bundle().apply {
                        for ((k, v) in map) {
                            putStringIfNotBlank(k, v)
                        }
                        getAppContext()?.let {
                            putStringIfNotBlank("device_orientation", it.getOrientationName())
                            putStringIfNotBlank("split_screen_ratio", getSplitScreenRatio())
                        }
                    }
                AnalyticsTracker.apply {
                    params.addTimestamps()
                    params.addUserIdType()
                    // Timestamps and user id type are added after the map, so they replace any map
                    // entries with the same keys.
                    sendEvent("studychannelsevent", params)
                }
            } catch (ex: Exception) {
                a_2.tag("LaunchChannelsEvent").d(ex)
            }
        }
    }
    

}
