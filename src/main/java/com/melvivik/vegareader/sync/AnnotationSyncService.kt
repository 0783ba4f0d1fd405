/*
 * Syncs annotations both ways between the server and the local repository, on a worker thread of
 * an `IntentService`. It first pulls, in pages, the annotations changed since each sync id's
 * stored timestamp. The sync ids are `User_Sync` followed by every entitlement source. Pulled
 * annotations are merged into the local store, with a newest-modified-wins rule for conflicts, and
 * each sync id's timestamp advances to the newest server update it saw. It then pushes local
 * creates, updates and deletes according to each annotation's status and whether it has a
 * highlight id. In periodic mode, each run ends by setting a one-shot alarm that starts the
 * service again after 10 minutes.
 */
package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.analytics.AnalyticsHelper
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.utils.AnnotationUtil
import com.melvivik.vegareader.utils.AppUtil
import com.melvivik.vegareader.utils.DateFormatter
import com.melvivik.vegareader.utils.ServiceModule
import java.io.IOException
import app.annotation.sync.AnnotationManager

/**
 * IntentService for annotation sync.
 * Handles two modes:
 * - One-time sync
 * - Periodic sync (rescheduled every 10 minutes via AlarmManager)
 *
 * Syncs annotations for User_Sync and each entitlement sync ID.
 */
class AnnotationSyncService : IntentService("AnnotationSyncService") {

    companion object {
        private val TAG = AnnotationSyncService::class.java.simpleName
    }

    /**
     * Created at the start of each intent, before any sync step uses it.
     */
    private lateinit var dataRepository: AnnotationManager

    override fun onHandleIntent(intent: Intent?) {
        dataRepository = ServiceModule.provideContentRepository(applicationContext)

        // A null intent or a missing extra selects periodic mode.
        val oneTimeSync = intent?.getBooleanExtra("one_time_sync", false) ?: false

        // When offline nothing runs, and in periodic mode no next alarm is set either.
        if (AppUtil.isNetworkConnected(this)) {
            if (oneTimeSync) {
                syncOnce()
            } else {
                syncAndReschedule()
            }
        }
    }

