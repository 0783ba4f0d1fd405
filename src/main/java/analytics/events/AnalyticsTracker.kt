/*
 * Filters analytics events against a fixed allowlist of event actions and forwards the allowed
 * ones to an analytics client. Construction gets the client singleton, reads the current user
 * profile and identifies the client with that profile's identity id, so the context must be an
 * Application. trackEvent checks the bundle's event_action, copies every bundle entry into a
 * JSONObject as text, splits a comma-separated user_entitlement_mix into a JSON array for Study
 * Channels events, and sends the result only when the feature flag allows it. The two property
 * setters write user-level fields to the client's people profile, separately from event tracking.
 */
package analytics.events

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.account.UserProfileRepository
import app.analytics.AnalyticsClient
import app.auth.config.AuthenticationHelper
import app.featureflags.FeatureFlagManager
import app.config.AppConfig
import com.dratetia.aqua.auth.model.UserProfileNewEntity
import com.dratetia.aqua.utils.containsIgnoreCase
import com.dratetia.aqua.utils.getIdentityEmails
import com.dratetia.aqua.utils.getIdentityPhones
import com.dratetia.aqua.utils.getIdentityTags
import org.json.JSONArray
import org.json.JSONObject

/**
 * Although the context parameter is nullable, construction casts it to Application (see
 * fetchUserProfile). Creating an instance runs the identify step at once, so construct this only
 * after a profile can be read.
 */
