/*
 * Keeps a book's last reading position in step between the local BookHistory entity and a remote
 * service, through a plain Retrofit client built for each call. saveBookHistory turns an entity
 * into a UserLastLocation with toUserLastLocation, then updates the remote record when the payload
 * has a server id and creates one otherwise. fetchBookHistory asks for one book's location and
 * maps the first returned entry into a new entity, and applyLocation copies a UserLastLocation
 * onto an existing entity. Audio offsets and durations are held in milliseconds locally and in
 * seconds remotely, and audio URNs carry an index after "::". Every call uses blocking execute(),
 * so callers must run off the main thread.
 */
package com.melvivik.vegareader.worker

import android.content.Context
import android.text.TextUtils
import com.melvivik.vegareader.api.BookHistoryApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.GetUserLocationRequestPayload
import com.melvivik.vegareader.model.Location
import com.melvivik.vegareader.model.Locations
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.model.UserLastLocationResponse
import com.melvivik.vegareader.model.UserLastLocationResponsePayload
import com.melvivik.vegareader.model.UserLocation
import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import com.melvivik.vegareader.utils.AppUtil
import app.util.RoundingUtils
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException

/**
 * Holds no mutable state of its own; base URL, entitlement source and tenant values are read from
 * AppConfig, DataManager and SyncConfig on each call.
 */
object LastLocationSync {
    private val TAG: String = LastLocationSync::class.java.simpleName

    /**
     * Returns "" when no base URL is configured, when no payload is built, or when creation fails;
     * on the update path it returns the entity's existing id whatever the server answers.
     */
    fun saveBookHistory(context: Context, bookHistory: BookHistory): String {
        var resultId: String? = null
        if (!TextUtils.isEmpty(AppConfig.baseV1Url)) {
            // The !! holds because the isEmpty check above has ruled out null.
            val retrofit: Retrofit = AppUtil.createPlainRetrofit(context, AppConfig.baseV1Url!!)
            val service: BookHistoryApi = retrofit.create(BookHistoryApi::class.java)

            val request: UserLastLocation? = toUserLastLocation(bookHistory)

            if (request != null) {
                // An existing server id means the location is updated, otherwise it is created
                if (!TextUtils.isEmpty(request.id)) {
                    updateRemoteLocation(service, request)
                    // An update keeps the local id, since the server id does not change.
                    resultId = bookHistory.userLastLocationId
                } else {
                    resultId = createRemoteLocation(service, request)
                }
            }
        }
        return resultId ?: ""
    }

