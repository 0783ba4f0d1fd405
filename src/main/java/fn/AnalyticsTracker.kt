package fn

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvivik.sdk.channels.base.analytics.ChannelsSdkAnalyticsEvent
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.utils.CourseType
import com.dratetia.aqua.utils.DeviceUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getOrientationName
import com.dratetia.aqua.utils.getTimezoneOffsetHours
import com.dratetia.aqua.utils.isNotNullOrBlank
import com.dratetia.aqua.utils.isTablet
import com.dratetia.aqua.utils.toIsoString
import com.dratetia.aqua.utils.toUtcIsoString
import app.auth.config.AuthenticationHelper
import analytics.events.EventTracker
import app.environment.EnvironmentSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.featureflags.FeatureFlagManager
import app.account.SubscriptionRepository
import app.account.UserProfileRepository
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Process-wide singleton, so every caller shares one set of state. init must run first: before it,
 * Firebase calls are skipped, account ids are null, and reading networkType throws.
 */
object AnalyticsTracker{

    private var firebaseAnalytics: FirebaseAnalytics? = null

    private var authManager: UserProfileRepository? = null
    private var subscriptionManager: SubscriptionRepository? = null

    private var appContext: Context? = null

    private var platformCode : String = "ETEXT"
    private lateinit var networkType: String

    private var timeOnTaskUuid: String = ""
    private var loadDt: String = ""
    private var userLocalLoadDt: String = ""

    private var userLocalLoadDate: Date = Date()

    private const val splitScreenRatio = "100%"
    // history of load/unload page values
    private var pageValuesHistory: ArrayList<HashMap<String,PageValues>>? = null


    // Trigger methods
    fun trackLogout(logoutStatus: String, errorInfo: ErrorInfo?) {
        // Each track method starts a fire-and-forget coroutine in GlobalScope and returns at once.
        // Nothing ties these jobs to a lifecycle, and events sent from separate calls have no
        // guaranteed order.
        GlobalScope.launch(Dispatchers.b()) { SendLogoutEvent(logoutStatus, errorInfo).run() }
    }

