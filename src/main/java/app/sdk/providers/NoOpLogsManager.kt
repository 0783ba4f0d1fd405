/*
 * Satisfies the SDK's LogsManager by discarding every message.
 */
package app.sdk.providers

import com.melvivik.sdk.channels.base.managers.logs.LogsManager

class NoOpLogsManager : LogsManager {
    override fun log(data: String) {
    }
}