    /**
     * The response body is read but not used, and an IOException is printed and swallowed, so
     * nothing reaches the caller about the outcome.
     */
    private fun updateRemoteLocation(
        service: BookHistoryApi,
        requestPayload: UserLastLocation
    ) {
        // The entitlement source is narrowed by filterEntitlementSource, so unsupported sources
        // are sent as null.
        val call: Call<UserLastLocationResponse> = service.updateUserLastLocation(
            filterEntitlementSource(DataManager.entitlementSource),
            requestPayload
        )
        try {
            val response: Response<UserLastLocationResponse> = call.execute()
            val payload: UserLastLocationResponse? = response.body()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Gives the server id of the new record, or null on a non-2xx status, an empty body or an
     * IOException.
     */
    private fun createRemoteLocation(
        service: BookHistoryApi,
        requestPayload: UserLastLocation
    ): String? {
        val call: Call<UserLastLocationResponse> = service.createUserLastLocation(
            filterEntitlementSource(DataManager.entitlementSource),
            requestPayload
        )
        try {
            val response: Response<UserLastLocationResponse> = call.execute()
            if (response.isSuccessful) {
                val payload: UserLastLocationResponse? = response.body()
                if (payload != null) {
                    return payload.id
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns null for an empty bookId, a missing base URL, a non-2xx status, an empty body, an
     * empty location list or any exception thrown during the call.
     */
    fun fetchBookHistory(
        context: Context,
        bookId: String,
        courseId: String?
    ): BookHistory? {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(AppConfig.baseV1Url)) {
            return null
        }

        val retrofit: Retrofit = AppUtil.createPlainRetrofit(context, AppConfig.baseV1Url!!)
        val service: BookHistoryApi = retrofit.create(BookHistoryApi::class.java)
        // The request takes a list, here holding just this one book id.
        val requestPayload = GetUserLocationRequestPayload(listOf(bookId))

        val call: Call<UserLastLocationResponsePayload>

        // Unlike the save path, the source sent here is the fixed value "RUMBA" whenever any
        // entitlement source is present, and null otherwise.
        val entitlementSource: String? = if (DataManager.hasEntitlementSource) "RUMBA" else null
        call = service.getUserLastLocation(
            entitlementSource,
            requestPayload
        )
        try {
            val response: Response<UserLastLocationResponsePayload> = call.execute()
            if (response.isSuccessful) {
                val payload: UserLastLocationResponsePayload? = response.body()
                if (payload != null) {
                    return historyFromPayload(payload)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Only the first UserLocation in the response is used; a null or empty list gives null.
     */
    private fun historyFromPayload(payload: UserLastLocationResponsePayload): BookHistory? {
        if (!payload.userLocation.isNullOrEmpty()) {
            val entity: BookHistory = BookHistory()
            val location: UserLocation = payload.userLocation!![0]

            // A missing update time becomes 0.
            entity.lastAccessTime = location.updatedTime ?: 0L
            entity.productId = location.bookId
            entity.courseId = location.courseId
            // The user id comes from the local entitlement, not from the server response.
            entity.userID = SyncConfig.getEntitlement(DataManager.entitlementSource)
            entity.userLastLocationId = location.id
            entity.lastActivity = location.lastActivity

            val locationList: List<Locations>? = location.locations
            if (locationList != null) {
                // Entries with any other activity are ignored, and a later entry with the same
                // activity overwrites an earlier one.
                for (locations: Locations in locationList) {
                    when (locations.activity) {
                        "audio" -> {
                            // Decimal seconds are rounded to milliseconds: "12.5" becomes 12500,
                            // while a non-numeric offset gives 0.
                            entity.audioOffset = if (locations.offset != null && locations.offset!!.toDoubleOrNull() != null) RoundingUtils.roundToLong(locations.offset!!.toDouble() * 1000) else 0L
                            // The index is parsed from audioIndex: "3" gives 3, while null, "-1"
                            // or "x" give 0.
                            val index = locations.audioIndex?.toIntOrNull() ?. takeIf { it >= 0 } ?: 0
                            // Audio URNs are stored as "<id>::<index>"
                            entity.audioUrn = when {
                                // An id that already contains "::" is kept as is; id "abc" with
                                // index 2 becomes "abc::2", and a null or empty id gives "".
                                locations.id?.contains("::") == true -> locations.id!!
                                !TextUtils.isEmpty(locations.id) -> "${locations.id}::$index"
                                else -> ""
                            }
                            entity.audioTitle = locations.displayTitle
                            entity.audioUpdatedTime = if (locations.updatedTime != null) locations.updatedTime!! else 0L
                        }
                        "read" -> {
                            entity.chapterUrl = locations.id ?: ""
                            entity.chapterName = locations.displayTitle
                            // The read offset is stored as the raw string, without unit
                            // conversion.
                            entity.yPosition = locations.offset
                            entity.readUpdatedTime = if (locations.updatedTime != null) locations.updatedTime!! else 0L
                        }
                        "study" -> {
                            entity.deckId = locations.id
                            entity.deckTitle = locations.displayTitle
                            entity.studyUpdatedTime = if (locations.updatedTime != null) locations.updatedTime!! else 0L
                        }
                    }
                }
            }

            return entity
        }
        return null
    }

    /**
     * Overwrites the given entity in place; fields of activities missing from the list keep their
     * previous values. Unlike historyFromPayload it also sets the audio duration, and times arrive
     * as strings.
     */
    fun applyLocation(userLastLocation: UserLastLocation, bookHistory: BookHistory) {
        // A numeric string such as "1500" gives 1500, while an empty, null or non-numeric time
        // gives 0.
        bookHistory.lastAccessTime = if (!TextUtils.isEmpty(userLastLocation.updatedTime)) userLastLocation.updatedTime!!.toLongOrNull() ?: 0 else 0
        bookHistory.productId = userLastLocation.bookId
        bookHistory.courseId = userLastLocation.courseId
        bookHistory.userID = SyncConfig.getEntitlement(DataManager.entitlementSource)
        bookHistory.userLastLocationId = userLastLocation.id
        bookHistory.lastActivity = userLastLocation.lastActivity

        val locationList: List<Location>? = userLastLocation.locations
        if (locationList != null) {
            for (locations: Location in locationList) {
                when (locations.activity) {
                    "audio" -> {
                        bookHistory.audioOffset = if (locations.offset != null && locations.offset!!.toDoubleOrNull() != null) RoundingUtils.roundToLong(locations.offset!!.toDouble() * 1000) else 0L
                        // Duration is converted like the offset: "90.25" seconds becomes 90250
                        // milliseconds, and a missing or non-numeric value gives 0.
                        bookHistory.audioDuration = if (locations.duration != null && locations.duration!!.toDoubleOrNull() != null) RoundingUtils.roundToLong(locations.duration!!.toDouble() * 1000) else 0L
                        val index = locations.audioIndex?.toIntOrNull() ?. takeIf { it >= 0 } ?: 0
                        bookHistory.audioUrn = when {
                            locations.id?.contains("::") == true -> locations.id!!
                            !TextUtils.isEmpty(locations.id) -> "${locations.id}::$index"
                            else -> ""
                        }
                        bookHistory.audioTitle = locations.displayTitle
                        // Non-numeric or empty per-activity times fall back to 0, as for the
                        // top-level time.
                        bookHistory.audioUpdatedTime = if (!TextUtils.isEmpty(locations.updatedTime)) locations.updatedTime!!.toLongOrNull() ?: 0 else 0
                    }
                    "read" -> {
                        bookHistory.chapterUrl = locations.id ?: ""
                        bookHistory.chapterName = locations.displayTitle
                        bookHistory.yPosition = locations.offset
                        bookHistory.readUpdatedTime = if (!TextUtils.isEmpty(locations.updatedTime)) locations.updatedTime!!.toLongOrNull() ?: 0 else 0
                    }
                    "study" -> {
                        bookHistory.deckId = locations.id
                        bookHistory.deckTitle = locations.displayTitle
                        bookHistory.studyUpdatedTime = if (!TextUtils.isEmpty(locations.updatedTime)) locations.updatedTime!!.toLongOrNull() ?: 0 else 0
                    }
                }
            }
        }
    }

    /**
     * A read entry is always added; an audio entry only when audioUrn is non-empty, and a study
     * entry only when deckId is non-empty.
     */
    fun toUserLastLocation(bookHistory: BookHistory): UserLastLocation? {
        val payload: UserLastLocation = UserLastLocation()
        val locations: MutableList<com.melvivik.vegareader.model.Location> = ArrayList<com.melvivik.vegareader.model.Location>()

        // A blank id becomes null, which makes saveBookHistory create a new record instead of
        // updating.
        payload.id = bookHistory.userLastLocationId.nullIfBlank()
        payload.userId = SyncConfig.getEntitlement(DataManager.entitlementSource)
        payload.bookId = bookHistory.productId
        payload.courseId = bookHistory.courseId.nullIfBlank()
        payload.tenantId = DataManager.tenantId
        payload.tenantKey = DataManager.tenantKey
        // The payload's top-level time is always the moment of sending, in milliseconds.
        payload.updatedTime = System.currentTimeMillis().toString()
        // An empty lastActivity defaults to "read".
        payload.lastActivity = if (!TextUtils.isEmpty(bookHistory.lastActivity)) bookHistory.lastActivity else "read"

        val readCoordinates = com.melvivik.vegareader.model.Location().apply {
            activity = "read"
            type = "page"
            offset = bookHistory.yPosition.nullIfBlank()
            displayTitle = bookHistory.chapterName.nullIfBlank()
            // -1 marks a missing time and is replaced by the current time in milliseconds; any
            // other value, 0 included, is sent as is.
            updatedTime = if (bookHistory.readUpdatedTime != -1L) bookHistory.readUpdatedTime.toString() else System.currentTimeMillis().toString()
            id = bookHistory.chapterUrl
            audioIndex = null
        }
        locations.add(readCoordinates)

        if (!TextUtils.isEmpty(bookHistory.audioUrn)) {
            val audioCoordinates = com.melvivik.vegareader.model.Location().apply {
                activity = "audio"
                type = "audioUrn"
                // Offsets are kept in milliseconds locally and sent in seconds
                offset = (bookHistory.audioOffset / 1000f).toString()
                duration = (bookHistory.audioDuration / 1000f).toString()
                displayTitle = bookHistory.audioTitle.nullIfBlank()
                updatedTime = if (bookHistory.audioUpdatedTime != -1L) bookHistory.audioUpdatedTime.toString() else System.currentTimeMillis().toString()
                // Only the part before "::" is sent as the id; "abc::2" sends id "abc" with index
                // "2".
                id = bookHistory.audioUrn!!.split("::")[0]
                // The index stays "0" when the URN has no "::" or its suffix is not an integer, as
                // with "abc" or "abc::x".
                var audioIndex = "0"
                if (bookHistory.audioUrn!!.contains("::")) {
                    val split: List<String> = bookHistory.audioUrn!!.split("::")
                    if (split.size > 1) {
                        if (split[1].toIntOrNull() != null) {
                            audioIndex = split[1]
                        }
                    }
                }
                this.audioIndex = audioIndex
            }
            locations.add(audioCoordinates)
        }

        if (!TextUtils.isEmpty(bookHistory.deckId)) {
            val deckCoordinates = com.melvivik.vegareader.model.Location().apply {
                activity = "study"
                type = "deck"
                displayTitle = bookHistory.deckTitle.nullIfBlank()
                updatedTime = if (bookHistory.studyUpdatedTime != -1L) bookHistory.studyUpdatedTime.toString() else System.currentTimeMillis().toString()
                id = bookHistory.deckId ?: ""
                audioIndex = null
            }
            locations.add(deckCoordinates)
        }

        payload.locations = locations

        return if (locations.isEmpty()) {
            null
        } else {
            payload
        }
    }

    /**
     * Whitespace-only strings count as blank and also become null.
     */
    private fun String?.nullIfBlank() = if (this.isNullOrBlank()) null else this

    // Only the RUMBA and SMS-Canada sources are passed on to the API
    fun filterEntitlementSource(entitlementSource: String?): String? {
        // The match ignores case but returns the value with its own casing, so "rumba" is passed
        // as "rumba"; null matches neither and gives null.
        return if (entitlementSource.equals("RUMBA", ignoreCase = true) || entitlementSource.equals("SMS-Canada", ignoreCase = true)) entitlementSource else null
    }
}