class AnalyticsTracker(private val context: Context?) {
    private val trackAutomaticEvents: Boolean = true
    /**
     * Allowlist used by trackEvent. An event whose event_action finds no match here is dropped
     * before any JSON is built or sent, so each new event action the app emits must be added here
     * or it never reaches the client. Some entries appear more than once, which changes nothing
     * for a membership test.
     */
    private val allowedEventActions = arrayListOf(
        "Select Study Channel",
        "User Sees Container",
        "Load Study Container Above Fold",
        "Load Authenticated Home",
        "Click See All cards",
        "Click Go to Channels Catalog",
        "Select Language",
        "Select Category filter",
        "Click P+ Icon",
        "Select Category From Dropdown",
        "Click Open Channel",
        "Click See all",
        "Click card download from auth",
        "Click Sign up button",
        "Launch ETEXT",
        "Click Channels",
        "Click Bottom Drawer",
        "Click Audiobook",
        "Select Title Menu Option",
        "Play Audiobook",
        "Pause Audiobook",
        "Seek Audiobook",
        "Open Playlist",
        "Forward Audiobook",
        "Launch Audio",
        "Open Audiobook Settings",
        "Toggle Audiobook Read Along On/Off",
        "Select Search Result",
        "Clear Term from Search History",
        "Clear All Search History",
        "Execute Search from History",
        "Search Returns No Results",
        "Clear Search Term",
        "Click into Search field",
        "Open Search Filter",
        "Apply Search Filters",
        "Open Search Filter by Chapter",
        "Close Search Filter by Chapter",
        "Close Search Filter",
        "Clear All Filters",
        "Click See All for Search Result Category",
        "Execute Content Search",
        "Select from Search suggestions",
        "Create Highlight", "Edit Highlight",
        "Delete Highlight", "Delete Highlight and Note",
        "Initiate Create Content Note",
        "Initiate Edit Content Note",
        "Initiate Create Content Flashcard",
        "Initiate Create Content Flashcard from Content Selector",
        "Search Selection",
        "Share Highlight and Note",
        "Open Content Selector Customize Menu",
        "Start Audio Here",
        "Click Copy",
        "Click on Channels Icon from viewer",
        "Select Title Menu Option",
        "Sort Bookshelf",
        "Search Bookshelf",
        "Confirm Title Removal",
        "Click P+ Icon",
        "Sort Bookshelf",
        "Search Bookshelf",
        "Search Bookshelf",
        "Launch Display Preferences Menu",
        "Close Display Preferences Menu",
        "Show/hide highlights",
        "Download",
        "Download eText",
        "Undo Remove From Device",
        "Enter Page Number",
        "Create Note",
        "Edit Note",
        "View Annotation in Content",
        "Delete Note",
        "Apply Chapter Filter in Notebook",
        "Apply Color Filter in Notebook",
        "Share Note",
        "Export Notes",
        "Launch Notebook",
        "Backward",
        "Forward",
        "Flashcard Flip",
        "Flashcard Next",
        "Flashcard Previous",
        "Close",
        "Flashcard Favorited",
        "Flashcard Unfavorited",
        "Flashcard Pratice Attempt Card",
        "Flashcard Create Card",
        "Initiate Create Flashcard from Flashcards component",
        "Flashcard Add to Deck",
        "Flashcard Create Custom Flashcard",
        "Flashcard Delete Deck",
        "Flashcard Flip Front and Back in Add Card",
        "Flashcard Flip Front and Back in Edit Card",
        "Flashcard Delete in Edit Card",
        "Flashcard Save in Edit Card",
        "Flashcard Match in Matching Game",
        "Flashcard Matching Practice More",
        "Flashcard Matching Favorite Incorrect",
        "Flashcard Matching Favorite Individual Term",
        "Flashcard Open Matching",
        "Flashcard Close Matching",
        "Flashcard Open MCQ",
        "Flashcard Close MCQ",
        "Flashcard Attempt MCQ",
        "Flashcard MCQ Next",
        "Flashcard MCQ Skip",
        "Flashcard MCQ Submit",
        "Close Practice",
        "Flashcard Open Practice",
        "Flashcard Text Input Skip",
        "Flashcard Text Input Next",
        "Flashcard Text Input Misspelled",
        "Flashcard Text Input Attempt",
        "Flashcard Open Text Input",
        "Pause Video from Content",
        "Scrub Forward in Video from Content",
        "Scrub Backward in Video from Content",
        "Flashcard Edit Deck",
        "Flashcard Create Deck",
        "Flashcard Close Practice Summary",
        "Flashcard Open Deck",
        "Flashcard Launch Activity",
        "Flashcard Favorite Individual",
        "Flashcard Filter Favorites",
        "Launch Flashcard",
        "Flashcard Where You Left Off",
        "Dismiss Study Deck",
        "Dismiss Study Cards",
        "Flashcard Right Click",
        "Click Flashcard Locate Content",
        "Right Click Flashcard To View In Content",
        "Right Click To Edit Flashcard",
        "Flashcard Select NameUR_NewDeck",
        "Flashcard Right Click To Edit Deck",
        "Flashcard Right Click To Delete Deck",
        "Add Bookmark",
        "Remove Individual Bookmark",
        "Remove All Bookmark",
        "Undo Remove Bookmark",
        "Click Bookmark",
        "Navigate From Recent TOC",
        "Navigate to Page",
        "Start", "Skip", "End",
        "Load ITpro Container Above Fold",
        "Select ToC Item",
        "Select Practice Asset",
        "Select Video",
        "Click Carousel Arrow",
        "Exit Full Screen Mode",
        "Vote on Study Asset",
        "Select Study Flow",
        "Click Next Asset",
        "Click Header Navigation",
        "Asset Complete",
        "Click Reset",
        "Video Playing",
        "Launch Channels",
        "Launch Auth home",
        "Remove eText",
        "Cancel Download",
        "Freemium assets count",
        "Click Subscription wall",
        "User sees Subscription Pop Up",
        "Rewind Audiobook",
        "Flashcard Matching Favorite Incorrect",
        "Flashcard Favorite Incorrect",
        "Navigate Via Page Number",
        "Flashcard Favorite Individual in Practice Summary",
        "Flashcard Filter Favorites in Practice Summary",
        "Flashcard Favorite Individual",
        "Flashcard Filter Favorites",
        "Set Page Progression",
        "Click Note icon from Content",
        "Click Flashcard icon from Content",
        "Enter Page Number",
        "Select Video",
        "Click Find Title",
        "Click Dismiss",
        "Toggle Highlight",
        "Toggle New Note",
        "Toggle Start Audio Here",
        "Toggle Copy",
        "Toggle Search Selection",
        "Toggle Post a Question",
        "Toggle New Flashcard",
        "Dismiss Study Cards",
        "Toggle CS Highlight On/Off",
        "Toggle CS New Note On/Off",
        "Toggle CS Start Audio Here On/Off",
        "Toggle CS Copy On/Off",
        "Toggle CS Search Selection On/Off",
        "Toggle CS Post a Question On/Off",
        "Toggle CS New Flashcard On/Off",
        "Flashcard Dismiss Study Cards",
        "Capture Screenshot",
        "Change Speed",
        "Asset Complete",
        "Click button in Marquee Card",
        "Click Marquee Carousel Indicator",
        "Click library card arrow icon ",
        "Click library icons",
        "Click Quick walkthrough",
        "Right Click To Delete Flashcard",
        "Select Sub category From Dropdown",
        "Click category",
        "click sub-category (L2)",
        "See Modal",
        "User dismisses preferences modal",
        "click submit",
        "Channels AB Test Experience",
        "Click Global Header Navigation",
        "Click Channel Container Carousel",
        "Click Library Container Carousel",
        "Select Turbo",
        "Select majors search bar",
        "Execute Search",
        "Select Turbo Card",
        "Closes Bottom Drawer without X",
        "Click 3 dot icon",
        "Click horizontal 3 dots",
        "Click Help and Support",
        "Click Sign in button",
        "Click Sign up button",
        "Click Skip for now",
        "Create new P+ account",
        "Click Back",
        "Select checkbox in sign up page",
        "Attempt Sign-in",
        "Click Sign-In Help",
        "Click continue with Google",
        "Flashcard Select More Options",
        "Flashcard Select Edit from More Options Menu",
        "Flashcard More Option Select Delete",
        "Flashcard Select View In Content",
        "Flashcard Select More Options",
        "Flashcard Select Edit Deck",
        "Flashcard Select Delete",
        "Flashcard Sees AI Output",
        "Launch unauthenticated home",
        "Click Navigation Icon",
        "Click Sign in button",
        "Click Sign up button",
        "User sees Registration wall Pop Up",
        "Click Change password",
        "Click See all",
        "Change Color Mode",
        "Change Font Size",
        "Change Font Style",
        "Change Character Case",
        "Change Line Spacing",
        "Set Page View",
        "Set Character Case",
        "Set Line Spacing",
        "Toggle Highlights Display",
        "Select Channel Category",
        "Copy from Content",
        "Click/hover/tap on Note in Notebook list",
        "Click Go to Sign In",
        "Access eText",
        "Content page load",
        "Set Audiobook RW/FF Units",
        "Flashcard Show Practice Summary",
        "Set Audiobook RW/FF Units",
        "Click Archive button",
        "Archive title",
        "Unarchive title",
        "Expand Audiobook Playlist",
        "Fetch eReader Search Results",
        "Subscription successfully",
        "Clear Term from eReader Search History",
        "Execute eReader Search from History",
        "Close eReader Search",
        "Close eReader Search Filter",
        "Deselect eReader Search Filter",
        "View Device Management modal",
        "MLM assets count",
        "Click Translate From Content Selector",
        "AI Generated Response",
        "Click Sign in Button",
        "Attempt Sign In",
        "Flashcard Flip to Back",
        "Flashcard Next Card",
        "Flashcard Previous card",
        "Flashcard Practice Attempt Card",
        "Flashcard Close Practice",
        "Flashcard Edit and Save Card",
        "Flashcard Delete Card",
        "Flashcard Open View All",
        "Flashcard select chapter from TOC",
        "Flashcard click thumbs up/down",
        "Flashcard Select Confidence",
        "Flashcard Flip to Front",
        "Flashcard Filter Deck Type",
        "Flashcard Close View All",
        "Click/hover/tap on Flashcard in list view",
        "Flashcard Practice View Card Front",
        "Flashcard Undo Delete Card",
        "Select Card",
        "Click channels paywall link",
        "Click Sign in with QR button",
        "Click Chat GPT",
        "Click Chat Type",
        "Select Output type",
        "Click More Like This",
        "Click Send",
        "Click topic suggestion",
        "Start chatbot conversation",
        "Answer practice question",
        "Trigger intention",
        "Availability",
        "Click Chat Continuation",
        "Output Success",
        "Open Chat History",
        "Open Thread From Chat History",
        "Confirm Rename of Thread in Chat History",
        "Activate microphone input",
        "Activate voice control",
        "Give voice command",
        "Cancel voice command",
        "Listen to AI talk-back",
        "Stop AI talk-back",
        "Stop voice control",
        "Start Audiobook car mode",
        "Start Audio Assistant",
        "Open Car Mode",
        "Activate Microphone",
        "Detect User Input",
        "User Cancel Input",
        "Output Start",
        "Cancel GPT processing",
        "Stop Audio Assistant",
        "Click Clear Chat",
        "Click thumbs",
        "Click close",
        "Click Summary Format",
        "Click Practice Format",
        "Click Content Range",
        "Click Submit Negative Feedback",
        "AI error message",
        "Longer time to response",
        "Select Video Screen Size",
        "Close Chat History",
        "Input Text for Chat History Filter",
        "Delete Thread in Chat History",
        "Undo Delete Thread in Chat History",
        "Click Open eText Feature",
        "Click Add Course",
        "Click Create Course",
        "Click Remove Course",
        "Click Navigation Item",
        "Unauth assets count",
        "Click Study",
        "View Study",
        "Launch Mobile Home",
        "View eText",
        "Click on reference link",
        "Click media card",
        "Click Chat GPT",
        "Click Suggestions",
        "Enrollment Missing From List",
        "Select Textbook",
        "Select Course",
        "Select School",
        "Click Enrollment Entry Point",
        "Close Enrollment",
        "Complete Enrollment",
        "Select ToC Item",
        "eReader AB Test Experience",
        "User lands on AB test variants",
        "continuous suggestion shown",
        "Click Entry Point",
        "Flashcard select skip card",
        "Flashcard View Matching Completion Page",
        "Flashcard Click Practice Again Matching",
        "Flashcard Click Practice Next Chapter",
        "Select Practice Filter",
        "Click Pearson Plus HP Icon",
        "Click Back Button Channels",
        "Open Channels from eReader",
        "Select Next Audiobook Track",
        "Select Previous Audiobook Track",
        "Change Audiobook Speed",
        "Close Audiobook Settings",
        "Launch Audiobook",
        "Select audio voice",
        "Execute eReader Search from Input Field",
        "Execute eReader Search from Suggestions",
        "Execute eReader Search from Content Selector",
        "Click Learn More link",
        "Select Download Worksheet",
        "Download Practice Worksheet",
        "Click Chatbot CTA",
        "Click Close Chatbot",
        "Interact Chatbot History",
        "Search for Term",
        "System Display Results", "Toggle Flashcard Set Feature", "Click CTA response to asset recommendation", "Select Question Solve Feedback", "Select ask question", "Generate HW question", "View HW answers", "Disconnect Device", "Select app shortcut item", "Click media in content", "Select HW answer", "Fetch Channels Search Results", "Click Play Audio", "Opt In/Out Push Notifications", "Start Upload Image", "Upload Image", "Open Option List for Chat Input", "Select Chat Input Type from Option List", "Add Image to Chat Input", "Edit GPT Image"
    )
    /**
     * This is declared before the init block, and Kotlin runs initializers from top to bottom, so
     * the client already exists when init calls identify on it. The client is obtained from
     * AnalyticsClient.getInstance with the context, AppConfig.appHash and true.
     */
    private val analyticsClient: AnalyticsClient = AnalyticsClient.getInstance(context, AppConfig.appHash, true)

