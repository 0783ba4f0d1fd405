/*
 * Wraps one FirebaseRemoteConfig instance and turns its keys into app settings. init must run
 * first: it creates the instance and starts a fetch. Until then remoteConfig is null,
 * fetchAndActivate does nothing and most getters return hard-coded fallbacks. After a successful
 * fetchAndActivate, applyRemoteConfigValues pushes product ids, business model codes, the platform
 * code and legal URLs into AppConfig, CourseType2 and AnalyticsTracker, while the other getters
 * read single keys on each call. getForceUpdateState and getSoftUpdateState take an update JSON
 * from the caller and compare its versions with a fixed local version through VersionComparer.
 */
package app.featureflags

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dratetia.aqua.remoteconfig.model.AppForceUpdate
import com.dratetia.aqua.remoteconfig.model.BusinessModelCodes
import com.dratetia.aqua.utils.CourseType as CourseType2
import com.dratetia.aqua.utils.DirectToConsumerCourses
import app.firebase.events.AnalyticsTracker
import app.config.AppConfig
import logging.AppLogger
import org.json.JSONException
import org.json.JSONObject

object RemoteConfigHelper {
    /**
     * Shared by every method that reads config and assigned only in init; it stays null if
     * FirebaseApp.initializeApp returns null there.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * Fetches and activates the remote config, then applies the fetched values on success
     */
    fun fetchAndActivate() {
        // With remoteConfig null this does nothing. The listener runs once the task completes, so
        // the values are applied after this method has returned, not during it.
        remoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                AppLogger.instance.info("fetchAndActivate() success")
                applyRemoteConfigValues()
            } else {
                AppLogger.instance.info("fetchAndActivate() failed")
            }
        }
    }

    /**
     * This function assigns values for BusinessModelCodes
     */
    private fun applyBusinessModelCodes(businessModelCodes: String?) {
        // Null input skips everything, and a parse failure is caught below, so no CourseType2
        // value changes unless the JSON parses.
        if (businessModelCodes != null) {
            try {
                val businessModelCodesObject = Gson().fromJson(
                    businessModelCodes,
                    BusinessModelCodes::class.java
                )

                // Each non-blank code overwrites its CourseType2 value, while a missing or blank
                // one keeps the current value. For example, courseWare "X" with a blank cgRenewals
                // sets COURSE_AWARE.value to "X" and leaves CG_RENEWALS unchanged.
                businessModelCodesObject?.let {
                    it.courseWare?.let { code ->
                        if (code.isNotBlank()) {
                            CourseType2.COURSE_AWARE.value = code
                        }
                    }
                    it.directToLearner?.let { code ->
                        if (code.isNotBlank()) {
                            CourseType2.DIRECT_TO_LEARNER.value = code
                        }
                    }
                    it.directToLearnerRenewal?.let { code ->
                        if (code.isNotBlank()) {
                            CourseType2.DIRECT_TO_LEARNER_RENEWAL.value = code
                        }
                    }
                    it.cgRenewals?.let { code ->
                        if (code.isNotBlank()) {
                            CourseType2.CG_RENEWALS.value = code
                        }
                    }
                    it.cgCourseWare?.let { code ->
                        if (code.isNotBlank()) {
                            CourseType2.CG_COURSEWARE.value = code
                        }
                    }
                    it.directToConsumerSubscription?.let { code ->
                        if (code.isNotBlank()) {
                            CourseType2.DIRECT_TO_CONSUMER_SUB.value = code
                        }
                    }
                }
            } catch (e: Exception) {
                // Parse errors such as malformed JSON are logged and swallowed.
                AppLogger.instance.error(e.message)
            }
        }
    }

    /**
     * Runs only from the success branch of fetchAndActivate and reads the activated values; it
     * does nothing when remoteConfig is null.
     */
    private fun applyRemoteConfigValues() {
        val audioState: String
        val pushReaderPlus: Boolean
        val nudgeReaderPlus: Boolean
        val businessModelCodes: String

        remoteConfig?.let { config ->
            audioState = config.getString("audioState")
            businessModelCodes = config.getString("businessModelCodes")

            // These flags are only logged here; isPushReaderPlus reads pushRPlus again on demand.
            pushReaderPlus = config.getBoolean("pushRPlus")
            nudgeReaderPlus = config.getBoolean("nudgeRPlus")

            AppLogger.instance.info("Fetched pushReaderPlus: $pushReaderPlus  nudgeReaderPlus: $nudgeReaderPlus")

            var productIds: Array<String>

            // The idpId_Rumba value must be a JSON string array. If parsing throws, the error is
            // logged, setProductIds is skipped and the remaining values are still applied.
            try {
                val productIdString = config.getString("idpId_Rumba")
                productIds = Gson().fromJson(
                    productIdString,
                    Array<String>::class.java
                )
                AppConfig.setProductIds(productIds)
            } catch (e: Exception) {
                AppLogger.instance.error(e.message)
            }

            AppLogger.instance.info("Fetched audioState content: $audioState")
            AppLogger.instance.info("Fetched businessModelCodes: $businessModelCodes")

            applyBusinessModelCodes(businessModelCodes)

            // Permission URLs are grouped in the order CA, US, UK. Each pair below is (common,
            // Italy), except the accessibility pair, which holds the two accessibility CDN keys.
            val permissionUrlCa = config.getString("permissionUrl_CA")
            val permissionUrlUS = config.getString("permissionUrl_US")
            val permissionUrlUK = config.getString("permissionUrl_UK")
            val screenStrings = Triple(permissionUrlCa, permissionUrlUS, permissionUrlUK)
            val supportUrlCommon = config.getString("support")
            val supportUrlItaly = config.getString("support_Italy")
            val supportUrl = Pair(supportUrlCommon, supportUrlItaly)
            val termsUrlCommon = config.getString("termsOfServiceCDN")
            val termsUrlItaly = config.getString("termsOfService_Italy")
            val termsUrl = Pair(termsUrlCommon, termsUrlItaly)
            val privacyUrlCommon = config.getString("privacyPolicyCDN")
            val privacyUrlItaly = config.getString("privacyPolicy_Italy")
            val privacyUrl = Pair(privacyUrlCommon, privacyUrlItaly)
            val accessibilitySupportUrl = config.getString("accessibilitySupportCDN")
            val accessibilitySupportUrlSecondary = config.getString("accessibilitySupportPearsonCDN")
            val accessibilitySupportUrlPair = Pair(accessibilitySupportUrl,accessibilitySupportUrlSecondary)
            val platformCode = config.getString("productPlatformCode")

            AnalyticsTracker.instance.setPlatformCode(platformCode)

            // The argument order is terms, privacy, support, permission triple, accessibility
            // pair. Swapping two pairs still compiles because they share the type Pair<String,
            // String>.
            AppConfig.overrideLegalUrls(
                termsUrl,
                privacyUrl,
                supportUrl,
                screenStrings,
                accessibilitySupportUrlPair
            )
        }
    }

    /**
     * The 1500 fallback applies only while remoteConfig is null; once an instance exists, whatever
     * getLong returns for the key is used. toInt keeps the low 32 bits, so 1500L gives 1500, but
     * values beyond Int range wrap.
     */
    fun getMaxCharCountCopyText(): Int {
        var enableMaxCharCountCopyText = 1500
        remoteConfig?.let { config ->
            enableMaxCharCountCopyText = config.getLong("maxCharCountCopyText").toInt()
            AppLogger.instance.info("Fetched MaxCharCountCopyText: $enableMaxCharCountCopyText")
        }

        return enableMaxCharCountCopyText
    }

    /**
     * Same pattern as getMaxCharCountCopyText; 20 applies only while remoteConfig is null.
     */
    fun getMaxTitleCountInCarousel(): Int {
        var enableMaxTitleCountInCarousel = 20
        remoteConfig?.let { config ->
            enableMaxTitleCountInCarousel = config.getLong("maxTitleCountInCarousel").toInt()
            AppLogger.instance.info("Fetched MaxTitleCountInCarousel: $enableMaxTitleCountInCarousel")
        }

        return enableMaxTitleCountInCarousel
    }
    /**
     * Returns the JSON object stored under popularCourses, or the built-in list of 19 courses when
     * there is no instance or the remote value fails to parse.
     */
    fun getPopularCoursesJson(): JSONObject {
        // Built on every call; each entry carries title, courseName, courseId and thumbnail
        // fields.
        var popularCourseJson: JSONObject = JSONObject("""{
    "popularCourses": [
        {
            "title": "General Chemistry",
            "courseName": "general-chemistry",
            "courseId": "general-chemistry",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/general-chemistry.jpg"
        },
        {
            "title": "General Biology",
            "courseName": "biology",
            "courseId": "biology",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/biology.jpg"
        },
        {
            "title": "Physics",
            "courseName": "physics",
            "courseId": "physics",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/physics.jpg"
        },
        {
            "title": "Anatomy & Physiology",
            "courseName": "anp",
            "courseId": "anp",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/anp.jpg"
        },
        {
            "title": "Organic Chemistry",
            "courseName": "organic-chemistry",
            "courseId": "organic-chemistry",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/organic-chemistry.jpg"
        },
        {
            "title": "Financial Accounting",
            "courseName": "financial-accounting",
            "courseId": "financial-accounting",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/financial-accounting.jpg"
        },
        {
            "title": "College Algebra",
            "courseName": "college-algebra",
            "courseId": "college-algebra",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/college-algebra.jpg"
        },
        {
            "title": "Psychology",
            "courseName": "psychology",
            "courseId": "psychology",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/psychology.jpg"
        },
        {
            "title": "Microeconomics",
            "courseName": "microeconomics",
            "courseId": "microeconomics",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/microeconomics.jpg"

        },
        {
            "title": "Microbiology",
            "courseName": "microbiology",
            "courseId": "microbiology",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/microbiology.jpg"
        },
        {
            "title": "Genetics",
            "courseName": "genetics",
            "courseId": "genetics",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/genetics.jpg"
        },
        {
            "title": "Precalculus",
            "courseName": "precalculus",
            "courseId": "precalculus",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/precalculus.jpg"
        },
        {
            "title": "Biochemistry",
            "courseName": "biochemistry",
            "courseId": "biochemistry",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/biochemistry.jpg"
        },
        {
            "title": "GOB Chemistry",
            "courseName": "gob",
            "courseId": "gob",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/gob.jpg"
        },
        {
            "title": "Trigonometry",
            "courseName": "trigonometry",
            "courseId": "trigonometry",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/trigonometry.jpg"
        },
        {
            "title": "Macroeconomics",
            "courseName": "macroeconomics",
            "courseId": "macroeconomics",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/macroeconomics.jpg"
        },
        {
            "title": "Intro to Chemistry",
            "courseName": "intro-to-chemistry",
            "courseId": "intro-to-chemistry",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/intro-to-chemistry.jpg"
        },
        {
            "title": "Cell Biology",
            "courseName": "cell-biology",
            "courseId": "cell-biology",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/cell-biology.jpg"
        },
        {
            "title": "Analytical Chemistry",
            "courseName": "analytical-chemistry",
            "courseId": "analytical-chemistry",
            "thumbnail": "https://static.courses-dev.example/components/grid/images/analytical-chemistry.jpg"

        }
    ]
}""".trimIndent())

        remoteConfig?.let {
            // asString reads the raw value. JSONObject throws JSONException for text that is not a
            // JSON object, and in that case the default is kept.
            val popularCoursesJsonString = it.getValue("popularCourses").asString()
            try{
                 popularCourseJson = JSONObject(popularCoursesJsonString)
            }catch (e: JSONException){
                AppLogger.instance.error("Popular courses json parsing failed")
            }
            // Logs whichever object will be returned, remote or default.
            AppLogger.instance.info("Fetched popularCourses: $popularCourseJson")
        }
        return popularCourseJson
    }

    /**
     * Returns 6 only while remoteConfig is null.
     */
    fun getArchiveTitleCount(): Int {
        var enableArchiveTitleCount = 6
        remoteConfig?.let { config ->
            enableArchiveTitleCount = config.getLong("enableArchiveTitleCount").toInt()
            AppLogger.instance.info("Fetched enableArchiveTitleCount: $enableArchiveTitleCount")
        }

        return enableArchiveTitleCount
    }

    /**
     * Returns 10 only while remoteConfig is null.
     */
    fun getAiStudyToolQuestionLimit(): Int {
        var aiStudyToolQuestionLimit = 10
        remoteConfig?.let { config ->
            aiStudyToolQuestionLimit = config.getLong("aiStudyToolQuestionLimit").toInt()
            AppLogger.instance.info("Fetched aiStudyToolQuestionLimit: $aiStudyToolQuestionLimit")
        }

        return aiStudyToolQuestionLimit
    }


    /**
     * Once an instance exists, the result is whatever faqURLAITutor holds; before init, the
     * initial local value is returned.
     */
    fun getFaqUrlBrisaBex(): String {
        var faqURL = ""
        remoteConfig?.let { config ->
            faqURL = config.getString("faqURLAITutor")
            AppLogger.instance.info("Fetched faqURLAITutor: $faqURL")
        }

        return faqURL
    }

    /**
     * Reads pushRPlus on each call, so it reflects the latest activated value rather than what
     * applyRemoteConfigValues logged; it returns false before init.
     */
    fun isPushReaderPlus(): Boolean {
        var pushReaderPlus = false
        remoteConfig?.let { config ->
            pushReaderPlus = config.getBoolean("pushRPlus")
            AppLogger.instance.info("Fetched pushReaderPlus: $pushReaderPlus")
        }

        return pushReaderPlus
    }
    /**
     * Same pattern for pushERPIPPlus, returning false before init.
     */
    fun isPushErpiPlus(): Boolean {
        var pushErpiPlus = false
        remoteConfig?.let { config ->
            pushErpiPlus = config.getBoolean("pushERPIPPlus")
            AppLogger.instance.info("Fetched pushRPlusfromErpiPPlus: $pushErpiPlus")
        }

        return pushErpiPlus
    }

    // function to get syncLanguageDurationinDays
    fun getSyncLanguageDuration(): Int {
        // Returns 3 only while remoteConfig is null.
        var syncLanguageDuration = 3
        remoteConfig?.let { config ->
            syncLanguageDuration = config.getLong("syncLanguageDuration").toInt()
            AppLogger.instance.info("Fetched syncLanguageDurationInDays: $syncLanguageDuration")
        }

        return syncLanguageDuration
    }

    // function for UnAuthFreemiumLimit
    fun getUnAuthFreemiumLimit(): Int {
        // Returns 5 only while remoteConfig is null.
        var unAuthFreemiumLimit = 5
        remoteConfig?.let { config ->
            unAuthFreemiumLimit = config.getLong("unAuthFreemiumLimit").toInt()
            AppLogger.instance.info("Fetched unAuthFreemiumLimit: $unAuthFreemiumLimit")
        }

        return unAuthFreemiumLimit
    }

    /**
     * Falls back to DirectToConsumerCourses.getCourseIds() when there is no instance, when the
     * JSON parses to null, or when parsing throws.
     */
    public fun getDeviceMgmtBmcList(): List<String> {
        var deviceMgmtBmcList: List<String> = DirectToConsumerCourses.getCourseIds()
        remoteConfig?.let { config ->
            val listString = config.getString("deviceMgmtBMCListConfig")

            try {
                // The elvis keeps the default when Gson yields null. On an exception, the raw
                // value is logged for diagnosis and the default is returned.
                deviceMgmtBmcList = Gson().fromJson<List<String>>(
                    listString,
                    List::class.java
                ) ?: deviceMgmtBmcList
            } catch (ex: Exception) {
                //safe for us to just run on with the default
                AppLogger.instance.error(ex, "Error parsing string array : DEVICE_MGMT_BMC_LIST_CONFIG. Value was: $listString")
            }

        }
        return deviceMgmtBmcList
    }

    /**
     * Exposes the shared instance directly; it is null before init or if FirebaseApp could not be
     * initialized.
     */
    fun getRemoteConfig(): FirebaseRemoteConfig? {
        return remoteConfig
    }

    /**
     * Must run before the other methods for any remote value to take effect. It creates the
     * instance, sets a zero minimum fetch interval and starts a fetch. It does not activate, so
     * fetchAndActivate is still needed before getters see new values.
     */
    fun init(context: Context){
        // If initializeApp returns null, remoteConfig is not assigned and the ?. calls below are
        // skipped.
        val firebaseApp: FirebaseApp? = FirebaseApp.initializeApp(context)
        if(firebaseApp != null){
            remoteConfig = FirebaseRemoteConfig.getInstance(firebaseApp)
        }
        val builder = FirebaseRemoteConfigSettings.Builder()
        // Zero lets every fetch go to the backend instead of being served from the local cache
        // window.
        builder.setMinimumFetchIntervalInSeconds(0)
        // Package version details are only logged; the update checks compare against the fixed
        // string in their own methods.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionNumber = info.versionCode
        val versionName = info.versionName
        AppLogger.instance.debug("versionNumber $versionNumber versionName $versionName")

        val configSettings = builder.build()
        remoteConfig?.setConfigSettingsAsync(configSettings)

        // fetch downloads values but leaves them inactive until fetchAndActivate or an activate
        // call.
        remoteConfig?.fetch()
    }

    /**
     * Decides a forced update from caller-supplied JSON and returns (isForceUpdate,
     * isSessionInvalid). Every failure path yields (false, false): null input, bad JSON, a null
     * parse, forced not true, or a missing version.
     */
    fun getForceUpdateState(forceUpdateDetails: String?): Pair<Boolean,Boolean> { // Pair<isForceUpdate, isSessionInvalid>
        forceUpdateDetails?.let {
            try {
                val appString = forceUpdateDetails
                var appRemoteForceUpgrade: AppForceUpdate? = null
                try {
                    appRemoteForceUpgrade = Gson().fromJson(
                        appString,
                        AppForceUpdate::class.java
                    )
                } catch (ex: Exception) {
                    // Malformed JSON is logged and treated as no update.
                    AppLogger.instance.error(ex.message)
                    return Pair(false, false)
                }
                if ((appRemoteForceUpgrade == null)) {
                    return Pair(false, false)
                }
                // A missing or false forced flag both mean no forced update, since only true
                // passes.
                if (appRemoteForceUpgrade.forced != true) {
                    return Pair(false, false)
                }
                val remoteForceUpgradeVersionNumber: String? = appRemoteForceUpgrade!!.version
                if ((remoteForceUpgradeVersionNumber == null) || remoteForceUpgradeVersionNumber.isEmpty()) {
                    return Pair(false, false)
                }
                val myAppVersion = "1.2.118"
                // compareVersions returns 1 only when the local version is older. Remote "1.3.0"
                // gives 1 and forces an update, while "1.2.118" gives 0 and "1.2.100" gives -1,
                // both returning (false, false). An unparsable remote version also yields 0.
                if( VersionComparer.compareVersions(myAppVersion, remoteForceUpgradeVersionNumber) != 1 ) {
                    return Pair(false, false)
                }
                try {
                    // The second element passes session_purge through from the parsed object.
                    return Pair(true, appRemoteForceUpgrade.session_purge)
                } catch (ex: Exception) {
                    AppLogger.instance.error(ex.message)
                    return Pair(true, false)
                }
            } catch (ex: java.lang.Exception) {
                AppLogger.instance.error(ex.message)
                return Pair(false, false)
            }
        }
        return Pair(false, false)
    }

    // Soft Update flag
    fun getSoftUpdateState(forceUpdateDetails: String?): Pair<Boolean,Boolean> { // Pair<isSoftUpdate, isSessionInvalid>
        // Returns (isSoftUpdate, isSessionInvalid) from the same JSON shape, but the forced flag
        // is not read here. Null input, bad JSON, a null parse, or an empty version or
        // soft_upgrade_version give (false, false).
        forceUpdateDetails?.let {
            try {
                val appString = forceUpdateDetails
                var appRemoteUpgrade: AppForceUpdate? = null
                try {
                    appRemoteUpgrade = Gson().fromJson(
                        appString,
                        AppForceUpdate::class.java
                    )
                    appRemoteUpgrade?.let {
                        val myAppVersion = "1.2.118"
                        if ((it.version.isNullOrEmpty())) {
                            return Pair(false, false)
                        }
                        if (it.soft_upgrade_version.isNullOrEmpty())
                            return Pair(false, false)

                        // A soft update holds when the local version is not older than version and
                        // is older than soft_upgrade_version. With version "1.2.100" and
                        // soft_upgrade_version "1.2.200", the first compare gives -1 and the
                        // second gives 1, so the result is true. The second element is
                        // session_purge_soft_update.
                        it.version?.let { version ->
                            it.soft_upgrade_version?.let { softUpgradeVersion ->
                                return Pair(
                                    (VersionComparer.compareVersions(myAppVersion, version) != 1 &&
                                    VersionComparer.compareVersions(myAppVersion, softUpgradeVersion) == 1),
                                    it.session_purge_soft_update
                                )
                            }
                        }
                    }
                } catch (ex: Exception) {
                    AppLogger.instance.error(ex)
                    return Pair(false, false)
                }
                // Reached only when Gson returned null, since any non-null object returns inside
                // the block above.
                if ((appRemoteUpgrade == null)) {
                    return Pair(false, false)
                }
            } catch (ex: java.lang.Exception) {
                AppLogger.instance.error(ex)
                return Pair(false, false)
            }
        }
        return Pair(false, false)
    }

}
