/*
 * Builds telemetry events as Android Bundles and sends each one through logEvent to Firebase
 * Analytics and to the imported EventTracker. logEvent can first forward a mapped event name to
 * the feature-flag client, and it can append book, course and subscription tags. Most public track
 * methods start a fire-and-forget coroutine on Dispatchers.IO and hand their arguments to a
 * sender: an external job, a nested event class or sendTelemetryEvent. Helpers such as
 * addTimestampsOf and addUserIdTypeOf stamp the common fields. The object holds shared state that
 * init must fill before events read it: the Firebase instance, the repositories, appContext and
 * networkType. It also keeps load-time values and pageValuesHistory, which pair each loadcontent
 * event with its later unloadcontent event.
 */
package app.firebase.events

import android.os.Bundle
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getAndroidId
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.toIsoString
import logging.AppLogger
import java.util.Calendar
import java.util.TimeZone
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.utils.putStringIfNotBlank
import android.text.TextUtils
import app.featureflags.FeatureFlagManager
import com.melvivik.vegareader.analytics.AnalyticsEvents.EventCategory
import com.dratetia.aqua.auth.model.UserSubscriptionEntity
import com.dratetia.aqua.utils.deviceInfo
import com.dratetia.aqua.utils.getSubscriptions
import com.dratetia.aqua.utils.getKeyboardShown
import com.dratetia.aqua.utils.setKeyboardShown
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date
import java.util.HashMap
import java.util.UUID
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.utils.CourseType
import com.dratetia.aqua.utils.DeviceUtility
import com.dratetia.aqua.utils.getTimezoneOffsetHours
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.toUtcIsoString
import app.auth.config.AuthenticationHelper
import analytics.events.AnalyticsTracker as EventTracker
import app.environment.EnvironmentSettings
import kotlinx.coroutines.GlobalScope
import app.account.SubscriptionRepository2 as SubscriptionRepository
import app.account.UserProfileRepository
import java.util.concurrent.TimeUnit

object AnalyticsTracker {

    /**
     * Stays null until init runs. Every Firebase call in this object goes through a safe call, so
     * before init no user properties are set and nothing is logged to Firebase, while logEvent
     * still hands each bundle to EventTracker.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Returns the object itself, so callers that expect an instance reach the same shared state as
     * direct calls.
     */
    val instance: AnalyticsTracker get() = this

    /**
     * Supplies the current profile's identityId for account_id in addUserIdTypeOf, addAccountInfo
     * and several senders. While it is null, account_id is written with a null value. init creates
     * a repository only when none has been assigned, so one set beforehand is kept.
     */
    var authManager: UserProfileRepository? = null
    /**
     * Supplies plan ids and subscription status for the subscription tags in logEvent,
     * buildPageEvent and sendTelemetryEvent. While it is null those tags are skipped. init keeps
     * any value already set.
     */
    var subscriptionManager: SubscriptionRepository? = null

    /**
     * Written by init. While it is null, every event leaves out device_orientation and
     * split_screen_ratio, and logEvent builds each EventTracker with a null context.
     */
    var appContext: Context? = null

    /**
     * Default platform code written as product_platform_code. setPlatformCode replaces it, and
     * trackScreen reads it as its default argument at call time, so a later change affects only
     * later calls.
     */
    var platformCode : String = "ETEXT"
    /**
     * Declared lateinit, so reading it before init or loadNetworkType has run throws
     * UninitializedPropertyAccessException. trackScreenView, addAccountInfo, ApiResultEvent and
     * ExtraContentEvent all read it.
     */
    lateinit var networkType: String

    /**
     * These three strings and userLocalLoadDate hold the values of the most recent load. The
     * LOAD_CONTENT branch rewrites them under the object's lock, and buildPageEvent falls back to
     * them when it gets no PageValues, whichever content that last load belonged to.
     */
    var timeOnTaskUuid: String = ""
    var loadDt: String = ""
    var userLocalLoadDt: String = ""

    /**
     * Start time for the unload duration when no PageValues is given. secondsSince measures from
     * it, so it starts as the time the object was first initialized until a load replaces it.
     */
    var userLocalLoadDate: Date = Date()

    /**
     * Sent as split_screen_ratio next to device_orientation, and only when appContext is set. As a
     * const it never varies, whatever the real window layout.
     */
    const val splitScreenRatio = "100%"
    // history of load/unload page values
    var pageValuesHistory: ArrayList<HashMap<String?,PageValues>>? = null


    // Trigger methods
    fun trackLogout(logoutStatus: String, errorInfo: ErrorInfo?) {
        // Fire-and-forget: the caller returns at once and the send runs later on an IO thread.
        // Calls made one after another are therefore not guaranteed to be sent in that order, and
        // an exception in the sender does not reach the caller.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendLogoutEvent(logoutStatus, errorInfo) }
    }

    fun trackChannelEvent(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        // This tracker and the next three each wrap the SDK event in their own job class and call
        // send() on an IO coroutine. They differ only in the job they build.
        GlobalScope.launch(Dispatchers.IO) { ViewStudyChannelEventJob(analyticsEvent).send() }
    }