    /**
     * identify is called only when a current profile exists. With no profile, no identify call is
     * made, and later events are tracked without it.
     */
    init {
        fetchUserProfile()?.run {
            analyticsClient.identify(identityId)
        }
    }

    /**
     * Builds a UserProfileRepository over the context cast to Application and returns its current
     * profile, which may be null. The cast is unchecked, so it throws when the context is null or
     * any other kind of Context. Because init calls this, such a context makes construction itself
     * fail.
     */
    private fun fetchUserProfile(): UserProfileNewEntity? {
        val application = context as Application
        return UserProfileRepository(application).getCurrentProfile()
    }

    /**
     * Writes the three subscription people properties from the context's identity helpers: tags to
     * the id key, emails to the tier key, and phones to the tier code key. With a null context
     * each safe call yields null, and null is the value passed to set.
     */
    fun setSubscriptionProperties() {
        analyticsClient.getPeople().set("pearson_subscription_id", context?.getIdentityTags())
        analyticsClient.getPeople().set("pearson_subscription_tier", context?.getIdentityEmails())
        analyticsClient.getPeople().set("pearson_subscription_tier_code", context?.getIdentityPhones())
    }

    /**
     * Both person_id and userid get the same value. AuthenticationHelper.getUserIdentityId is read
     * once per key at the moment of the call, not cached by this class.
     */
    fun setPersonProperties() {
        analyticsClient.getPeople().set("person_id", AuthenticationHelper.getUserIdentityId())
        analyticsClient.getPeople().set("userid", AuthenticationHelper.getUserIdentityId())
    }

