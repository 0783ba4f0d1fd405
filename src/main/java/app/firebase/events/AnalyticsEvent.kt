/*
 * Enumerates analytics events, each constant pairing its name with a fixed human-readable label
 * passed to the constructor. Constants are grouped under short feature comments, but the grouping
 * has no effect in code, since an enum only keeps declaration order. The label is free text: it
 * may differ from the constant's name, varies in case and punctuation, and is not unique across
 * constants.
 */
package app.firebase.events

/**
 * label is read-only and set once per constant. Nothing here maps a label back to its constant,
 * and such a lookup would be ambiguous where labels are shared.
 */
enum class AnalyticsEvent(val label: String) {

    //EULA Policy
    LOGIN_FAILED_ON_SESSION_EXPIRED("Login failure due to session expired"),
    LOGIN_FAILED_ON_POLICY_EXPIRY("Login failure due to eula policy expiry"),
    LOGIN_FAILED_ON_POLICY_DECLINE("Login failure due to eula policy decline"),
    LOGIN_FAILED_ON_POLICY_NOT_AVAILABLE("Login failure due to eula policy not available"),

    //Login
    LOGIN_SUCCESS_ON_FIRST_ATTEMPT("Login success on first attempt"),
    LOGIN_FAILED_ON_FIRST_ATTEMPT("Login failure on first attempt"),
    REFRESH_TOKEN_FAILURE("Refresh token failed"),

    //Download
    CANCEL_DOWNLOAD("Cancel Download"),
    INSUFFICIENT_STORAGE("No Space Error"),
    DOWNLOAD_SUCCESS("Download Success"),
    DOWNLOAD_FAILURE("Download Failure"),
    TOC_FAILED("TOC Not Available"),

    //Authentication
    ATTEMPT_SIGN_IN("Attempt Sign In"),
    CREATE_ACCOUNT("Create Account"),
    SIGN_IN_HELP("Sign in Help"),
    CLICK_SIGN_IN_HELP("Click Sign-In Help"),
    SIGN_OUT("Sign Out"),
    HELP_AND_SUPPORT("Click Help and Support"),
    MY_ACCOUNT("Click My Account"),
    DEVICES("Click Devices"),
    ACCESSIBILITY("Click Accessibility"),
    ACCESSIBILITY_SUPPORT("Click Accessibility Support"),
    PEARSON_ACCESSIBILITY("Click Examplecorp Accessibility"),
    LEGAL("Click Legal"),
    TERM_OF_USE("Click Terms of Use"),
    PRIVACY_POLICY("Click Privacy Policy"),
    COMMUNITY_GUIDELINES("Click Community Guidelines"),
    FAQS("Click FAQs"),
    SUPPORT("Click Support"),
    CHAT_WITH_US("Click Chat With Us"),
    UPDATE_PROFILE("Click Update Profile"),

    //AppState
    APPBACKGROUND("App Background"),
    APPFOREGROUND("App Foreground"),
    APPKILL("App Kill"),

    //AuthHome
    CLICK_BACK("Click Back"),
    CLICK_SKIP_FOR_NOW("Click Skip for now"),
    CHANGE_PASSWORD("Click Change password"),
    CLICK_CANCEL("Click Cancel"),
    CLICK_SAVE("Click Save"),
    CLICK_X("Click X"),
    CLICK_CONTINUE("Click Continue"),
    CLICK_GIVE_FEEDBACK("Click Give feedback"),
    CLICK_CONTACT_US("Click Contact us (Mon-Fri 10AM-10PM ET)"),
    CLICK_QUICK_WALK_THROUGH("Click Quick walkthrough"),
    SWIPE_CAROUSEL("Swipe carousel"),
    /**
     * The label adds "all", which the name leaves out, so name and label cannot be derived from
     * each other.
     */
    CLICK_SEE("Click See all"),
    SELECT_CATEGORY_FILTER("Select Category filter"),
    CLICK_P_PLUS_ICON("Click P+ Icon"),
    SELECT_CATEGORY_DROPDOWN("Select Category From Dropdown"),
    SELECT_SUB_CATEGORY_DROPDOWN("Select Sub category From Dropdown"),
    /**
     * The label drops the AuthHome suffix that the name carries.
     */
    CLICK_CLOSE_AUTHHOME("Click Close"),
    CLICK_CATEGORY("Click category"),
    /**
     * This is the only label here that begins in lowercase, and labels are kept exactly as
     * written.
     */
    CLICK_SUB_CATEGORY("click sub-category (L2)"),
    CLICK_AUDIO_BOOK("Click Audiobook"),
    CLICK_BOTTOM_DRAWER("Click Bottom Drawer"),
    CLICK_THREE_DOT_ICON("Click 3 dot icon"),
    CLICK_HORIZONTAL_THREE_DOT_ICON("Click horizontal 3 dots"),
    CLICK_BOTTOM_SHEET_WITHOUT_X("Closes Bottom Drawer without X"),
    /**
     * Shares its label with CANCEL_DOWNLOAD, so the two constants can be told apart only by name
     * or ordinal.
     */
    CLICK_CANCEL_DOWNLOAD("Cancel Download"),
    CLICK_CHANNELS("Click Channels"),

    //UnAuthenticated Home
    CLICK_SIGN_IN("Click Sign in Button"),
    CLICK_SIGN_UP("Click Sign up button"),
    CREATE_NEW_PEARSON_PLUS_ACCOUNT("Create new P+ account"),
    /**
     * The label describes the action taken, selecting a checkbox on the sign-up page, rather than
     * the consent the name refers to.
     */
    USER_CONSENT_FOR_MARKETING_UPDATES("Select checkbox in sign up page"),
    LAUNCH_AUTH_HOME("Launch Auth home"),
    CLICK_NAVIGATION_ICON("Click Navigation Icon"),
    USER_SEES_CONTAINER("User Sees Container"),

    //Google Sign-In
    GOOGLE_SIGN_IN_CLICK("Click continue with Google"),
    /**
     * Sits under the Google Sign-In group comment although its label names the unauthenticated
     * home launch. Group comments do not affect any value.
     */
    LAUNCH_UNAUTHENTICATED_HOME("Launch unauthenticated home"),

    //Archive Titles and Unarchive Titles
    CLICK_ARCHIVE_BUTTON("Click Archive button"),
    ARCHIVE_TITLE("Archive title"),
    UNARCHIVE_TITLE("Unarchive title"),

    //MPP QR
    CLICK_SIGN_IN_WITH_QR_BUTTON("Click Sign in with QR button"),

    //Study Hub
    CLICK_OPEN_ETEXT_FEATURE("Click Open eText Feature"),
    CLICK_NAVIGATION_ITEM("Click Navigation Item"),
    VIEW_STUDY("View Study"),
    CLICK_STUDY("Click Study"),
    LAUNCH_MOBILE_HOME("Launch Mobile Home"),
    VIEW_ETEXT("View eText"),
    CLICK_CHAT_GPT("Click Chat GPT"),
    SELECT_TOC_ITEM("Select ToC Item"),

    //AB Test
    USER_LANDS_ON_AN_TEST_VARIANTS("User lands on AB test variants"),

    // long press Icon App
    SELECT_APP_SHORTCUT_ITEM("Select app shortcut item"),

    //Opt In / Opt Out Push Notification
    OPT_IN_OUT_PUSH_NOTIFICATION("Opt In/Out Push Notifications")
}