    private fun syncOnce() {
        try {
            performSync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun syncAndReschedule() {
        try {
            performSync()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The reschedule is in `finally`, so the periodic chain continues even after a failed
            // sync.
            scheduleNextSync(this)
        }
    }

    /**
     * Any exception from here is caught and printed by both callers.
     */
    @Throws(IOException::class)
    private fun performSync() {
        // Build sync ID list: User_Sync + all entitlement sync IDs
        val syncIds = mutableListOf<String>()
        syncIds.add("User_Sync")
        syncIds.addAll(SyncConfig.entitlementSources)
        // Supplies the extra per-source argument for course-scoped fetches; `User_Sync` does not
        // use it.
        val entitlementMap = SyncConfig.entitlementMap

        for (syncId in syncIds) {
            // The newest server update time seen across all pages of this sync id.
            var latestUpdate = 0L
            val bookSyncInfo = getOrCreateBookSyncInfo(syncId)
            // Fixed for every page of this sync id, so all pages query changes since the same
            // stored time.
            val lastTimestamp = bookSyncInfo.lastSyncTime
            var isLastPage = false
            var startIndex = 0

            while (!isLastPage) {
                val serverAnnotationResponse: AnnotationServiceResponse?

                if (syncId == "User_Sync") {
                    // User-level sync
                    serverAnnotationResponse = dataRepository.fetchAnnotationsByUser(
                        lastTimestamp.toString(), startIndex
                    )
                } else {
                    // Sync scoped to this sync ID
                    serverAnnotationResponse = dataRepository.fetchAnnotationsByCourse(
                        syncId,
                        lastTimestamp.toString(),
                        startIndex,
                        entitlementMap[syncId]
                    )
                }

                // A null response or one flagged `isLast` makes this the final page; a non-null
                // page is still applied below.
                if (serverAnnotationResponse == null || serverAnnotationResponse.isLast) {
                    isLastPage = true
                }

                var serverAnnotationList: List<ServerAnnotation>? = null
                if (serverAnnotationResponse != null) {
                    serverAnnotationList = AnnotationUtil.parseServerAnnotations(serverAnnotationResponse.response)
                }

                // An empty or unparsable page also ends paging for this sync id.
                if (serverAnnotationList != null && serverAnnotationList.isNotEmpty()) {
                    val timestamp = applyServerAnnotations(serverAnnotationList, dataRepository)
                    if (timestamp > latestUpdate) {
                        latestUpdate = timestamp
                    }
                } else {
                    isLastPage = true
                }

                // Next page
                startIndex += 100
            }

            // The stored time only moves forward. For example, if the stored value is 500 and the
            // pages peak at 700, 700 is saved; if every update is at or below 500, nothing is
            // written.
            if (latestUpdate > lastTimestamp) {
                bookSyncInfo.lastSyncTime = latestUpdate
                saveBookSyncInfo(bookSyncInfo)
            }
        }

        // Push local annotation changes
        for (localAnnotation in dataRepository.getAllAnnotations()) {
            val highlightId = localAnnotation.highlightId

            if (!highlightId.isNullOrEmpty() && localAnnotation.status.equals("Active", ignoreCase = true)) {
                dataRepository.pushAnnotationUpdate(localAnnotation)
            } else if (!highlightId.isNullOrEmpty() && localAnnotation.status.equals("Deleted", ignoreCase = true)) {
                deleteRemoteHighlight(localAnnotation)
            } else if (highlightId.isNullOrEmpty() && localAnnotation.status.equals("Deleted", ignoreCase = true)) {
                deleteLocalAnnotation(localAnnotation)
            } else if (highlightId.isNullOrEmpty()) {
                dataRepository.pushAnnotationCreate(localAnnotation)
            }
        }
    }

    /**
     * Apply server annotations to local DB.
     * Returns the latest server update time in the list.
     */
    private fun applyServerAnnotations(serverAnnotationList: List<ServerAnnotation>, dataRepository: AnnotationManager): Long {
        // Annotations with a null server update time do not affect the returned maximum.
        var latestUpdate = 0L
        for (serverAnnotation in serverAnnotationList) {
            val serverUpdatedTime = serverAnnotation.serverUpdatedTime
            if (serverUpdatedTime != null && serverUpdatedTime.toLong() > latestUpdate) {
                latestUpdate = serverUpdatedTime.toLong()
            }

            val parsedServerAnnotation = Annotations.convertToLocalDbSchema(serverAnnotation)

            var localAnnotation: Annotations?
            if (serverAnnotation.status.equals("Deleted", ignoreCase = true)) {
                // A deleted annotation from another user that carries `unSharedNoteId` is matched
                // by that id instead of its own highlight id.
                if (!serverAnnotation.unSharedNoteId.isNullOrEmpty() && serverAnnotation.userId != DataManager.userId) {
                    localAnnotation = dataRepository.findByHighlightId(serverAnnotation.unSharedNoteId)
                } else {
                    localAnnotation = dataRepository.findByHighlightId(parsedServerAnnotation.highlightId)
                }
            } else {
                localAnnotation = dataRepository.findByHighlightId(parsedServerAnnotation.highlightId)
            }

            // With no local copy, only Active server annotations are inserted. A server delete
            // removes the local copy. Otherwise, a conflict is resolved only when the local copy
            // is Active and the modified dates differ; equal dates leave the row unchanged.
            if (localAnnotation == null) {
                pushLocalAnnotation(parsedServerAnnotation)
            } else if (parsedServerAnnotation.status.equals("Deleted", ignoreCase = true)) {
                deleteLocalAnnotation(localAnnotation)
            } else if (localAnnotation.status.equals("Active", ignoreCase = true) && localAnnotation.dateModified != parsedServerAnnotation.dateModified) {
                resolveConflict(localAnnotation, parsedServerAnnotation)
            }
        }
        return latestUpdate
    }

    private fun resolveConflict(localAnnotation: Annotations, serverAnnotation: Annotations) {
        // Null dates count as 0, and the local copy wins only if it is strictly newer. For
        // example, local 200 against server 150 pushes the local copy, while local 150 against
        // server 150 keeps the server copy.
        if ((localAnnotation.dateModified ?: 0L) > (serverAnnotation.dateModified ?: 0L)) {
            // The server highlight id is copied only when the local one is an empty string; a null
            // id is left as null.
            if (localAnnotation.highlightId?.isEmpty() == true) {
                localAnnotation.highlightId = serverAnnotation.highlightId
            }
            dataRepository.pushAnnotationUpdate(localAnnotation)
        } else {
            // Reusing the local row id makes the update overwrite the existing row instead of
            // adding one, and marking it synced records that it matches the server.
            serverAnnotation.id = localAnnotation.id
            serverAnnotation.synced = true
            dataRepository.updateAnnotationOrBookmark(serverAnnotation, false, true)
        }
    }

    private fun getOrCreateBookSyncInfo(syncId: String): BookSyncInfo {
        return dataRepository.getBookSyncInfo(syncId)
            ?: run {
                val bookSyncInfo = BookSyncInfo()
                bookSyncInfo.syncId = syncId
                bookSyncInfo.lastSyncTime = 0L
                dataRepository.saveBookSyncInfo(bookSyncInfo)
                dataRepository.getBookSyncInfo(syncId)!!
            }
    }

    private fun saveBookSyncInfo(bookSyncInfo: BookSyncInfo) {
        // Zero timestamps are never written through this path.
        if (bookSyncInfo.lastSyncTime > 0) {
            dataRepository.updateBookSyncInfo(bookSyncInfo)
        }
    }

    private fun pushLocalAnnotation(serverAnnotation: Annotations) {
        // A server annotation with no local copy is stored only when Active and is marked synced;
        // deleted ones are dropped.
        if (serverAnnotation.status.equals("Active", ignoreCase = true)) {
            serverAnnotation.synced = true
            dataRepository.insertAnnotationOrBookmark(serverAnnotation)
        }
    }

    private fun deleteLocalAnnotation(annotations: Annotations) {
        // Deletion uses the local row id, despite the variable name; a row without an id is
        // neither deleted nor reported to analytics.
        val highlightId = annotations.id
        if (highlightId != null) {
            dataRepository.deleteAnnotationById(highlightId.toInt())
            // Analytics events are sent only for highlights and custom notes.
            if (annotations.annotationType == "highlight" || annotations.annotationType == "CustomNote") {
                AnalyticsHelper.sendNotesHighlightsEvent(
                    annotations,
                    AnalyticsHelper.NoteHighlightActionType.NOTE_HIGHLIGHT_DELETED
                )
                AnalyticsHelper.sendAnnotationEvent(
                    AnalyticsHelper.AnnotationActionType.REMOVE, annotations, null, null
                )
                AnalyticsEvents.trackAnnotationAction(
                    AnalyticsEvents.AnnotationAction.DELETE, annotations
                )
            }
        }
    }

    private fun deleteRemoteHighlight(annotation: Annotations) {
        val highlightId = annotation.highlightId
        if (highlightId != null) {
            var businessModelCode: String? = null
            // An empty business model code is passed as null.
            if (!TextUtils.isEmpty(annotation.businessModelCode)) {
                businessModelCode = annotation.businessModelCode
            }
            dataRepository.deleteRemoteHighlights(highlightId, businessModelCode, annotation.entitlementSource)
        }
    }

    private fun createSyncPendingIntent(context: Context): PendingIntent {
        // A fixed request code and the same intent make the `PendingIntent` that is cancelled
        // match the one that was set. `FLAG_UPDATE_CURRENT` refreshes its extras.
        return PendingIntent.getService(
            context,
            100,
            SyncConfig.getAnnotationSyncIntent(this),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun scheduleNextSync(context: Context) {
        // Cancelling first leaves at most one pending sync alarm from this service.
        cancelScheduledSync(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // 600000 ms is 10 minutes. `set` is one-shot, so each run must schedule the next.
        val triggerTime = System.currentTimeMillis() + 600000
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, createSyncPendingIntent(context))
        Log.d(TAG, "schedule: scheduled for ${DateFormatter.formatMillis(triggerTime, DateFormatter.isoPattern)}")
    }

    private fun cancelScheduledSync(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(createSyncPendingIntent(context))
    }
}