    fun trackChannelEvent(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.b()) { ViewStudyChannelEventJob(analyticsEvent).run() }
    }

    fun trackChannelsEnrollment(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.b()) { ChannelsEnrollmentEventJob(analyticsEvent).run() }
    }

    fun trackChannelsEntryPoint(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.b()) { ChannelsEntryPointEventJob(analyticsEvent).run() }
    }

    fun trackStudyChannelClick(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.b()) { ClickStudyChannelEventJob(analyticsEvent).run() }
    }

    fun trackCreateCourseClick(analyticsEvent: ChannelsSdkAnalyticsEvent) {
        GlobalScope.launch(Dispatchers.b()) { ClickCreateCourseEventTask(analyticsEvent).run() }
    }

    fun setUserProperties(context: Context) {
        // This must run before the lets below, because setDeviceProperties writes user_logged_in
        // as "false" and those lets then overwrite it with the real state.
        setDeviceProperties(context)
        firebaseAnalytics?.let{ anl ->
            val userId = SharedPreferenceUtility.getUserIdentity(context) ?: "NA"
            val user = authManager?.getProfile(userId)
            anl.setUserId(user?.identityId)
            anl.setUserProperty("person_id", userId)
            anl.setUserProperty("person_id_type", "PI")
            anl.setUserProperty("login_session_id", AuthenticationHelper.getSessionId())
            // Logged-in here means a profile was found for the user id, not that a session id
            // exists.
            anl.setUserProperty("user_logged_in", (if( user != null) "true" else "false"))
            anl.setUserProperty("client_id", AuthenticationHelper.getClientId() ?: "NA")

        }
    }

    fun trackSubscriptionStatus(book: BookShelfEntity, subscriptionStatus: String, bookStatus: String) {
        GlobalScope.launch(Dispatchers.b()) { ProductSubscriptionEventTask(book, subscriptionStatus, bookStatus).run() }
    }

    fun trackEntitlement(eventLabel: String, channelSubStatus: String?, userEntitlementMix: String?) {
        GlobalScope.launch(Dispatchers.b()) { SendContentCardAbTestVariantEvent(eventLabel, channelSubStatus, userEntitlementMix).run() }
    }

    fun trackNotificationOptIn(isPermissionGranted: Boolean, eventLabel: String) {
        // The value is sent as a string flag: "1" when permission was granted, "0" when it was
        // not.
        val actionValue = if (isPermissionGranted) "1" else "0"
        val eventInfo = Bundle().apply {
            putString("event_category", "Notifications")
            putString("event_label", eventLabel)
            putString("event_action", AnalyticsEvent.OPT_IN_OUT_PUSH_NOTIFICATION.label)
            putString("event_value", actionValue)
        }
        trackInfo(eventInfo)
    }

    fun trackAction(eventAction: String) {
        GlobalScope.launch(Dispatchers.b()) { TelemetryDownloadEtextEvent(eventAction).run() }
    }
    fun trackBundle(additionalInfo: Bundle) {
        GlobalScope.launch(Dispatchers.b()) { DownloadEtextBookEvent(additionalInfo).run() }
    }

    fun trackStart() {
        GlobalScope.launch(Dispatchers.b()) { BookshelfEmptyEvent().run() }
    }

    fun trackChannelEvent(eventCategory: AnalyticsEvents.EventCategory, eventInfo: HashMap<String, String>, book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.b()) { TelemetryEventSender(eventCategory, eventInfo, book).run() }

    }

    fun trackTypedEvent(eventType: AnalyticsEvent, additionalInfo: Bundle) {
        GlobalScope.launch(Dispatchers.b()) { ApplicationEvent(additionalInfo).run() }
    }

    fun trackActionLabel(eventAction: String, labelText: String?) {
        GlobalScope.launch(Dispatchers.b()) { UnboxingEventCoroutine(labelText).run() }
    }

    fun trackLabeledEvent(eventType: AnalyticsEvent, eventLabel: String, locationInApp: String? = null, isGhostAccount: String? = null) {
        GlobalScope.launch(Dispatchers.b()) { SendTelemetryLoginEvent(eventType, eventLabel,locationInApp, isGhostAccount).run() }
    }

    fun trackParams(params: Map<String, String>) {
        GlobalScope.launch(Dispatchers.b()) { ChannelsEvent(params).run() }

    }
    fun trackMapParams(params: Map<String, String>) {
        GlobalScope.launch(Dispatchers.b()) { ChannelsGptEvent(params).run() }
    }

    fun trackValueEvent(eventType: AnalyticsEvent, eventLabel: String, eventValue: String) {
        GlobalScope.launch(Dispatchers.b()) { SendUserSeesContainerEvent(eventType, eventLabel, eventValue).run() }
    }

    fun trackNavigation(navigationText: String, modelText: String) {
        GlobalScope.launch(Dispatchers.b()) { UnboxingNavigationEventCoroutine(navigationText, modelText).run() }
    }

    fun trackSearch(titleStatus: String, searchTerm: String, searchResultCount: Int) {
        GlobalScope.launch(Dispatchers.b()) { BookshelfSearchEventCoroutine(searchTerm, titleStatus, searchResultCount).run() }
    }

    fun trackClick(clickText: String) {
        GlobalScope.launch(Dispatchers.b()) { BookshelfClickEventCoroutine(clickText).run() }
    }

    fun trackTap(clickText: String) {
        GlobalScope.launch(Dispatchers.b()) { SelectTitleMenuOptionEventTask(clickText).run() }
    }

    fun trackClickOther(clickText: String) {
        GlobalScope.launch(Dispatchers.b()) { BookshelfSortEventCoroutine(clickText).run() }
    }

    fun trackErrorInfo(eventType: AnalyticsEvent, errorInfo: ErrorInfo) {
        GlobalScope.launch(Dispatchers.b()) { TokenRefreshEventJob(eventType, errorInfo).run() }
    }

    fun trackPage(pageId: String) {
        GlobalScope.launch(Dispatchers.b()) { SendInitTelemetryPageActivityEvent(pageId).run() }
    }

    fun trackBook(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.b()) { BookNotAvailableEvent(book).run() }
    }

    fun trackBookOpen(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.b()) { TocFailureEventTask(book).run() }
    }

    fun trackBookAction(book: BookShelfEntity, actionType: String) {
        GlobalScope.launch(Dispatchers.b()) { BookActionEventTask(book, actionType).run() }
    }

    fun trackType(eventType: AnalyticsEvent) {
        GlobalScope.launch(Dispatchers.b()) { AuthHomeActionEvent(eventType).run() }
    }

    fun trackTypedInfo(eventType: AnalyticsEvent, additionalInfo: Bundle? = null) {
        GlobalScope.launch(Dispatchers.b()) { UnauthHomeEventJob(additionalInfo, eventType).run() }
    }

    fun trackTypedBook(eventType: AnalyticsEvent, bookId: String? = null, businessModelCode: String? = null) {
        GlobalScope.launch(Dispatchers.b()) { AccountSettingEventTask(eventType, bookId, businessModelCode).run() }
    }

    fun trackScreen(screenName: String?, eventArgs: Bundle?, pageId: String?, productModelCode: String = platformCode) {
        GlobalScope.launch(Dispatchers.b()) { TelemetryScreenViewEventTask(eventArgs, screenName, pageId, productModelCode).run() }
    }

    fun trackApiError(errorCode: String, error: String, apiName: AnalyticsScreen, screenName: String) {
        GlobalScope.launch(Dispatchers.b()) { ApiResultEvent(screenName, errorCode, error, apiName).run() }
    }

    fun trackActionWithInfo(eventAction: String, additionalInfo: Bundle?) {
        GlobalScope.launch(Dispatchers.b()) { StudyEventTask(eventAction, additionalInfo).run() }
    }

    fun trackActionEvent(eventAction: String, additionalInfo: Bundle? = null) {
        GlobalScope.launch(Dispatchers.b()) { ActionEventTask(eventAction, additionalInfo).run() }
    }

    fun trackTitleSizes(activeTitleSize: Int, inActiveTitleSize: Int) {
        GlobalScope.launch(Dispatchers.b()) { SendLoadAuthenticatedHomeEvent(activeTitleSize, inActiveTitleSize).run() }
    }

    fun loadNetworkType(context : Context) : String {
        // Also refreshes the shared value, so later screen-view events carry this network type.
        networkType = DeviceUtility.getNetworkType(context)
        return networkType
    }

    fun trackSessionEvent() {
        GlobalScope.launch(Dispatchers.b()) { SendLockAccountThreatLevel2Event().run() }
    }

    fun trackAuthHome(eventType: AnalyticsEvent, additionalInfo: Bundle) {
        GlobalScope.launch(Dispatchers.b()) { AuthHomeEvent(additionalInfo, eventType).run() }
    }

    fun trackActionInfo(eventAction: String, additionalInfo: Bundle? = null) {
        GlobalScope.launch(Dispatchers.b()) { TelemetryDashboardNavigationEvent(eventAction, additionalInfo).run() }
    }

    fun trackInfo(additionalInfo: Bundle) {
        GlobalScope.launch(Dispatchers.b()) { UserInteractionEventJob(additionalInfo).run() }
    }

    fun trackDataMap(dataMap: Map<String, String>) {
        GlobalScope.launch(Dispatchers.b()) { TelemetryLaunchChannelsEvent(dataMap).run() }
    }
    fun trackUnboxingExit() {
        GlobalScope.launch(Dispatchers.b()) { UnboxingExitEventCoroutine().run() }
    }

    fun trackHomeEvent() {
        GlobalScope.launch(Dispatchers.b()) { HomeEventTask().run() }
    }

    fun trackAppEvent() {
        GlobalScope.launch(Dispatchers.b()) { AppEventTask().run() }
    }

    fun trackLabelAction(eventLabel: String, eventAction: String) {
        GlobalScope.launch(Dispatchers.b()) { LabelActionEventTask(eventAction, eventLabel).run() }
    }

    fun trackLabel(eventLabel: String) {
        GlobalScope.launch(Dispatchers.b()) { LabelEventTask(eventLabel).run() }
    }

    fun trackDeviceDisconnect(disconnectDeviceId: String?, disconnectDeviceIp: String, undoDisconnect: Boolean) {
        GlobalScope.launch(Dispatchers.b()) { DisconnectDeviceEventTask(disconnectDeviceId, disconnectDeviceIp, undoDisconnect).run() }
    }

    fun trackNetworkError(errorCode: String, url: String, errorStateCode: String, errorMessage: String, errorDetail: String) {
        // No dispatcher is given, so this one runs on Dispatchers.Default rather than the one the
        // other track methods use.
        GlobalScope.launch { NetworkErrorEventTask(errorCode, url, errorStateCode, errorMessage, errorDetail).run() }
    }


    fun trackSignIn(eventType: AnalyticsEvent, eventLabel: String, isGhostAccount: String, userSignedIn: Boolean) {
        GlobalScope.launch(Dispatchers.b()) { SignInEventCoroutine(eventType, eventLabel, isGhostAccount, userSignedIn).run() }
    }

    fun trackKill(eventType: AnalyticsEvent, killTime: Long = 0) {
        GlobalScope.launch(Dispatchers.b()) { AppLifecycleEventCoroutine(eventType, killTime).run() }
    }

    fun trackLoginAttempt(eventType: AnalyticsEvent, errorInfo: ErrorInfo?, attemptCount: Int, username: String? = null) {
        GlobalScope.launch(Dispatchers.b()) { SendLoginAttemptEvent(eventType, attemptCount, errorInfo, username=username).run() }
    }

    fun clearUserProperties() {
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
        val eventInfo = Bundle()
        eventInfo.putString("screen_name", screen_name)
        eventInfo.putString("screen_id", screen_name)
        eventInfo.putString("app_name", "eText 2.0")
        // Reading networkType before init or loadNetworkType throws
        // UninitializedPropertyAccessException, since it is lateinit.
        eventInfo.putString("network_type", networkType)
        eventInfo.putString("section_id", view)
        eventInfo.putString("section_title", view)
        eventInfo.putString("view_title", screen_name)
        // Keys missing from eventArgs come back as null from getString and are stored as null.
        eventArgs?.let {
            eventInfo.putString("learning_resource_id", eventArgs.getString("learning_resource_id"))
            eventInfo.putString("chapter_title", eventArgs.getString("chapter_title"))
            eventInfo.putString("product_title", eventArgs.getString("chapter_title"))
            eventInfo.putString("product_id", eventArgs.getString("product_id"))
            eventInfo.putString("author_name", eventArgs.getString("author_name"))
            eventInfo.putString("context_id", eventArgs.getString("context_id"))
        }
        eventInfo.putString("page_name", screen_name)
        eventInfo.putString("product_platform_code", platformCode)

        addUserIdType(eventInfo)
        addTimestamps(eventInfo)

        logAnalyticsEvent("screen_tracking_view", eventInfo,false, null)
    }

    fun trackStudyChannels(bundle: Bundle){

        // The caller's bundle is modified in place. Orientation and split ratio are added only
        // after init has set appContext.
        appContext?.let {
            bundle.putString(
                "device_orientation",
                getOrientationName(it)
            )
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        addTimestamps(bundle)
        addUserIdType(bundle)

        logAnalyticsEvent("studychannelsevent", bundle, false, null)
    }

    private fun addKillTimestamps(eventInfo: Bundle, killTime: Long) {
        // Transaction dates come from killTime, but "timestamp" is the time of sending. A killTime
        // of 0 therefore yields epoch dates.
        val killTimeDate = Date(killTime)
        val local = killTimeDate.toIsoString()
        val utc = killTimeDate.toUtcIsoString()
        val timestamp = System.currentTimeMillis().toString()

        eventInfo.putString("transaction_dt", utc)
        eventInfo.putString("transaction_local_dt", local)
        eventInfo.putString("timestamp", timestamp)
    }

    private fun addTimestamps(bundle: Bundle) {
        // A Date is zone-independent. local and utc differ only through the toIsoString and
        // toUtcIsoString formatting, not through the GMT calendar.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val local = calendar.time.toIsoString()
        val utc = calendar.time.toUtcIsoString()
        val timestamp = System.currentTimeMillis().toString()

        bundle.putString("transaction_dt", utc)
        bundle.putString("transaction_local_dt", local)
        bundle.putString("timestamp", timestamp)
    }

    private fun addUserIdType(eventInfo: Bundle) {
        // Without a current profile, account_id is null. user_idtype is always "PI".
        val user = authManager?.getCurrentProfile()
        eventInfo.putString("account_id", user?.identityId)
        eventInfo.putString("user_idtype", "PI")
    }

    private fun addAccountInfo(eventInfo: Bundle) {
        val user = authManager?.getCurrentProfile()
        eventInfo.putString("account_id",user?.identityId)
        eventInfo.putString("app_name", "eText 2.0")
        eventInfo.putString("network_type", networkType)
    }

    data class PageValues(
        val loadDt: String,
        val userLocalLoadDt: String,
        val timeOnTaskId: String,
        val userLocalLoadDate: Date
    )


    /**
     * Safe to call more than once: existing Firebase and repository instances are kept.
     * networkType, device properties and the page history are refreshed on every call, and the
     * history is emptied.
     */
    fun init(appContext: Context) {
        AnalyticsTracker.appContext = appContext

        firebaseAnalytics = firebaseAnalytics ?: FirebaseAnalytics.getInstance(appContext)

        /**
         * The context passed in must be an Application (for example applicationContext), or this
         * cast throws ClassCastException.
         */
        authManager = authManager ?: UserProfileRepository(appContext as Application)

        subscriptionManager = subscriptionManager ?: SubscriptionRepository(appContext as Application)

        networkType = DeviceUtility.getNetworkType(appContext)

        setDeviceProperties(appContext)

        pageValuesHistory = ArrayList()
    }

    private fun courseRoleFor(role: String?): String? {
        // enum: student, instructor
        return when (role?.lowercase()) {
            "student" -> "student"
            "all" -> "student,instructor"
            "educator", "instructor" -> "instructor"
            else -> null
        }
    }

    // get the current time minus the provided time in seconds
    private fun secondsSince(prevTime: Date): Long {
        val currTime = Date()
        val diffInMillis = currTime.time - prevTime.time
        // Truncates toward zero: 1999 ms gives 1. A prevTime in the future gives a negative value.
        return TimeUnit.MILLISECONDS.toSeconds(diffInMillis)
    }

    // returns A/B/C as 0/1/2
    private fun variantToIndex(glossaryPopupVariant: String): String {
        // Matching is exact and case-sensitive, so "A", "b" and any unknown variant all give "0".
        var i = 0
        if(glossaryPopupVariant.equals("B")){
            i=1
        }else if(glossaryPopupVariant.equals("C")){
            i=2
        }
        return i.toString()
    }

    // get the current time in UTC
    private fun utcTimestamp(): String {
        // The GMT zone does not affect the result; the instant is the same in any zone.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return calendar.time.toUtcIsoString()
    }

    // get the current time as a local timestamp
    private fun localTimestamp(): String {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return calendar.time.toIsoString()
    }

    private fun businessModelRole(bussinessModelCode: String?, role: String?): String? {
        // Only course-aware books look at the role. Other unlisted codes, and null, give null,
        // which callers turn into "student".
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
    private fun mappingToTable(channelMappingType: String?): String {
        // A null or unrecognised mapping type falls into the not-mapped group.
        return when (channelMappingType) {
            "EXACT-LITE" -> "etext_channels_exactlite"

            "EXACT" -> "etext_channels_exact"

            "GENERIC" -> "etext_channels_generic"

            "RELATED" -> "etext_channels_related"

            else -> "etext_channels_notmapped"
        }
    }

    private fun logAnalyticsEvent(tag: String, eventInfo: Bundle, includeCourseTags: Boolean = false, book:BookShelfEntity? = null) {

        // This must run before any logging, because it can remove event_value from the bundle.
        // Both Firebase and EventTracker then get the bundle without it.
        forwardLaunchEvent(eventInfo)
        // Firebase logs here, before the course tags below are added, so only EventTracker
        // receives the book, subscription and role tags.
        firebaseAnalytics?.logEvent(tag, eventInfo)

        // Course tags are added only when they are requested and a book is given. Every caller in
        // this object passes false and null.
        if(includeCourseTags && book != null) {
            eventInfo.apply {
                putString("book_id", book.bookId)
                putString("business_model_code", book.businessModelCode)
                putString("course_id", book.courseId)
                putString("product_id", book.code)
                putString("product_model_name", book.contentType)
                putString("product_platform_code", platformCode)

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

                businessModelRole(book.businessModelCode, book.role).let { role ->
                    putString("person_role_code", role ?: "student")
                }

                putString("login_session_id", AuthenticationHelper.getSessionId());
            }
        }
        // A new EventTracker is built for each event. Before init, appContext is null.
        EventTracker(appContext).trackEvent(tag, eventInfo)
    }

    // fill a load/unload content event from the book and the given page values (or the stored ones) and log it
    private fun buildPageEvent(book: BookShelfEntity, isLoadEvent: Boolean, eventInfo: Bundle?, pageValues: PageValues?) {
        // unwrap
        val eInfo = eventInfo ?: Bundle()

        // get various timestamps
        val localTimestamp = localTimestamp()
        val utcTimestamp = utcTimestamp()
        val abMessageId = UUID.randomUUID().toString()
        // An empty course id is treated like null, so the course-aware tags below are skipped.
        val courseId = if(TextUtils.isEmpty(book.courseId)) null else book.courseId


        // set user properties
        firebaseAnalytics?.let{ anl ->
            businessModelRole(book.businessModelCode, book.role).let { role ->
                anl.setUserProperty("person_role_code", role ?: "student")
            }
        }

        // generic properties
        var productId = if (book.entitlementSource.equals("SMS", ignoreCase = true) || book.entitlementSource.equals("RUMBA", ignoreCase = true)) {
            // SMS and RUMBA entitlements use bookId as the product id; every other source uses
            // code. A null result leaves product_id unset.
            book.bookId
        }
        else {
            book.code
        }
        productId?.let {
            eInfo.putString("product_id", it)
        }

        eInfo.putString("product_platform_code", platformCode)
        eInfo.putString("product_model_name", book.courseType)
        if(book.businessModelCode != null){
            eInfo.putString("business_model_code", book.businessModelCode)
        }
        // PASSPORT entitlements report resBookId. All other sources, including a null source,
        // report bookId.
        eInfo.putString("book_id", if(!book.entitlementSource.isNullOrEmpty() && book.entitlementSource.equals("PASSPORT",ignoreCase = true)) book.resBookId else book.bookId)

        // pearsonSubscriptionId tags
        book.subscriptionId?.let { subId ->
            eInfo.putString("pearson_subscription_id", subId)

            // Inside this block the plan id goes under the tier_code key.
            subscriptionManager?.getPlanId(subId)?.let{ planId ->
                eInfo.putString("pearson_subscription_tier_code", planId)
            }
        }

        // course aware tags
        courseId?.let{ cId ->
            eInfo.apply {
                // The course id doubles as the section id, and the book title as the section
                // title.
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

        // Explicit page values win field by field. Otherwise the tracker-wide values are used,
        // which start as empty strings.
        eInfo.putString("load_dt", curLoadDt)
        eInfo.putString("user_local_load_dt", curUserLocalLoadDt)
        eInfo.putString("time_on_task_uuid", curTimeOnTaskUUID)

        eInfo.putString("content_id_type", book.courseType)
        eInfo.putString("content_type", book.courseType)

        eInfo.putString("ab_message_id", abMessageId)

        eInfo.putString("transaction_dt", utcTimestamp)
        eInfo.putString("transaction_local_dt", localTimestamp)

        appContext?.let{
            eInfo.putString("device_orientation", getOrientationName(it))
            eInfo.putString("split_screen_ratio", splitScreenRatio)
        }

        // Load events send only the shared tags. Unload events also carry the cause and the
        // elapsed time since load.
        if(isLoadEvent) {
            logAnalyticsEvent("loadcontent", eInfo,false, null)
        } else{

            // The book role is sent unchanged, with "Learner" when it is null.
            eInfo.putString("unload_caused_by_code", book.role ?: "Learner")
            // Time is measured from the given page's local load date, falling back to the stored
            // one. The stored one defaults to when this object was created.
            eInfo.putLong("duration_in_seconds", secondsSince(pageValues?.userLocalLoadDate ?: userLocalLoadDate))
            logAnalyticsEvent("unloadcontent", eInfo,false, null)
        }
    }


    fun getAppId() : String = "com.example.app"

    /**
     * Null leaves the current code unchanged. An empty string resets it to "ETEXT".
     */
    fun setPlatformCode(platformCode : String?) {
        platformCode?.let {
            this.platformCode = if (it.isEmpty()) {
                "ETEXT"
            } else {
                platformCode
            }
        }
    }

    @SuppressLint("HardwareIds")
    fun setDeviceProperties(context: Context) {
        // Does nothing until init has created the Firebase instance.
        firebaseAnalytics?.let { fba ->
            val isTablet = if (context.isTablet()) "Tablet" else "Phone"
            // ANDROID_ID is read on purpose; the HardwareIds lint above is suppressed for this
            // read.
            val device_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            fba.apply {
                setUserProperty("device_type", isTablet)
                setUserProperty("user_timezone_offset", getTimezoneOffsetHours())
                setUserProperty("operating_system_code", "Android")
                setUserProperty("environmentCode", EnvironmentSettings.getCurrentEnvironment().value)
                setUserProperty("useragent", "Version 1.2.118 Android ${Build.VERSION.RELEASE}")
                setUserProperty("app_id", getAppId())
                setUserProperty("app_version", "1.2.118")
                setUserProperty("device_id", device_id)
                setUserProperty("device_brand_name", Build.BRAND)
                setUserProperty("mobile_model", Build.MODEL)

                setUserProperty("client_id", AuthenticationHelper.getClientId() ?: "NA")
                // These are logged-out defaults; setUserProperties later overwrites user_logged_in
                // and client_id.
                setUserProperty("user_logged_in", "false")
                setUserProperty("person_role_code", "student")
            }
        }
    }

    /**
     * Maps certain event_action values to a feature-flag event name, based on event_label and
     * event_value. Actions not listed here forward nothing.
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
                // AB test events forward only when the label is exactly "AccessPointWordingTest"
                // and the value is "0" to "4".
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
                // event_value is removed from the caller's bundle whether or not a name matches.
                // This includes "0" and unknown values, which forward nothing.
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
        // A null or blank name means no match, so nothing goes to the feature-flag client, which
        // may itself be null.
        if(eventName.isNotNullOrBlank()){
            FeatureFlagManager.getClient()?.apply {
                N(eventName)
            }
        }
    }
}
