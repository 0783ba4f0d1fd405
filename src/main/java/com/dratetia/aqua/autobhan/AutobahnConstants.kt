/*
 * Collects the string keys that the handler, helper and SDK objects share: names read from tag
 * parameters and from the tracker configuration JSON.
 */
package com.dratetia.aqua.autobhan

object AutobahnConstants {

    /**
     * GTM tag parameters
     */
    internal const val APP_ORIGIN = "appOrigin"
    internal const val USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER = "userTelemetryPageActivityMessageVersion"
    /**
     * Compared against values, not keys: getValue replaces a value equal to this text with the
     * current UTC time.
     */
    internal const val AB_DATE = "AB_DATE"
    internal const val ENVIRONMENT = "environment"
    internal const val LOGIN_SESSION_ID = "login_session_id"
    internal const val CLIENT_ID = "client_id"
    internal const val USER_LOGGED_IN = "user_logged_in"
    internal const val PERSON_ID = "person_id"
    internal const val PERSON_ID_TYPE = "person_id_type"
    internal const val SECONDARY_PERSON_ID = "secondary_person_id"
    internal const val SECONDARY_PERSON_ID_TYPE = "secondary_person_id_type"
    internal const val SECONDARY_PERSON_ROLE_CODE = "secondary_person_role_code"
    internal const val TRACKING_ID = "trackingId"

    /**
     * Autobahn tracker configs
     */
    internal const val OFFLINE_SUPPORT = "offlineSupport"
    /**
     * Matched exactly against the config JSON, so the text must keep its spelling.
     */
    internal const val SYNC_MODE = "synchMode"
    internal const val ORIGINATING_SYSTEM_CODE = "originatingSystemCode"
    internal const val STREAM_TYPES = "streamTypes"
}
