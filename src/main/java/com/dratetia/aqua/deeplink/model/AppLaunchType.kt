/*
 * Enumerates launch sources and turns a raw ordinal back into an entry, falling back to NONE.
 */
package com.dratetia.aqua.deeplink.model

enum class AppLaunchType {
    NONE,
    APPSFLYER_E_READER,
    APPSFLYER_CHANNELS,
    APPSFLYER_AUTH_HOME,
    BRAZE_CHANNELS,
    BRAZE_AUTH_HOME,
    CHANNEL_L2,
    JOBSKILL_L2,
    BRAZE_IN_APP_MSG_LAUNCH
    ;
    companion object {
        /**
         * Each branch compares against an entry's ordinal, so declaration order defines the
         * mapping: 2 gives APPSFLYER_CHANNELS, while 0, negatives and out-of-range values such as
         * 9 give NONE; reordering or inserting entries changes what an earlier ordinal decodes to.
         */
        fun toAppLaunchType(ordinal: Int): AppLaunchType {
            return when (ordinal) {
                APPSFLYER_CHANNELS.ordinal -> APPSFLYER_CHANNELS
                APPSFLYER_E_READER.ordinal -> APPSFLYER_E_READER
                APPSFLYER_AUTH_HOME.ordinal -> APPSFLYER_AUTH_HOME
                BRAZE_CHANNELS.ordinal -> BRAZE_CHANNELS
                BRAZE_AUTH_HOME.ordinal -> BRAZE_AUTH_HOME
                CHANNEL_L2.ordinal -> CHANNEL_L2
                JOBSKILL_L2.ordinal -> JOBSKILL_L2
                BRAZE_IN_APP_MSG_LAUNCH.ordinal -> BRAZE_IN_APP_MSG_LAUNCH
                else -> NONE
            }
        }
    }
}