    /**
     * Runs three stages in order: the allowlist check on event_action, the copy into JSON with
     * special handling of user_entitlement_mix, and the send gated by a feature flag. Nothing is
     * sent when the action is not allowed or the flag is off. The JSON is built before the flag is
     * consulted.
     */
    fun trackEvent(eventName: String, bundle: Bundle) {
        // The action is lowercased before it goes to containsIgnoreCase together with true, while
        // the allowlist itself is stored in mixed case. The helper's result alone decides whether
        // anything further happens.
        if (allowedEventActions.containsIgnoreCase(
                // Bundle.get is @Nullable: a missing key reads as null and Kotlin's toString of it is "null"
                (bundle.get("event_action") as Any?).toString().lowercase(), true
            )
        ) {
            val jsonObject = JSONObject()
            // Every value is stored as its toString text, so numbers, booleans and nested objects
            // all reach the client as strings, and a null value becomes the string "null".
            bundle.keySet().forEach { key ->
                jsonObject.put(key, (bundle[key] as Any?).toString())
            }
            // JSONObject.get throws JSONException when the key is absent, so an allowed event
            // without event_category fails here; has() guards only user_entitlement_mix. The
            // category comparison is exact and case-sensitive against the stored text.
            if (jsonObject.get("event_category") == "Study Channels" && jsonObject.has("user_entitlement_mix")) {
                val userEntitlementMixStr = jsonObject.getString("user_entitlement_mix")
                // getString does not return null after the has() check, so this test only skips an
                // empty string, which then stays a plain string in the payload. Example:
                // "full,trial" becomes ["full","trial"], "a, b" keeps the space as ["a"," b"], and
                // a value with no comma, including "null", becomes a one-element array.
                if (!userEntitlementMixStr.isNullOrEmpty()) {
                    val userEntitlementMixArr = JSONArray()
                    val parts = userEntitlementMixStr.split(',')
                    parts.forEach { part ->
                        userEntitlementMixArr.put(part)
                    }
                    // put replaces the string under the same key, so the client receives an array
                    // here instead of the original comma-separated text.
                    jsonObject.put("user_entitlement_mix", userEntitlementMixArr)
                }
            }
            // The event name is the bundle's event_action in its original case, not the lowercased
            // form used for filtering. The JSON payload still carries event_action as one of its
            // properties too.
            if (FeatureFlagManager.isMixPanelEnabled()) {
                analyticsClient.track(bundle.get("event_action").toString(), jsonObject)
            }
        }
    }

    companion object

}
