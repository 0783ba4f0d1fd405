/*
 * Flag queries go through one LDClient kept in client, which initialize creates at most once.
 * Every flag query falls back to its own hard-coded default while client is null, so screens can
 * ask before startup without failing. The two context updates reach the service only after
 * initialize has run; before that they do nothing.
 */
package app.featureflags

import android.app.Application
import com.launchdarkly.sdk.android.LDClient

/**
 * The app's feature flags, read from the flag service's client that initialize starts. Before
 * initialize, and for any flag the service does not answer, each flag has its default here.
 * The person and subscription contexts are sent once the user is known.
 */
object FeatureFlagManager {

    private const val MOBILE_KEY = "YOUR_LAUNCHDARKLY_MOBILE_KEY"

    var client: LDClient? = null
        private set

    /**
     * Later calls keep the first client and its "anonymous" starting user.
     */
    fun initialize(application: Application) {
        if (client == null) {
            client = LDClient.init(application, MOBILE_KEY, "anonymous")
        }
    }

    fun getLdClient(): LDClient? = client

    fun updatePersonContext(identityId: String) {
        client?.identify(identityId, mapOf("kind" to "person"))
    }

    /**
     * A null plan label is sent as an empty string, so the map never holds a null value.
     */
    fun updateSubscriptionContext(identityId: String, planLabel: String?) {
        client?.identify(identityId, mapOf("kind" to "subscription", "plan" to (planLabel ?: "")))
    }

    /**
     * There are two fallbacks: the client returns default when it has no value for the key, and
     * the elvis returns default when there is no client. For example, isSocialEnabled() gives
     * false before initialize.
     */
    private fun flag(key: String, default: Boolean): Boolean = client?.boolVariation(key, default) ?: default

    /**
     * Defaults differ per flag, so a flag that is missing from the service turns some features on
     * (account creation, QR login, archive, quick-menu items) and others off.
     */
    fun isCreateAccountEnabled() = flag("create-account", true)
    fun isInAppAccountCreationEnabled() = flag("in-app-account-creation", true)
    fun isQrLoginEnabled() = flag("qr-login", true)
    fun isSignInWithGoogleEnabled() = flag("sign-in-with-google", false)
    fun isSocialEnabled() = flag("social", false)
    fun isChannelsAndroidEnabled() = flag("channels-android", true)
    fun isJobSkillsAndroidEnabled() = flag("job-skills-android", false)
    fun isTailoredL2StudyPrepEnabled() = flag("tailored-l2-study-prep", false)
    fun isBrisaBexSnapshotEnabled() = flag("brisa-bex-snapshot", false)
    fun isPersistentContentCardEnabled() = flag("persistent-content-card", false)
    fun isChannelContentCardEnabled() = flag("channel-content-card", false)
    fun isMixPanelEnabled() = flag("mixpanel", false)
    fun isStudyEventDisabled() = flag("study-event-disabled", false)
    fun isSkipForNowShown() = flag("skip-for-now", false)
    fun isArchiveEnabled() = flag("archive", true)
    fun isAiGeneratedChannelsEnabled() = flag("ai-generated-channels", false)
    fun isQuickMenuOpenBookEnabled() = flag("quick-menu-open-book", true)
    fun isQuickMenuOpenChannelsEnabled() = flag("quick-menu-open-channels", true)
    fun isQuickMenuPlayAudioEnabled() = flag("quick-menu-play-audio", true)
    fun isQuickMenuQrCodeSignInEnabled() = flag("quick-menu-qr-code-sign-in", true)
    fun canShowChannelProgress() = flag("channel-progress", false)

    /**
     * This uses the same null fallback as flag, with "A" as the variation when there is no client
     * or no value.
     */
    val aiGlossaryPopupVariation: String
        get() = client?.stringVariation("ai-glossary-popup-variation", "A") ?: "A"
}