    fun trackChannelsEnrollment(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.IO) { ChannelsEnrollmentEventJob(analyticsEvent).send() }
    }

    fun trackChannelsEntryPoint(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.IO) { ChannelsEntryPointEventJob(analyticsEvent).send() }
    }

    fun trackStudyChannelClick(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.IO) { ClickStudyChannelEventJob(analyticsEvent).send() }
    }

    fun trackCreateCourseClick(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        // Hands the SDK event directly to FirebaseEventTracker rather than to a job class.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryAddOrClickCreateCourseEvent(analyticsEvent) }
    }

    /**
     * Sets Firebase user properties for the stored identity. It is a no-op for Firebase until init
     * has set firebaseAnalytics.
     */
    fun setUserProperties(context: Context) {
        // Must come first. setDeviceProperties writes user_logged_in as "false" and a client_id
        // default, and the lines below overwrite those with values for the current user. In the
        // reverse order the defaults would win.
        setDeviceProperties(context)
        firebaseAnalytics?.let{ anl ->
            val userId = SharedPreferenceUtility.getUserIdentity(context) ?: "NA"
            val user = authManager?.getProfile(userId)
            anl.setUserId(user?.identityId)
            anl.setUserProperty("person_id", userId)
            anl.setUserProperty("person_id_type", "PI")
            anl.setUserProperty("login_session_id", AuthenticationHelper.getSessionId())
            // Depends only on whether a profile was found, not on whether an identity was stored.
            anl.setUserProperty("user_logged_in", (if( user != null) "true" else "false"))
            anl.setUserProperty("client_id", AuthenticationHelper.getClientId() ?: "NA")

        }
    }

    /**
     * Passes the book and both status strings unchanged to the Firebase tracker on an IO
     * coroutine.
     */
    fun trackSubscriptionStatus(book: BookShelfEntity, subscriptionStatus: String, bookStatus: String) {
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendProductSubscriptionEvent(book, subscriptionStatus, bookStatus) }
    }

    fun trackEntitlement(eventLabel: String, channelSubStatus: String?, userEntitlementMix: String?) {
        // A null channel status or entitlement mix is sent as an empty string, never as null.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryContentCardABTestVariantEvent(eventLabel, channelSubStatus ?: "", userEntitlementMix ?: "") }
    }

    fun trackNotificationOptIn(isPermissionGranted: Boolean, eventLabel: String) {
        // Example: a granted permission gives event_value "1" and a denied one gives "0".
        val actionValue = if (isPermissionGranted) "1" else "0"
        // The bundle is built on the caller's thread. Only the send inside trackInfo runs later on
        // an IO coroutine.
        val eventInfo = Bundle().apply {
            putString("event_category", "Notifications")
            putString("event_label", eventLabel)
            putString("event_action", AnalyticsEvent.OPT_IN_OUT_PUSH_NOTIFICATION.label)
            putString("event_value", actionValue)
        }
        trackInfo(eventInfo)
    }

    fun trackAction(eventAction: String) {
        // TelemetryDownloadEtextEvent logs a downloadetext event with this action, timestamps and
        // orientation.
        GlobalScope.launch(Dispatchers.IO) { TelemetryDownloadEtextEvent(eventAction).send() }
    }
    fun trackBundle(additionalInfo: Bundle) {
        // DownloadEtextBookEvent copies the string extras of additionalInfo into a download event.
        GlobalScope.launch(Dispatchers.IO) { DownloadEtextBookEvent(additionalInfo).send() }
    }

    fun trackStart() {
        // BookshelfEmptyEvent logs the bookshelf screen name with the current account id.
        GlobalScope.launch(Dispatchers.IO) { BookshelfEmptyEvent().send() }
    }

    fun trackChannelEvent(eventCategory: AnalyticsEvents.EventCategory, eventInfo: HashMap<String, String>, book: BookShelfEntity) {
        // sendTelemetryEvent starts its own IO coroutine, so this launch only schedules a second
        // launch and returns.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryEvent(eventCategory, eventInfo, book) }

    }

    fun trackTypedEvent(eventType: AnalyticsEvent, additionalInfo: Bundle) {
        // ApplicationEvent turns every extra into a string and logs it as applicationevent,
        // together with orientation, timestamps and account id.
        GlobalScope.launch(Dispatchers.IO) { ApplicationEvent(additionalInfo)() }
    }

    fun trackActionLabel(eventAction: String, labelText: String?) {
        // A null label is sent as an empty string.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUnBoxingEvent(labelText ?: "") }
    }

    fun trackLabeledEvent(eventType: AnalyticsEvent, eventLabel: String, locationInApp: String? = null, isGhostAccount: String? = null) {
        // A null locationInApp is sent as an empty string. isGhostAccount is passed as it is and
        // may be null.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryLoginEvent(eventType, eventLabel,locationInApp ?: "", isGhostAccount) }
    }

    fun trackParams(params: Map<String, String>) {
        // ChannelsEvent logs the map under studychannelsevent. trackMapParams sends the same map
        // shape through ChannelsGptEvent under gptevent.
        GlobalScope.launch(Dispatchers.IO) { ChannelsEvent(params).send() }

    }
    fun trackMapParams(params: Map<String, String>) {
        GlobalScope.launch(Dispatchers.IO) { ChannelsGptEvent(params).send() }
    }

    fun trackValueEvent(eventType: AnalyticsEvent, eventLabel: String, eventValue: String) {
        // Passes the three values unchanged to the Firebase tracker.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendUserSeesContainer(eventType, eventLabel, eventValue) }
    }

    fun trackNavigation(navigationText: String, modelText: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUnBoxingNavigationEvent(navigationText, modelText) }
    }

    fun trackSearch(titleStatus: String, searchTerm: String, searchResultCount: Int) {
        // searchTerm is passed first and titleStatus second to the bookshelf search sender, which
        // is the reverse of this method's own parameter order.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryBookshelfSearchEvent(searchTerm, titleStatus, searchResultCount) }
    }

    fun trackClick(clickText: String) {
        // Passes the clicked text unchanged to the Firebase tracker on an IO coroutine.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryRemoveTitleConfirmationEvent(clickText) }
    }

    fun trackTap(clickText: String) {
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetrySelectTitleMenuOptionEvent(clickText) }
    }

    fun trackClickOther(clickText: String) {
        // Forwards the clicked text to the bookshelf sort sender.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryBookshelfSortEvent(clickText) }
    }

    fun trackErrorInfo(eventType: AnalyticsEvent, errorInfo: ErrorInfo) {
        // TokenRefreshEventJob receives both the event type and the error details.
        GlobalScope.launch(Dispatchers.IO) { TokenRefreshEventJob(eventType, errorInfo).send() }
    }

    fun trackPage(pageId: String) {
        // Passes only the page id to the Firebase tracker.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendInitTelemetryPageActivityEvent(pageId) }
    }

    fun trackBook(book: BookShelfEntity) {
        // BookNotAvailableEvent logs book_notavailable_mobile with book fields and account info.
        // It reads networkType, so init must have run.
        GlobalScope.launch(Dispatchers.IO) { BookNotAvailableEvent(book).send() }
    }

    fun trackBookOpen(book: BookShelfEntity) {
        // The book is passed unchanged to the Firebase tracker's sendTOCFailureEvent.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTOCFailureEvent(book) }
    }

    fun trackBookAction(book: BookShelfEntity, actionType: String) {
        // ExtraContentEvent logs extra_content with book fields and actionType. It reads
        // networkType.
        GlobalScope.launch(Dispatchers.IO) { ExtraContentEvent(book, actionType).send() }
    }

    fun trackType(eventType: AnalyticsEvent) {
        // AuthHomeActionEvent logs authhomeevent with the fixed category "Auth Home" and the
        // event's label as its action.
        GlobalScope.launch(Dispatchers.IO) { AuthHomeActionEvent(eventType)() }
    }

    fun trackTypedInfo(eventType: AnalyticsEvent, additionalInfo: Bundle? = null) {
        // additionalInfo may be null and is passed on unchanged.
        GlobalScope.launch(Dispatchers.IO) { UnauthHomeEventJob(additionalInfo, eventType).send() }
    }

    fun trackTypedBook(eventType: AnalyticsEvent, bookId: String? = null, businessModelCode: String? = null) {
        // Both optional ids default to null and are passed on as they are.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryAccountSettingEvent(eventType, bookId, businessModelCode) }
    }

    fun trackScreen(screenName: String?, eventArgs: Bundle?, pageId: String?, productModelCode: String = platformCode) {
        // A null screenName or pageId becomes an empty string. productModelCode defaults to
        // platformCode as read when the call is made.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryScreenViewEvent(eventArgs, screenName ?: "", pageId ?: "", productModelCode) }
    }

    fun trackApiError(errorCode: String, errorMsg: String, screenName: AnalyticsScreen, apiName: String) {
        // ApiResultEvent's first constructor parameter is named screenName, and apiName goes into
        // that position, so it ends up as api_name. The screenName argument here fills the screen
        // parameter, whose label becomes screen_name.
        GlobalScope.launch(Dispatchers.IO) { ApiResultEvent(apiName, errorCode, errorMsg, screenName)() }
    }

    fun trackActionWithInfo(eventAction: String, additionalInfo: Bundle?) {
        // Both values are passed unchanged, and additionalInfo may be null.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryStudyEvent(eventAction, additionalInfo) }
    }

    fun trackActionEvent(eventAction: String, additionalInfo: Bundle? = null) {
        // Builds and logs authhomeevent through TelemetryDashboardNavigationEvent. trackActionInfo
        // takes the same path.
        GlobalScope.launch(Dispatchers.IO) { TelemetryDashboardNavigationEvent(eventAction, additionalInfo)() }
    }

    fun trackTitleSizes(activeTitleSize: Int, inActiveTitleSize: Int) {
        // Passes both counts unchanged to the authenticated-home load sender.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryLoadAuthenticatedHome(activeTitleSize, inActiveTitleSize) }
    }

    /**
     * Reads the current network type, caches it in networkType for later events and returns it.
     * Calling this satisfies networkType's lateinit even before init.
     */
    fun loadNetworkType(context : Context) : String {
        networkType = DeviceUtility.getNetworkType(context)
        return networkType
    }

    fun trackSessionEvent() {
        // Takes no arguments and only schedules the Firebase tracker's send.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendTelemetryLockAccountForThreatLevel2() }
    }

    fun trackAuthHome(eventType: AnalyticsEvent, additionalInfo: Bundle) {
        // AuthHomeEvent copies additionalInfo over its defaults and logs authhomeevent with the
        // event label as action.
        GlobalScope.launch(Dispatchers.IO) { AuthHomeEvent(additionalInfo, eventType)() }
    }

    fun trackActionInfo(eventAction: String, additionalInfo: Bundle? = null) {
        // Same path and behavior as trackActionEvent.
        GlobalScope.launch(Dispatchers.IO) { TelemetryDashboardNavigationEvent(eventAction, additionalInfo)() }
    }

    fun trackInfo(additionalInfo: Bundle) {
        // Sends the bundle through UserInteractionEventJob, which trackNotificationOptIn also
        // uses.
        GlobalScope.launch(Dispatchers.IO) { UserInteractionEventJob(additionalInfo).send() }
    }

    fun trackDataMap(dataMap: Map<String, String>) {
        // TelemetryLaunchChannelsEvent logs the map under studychannelsevent, like ChannelsEvent.
        GlobalScope.launch(Dispatchers.IO) { TelemetryLaunchChannelsEvent(dataMap).send() }
    }
    fun trackUnboxingExit() {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUnBoxingExitEvent() }
    }

    fun trackHomeEvent() {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUserSessionEnvContextEvent() }
    }

    fun trackAppEvent() {
        // TelemetryFishyActivityEvent logs a fixed OTP modal accept event with no caller data.
        GlobalScope.launch(Dispatchers.IO) { TelemetryFishyActivityEvent().send() }
    }

    fun trackLabelAction(eventLabel: String, eventAction: String) {
        // TelemetryCurrentSessionEvent takes the action first, so the arguments are passed in the
        // callee's order rather than this method's.
        GlobalScope.launch(Dispatchers.IO) { TelemetryCurrentSessionEvent(eventAction, eventLabel)() }
    }

    fun trackLabel(eventLabel: String) {
        // TelemetryDeviceManagementEvent adds the device id and registration-failure flag to the
        // label.
        GlobalScope.launch(Dispatchers.IO) { TelemetryDeviceManagementEvent(eventLabel)() }
    }

    fun trackDeviceDisconnect(disconnectDeviceId: String?, disconnectDeviceIp: String, undoDisconnect: Boolean) {
        // A null device id is sent as an empty string. The undo flag picks the event name inside
        // DisconnectDeviceEvent.
        GlobalScope.launch(Dispatchers.IO) { DisconnectDeviceEvent(disconnectDeviceId ?: "", disconnectDeviceIp, undoDisconnect)() }
    }

    fun trackNetworkError(errorCode: String, url: String, errorStateCode: String, errorMessage: String, errorDetail: String) {
        // No dispatcher is given, so this coroutine runs on Dispatchers.Default, unlike the IO
        // launches around it.
        GlobalScope.launch { FirebaseEventTracker.sendTelemetryPageError(errorCode, url, errorStateCode, errorMessage, errorDetail) }
    }


    fun trackSignIn(analyticsEvent: AnalyticsEvent, loginType: String, rememberMe: String, isSuccess: Boolean) {
        // The four values are passed unchanged to the sign-in attempt sender.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryAttemptSignInEvent(analyticsEvent, loginType, rememberMe, isSuccess) }
    }

    fun trackKill(eventType: AnalyticsEvent, killTime: Long = 0) {
        // killTime defaults to 0 and is passed on unchanged.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryAppLifeCyclesEvents(eventType, killTime) }
    }

    fun trackLoginAttempt(eventType: AnalyticsEvent, errorInfo: ErrorInfo?, attemptCount: Int, username: String? = null) {
        // username is passed to the callee as accountId and may be null.
        GlobalScope.launch(Dispatchers.IO) { FirebaseEventTracker.sendLoginAttemptEvent(eventType, attemptCount, errorInfo, accountId = username) }
    }

    fun clearUserProperties() {
        // Passing null to setUserProperty clears that property in Firebase Analytics. Only
        // person_id and login_session_id are cleared here, and the device properties, user id and
        // user_logged_in keep their last values.
        firebaseAnalytics?.let { anl ->
            anl.setUserProperty("person_id", null)
            anl.setUserProperty("login_session_id", null)
        }
    }

    fun trackScreenView(
        screen_name: String,
        view: String,
        eventArgs: Bundle?
    ) {
        // Builds and logs on the caller's thread instead of launching a coroutine, so it can block
        // briefly and any exception reaches the caller.
        val eventInfo = Bundle()
        // screen_name fills screen_name, screen_id, view_title and page_name, and view fills both
        // section keys.
        eventInfo.putString("screen_name", screen_name)
        eventInfo.putString("screen_id", screen_name)
        eventInfo.putString("app_name", "eText 2.0")
        // Throws if networkType was never initialized by init or loadNetworkType.
        eventInfo.putString("network_type", networkType)
        eventInfo.putString("section_id", view)
        eventInfo.putString("section_title", view)
        eventInfo.putString("view_title", screen_name)
        // Only these six keys are copied from eventArgs. Bundle.getString returns null for a
        // missing key, so an absent key is still written, with a null value.
        eventArgs?.let {
            eventInfo.putString("learning_resource_id", eventArgs.getString("learning_resource_id"))
            eventInfo.putString("chapter_title", eventArgs.getString("chapter_title"))
            eventInfo.putString("product_title", eventArgs.getString("product_title"))
            eventInfo.putString("product_id", eventArgs.getString("product_id"))
            eventInfo.putString("author_name", eventArgs.getString("author_name"))
            eventInfo.putString("context_id", eventArgs.getString("context_id"))
        }
        eventInfo.putString("page_name", screen_name)
        eventInfo.putString("product_platform_code", platformCode)

        // Adds account_id and user_idtype, then the three timestamp keys, before logging.
        addUserIdTypeOf(eventInfo)
        addTimestampsOf(eventInfo)

        // Uses the same event name as logPageEvent, but with course tags off, so no book or
        // subscription tags are added.
        logEvent("screen_tracking_view", eventInfo,false, null)
    }

    fun trackStudyChannels(bundle: Bundle){

        // Writes into the caller's bundle itself, so the caller's object also gains these keys and
        // the ones added below.
        appContext?.let {
            bundle.putString(
                "device_orientation",
                it.getOrientationName()
            )
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        addTimestampsOf(bundle)
        addUserIdTypeOf(bundle)

        // Logged without course tags even though the event concerns channels.
        logEvent("studychannelsevent", bundle, false, null)
    }

    /**
     * Dates the event at the kill time: both transaction dates come from killTime, while timestamp
     * is the current time in milliseconds. Example: with trackKill's default of 0, both dates show
     * the Unix epoch while timestamp shows now.
     */
    fun addKillTimestamps(eventInfo: Bundle, killTime: Long) {
        val killTimeDate = Date(killTime)
        val local = killTimeDate.toIsoString()
        val utc = killTimeDate.toUtcIsoString()
        val timestamp = System.currentTimeMillis().toString()

        eventInfo.putString("transaction_dt", utc)
        eventInfo.putString("transaction_local_dt", local)
        eventInfo.putString("timestamp", timestamp)
    }

    fun addTimestampsOf(bundle: Bundle) {
        // A Date holds only an instant, so the GMT calendar does not change calendar.time. The
        // local and UTC strings differ only through toIsoString and toUtcIsoString.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val local = calendar.time.toIsoString()
        val utc = calendar.time.toUtcIsoString()
        val timestamp = System.currentTimeMillis().toString()

        // Writes three keys and replaces earlier values, so calling it twice on one bundle keeps
        // only the later times.
        bundle.putString("transaction_dt", utc)
        bundle.putString("transaction_local_dt", local)
        bundle.putString("timestamp", timestamp)
    }

    fun addUserIdTypeOf(bundle: Bundle) {
        val eventInfo = bundle
        // Looks up the current profile on each call. account_id is null when authManager is null
        // or no profile exists, and user_idtype is always "PI".
        val user = authManager?.getCurrentProfile()
        eventInfo.putString("account_id", user?.identityId)
        eventInfo.putString("user_idtype", "PI")
    }

    /**
     * Like addUserIdTypeOf but without user_idtype, and with app_name and network_type added. The
     * network_type read throws if networkType was never initialized.
     */
    fun addAccountInfo(eventInfo: Bundle) {
        val user = authManager?.getCurrentProfile()
        eventInfo.putString("account_id",user?.identityId)
        eventInfo.putString("app_name", "eText 2.0")
        eventInfo.putString("network_type", networkType)
    }

    /**
     * Load-time values for one content load. pageValuesHistory keeps them so the matching unload
     * can report the same load_dt, user_local_load_dt and time_on_task_uuid and measure its
     * duration from userLocalLoadDate.
     */
    data class PageValues(
        val loadDt: String,
        val userLocalLoadDt: String,
        val timeOnTaskId: String,
        val userLocalLoadDate: Date
    )


    fun init(appContext: Context) {
        /**
         * Must run before events that need Firebase, the repositories, appContext or networkType.
         */
        AnalyticsTracker.appContext = appContext

        /**
         * A repeated init keeps the existing Firebase instance.
         */
        firebaseAnalytics = firebaseAnalytics ?: FirebaseAnalytics.getInstance(appContext)

        /**
         * The context must be an Application. The cast throws ClassCastException for any other
         * Context, such as an Activity.
         */
        authManager = authManager ?: UserProfileRepository(appContext as Application)

        subscriptionManager = subscriptionManager ?: SubscriptionRepository(appContext as Application)

        networkType = DeviceUtility.getNetworkType(appContext)

        /**
         * Runs after firebaseAnalytics is set, because setDeviceProperties does nothing while it
         * is null.
         */
        setDeviceProperties(appContext)

        /**
         * Replaced on every init, which drops any load records still waiting for their unload.
         */
        pageValuesHistory = ArrayList()
    }

    /**
     * Matching ignores case through lowercase(). Example: "Educator" and "INSTRUCTOR" both give
     * "instructor", and "all" gives "student,instructor". Null or any other role gives null, which
     * callers replace with "student".
     */
    fun courseRoleFor(role: String?): String? {
        // enum: student, instructor
        return when (role?.lowercase()) {
            "student" -> "student"
            "all" -> "student,instructor"
            "educator", "instructor" -> "instructor"
            else -> null
        }
    }

    // get the current time minus the provided time in seconds
    fun secondsSince(prevTime: Date): Long {
        // Returns whole seconds, truncated. Example: a prevTime 2,999 ms ago gives 2, and a
        // prevTime in the future gives a negative value.
        val currTime = Date()
        val diffInMillis = currTime.time - prevTime.time
        return TimeUnit.MILLISECONDS.toSeconds(diffInMillis)
    }

    // returns A/B/C as 0/1/2
    fun variantToIndex(glossaryPopupVariant: String): String {
        var i = 0
        // The comparison is case-sensitive. Example: "b", "A" or any unknown value yields "0".
        if(glossaryPopupVariant.equals("B")){
            i=1
        }else if(glossaryPopupVariant.equals("C")){
            i=2
        }
        return i.toString()
    }

    // get the current time in UTC
    fun utcTimestamp(): String {
        // Formats the current instant with toUtcIsoString. The LOAD_CONTENT branch stores it as
        // loadDt, and buildPageEvent sends it as transaction_dt.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return calendar.time.toUtcIsoString()
    }

    // get the current time as a local timestamp
    fun localTimestamp(): String {
        // Formats the current instant with toIsoString. It feeds user_local_load_dt and
        // buildPageEvent's transaction_local_dt.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return calendar.time.toIsoString()
    }

    fun businessModelRole(bussinessModelCode: String?, role: String?): String? {
        // Example: a course-aware code with role "educator" gives "instructor". Either
        // direct-to-learner code gives "Learner" whatever the role. An unknown or null code gives
        // null, which callers then send as "student".
        return when(bussinessModelCode) {
            CourseType.DIRECT_TO_LEARNER.value -> { "Learner" }
            CourseType.DIRECT_TO_LEARNER_RENEWAL.value -> { "Learner" }

            "directToConsumerSubscription" -> { "Consumer" }
            "directToConsumerIA" -> { "Consumer" }

            CourseType.COURSE_AWARE.value -> { courseRoleFor(role) }
            else -> { null }
        }
    }

    // name of the etext channels group for a channel mapping type
    fun mappingToTable(channelMappingType: String?): String {
        // Matching is exact and case-sensitive, so null or "exact" falls through to the notmapped
        // group. Its result becomes product_mapping_type in the LOAD_CONTENT keyboard event.
        return when (channelMappingType) {
            "EXACT-LITE" -> "etext_channels_exactlite"

            "EXACT" -> "etext_channels_exact"

            "GENERIC" -> "etext_channels_generic"

            "RELATED" -> "etext_channels_related"

            else -> "etext_channels_notmapped"
        }
    }

    /**
     * The last step for every event here. It forwards a mapped name to the feature-flag client,
     * logs to Firebase, optionally adds course tags, then hands the bundle to EventTracker under
     * the same tag.
     */
    fun logEvent(tag: String, bundle: Bundle, includeCourseTags: Boolean = false, book:BookShelfEntity? = null) {
        // eventInfo is the caller's bundle, not a copy, so every key added or removed below also
        // changes the caller's object.
        val eventInfo = bundle

        // Runs before both loggers because for "Open Channels from eReader" it removes event_value
        // from the bundle. That key is therefore absent when Firebase logs and when EventTracker
        // receives the bundle.
        forwardLaunchEvent(eventInfo)
        firebaseAnalytics?.logEvent(tag, eventInfo)

        // Course tags need both the flag and a non-null book. They are written after the Firebase
        // call and before the EventTracker call.
        if(includeCourseTags && book != null) {
            eventInfo.apply {
                // Replaces any book_id already in the bundle with book.bookId. This is why the GPT
                // branch passes a copy of the book carrying its resolved id.
                putString("book_id", book.bookId)
                putString("business_model_code", book.businessModelCode)
                putString("course_id", book.courseId)
                putString("product_id", book.code)
                putString("product_model_name", book.contentType)
                putString("product_platform_code", platformCode)

                // With no subscription id, both lookups use an empty string as key. A tag is added
                // only when the repository returns a non-null value.
                subscriptionManager?.getPlanId(book.subscriptionId ?: "")
                    ?.let { planId ->
                        putString("pearson_subscription_tier", planId)
                    }

                subscriptionManager?.getSubscriptionStatus(book.subscriptionId ?: "")?.let { status ->
                        putString("pearson_subscription_tier_code", status)
                    }

                if (book.subscriptionId != null) {
                    putString("pearson_subscription_id", book.subscriptionId)
                }

                // A null role from businessModelRole is sent as "student".
                businessModelRole(book.businessModelCode, book.role).let { role ->
                    putString("person_role_code", role ?: "student")
                }

                putString("login_session_id", AuthenticationHelper.getSessionId());
            }
        }
        // Builds a new EventTracker for every event from appContext, which may be null before
        // init.
        EventTracker(appContext).trackEvent(tag, eventInfo)
    }

    // fill a load/unload content event from the book and the given page values (or the stored ones) and log it
    fun buildPageEvent(book: BookShelfEntity, isLoadEvent: Boolean, eventInfo: Bundle?, pageValues: PageValues?) {
        // unwrap
        val eInfo = eventInfo ?: Bundle()

        // get various timestamps
        val localTimestamp = localTimestamp()
        val utcTimestamp = utcTimestamp()
        // A fresh UUID for each call. The load and unload of one page get different ab_message_id
        // values while sharing time_on_task_uuid.
        val abMessageId = UUID.randomUUID().toString()
        // An empty or null courseId becomes null, so the course section tags below are skipped.
        val courseId = if(TextUtils.isEmpty(book.courseId)) null else book.courseId


        // set user properties
        firebaseAnalytics?.let{ anl ->
            businessModelRole(book.businessModelCode, book.role).let { role ->
                anl.setUserProperty("person_role_code", role ?: "student")
            }
        }

        // generic properties
        var productId = if (book.entitlementSource.equals("SMS", ignoreCase = true) || book.entitlementSource.equals("RUMBA", ignoreCase = true)) {
            // Example: an entitlementSource of "sms" or "Rumba" matches regardless of case and
            // sends bookId as product_id. Any other source, including null, sends code.
            book.bookId
        }
        else {
            book.code
        }
        // A null product id leaves product_id unset instead of writing null.
        productId?.let {
            eInfo.putString("product_id", it)
        }

        eInfo.putString("product_platform_code", platformCode)
        eInfo.putString("product_model_name", book.courseType)
        if(book.businessModelCode != null){
            eInfo.putString("business_model_code", book.businessModelCode)
        }
        // For a PASSPORT source, ignoring case, book_id is resBookId, and otherwise bookId.
        // logEvent is called below with course tags off, so this value is not replaced.
        eInfo.putString("book_id", if(!book.entitlementSource.isNullOrEmpty() && book.entitlementSource.equals("PASSPORT",ignoreCase = true)) book.resBookId else book.bookId)

        // pearsonSubscriptionId tags
        book.subscriptionId?.let { subId ->
            eInfo.putString("pearson_subscription_id", subId)

            // Here the plan id is stored under the subscription tier code key.
            subscriptionManager?.getPlanId(subId)?.let{ planId ->
                eInfo.putString("pearson_subscription_tier_code", planId)
            }
        }

        // course aware tags
        courseId?.let{ cId ->
            eInfo.apply {
                // course_id and course_section_id get the same id. course_id_type carries the role
                // from courseRoleFor and defaults to "student".
                putString("course_id", cId)
                putString("course_section_id", cId)
                putString("course_section_id_type", "PI")
                putString("course_section_title", book.title)
                putString("course_id_type", courseRoleFor(book.role) ?: "student")
            }
        }

        // page values, falling back to the stored ones
        val curLoadDt = pageValues?.loadDt ?: loadDt
        val curUserLocalLoadDt = pageValues?.userLocalLoadDt ?: userLocalLoadDt
        val curTimeOnTaskUUID = pageValues?.timeOnTaskId ?: timeOnTaskUuid

        // With no PageValues, the latest load's values are sent. Those belong to whatever content
        // loaded last, not necessarily this book or page.
        eInfo.putString("load_dt", curLoadDt)
        eInfo.putString("user_local_load_dt", curUserLocalLoadDt)
        eInfo.putString("time_on_task_uuid", curTimeOnTaskUUID)

        // content_id_type and content_type both take courseType.
        eInfo.putString("content_id_type", book.courseType)
        eInfo.putString("content_type", book.courseType)

        eInfo.putString("ab_message_id", abMessageId)

        // Only the two transaction dates are added here. There is no millisecond timestamp and no
        // account_id, unlike events built with addTimestampsOf and addUserIdTypeOf.
        eInfo.putString("transaction_dt", utcTimestamp)
        eInfo.putString("transaction_local_dt", localTimestamp)

        appContext?.let{
            eInfo.putString("device_orientation", it.getOrientationName())
            eInfo.putString("split_screen_ratio", splitScreenRatio)
        }

        // The load and unload events differ only in their name and in the two unload-only keys
        // written below.
        if(isLoadEvent) {
            logEvent("loadcontent", eInfo,false, null)
        } else{

            // A null role is sent as "Learner".
            eInfo.putString("unload_caused_by_code", book.role ?: "Learner")
            // Example: a load at 10:00:00 and an unload at 10:02:05 give 125. Without PageValues,
            // the duration counts from the last load of any content.
            eInfo.putLong("duration_in_seconds", secondsSince(pageValues?.userLocalLoadDate ?: userLocalLoadDate))
            logEvent("unloadcontent", eInfo,false, null)
        }
    }


    /**
     * Logs an app error with the unavailable item, the users it affects, the device and the
     * message split in two parts.
     */
    fun trackError(notAvailable: String, impactedUserPopulation: String, deviceEnv: String, errorMsg: String, aqUISeverity: String) {
        // Called synchronously. The AUDIOBOOK_ERROR branch trims the values before calling. Logged
        // without course tags.
        val bundle = Bundle()
        bundle.putString("not_available", notAvailable)
        bundle.putString("impacted_user_population", impactedUserPopulation)
        bundle.putString("device_env", deviceEnv)
        bundle.putString("error_msg", errorMsg)
        bundle.putString("aq_ui_severity", aqUISeverity)
        addTimestampsOf(bundle)
        addUserIdTypeOf(bundle)
        logEvent("app_error", bundle)
    }

    /**
     * Logs a page view of the reader with its screen name and page id.
     */
    fun logPageEvent(screenName: String?, bundle: Bundle, pageId: String?) {
        // Overwrites page_name and page_id in the caller's bundle, and a null screenName or pageId
        // is stored as a null value.
        bundle.putString("page_name", screenName)
        bundle.putString("page_id", pageId)
        logEvent("screen_tracking_view", bundle)
    }

    /**
     * Sent as app_id in the device properties and in ApiResultEvent.
     */
    fun getAppId() : String = "com.example.app"

    /**
     * The property platformCode already generates a JVM setter setPlatformCode(String). This
     * function would clash with that signature, so it gets a different JVM name.
     */
    @JvmName("setPlatformCodeOrDefault")
    fun setPlatformCode(platformCode : String?) {
        // Example: null leaves platformCode unchanged, "" resets it to "ETEXT", and "XYZ" stores
        // "XYZ".
        platformCode?.let {
            this.platformCode = if (it.isEmpty()) {
                "ETEXT"
            } else {
                platformCode
            }
        }
    }

    /**
     * Silences the lint check on reading Settings.Secure.ANDROID_ID below.
     */
    @SuppressLint("HardwareIds")
    fun setDeviceProperties(context: Context) {
        // Does nothing until init has set firebaseAnalytics.
        firebaseAnalytics?.let { fba ->
            val isTablet = if (isTablet(context)) "Tablet" else "Phone"
            val device_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            fba.apply {
                setUserProperty("device_type", isTablet)
                setUserProperty("user_timezone_offset", getTimezoneOffsetHours())
                setUserProperty("operating_system_code", "Android")
                setUserProperty("environmentCode", EnvironmentSettings.currentEnvironment.value)
                setUserProperty("useragent", "Version 1.2.118 Android ${Build.VERSION.RELEASE}")
                setUserProperty("app_id", getAppId())
                setUserProperty("app_version", "1.2.118")
                setUserProperty("device_id", device_id)
                setUserProperty("device_brand_name", Build.BRAND)
                setUserProperty("mobile_model", Build.MODEL)

                setUserProperty("client_id", AuthenticationHelper.getClientId() ?: "NA")
                // These defaults describe a signed-out student. setUserProperties overwrites
                // user_logged_in, and buildPageEvent overwrites person_role_code.
                setUserProperty("user_logged_in", "false")
                setUserProperty("person_role_code", "student")
            }
        }
    }

    /**
     * Maps certain event_action values in the bundle to a second event name and tracks that name
     * on the feature-flag client. A bundle with any other action sends nothing there.
     */
    private fun forwardLaunchEvent(eventBundle: Bundle){
        var eventName :String? = null
        when (eventBundle.getString("event_action")){
            "Click Chat GPT" -> {
                eventName = "aistudytool_launch"
            }
            "Output Success" -> {
                eventName = "aistudytool_output_success"
            }
            "Flashcard Practice View Card Front" -> {
                eventName = "flashcards_viewcardfront"
            }
            "Launch Flashcard" -> {
                eventName = "flashcards_launch"
            }
            "eReader AB Test Experience" -> {
                // Example: label "AccessPointWordingTest" with event_value "2" yields
                // "ereader_watch_video". Any other label, or a value outside "0" to "4", yields no
                // name.
                if(eventBundle.getString("event_label").equals("AccessPointWordingTest")){
                    when (eventBundle.getString("event_value")){
                        "0" -> {
                            eventName = "ereader_no_button"
                        }
                        "1" -> {
                            eventName = "ereader_study_prep"
                        }
                        "2" -> {
                            eventName = "ereader_watch_video"
                        }
                        "3" -> {
                            eventName = "ereader_video_lesson"
                        }
                        "4" -> {
                            eventName = "ereader_section_video"
                        }
                    }
                }
            }
            "Open Channels from eReader" -> {
                val eventValue: String? = eventBundle.getString("event_value")
                // event_value is read and then removed from the caller's bundle. This happens even
                // when no name matches, such as for value "0", so neither logger receives
                // event_value for this action.
                eventBundle.remove("event_value")
                when (eventValue) {
                    "1" -> {
                        eventName = "ereader_study_prep_click"
                    }
                    "2" -> {
                        eventName = "ereader_watch_video_click"
                    }
                    "3" -> {
                        eventName = "ereader_video_lesson_click"
                    }
                    "4" -> {
                        eventName = "ereader_section_video_click"
                    }

                }
            }
        }
        // A name is tracked only when one was chosen and FeatureFlagManager.client is non-null.
        if(eventName.isNotNullOrBlank()){
            FeatureFlagManager.client?.apply {
                track(eventName!!)
            }
        }
    }

    /**
     * Run by calling the instance, as in TelemetryDashboardNavigationEvent(action, extras)(). It
     * stamps only the local date and milliseconds, with no transaction_dt or account_id.
     */
    class TelemetryDashboardNavigationEvent(
        private val eventAction: String,
        private val extras: Bundle?
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val currentTimeIsoString = currentTime.toIsoString()
                val currentTimeMillis = System.currentTimeMillis().toString()
                val bundle = Bundle()
                bundle.putString("event_category", "Auth Home")
                bundle.putString("event_action", eventAction)
                // The extras are copied after event_action, so an extra with that key replaces it.
                // Every value goes through toString, so numbers become text and a null value
                // becomes the text "null".
                extras?.let {
                    for (key in it.keySet()) {
                        bundle.putString(key, it.get(key).toString())
                    }
                }
                bundle.putString("transaction_local_dt", currentTimeIsoString)
                bundle.putString("timestamp", currentTimeMillis)
                appContext?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                logEvent("authhomeevent", bundle)
            } catch (e: Exception) {
                // Any exception while building or logging is logged through AppLogger and dropped,
                // so the launching coroutine finishes normally.
                AppLogger.setTag("TET#DashboardNavig").d(e)
            }
        }
    }

    /**
     * Adds the default category and the event's label as action, then copies the extras,
     * orientation, timestamps and account id, and logs authhomeevent.
     */
    class AuthHomeEvent(
        private val extras: Bundle,
        private val event: AnalyticsEvent
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                // The default category is skipped when the extras carry one. The loop below then
                // writes the extras' own value.
                if (!extras.keySet().contains("event_category")) {
                    bundle.putString("event_category", "Auth Home")
                }
                // The extras loop below replaces this value when the extras contain event_action.
                bundle.putString("event_action", event.label)
                extras.let {
                    for (key in it.keySet()) {
                        bundle.putString(key, it.get(key).toString())
                    }
                }
                appContext?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                addTimestampsOf(bundle)
                addUserIdTypeOf(bundle)
                logEvent("authhomeevent", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#APPTraceEvent").d(e)
            }
        }
    }

    /**
     * Uses a fixed category with the event's label as action, and adds orientation, timestamps and
     * account id. The event name is the same as AuthHomeEvent's, but no extras are copied.
     */
    class AuthHomeActionEvent(
        private val event: AnalyticsEvent
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                bundle.putString("event_category", "Auth Home")
                bundle.putString("event_action", event.label)
                appContext?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                addTimestampsOf(bundle)
                addUserIdTypeOf(bundle)
                logEvent("authhomeevent", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#APPTraceEvent").d(e)
            }
        }
    }

    /**
     * Adds no category or action of its own. The event carries whatever keys the extras had, each
     * value converted to text, plus orientation, timestamps and account id.
     */
    class ApplicationEvent(
        private val extras: Bundle
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                extras.let {
                    for (key in it.keySet()) {
                        bundle.putString(key, it.get(key).toString())
                    }
                }
                appContext?.let {
                    bundle.putString("device_orientation", it.getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                addTimestampsOf(bundle)
                addUserIdTypeOf(bundle)
                logEvent("applicationevent", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#APPTraceEvent").d(e)
            }
        }
    }

    /**
     * Logged under user_interaction with a fixed category and action. The caller supplies only the
     * label.
     */
    class TelemetryDeviceManagementEvent(
        private val eventLabel: String
    ) {

        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                bundle.putString("event_category", "Device Management")
                bundle.putString("event_action", "View Device Management modal")
                bundle.putString("event_label", eventLabel)
                // Inside run, this is appContext, so the device id, the registration flag and the
                // orientation all come from it. When appContext is null, all four keys are left
                // out.
                appContext?.run {
                    bundle.putString("device_id", getAndroidId(this))
                    bundle.putString(
                        "device_registration_failed",
                        SharedPreferenceUtility.isDeviceRegisterFail(this).toString()
                    )
                    bundle.putString("device_orientation", getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                addTimestampsOf(bundle)
                addUserIdTypeOf(bundle)
                logEvent("user_interaction", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#DEVICE_MANAGEMENT_EVENT").d(e)
            }
        }
    }

    /**
     * Stamps only the local date and milliseconds, with no account id or transaction_dt.
     */
    class DisconnectDeviceEvent(
        private val disconnectedDeviceId: String,
        private val disconnectedDeviceIp: String,
        private val undo: Boolean
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val currentTimeIsoString = currentTime.toIsoString()
                val currentTimeMillis = System.currentTimeMillis().toString()
                val bundle = Bundle()
                bundle.putString("event_category", "Device Management")
                bundle.putString("event_action", "Disconnect Device")
                bundle.putString("event_label", "Disconnect")
                bundle.putString("disconnected_device_id", disconnectedDeviceId)
                bundle.putString("disconnected_device_ip", disconnectedDeviceIp)
                bundle.putString("transaction_local_dt", currentTimeIsoString)
                bundle.putString("timestamp", currentTimeMillis)
                appContext?.run {
                    bundle.putString("device_orientation", getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                // Undoing a disconnect is logged under its own event name
                val name = if (undo) "undodisconnectdevice" else "disconnectdevice"
                logEvent(name, bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#DisconnDeviceEvent").d(e)
            }
        }
    }

    /**
     * Both texts come from the caller. The event gets only the local date, milliseconds and
     * orientation added.
     */
    class TelemetryCurrentSessionEvent(
        private val eventAction: String,
        private val eventLabel: String
    ) {
        @Suppress("KotlinConstantConditions")
        suspend operator fun invoke() {
            try {
                val currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val currentTimeIsoString = currentTime.toIsoString()
                val currentTimeMillis = System.currentTimeMillis().toString()
                val bundle = Bundle()
                bundle.putString("event_category", "Concurrent Sessions Modal")
                bundle.putString("event_action", eventAction)
                bundle.putString("event_label", eventLabel)
                bundle.putString("transaction_local_dt", currentTimeIsoString)
                bundle.putString("timestamp", currentTimeMillis)
                appContext?.run {
                    bundle.putString("device_orientation", getOrientationName())
                    bundle.putString("split_screen_ratio", splitScreenRatio)
                }
                logEvent("concurrentsessionsmodal", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("TET#CurrentSessionEvent").d(e)
            }
        }
    }

    /**
     * The first parameter, named screenName, is sent as api_name. screen supplies screen_name
     * through its label.
     */
    class ApiResultEvent(
        private val screenName: String,
        private val errorCode: String,
        private val errorDescription: String,
        private val screen: AnalyticsScreen
    ) {

        suspend operator fun invoke() {
            try {
                val bundle = Bundle()
                bundle.putString("app_name", "eText 2.0")
                bundle.putString("screen_name", screen.label)
                bundle.putString("app_id", getAppId())
                // Throws if networkType was never initialized, and the catch below then drops the
                // event.
                bundle.putString("network_type", networkType)
                addTimestampsOf(bundle)
                // Writes account_id directly and adds no user_idtype.
                bundle.putString("account_id", authManager?.getCurrentProfile()?.identityId)
                bundle.putString("error_code", errorCode)
                bundle.putString("error_description", errorDescription)
                bundle.putString("api_name", screenName)
                logEvent("api_result", bundle)
            } catch (e: Exception) {
                AppLogger.setTag("FET#sendApiResultEvent").d(e)
            }
        }
    }



    /**
     * send() runs synchronously inside the coroutine started by trackBook. Exceptions are logged
     * with Timber and dropped.
     */
    internal class BookNotAvailableEvent(
        private val entity: BookShelfEntity
    ) {
        internal fun send() {
            try {
                val params = Bundle().apply {
                    putString("product_title", entity.title)
                    putString("product_id", entity.code)
                    putString("author_name", entity.author)
                    putString("book_type", entity.courseType)
                    putString("course_id", entity.courseId)
                    putString("global_book_id", entity.indexId)
                    putString("product_model", entity.courseType)
                    // A null business model is sent as "NA" and a null role as "Learner".
                    putString("business_model_code", entity.businessModelCode ?: "NA")
                    putString("product_platform_code", platformCode)
                    putString("unload_cause_by_code", entity.role ?: "Learner")
                }
                with(AnalyticsTracker) {
                    addTimestampsOf(params)
                    // addAccountInfo replaces addUserIdTypeOf here, so app_name and network_type
                    // join account_id and user_idtype is absent. The network_type read throws if
                    // networkType was never initialized.
                    addAccountInfo(params)
                    logEvent("book_notavailable_mobile", params)
                }
            } catch (ex: Exception) {
                Timber.tag("FET#BookNotAvailable").d(ex)
            }
        }
    }

    /**
     * Sends fixed category, action and label for the OTP modal, with no caller data. It stamps
     * only the local date and milliseconds.
     */
    internal class TelemetryFishyActivityEvent() {
        internal fun send() {
            try {
                val utc = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                val localDt = utc.toIsoString()
                val timeStamp = System.currentTimeMillis().toString()
                val params = Bundle().apply {
                    putString("event_category", "OTP Modal")
                    putString("event_action", "Click Accept")
                    putString("event_label", "Okay")
                    putString("transaction_local_dt", localDt)
                    putString("timestamp", timeStamp)
                    appContext?.let {
                        putString("device_orientation", it.getOrientationName())
                        putString("split_screen_ratio", splitScreenRatio)
                    }
                }
                AnalyticsTracker.logEvent("clickacceptinotpmodal", params)
            } catch (ex: Exception) {
                Timber.tag("TET#notpmodalEvent").d(ex)
            }
        }
    }

    /**
     * Carries only the caller's action, the three timestamps and orientation, with no account id.
     */
    internal class TelemetryDownloadEtextEvent(private val action: String) {
        internal fun send() {
            try {
                val params = Bundle().apply {
                    putString("event_category", "Download eText")
                    putString("event_action", action)
                }
                with(AnalyticsTracker) {
                    addTimestampsOf(params)
                    appContext?.let {
                        params.putString("device_orientation", it.getOrientationName())
                        params.putString("split_screen_ratio", splitScreenRatio)
                    }
                    logEvent("downloadetext", params)
                }
            } catch (ex: Exception) {
                Timber.tag("TET#DownloadEtextEvent").d(ex)
            }
        }
    }

    internal class DownloadEtextBookEvent(private val extras: Bundle) {
        internal fun send() {
            try {
                val params = Bundle().apply {
                    putString("event_category", "Download eText")
                    // The fixed category and action are written before the extras loop, so extras
                    // carrying event_category or event_action replace them.
                    putString("event_action", "Download")

                    // Copy every string extra of the caller's bundle into the event
                    for (key in extras.keySet()) {
                        // Bundle.getString returns null for a key whose value is not a String, so
                        // such extras reach putStringIfNotBlank as null.
                        putStringIfNotBlank(key, extras.getString(key))
                    }
                }
                with(AnalyticsTracker) {
                    addTimestampsOf(params)
                    appContext?.let {
                        params.putString("device_orientation", it.getOrientationName())
                        params.putString("split_screen_ratio", splitScreenRatio)
                    }
                    logEvent("download", params)
                }
            } catch (ex: Exception) {
                Timber.tag("TET#DownloadEvent").d(ex)
            }
        }
    }

    /**
     * Shares its shape with ChannelsGptEvent and TelemetryLaunchChannelsEvent: map entries first,
     * then orientation, timestamps and account id. The three differ in event name and log tag.
     */
    internal class ChannelsEvent(private val map: Map<String, String?>) {

        internal fun send() {
            try {
                val params =
                    Bundle().apply {
                        for ((k, v) in map) {
                            putStringIfNotBlank(k, v)
                        }
                        appContext?.let {
                            putStringIfNotBlank("device_orientation", it.getOrientationName())
                            putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
                        }
                    }
                AnalyticsTracker.apply {
                    addTimestampsOf(params)
                    addUserIdTypeOf(params)
                    logEvent("studychannelsevent", params)
                }
            } catch (ex: Exception) {
                // Example: a map with event_action "Play" logs under the tag
                // "sendChannelsEvent:Play", and a map without it under
                // "sendChannelsEvent:UnknownAction".
                val action = map["event_action"]?.let { ":$it" } ?: ":UnknownAction"
                Timber.tag("sendChannelsEvent$action").d(ex)
            }
        }
    }

    /**
     * Same steps as ChannelsEvent, but logged under gptevent with its own Timber tag.
     */
    internal class ChannelsGptEvent(private val map: Map<String, String?>) {

        internal fun send() {
            try {
                val params =
                    Bundle().apply {
                        for ((k, v) in map) {
                            putStringIfNotBlank(k, v)
                        }
                        appContext?.let {
                            putStringIfNotBlank("device_orientation", it.getOrientationName())
                            putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
                        }
                    }
                AnalyticsTracker.apply {
                    addTimestampsOf(params)
                    addUserIdTypeOf(params)
                    logEvent("gptevent", params)
                }
            } catch (ex: Exception) {
                val action = map["event_action"]?.let { ":$it" } ?: ":UnknownAction"
                Timber.tag("sendChannelsGPTEvent$action").d(ex)
            }
        }
    }
   
   
    /**
     * Reads networkType when building the bundle, so init or loadNetworkType must have run. If
     * not, the exception is caught and logged.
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
                    // A null business model is sent as "NA".
                    putString("business_model_code", entity.businessModelCode ?: "NA")
                    putString("product_platform_code", platformCode)
                    putString("network_type", networkType)
                    putString("action_type", actionType)
                }
                with(AnalyticsTracker) {
                    addTimestampsOf(params)
                    addUserIdTypeOf(params)
                    logEvent("extra_content", params)
                }
            } catch (ex: Exception) {
                Timber.tag("FET#BookNotAvailable").d(ex)
            }
        }
    }

    /**
     * Has no try/catch, so an exception from getCurrentProfile or logEvent leaves send() and
     * reaches the coroutine started by trackStart.
     */
    internal class BookshelfEmptyEvent() {
        internal fun send() {
            val params = Bundle().apply {
                putString("screen_name", ScreenName.BOOKSHELF.value)
                // Writes the same account_id and user_idtype values that addUserIdTypeOf would,
                // and adds no timestamps.
                putString("account_id", authManager?.getCurrentProfile()?.identityId)
                putString("user_idtype", "PI")
            }
            logEvent("bookshelf_empty", params)
        }
    }

    /**
     * Logs under studychannelsevent, the same name as ChannelsEvent, and differs from it only in
     * its Timber tag.
     */
    internal class TelemetryLaunchChannelsEvent(private val map: Map<String, String?>) {

        internal fun send() {
            try {
                val params =
                    Bundle().apply {
                        for ((k, v) in map) {
                            putStringIfNotBlank(k, v)
                        }
                        appContext?.let {
                            putStringIfNotBlank("device_orientation", it.getOrientationName())
                            putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
                        }
                    }
                AnalyticsTracker.apply {
                    addTimestampsOf(params)
                    addUserIdTypeOf(params)
                    logEvent("studychannelsevent", params)
                }
            } catch (ex: Exception) {
                Timber.tag("LaunchChannelsEvent").d(ex)
            }
        }
    }


    /**
     * Starts its own IO coroutine and returns at once. params and book are read later on that
     * thread, so changes the caller makes to the map after calling can still show up in the event.
     */
    fun sendTelemetryEvent(
        category: EventCategory,
        params: HashMap<String, String>,
        book: BookShelfEntity
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // finalBundle gets the account id and timestamps, but only the SCREEN_VIEW and
                // TOC_BOOKMARK branches send it. All other branches build their own bundle.
                val finalBundle = Bundle()
                addUserIdTypeOf(finalBundle)
                addTimestampsOf(finalBundle)

                // Matches on the enum constant's name string. A category with no branch logs
                // nothing.
                when (category.name) {
                    EventCategory.AUDIOBOOK_ERROR.name -> {
                        var errorMsg = params["event_value"]
                        if (errorMsg == null)
                            errorMsg = ""
                        // String concatenation turns a missing id into the text "null". Example:
                        // book_id "B1" with no course_section_id gives "B1|null".
                        var notAvailable = params["book_id"] + '|' + params["course_section_id"]
                        var deviceEnv = deviceInfo
                        var impactedUserPopulation = params["event_label"]
                        if (impactedUserPopulation == null)
                            impactedUserPopulation = ""
                        // Long error messages are split into two parts of at most 100 characters each
                        val aqUISeverity: String
                        // Example: a 250-character message sends characters 0 to 99 as
                        // aq_ui_severity and 100 to 199 as error_msg, dropping the last 50. A
                        // 150-character message sends 100 and 50 characters. An 80-character
                        // message sends all 80 as severity and an empty error_msg.
                        if (errorMsg.length > 200) {
                            aqUISeverity = errorMsg.substring(0, 100)
                            errorMsg = errorMsg.substring(100, 200)
                        } else if (errorMsg.length > 100) {
                            aqUISeverity = errorMsg.substring(0, 100)
                            errorMsg = errorMsg.substring(100)
                        } else {
                            aqUISeverity = errorMsg
                            errorMsg = ""
                        }
                        // After trimming, not_available holds at most 50 characters, and
                        // device_env and impacted_user_population at most 100 each.
                        if (notAvailable.length > 50)
                            notAvailable = notAvailable.substring(0, 50)
                        if (deviceEnv.length > 100)
                            deviceEnv = deviceEnv.substring(0, 100)
                        if (impactedUserPopulation.length > 100)
                            impactedUserPopulation = impactedUserPopulation.substring(0, 100)
                        // trackError builds and logs its own app_error bundle, so finalBundle is
                        // not sent in this branch.
                        trackError(
                            notAvailable,
                            impactedUserPopulation,
                            deviceEnv,
                            errorMsg,
                            aqUISeverity
                        )
                    }

                    EventCategory.SCREEN_VIEW.name -> {
                        // The screen name comes from the "PageName" key, unlike the snake_case
                        // keys elsewhere. When it is missing, page_name is written as null.
                        val screenName = params["PageName"]
                        val pageId = params["page_id"]
                        val contentId = params["content_id"]
                        val chapterId = params["chapter_id"]
                        finalBundle.putString("product_id", book.code)
                        finalBundle.putString("product_platform_code", platformCode)
                        book.courseType?.let { finalBundle.putString("product_model_name", it) }
                        // A null business model is sent as "NA".
                        finalBundle.putString(
                            "business_model_code",
                            if (book.businessModelCode != null) book.businessModelCode else "NA"
                        )
                        finalBundle.putString("book_id", book.bookId)
                        if (contentId != null) finalBundle.putString("content_id", contentId)
                        book.courseId?.let {
                            finalBundle.putString("course_id", it)
                            finalBundle.putString("course_section_id", it)
                        }
                        book.subscriptionId?.let { subscriptionId ->
                            finalBundle.putString(
                                "pearson_subscription_id",
                                subscriptionId
                            )
                            subscriptionManager?.getPlanId(subscriptionId)
                                ?.let { tierCode ->
                                    finalBundle.putString(
                                        "pearson_subscription_tier_code",
                                        tierCode
                                    )
                                }
                        }
                        // Skips chapter_id when it is null, empty or the text "null" in any letter
                        // case.
                        if (chapterId != null && chapterId.isNotEmpty() && !chapterId.equals(
                                "null",
                                ignoreCase = true
                            )
                        ) finalBundle.putString(
                            "chapter_id",
                            chapterId
                        )

                        // Calling logPageEvent with screen name and bundle
                        logPageEvent(screenName, finalBundle, pageId)
                    }

                    EventCategory.LOAD_CONTENT.name -> {
                        val pageId = params["page_id"]
                        val contentId = params["content_id"]
                        val contentTitle = params["content_title"]
                        val contentBundle = Bundle()
                        contentBundle.putString("page_id", pageId)
                        contentBundle.putString("content_id", contentId)
                        contentBundle.putString("content_title", contentTitle)
                        // Each load adds one single-entry map, keyed by content id, to
                        // pageValuesHistory. HashMap accepts a null content id, so even a load
                        // without content_id gets an entry.
                        val pageValuesHashMap: HashMap<String?, PageValues> = HashMap<String?, PageValues>()
                        // Holds the object's lock so the four shared fields and the history entry
                        // are written together. The UN_LOAD_CONTENT branch takes the same lock to
                        // find and remove entries.
                        synchronized(AnalyticsTracker) {
                            loadDt = utcTimestamp()
                            userLocalLoadDt = localTimestamp()
                            timeOnTaskUuid = UUID.randomUUID().toString()
                            userLocalLoadDate = Date()
                            pageValuesHashMap[contentId] = PageValues(
                                loadDt,
                                userLocalLoadDt,
                                timeOnTaskUuid,
                                userLocalLoadDate
                            )
                            // Skipped while pageValuesHistory is null, before init. This load's
                            // own event still gets its values from pageValuesHashMap.
                            pageValuesHistory?.add(pageValuesHashMap)
                        }
                        // When the keyboard flag is set, two extra ereaderevent events go out
                        // before loadcontent. The flag is cleared afterwards, so the next load
                        // skips them until the flag is set again.
                        if (getKeyboardShown()) {
                            val bundleAccessEText = Bundle()
                            bundleAccessEText.putString("event_category", "eReader")
                            bundleAccessEText.putString("event_action", "Access eText")
                            bundleAccessEText.putString("book_id", book.bookId)
                            bundleAccessEText.putString("page_id", pageId)
                            bundleAccessEText.putString(
                                "business_model_code",
                                if (book.businessModelCode != null) book.businessModelCode else "NA"
                            )
                            // "true" only when audioBookSupported contains "On", case-sensitively.
                            // A null value gives "false".
                            bundleAccessEText.putString(
                                "audio",
                                if (book.audioBookSupported?.contains("On") == true) "true"
                                else "false"
                            )
                            bundleAccessEText.putString("gpt", "false")
                            bundleAccessEText.putString("channels_miniplayer", "false")
                            bundleAccessEText.putString("user_path", "Auth Home")
                            bundleAccessEText.putString(
                                "channels_sub_status",
                                params["channels_sub_status"]
                            )
                            bundleAccessEText.putString(
                                "product_mapping_type",
                                mappingToTable(book.channelMappingType)
                            )
                            // When appContext is null, both device_orientation and
                            // split_screen_ratio are left out of the event rather than sent empty.
                            // Every branch below follows this rule.
                            appContext?.let { context ->
                                bundleAccessEText.putString(
                                    "device_orientation",
                                    context.getOrientationName()
                                )
                                bundleAccessEText.putString(
                                    "split_screen_ratio",
                                    splitScreenRatio
                                )
                            }
                            addTimestampsOf(bundleAccessEText)
                            addUserIdTypeOf(bundleAccessEText)
                            // With course tags on, logEvent adds the book, course, subscription
                            // and role tags to this event.
                            logEvent("ereaderevent", bundleAccessEText, true, book)
                            val studyPopupDateBundle = Bundle()
                            studyPopupDateBundle.putString(
                                "event_category",
                                "eReader"
                            )
                            studyPopupDateBundle.putString(
                                "event_action",
                                "eReader AB Test Experience"
                            )
                            studyPopupDateBundle.putString(
                                "event_label",
                                "StudyActivationFromKeyTerm_Feb25"
                            )
                            // Example: variation "C" sends "2" and "B" sends "1". Anything else
                            // sends "0".
                            studyPopupDateBundle.putString(
                                "event_value",
                                variantToIndex(
                                    FeatureFlagManager.aiGlossaryPopupVariation
                                )
                            )
                            addTimestampsOf(studyPopupDateBundle)
                            addUserIdTypeOf(studyPopupDateBundle)
                            logEvent(
                                "ereaderevent",
                                studyPopupDateBundle
                            )
                            // Cleared only after both events are handed to logEvent. An exception
                            // before this point leaves the flag set for the next load.
                            setKeyboardShown(false)
                        }
                        // Passes the values stored above, so this loadcontent carries the same
                        // load_dt and time_on_task_uuid that the matching unload will later find.
                        buildPageEvent(
                            book,
                            true,
                            contentBundle,
                            pageValuesHashMap[contentId]
                        )
                    }

                    EventCategory.UN_LOAD_CONTENT.name -> {
                        val pageId = params["page_id"]
                        val contentId = params["content_id"]
                        val contentTitle = params["content_title"]
                        val unloadContentBundle = Bundle()
                        unloadContentBundle.putString("page_id", pageId)
                        unloadContentBundle.putString("content_id", contentId)
                        unloadContentBundle.putString("content_title", contentTitle)
                        // Takes the oldest history entry recorded for this content id. If the same
                        // content was loaded twice without an unload, each unload consumes one
                        // entry, first in, first out.
                        // Stays null when no load was recorded for this content id, or when
                        // pageValuesHistory is null. buildPageEventOf then gets null instead of
                        // load-time values.
                        var pageValues : PageValues?= null
                        synchronized(AnalyticsTracker) {
                            val element = pageValuesHistory?.firstOrNull {
                                it.containsKey(contentId)
                            }
                            element?.let{
                                pageValues = element.get(contentId)
                                // Removing the matched map means a second unload of the same
                                // content with no new load finds nothing. buildPageEvent then
                                // falls back to the shared fields of the latest load.
                                pageValuesHistory?.remove(element)
                            }
                        }
                        // Called outside the lock once pageValues is settled. The event's duration
                        // is measured from its userLocalLoadDate.
                        buildPageEvent(
                            book,
                            false,
                            unloadContentBundle,
                            pageValues
                        )
                    }

                    // Sends the caller's action and label with chapter, content and page ids. It
                    // adds no account id, and course tags are on.
                    EventCategory.DRAWER.name -> {
                        val drawerBundle = Bundle()
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transaction_local_dt = time.toIsoString()
                        val drawerTimestamp = System.currentTimeMillis().toString()
                        drawerBundle.putString("transaction_local_dt", transaction_local_dt)
                        drawerBundle.putString("timestamp", drawerTimestamp)
                        drawerBundle.putString("event_category", "Drawer")
                        drawerBundle.putString("event_action", params["event_action"])
                        drawerBundle.putString("event_label", params["event_label"])
                        drawerBundle.putString("book_id", book.bookId)
                        drawerBundle.putString("chapter_id", params["chapter_id"])
                        drawerBundle.putString("course_section_id", book.courseId)
                        drawerBundle.putString("content_id", params["content_id"])
                        drawerBundle.putString("page_id", params["page_id"])
                        appContext?.let { context ->
                            drawerBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            drawerBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        logEvent("drawerevent", drawerBundle, true, book)
                    }

                    EventCategory.AUDIOBOOK_SETTINGS.name -> {
                        val audiobookSettingsBundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        audiobookSettingsBundle.putString("transaction_local_dt", transactionLocalDt)
                        audiobookSettingsBundle.putString("timestamp", timestamp)
                        audiobookSettingsBundle.putString("event_category", "Audiobook Settings")
                        // params are copied after the fixed category, so a params event_category
                        // replaces "Audiobook Settings". Course tags then set book_id again.
                        for (key in params.keys) {
                            audiobookSettingsBundle.putString(key, params[key])
                        }
                        logEvent("audiobooksettingsevent", audiobookSettingsBundle, true, book)
                    }

                    EventCategory.GPT.name -> {
                        val gptBundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        gptBundle.putString("transaction_local_dt", transactionLocalDt)
                        gptBundle.putString("timestamp", timestamp)
                        gptBundle.putString("event_category", "GPT")
                        appContext?.let { context ->
                            gptBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            gptBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Copies every param as sent, including any book_id, which the check below
                        // may rewrite.
                        for (key in params.keys) {
                            gptBundle.putString(key, params[key])
                        }
                        // Example: entitlementSource "passport", ignoring case, gives resBookId.
                        // Any other source, including null, gives bookId.
                        val resolvedBookId =
                            if (book.entitlementSource.isNullOrEmpty().not() &&
                                book.entitlementSource.equals("PASSPORT", true)
                            )
                                book.resBookId
                            else
                                book.bookId
                        // book_id is rewritten only when the caller sent one. logEvent still
                        // writes book_id from the copied book passed below.
                        if (gptBundle.containsKey("book_id")) {
                            gptBundle.putString("book_id", resolvedBookId)
                        }
                        gptBundle.putStringIfNotBlank("channel_id", book.channelId)
                        val courseSectionId =
                            if (TextUtils.isEmpty(book.courseId)) null else book.courseId
                        // A role that courseRoleFor does not map is sent as "student".
                        val courseType = courseRoleFor(book.role) ?: "student"
                        gptBundle.putStringIfNotBlank(
                            "course_id_type",
                            courseType
                        )
                        gptBundle.putStringIfNotBlank("course_section_id", courseSectionId)
                        gptBundle.putStringIfNotBlank("course_section_id_type", "PI")
                        gptBundle.putStringIfNotBlank(
                            "course_section_title",
                            book.title
                        )
                        book.subscriptionId?.let { subscriptionId ->
                            gptBundle.putStringIfNotBlank(
                                "entitlement_id",
                                subscriptionManager?.getPlanId(subscriptionId)
                            )
                        }
                        // Example: event_action "Click topic suggestion" with event_label
                        // "higher_order_suggestions", both compared ignoring case, drops
                        // course_section_id. logEvent's course tags add course_id but not
                        // course_section_id, so the key stays absent.
                        if (gptBundle.getString("event_action") != null && (gptBundle.getString(
                                "event_action"
                            ).equals("Click topic suggestion", ignoreCase = true) || gptBundle.getString(
                                "event_action"
                            )
                                .equals("continuous suggestion shown", ignoreCase = true)) && gptBundle.getString(
                                "event_label"
                            ) != null && gptBundle.getString(
                                "event_label"
                            ).equals("higher_order_suggestions", ignoreCase = true)
                        ) {
                            gptBundle.remove("course_section_id")
                        }
                        // copy keeps the book's other fields and swaps in the resolved id, so the
                        // book_id written by the course tags matches the one chosen above.
                        logEvent(
                            "gptevent",
                            gptBundle,
                            true,
                            book.copy(bookId = resolvedBookId)
                        )
                    }

                    EventCategory.CONTENT_SELECTOR.name -> {
                        val contentSelectorBundle = Bundle()

                        // Get current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        contentSelectorBundle.putString("transaction_local_dt", transactionLocalDt)
                        contentSelectorBundle.putString("timestamp", timestamp)
                        contentSelectorBundle.putString("event_category", "Content Selector")

                        // Determine action and add data
                        val action = params["event_action"]
                        // For the listed actions only action and label are taken from params. Any
                        // other action, including null, copies all params and adds
                        // course_section_id from the book.
                        when (action) {
                            "Click Start Audio Here", "Toggle Start Audio Here", "Open Customize Menu", "Close Customize Menu", "Toggle Highlight", "Toggle New Flashcard", "Toggle New Note", "Toggle Copy With Citation", "Toggle Search Selection", "Toggle Post a Question" -> {
                                contentSelectorBundle.putString(
                                    "event_action",
                                    params["event_action"]
                                )
                                contentSelectorBundle.putString(
                                    "event_label",
                                    params["event_label"]
                                )
                            }

                            else -> {
                                for (key in params.keys) {
                                    contentSelectorBundle.putString(key, params[key])
                                }
                                contentSelectorBundle.putString("course_section_id", book.courseId)
                                if (!params["legacy_book_id"].isNullOrBlank()) {
                                    contentSelectorBundle.putString("legacy_book_id", params["legacy_book_id"])
                                }
                            }
                        }

                        // Call logEvent method
                        logEvent("contentselectorevent", contentSelectorBundle, true, book)
                    }

                    // Reuses finalBundle, so this event also carries account_id, user_idtype and
                    // transaction_dt from the start of the method.
                    EventCategory.TOC_BOOKMARK.name -> {
                        finalBundle.putString("event_category", "TOC - Bookmarks")
                        finalBundle.putString("event_action", params["event_action"])
                        finalBundle.putString("event_label", params["event_label"])
                        finalBundle.putString("book_id", book.bookId)
                        finalBundle.putString("chapter_id", params["chapter_id"])
                        finalBundle.putString("course_section_id", book.courseId)
                        finalBundle.putString("content_id", params["content_id"])
                        finalBundle.putString("page_id", params["page_id"])
                        appContext?.let { context ->
                            finalBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            finalBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        logEvent("tocbookmarks", finalBundle, true, book)
                    }

                    // Carries only category, action, label, timestamps and orientation, plus the
                    // course tags that logEvent adds.
                    EventCategory.TOC_CONTENT.name -> {
                        val tocContentBundle = Bundle()

                        // Get current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        tocContentBundle.putString("transaction_local_dt", transactionLocalDt)
                        tocContentBundle.putString("timestamp", timestamp)
                        tocContentBundle.putString("event_category", "TOC - Contents")
                        tocContentBundle.putString("event_action", params["event_action"])
                        tocContentBundle.putString("event_label", params["event_label"])

                        // Add additional data
                        appContext?.let { context ->
                            tocContentBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            tocContentBundle.putString("split_screen_ratio", splitScreenRatio)
                        }

                        // Call logEvent method
                        logEvent("toccontentsnavigation", tocContentBundle, true, book)
                    }

                    EventCategory.TOC_HISTORY.name -> {
                        val tocHistoryBundle = Bundle()

                        // Get current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        tocHistoryBundle.putString("transaction_local_dt", transactionLocalDt)
                        tocHistoryBundle.putString("timestamp", timestamp)

                        // Determine action and add data
                        val action = params["event_action"]
                        // Only an exact "Clear All Recent Locations" selects the History category
                        // and clearallrecentlocations. Every other action, including null, logs
                        // tochistorynavigation.
                        if (action == "Clear All Recent Locations") {
                            tocHistoryBundle.putString("event_category", "History")
                            tocHistoryBundle.putString("event_label", params["event_label"])
                            tocHistoryBundle.putString("event_action", params["event_action"])
                            tocHistoryBundle.putString("book_id", book.bookId)
                            tocHistoryBundle.putString("chapter_id", params["chapter_id"])
                            tocHistoryBundle.putString("course_section_id", book.courseId)
                            tocHistoryBundle.putString("content_id", params["content_id"])
                            tocHistoryBundle.putString("page_id", params["page_id"])
                            // Call logEvent method for clear all recent locations event
                            appContext?.let { context ->
                                tocHistoryBundle.putString(
                                    "device_orientation",
                                    context.getOrientationName()
                                )
                                tocHistoryBundle.putString("split_screen_ratio", splitScreenRatio)
                            }
                            logEvent(
                                "clearallrecentlocations",
                                tocHistoryBundle,
                                true,
                                book
                            )
                        } else {
                            tocHistoryBundle.putString("event_category", "TOC - History")
                            // event_action is written only when params contains the key.
                            if (params.containsKey("event_action")) {
                                tocHistoryBundle.putString("event_action", params["event_action"])
                            }
                            tocHistoryBundle.putString("destination", "destination")
                            tocHistoryBundle.putString("book_id", book.bookId)
                            tocHistoryBundle.putString("chapter_id", params["chapter_id"])
                            tocHistoryBundle.putString("course_section_id", book.courseId)
                            tocHistoryBundle.putString("content_id", params["content_id"])
                            tocHistoryBundle.putString("page_id", params["page_id"])

                            // Call logEvent method for navigation event
                            appContext?.let { context ->
                                tocHistoryBundle.putString(
                                    "device_orientation",
                                    context.getOrientationName()
                                )
                                tocHistoryBundle.putString("split_screen_ratio", splitScreenRatio)
                            }
                            logEvent("tochistorynavigation", tocHistoryBundle, true, book)
                        }
                    }

                    EventCategory.DISPLAY_PREFERENCES.name -> {
                        val displaySettingsBundle = Bundle()

                        // Set current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()
                        displaySettingsBundle.putString("transaction_local_dt", transactionLocalDt)
                        displaySettingsBundle.putString("timestamp", timestamp)
                        displaySettingsBundle.putString("book_id", book.bookId)
                        displaySettingsBundle.putString("course_section_id", book.courseId)
                        displaySettingsBundle.putString(
                            "event_category",
                            "Display Preferences"
                        )
                        appContext?.let { context ->
                            displaySettingsBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            displaySettingsBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // params are copied after the defaults, so a params book_id or
                        // event_category replaces them. logEvent's course tags then rewrite
                        // book_id.
                        for (key in params.keys) {
                            displaySettingsBundle.putString(key, params[key])
                        }
                        // The event name depends on event_action. An action not listed here,
                        // including null, logs nothing.
                        when (params["event_action"]) {
                            "Open" -> logEvent(
                                "displaypreference_open",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Close" -> logEvent(
                                "displaypreference_close",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Change Font Style" -> logEvent(
                                "displaypreference_changefontstyle",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Change Font Size" -> {
                                // Font size changes add three keys whose values are the key names
                                // themselves before logging.
                                displaySettingsBundle.putString("font_name", "font_name")
                                displaySettingsBundle.putString("character_case", "character_case")
                                displaySettingsBundle.putString("line_space", "line_space")
                                logEvent(
                                    "displaypreference_changefontsize",
                                    displaySettingsBundle,
                                    true,
                                    book
                                )
                            }

                            "Change Character Case" -> logEvent(
                                "displaypreference_changecharactercase",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Toggle Highlights Display" -> logEvent(
                                "displaypreference_togglehighlightdisplay",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Set Page View" -> logEvent(
                                "displaypreferences_setpageview",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Change Color Mode" -> {
                                // Color mode changes add two such keys, whose values equal their
                                // names.
                                displaySettingsBundle.putString("color_mode", "color_mode")
                                displaySettingsBundle.putString("color_title", "color_title")
                                logEvent(
                                    "displaypreference_changecolormode",
                                    displaySettingsBundle,
                                    true,
                                    book
                                )
                            }

                            "Set Page Progression" -> logEvent(
                                "displaypreference_setpageprogression",
                                displaySettingsBundle,
                                true,
                                book
                            )

                            "Change Line Spacing" -> logEvent(
                                "displaypreference_changelinespace",
                                displaySettingsBundle,
                                true,
                                book
                            )
                        }
                    }

                    EventCategory.NOTEBOOK.name -> {
                        val bundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        bundle.putString("transaction_local_dt", transactionLocalDt)
                        bundle.putString("timestamp", timestamp)
                        bundle.putString("event_category", "Notebook")
                        // Branches on params event_name, not event_action. An unknown or missing
                        // name logs nothing.
                        when (params["event_name"]) {
                            "notebookevent" -> {
                                // Each branch supplies a default action when params has none, such
                                // as "Dismiss Notebook" here.
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Dismiss Notebook"
                                )
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("course_section_id", book.courseId)
                                // Copied after book_id and course_section_id, so params can
                                // replace both. logEvent's course tags then set book_id again.
                                for (key in params.keys) {
                                    bundle.putString(key, params[key])
                                }
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("notebookevent", bundle, true, book)
                            }

                            "downloadnotes" -> {
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("list_index", params["list_index"])
                                bundle.putString("file_name", params["file_name"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("downloadnotes", bundle, true, book)
                            }

                            "notebooktagevent" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Share Note"
                                )
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("highlight_text", params["highlight_text"])
                                bundle.putString("tag_name", params["tag_name"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)

                                if (!params["legacy_book_id"].isNullOrBlank()) {
                                    bundle.putString("legacy_book_id", params["legacy_book_id"])
                                }

                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("notebooktagevent", bundle, true, book)
                            }

                            "opennotefromreview" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Open Note from Notes List"
                                )
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("note_id", params["note_id"])
                                bundle.putString("highlight_text", params["highlight_text"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])

                                if (!params["legacy_book_id"].isNullOrBlank()) {
                                    bundle.putString("legacy_book_id", params["legacy_book_id"])
                                }

                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("opennotefromreview", bundle, true, book)
                            }

                            "updatecolorfilter" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Update Color Filter"
                                )
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("color_name", params["color_name"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("updatecolorfilter", bundle, true, book)
                            }

                            "exportsfromselections" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Export from Notes List"
                                )
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                if (!params["legacy_book_id"].isNullOrBlank()) {
                                    bundle.putString("legacy_book_id", params["legacy_book_id"])
                                }
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("exportsfromselections", bundle, true, book)
                            }

                            "editnotefromselections" -> {
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("selection_type", params["selection_type"])
                                bundle.putString("update_type", params["update_type"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("editnotefromselections", bundle, true, book)
                            }

                            "deletenotefrompopup" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Delete Note from Popup"
                                )
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("note_id", params["note_id"])
                                bundle.putString("highlight_text", params["highlight_text"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                if (!params["legacy_book_id"].isNullOrBlank()) {
                                    bundle.putString("legacy_book_id", params["legacy_book_id"])
                                }
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("deletenotefrompopup", bundle, true, book)
                            }

                            "launchnotebook" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Launch Notebook"
                                )
                                // The launchnotebook bundle has no book_id of its own, but with
                                // course tags on, logEvent still adds book_id and course_id from
                                // the book.
                                bundle.putString("launch_method", params["launch_method"])
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("launchnotebook", bundle, true, book)
                            }

                            "updatechapterfilter" -> {
                                bundle.putString(
                                    "event_action",
                                    if (params["event_action"] != null) params["event_action"] else "Update Chapter Filter"
                                )
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("updatechapterfilter", bundle, true, book)
                            }

                            "updatecolorfromselections" -> {
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("selection_type", params["selection_type"])
                                bundle.putString("color_name", params["color_name"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("updatecolorfromselections", bundle, true, book)
                            }

                            "updatetagfromselections" -> {
                                bundle.putString("event_label", params["event_label"])
                                bundle.putString("event_value", params["event_value"])
                                bundle.putString("note_type", params["note_type"])
                                bundle.putString("selection_type", params["selection_type"])
                                bundle.putString("color_name", params["color_name"])
                                bundle.putString("annotation_id", params["annotation_id"])
                                bundle.putString("tag_name", params["tag_name"])
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("chapter_id", params["chapter_id"])
                                bundle.putString("content_id", params["content_id"])
                                bundle.putString("page_id", params["page_id"])
                                bundle.putString("course_section_id", book.courseId)
                                appContext?.let { context ->
                                    bundle.putString(
                                        "device_orientation",
                                        context.getOrientationName()
                                    )
                                    bundle.putString("split_screen_ratio", splitScreenRatio)
                                }
                                logEvent("updatetagfromselections", bundle, true, book)
                            }
                        }
                    }

                    EventCategory.EXECUTESEARCHFROMFILTER.name -> {
                        val searchFilterBundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        searchFilterBundle.putString("transaction_local_dt", transactionLocalDt)
                        searchFilterBundle.putString("timestamp", timestamp)
                        // All search branches set the category "Content Search" and send course
                        // tags. They differ in which params keys they copy.
                        searchFilterBundle.putString("event_category", "Content Search")
                        searchFilterBundle.putString("event_label", params["event_label"])
                        searchFilterBundle.putString("search_term", params["search_term"])
                        searchFilterBundle.putString("result_category", params["result_category"])
                        appContext?.let { context ->
                            searchFilterBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            searchFilterBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("executesearchfromfilter", searchFilterBundle, true, book)
                    }

                    EventCategory.EXECUTESEARCHFROMHISTORY.name -> {
                        val searchHistoryBundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        searchHistoryBundle.putString("transaction_local_dt", transactionLocalDt)
                        searchHistoryBundle.putString("timestamp", timestamp)
                        searchHistoryBundle.putString("event_category", "Content Search")
                        searchHistoryBundle.putString("event_action", params["event_action"])
                        appContext?.let { context ->
                            searchHistoryBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            searchHistoryBundle.putString("split_screen_ratio", splitScreenRatio)
                        }

                        // Call logEvent method
                        logEvent("executesearchfromhistory", searchHistoryBundle, true, book)
                    }


                    EventCategory.SELECTSEARCHRESULT.name -> {
                        val selectSearchBundle = Bundle()

                        // Get current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        selectSearchBundle.putString("transaction_local_dt", transactionLocalDt)
                        selectSearchBundle.putString("timestamp", timestamp)
                        selectSearchBundle.putString("event_category", "Content Search")
                        selectSearchBundle.putString("selected_text", params["selected_text"])
                        selectSearchBundle.putString("result_category", params["result_category"])
                        selectSearchBundle.putString("result_category_index", params["result_category_index"])
                        selectSearchBundle.putString("result_index", params["result_index"])
                        if (!params["legacy_book_id"].isNullOrBlank()) {
                            selectSearchBundle.putString("legacy_book_id", params["legacy_book_id"])
                        }
                        selectSearchBundle.putString("result_content_id", params["result_content_id"])
                        appContext?.let { context ->
                            selectSearchBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            selectSearchBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("selectsearchresult", selectSearchBundle, true, book)
                    }

                    // Logs under clearsearchterm, the same name as the CLEARSEARCHTERM branch, so
                    // the two categories share one event name.
                    EventCategory.CLEARTERMFROMSEARCHHISTORY.name -> {
                        val clearTermBundle = Bundle()

                        // Get current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        clearTermBundle.putString("transaction_local_dt", transactionLocalDt)
                        clearTermBundle.putString("timestamp", timestamp)
                        clearTermBundle.putString("event_category", "Content Search")
                        clearTermBundle.putString("search_term", params["search_term"])
                        clearTermBundle.putString("event_label", params["event_label"])
                        appContext?.let { context ->
                            clearTermBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            clearTermBundle.putString("split_screen_ratio", splitScreenRatio)
                        }

                        // Call logEvent method
                        logEvent("clearsearchterm", clearTermBundle, true, book)
                    }

                    EventCategory.CLEARALLSEARCHHISTORY.name -> {
                        val clearAllSearchBundle = Bundle()

                        // Get current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        clearAllSearchBundle.putString("transaction_local_dt", transactionLocalDt)
                        clearAllSearchBundle.putString("timestamp", timestamp)
                        clearAllSearchBundle.putString("event_category", "Content Search")
                        clearAllSearchBundle.putString("event_action", params["event_label"])
                        appContext?.let { context ->
                            clearAllSearchBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            clearAllSearchBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("clearallsearchresults", clearAllSearchBundle, true, book)
                    }

                    EventCategory.CLEARSEARCHTERM.name -> {
                        val clearSearchBundle = Bundle()

                        // Get current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        clearSearchBundle.putString("transaction_local_dt", transactionLocalDt)
                        clearSearchBundle.putString("timestamp", timestamp)
                        clearSearchBundle.putString("event_category", "Content Search")
                        clearSearchBundle.putString("event_label", params["event_label"])
                        clearSearchBundle.putString("search_term", params["search_term"])
                        appContext?.let { context ->
                            clearSearchBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            clearSearchBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("clearsearchterm", clearSearchBundle, true, book)
                    }

                    EventCategory.SEARCHFAILURE.name -> {
                        val searchFailureBundle = Bundle()

                        // Get current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        searchFailureBundle.putString("transaction_local_dt", transactionLocalDt)
                        searchFailureBundle.putString("timestamp", timestamp)
                        searchFailureBundle.putString("event_category", "Content Search")
                        searchFailureBundle.putString("event_label", "event_label")
                        searchFailureBundle.putString("error_reason", params["error_reason"])
                        appContext?.let { context ->
                            searchFailureBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            searchFailureBundle.putString("split_screen_ratio", splitScreenRatio)
                        }

                        // Call logEvent method
                        logEvent("searchfailure", searchFailureBundle, true, book)
                    }

                    EventCategory.CONTENT_SEARCH.name -> {
                        val contentSearchBundle = Bundle()

                        // Get current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        contentSearchBundle.putString("transaction_local_dt", transactionLocalDt)
                        contentSearchBundle.putString("timestamp", timestamp)
                        appContext?.let { context ->
                            contentSearchBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            contentSearchBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Determine action and add data
                        val action = params["event_name"]
                        // Only event_name "contentsearchevent" copies all params, including
                        // event_name itself. Any other value logs dismisssearch with category,
                        // action and label.
                        if (action == "contentsearchevent") {
                            for (key in params.keys) {
                                contentSearchBundle.putString(key, params[key])
                            }
                            logEvent(
                                "contentsearchevent",
                                contentSearchBundle,
                                true,
                                book
                            )
                        } else {
                            contentSearchBundle.putString("event_category", "Content Search")
                            contentSearchBundle.putString("event_action", params["event_action"])
                            contentSearchBundle.putString("event_label", params["event_label"])
                            logEvent("dismisssearch", contentSearchBundle, true, book)
                        }
                    }

                    EventCategory.STUDY.name -> {
                        val bundle = Bundle()

                        // Set current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()
                        bundle.putString("transaction_local_dt", transactionLocalDt)
                        bundle.putString("timestamp", timestamp)
                        for (key in params.keys) {
                            bundle.putString(key, params[key])
                        }
                        appContext?.let { context ->
                            bundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            bundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        val eventCategory = params["event_category"]
                        // Routes by the params event_category. Any value other than the three
                        // below logs nothing. "Content Selector" adds the book and course ids
                        // first.
                        when (eventCategory) {
                            "Flashcard" -> logEvent(
                                "flashcardevent",
                                bundle,
                                true,
                                book
                            )

                            "Content Selector" -> {
                                bundle.putString("book_id", book.bookId)
                                bundle.putString("course_section_id", book.courseId)
                                logEvent(
                                    "contentselectorevent",
                                    bundle,
                                    true,
                                    book
                                )
                            }

                            "Study" -> logEvent("launchstudy", bundle, true, book)
                        }
                    }

                    EventCategory.NAVIGATION.name -> {
                        val navigationBundle = Bundle()

                        // Get current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        navigationBundle.putString("transaction_local_dt", transactionLocalDt)
                        navigationBundle.putString("timestamp", timestamp)
                        // Sends the caller's action, label and location ids, with course tags on.
                        navigationBundle.putString("event_category", "Navigation")
                        navigationBundle.putString("event_action", params["event_action"])
                        navigationBundle.putString("event_label", params["event_label"])
                        navigationBundle.putString("book_id", book.bookId)
                        navigationBundle.putString("chapter_id", params["chapter_id"])
                        navigationBundle.putString("content_id", params["content_id"])
                        navigationBundle.putString("page_id", params["page_id"])
                        navigationBundle.putString("course_section_id", book.courseId)
                        appContext?.let { context ->
                            navigationBundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            navigationBundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("navigation", navigationBundle, true, book)
                    }

                    EventCategory.E_READER_CATEGORY.name -> {
                        val bundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transaction_local_dt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        bundle.putStringIfNotBlank(
                            "transaction_local_dt",
                            transaction_local_dt
                        )
                        bundle.putStringIfNotBlank("timestamp", timestamp)
                        bundle.putStringIfNotBlank("event_category", "eReader")
                        bundle.putStringIfNotBlank(
                            "event_action",
                            params["event_action"]
                        )
                        bundle.putStringIfNotBlank("event_label", params["event_label"])
                        // For the AB test action only event_value is added, which lets
                        // forwardLaunchEvent map the AccessPointWordingTest values. Other actions
                        // get the page, feature and asset keys instead.
                        if (params["event_action"] == "eReader AB Test Experience") {
                            bundle.putStringIfNotBlank("event_value", params["event_value"])
                        } else {
                            bundle.putStringIfNotBlank("page_id", params["page_id"])
                            bundle.putStringIfNotBlank(
                                "page_number",
                                params["page_number"]
                            )
                            bundle.putStringIfNotBlank(
                                "page_load_time",
                                params["page_load_time"]
                            )
                            bundle.putStringIfNotBlank(
                                "feature_category",
                                params["feature_category"]
                            )
                            bundle.putStringIfNotBlank(
                                "feature_subcategory",
                                params["feature_subcategory"]
                            )
                            // logEvent replaces this params book_id with book.bookId when it adds
                            // course tags.
                            bundle.putStringIfNotBlank("book_id", params["book_id"])
                            bundle.putStringIfNotBlank(
                                "location_in_app",
                                params["location_in_app"]
                            )
                            bundle.putStringIfNotBlank(
                                "open_duration",
                                params["open_duration"]
                            )
                            bundle.putStringIfNotBlank(
                                "published_language",
                                params["published_language"]
                            )
                            bundle.putStringIfNotBlank(
                                "asset_type",
                                params["asset_type"]
                            )
                            bundle.putStringIfNotBlank(
                                "asset_id",
                                params["asset_id"]
                            )
                            bundle.putStringIfNotBlank(
                                "asset_source",
                                params["asset_source"]
                            )
                        }
                        appContext?.let { context ->
                            bundle.putStringIfNotBlank(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            bundle.putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("ereaderevent", bundle, true, book)
                    }

                    EventCategory.E_READER_CHANNELS.name -> {
                        var subscriptions: List<UserSubscriptionEntity>
                        val bundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transaction_local_dt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        bundle.putStringIfNotBlank(
                            "transaction_local_dt",
                            transaction_local_dt
                        )
                        bundle.putStringIfNotBlank("timestamp", timestamp)
                        bundle.putStringIfNotBlank("event_category", "Study Channels")
                        bundle.putStringIfNotBlank("event_action", params["event_action"])
                        bundle.putStringIfNotBlank("event_label", params["event_label"])
                        bundle.putStringIfNotBlank("event_value", params["event_value"])
                        bundle.putStringIfNotBlank(
                            "location_in_app",
                            params["location_in_app"]
                        )
                        bundle.putStringIfNotBlank("book_id", params["book_id"])
                        bundle.putStringIfNotBlank(
                            "product_mapping_type",
                            "etext_channels_exact"
                        )
                        // True when any subscription's status is active or paused, ignoring case.
                        // It stays false when appContext is null or no subscriptions are
                        // returned.
                        var user_subscription_subs = false
                        // getSubscriptions returning null is treated as an empty list. The loop
                        // stops at the first active or paused subscription.
                        appContext?.let { context ->
                            subscriptions = context.getSubscriptions() ?: emptyList()
                            for (it: UserSubscriptionEntity in subscriptions) {
                                if (it.subscriptionStatus.equals("active", true) ||
                                    it.subscriptionStatus.equals("paused", true)
                                ) {
                                    user_subscription_subs = true
                                    break
                                }
                            }
                        }
                        // Stored as a Boolean, not as text like most keys here.
                        bundle.putBoolean(
                            "channels_subs",
                            user_subscription_subs
                        )
                        bundle.putStringIfNotBlank(
                            "channel_type",
                            params["channel_type"]
                        )
                        // For "Open Channels from eReader", all params are copied over the keys
                        // set above. logEvent then has forwardLaunchEvent remove event_value and
                        // possibly track a click name from it. This event is logged without course
                        // tags.
                        if (params["event_action"] == "Open Channels from eReader") {
                            for (key in params.keys) {
                                bundle.putStringIfNotBlank(key, params[key])
                            }
                        }
                        appContext?.let { context ->
                            bundle.putStringIfNotBlank(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            bundle.putStringIfNotBlank("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("studychannelsevent", bundle, false, null)
                    }

                    EventCategory.AUDIO_BOOK.name -> {
                        val bundle = Bundle()

                        // Get the current time in GMT
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transaction_local_dt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        bundle.putString("transaction_local_dt", transaction_local_dt)
                        bundle.putString("timestamp", timestamp)
                        bundle.putString("book_id", book.bookId)
                        bundle.putString("course_section_id", book.courseId)
                        // params are copied after the book ids, so they can replace them. Course
                        // tags then set book_id again.
                        for (key in params.keys) {
                            bundle.putString(key, params[key])
                        }
                        appContext?.let { context ->
                            bundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            bundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("audioevent", bundle, true, book)
                    }

                    EventCategory.VIDEO_PLAYER.name -> {
                        val bundle = Bundle()

                        // Set current time in GMT format
                        val time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                        val transactionLocalDt = time.toIsoString()
                        val timestamp = System.currentTimeMillis().toString()

                        // Add common data
                        bundle.putString("transaction_local_dt", transactionLocalDt)
                        bundle.putString("timestamp", timestamp)
                        // Sends the caller's action and video fields together with the book and
                        // course ids.
                        bundle.putString("event_category", "Video Player")
                        bundle.putString("event_action", params["event_action"])
                        bundle.putString("book_id", book.bookId)
                        bundle.putString("chapter_id", params["chapter_id"])
                        bundle.putString("course_section_id", book.courseId)
                        bundle.putString("content_id", params["content_id"])
                        bundle.putString("page_id", params["page_id"])
                        bundle.putString("content_title", params["content_title"])
                        bundle.putString("cc_status", params["cc_status"])
                        bundle.putString("video_timestamp", params["video_timestamp"])
                        appContext?.let { context ->
                            bundle.putString(
                                "device_orientation",
                                context.getOrientationName()
                            )
                            bundle.putString("split_screen_ratio", splitScreenRatio)
                        }
                        // Call logEvent method
                        logEvent("videoplayerevent", bundle, true, book)
                    }
                }
            } catch (e: java.lang.Exception) {
                // An exception in any branch ends that event without sending it. It is logged
                // through Timber, and the coroutine finishes normally.
                Timber.tag("FET#sendEvent").d(e)
            }
        }
    }
}
