/*
 * Supplies the BrisaBex network layer with request headers and keys from SyncConfig, the course
 * from DataManager and the environment from AppConfig. Each property has a custom getter that runs
 * on every read, so values reflect the state at read time.
 */
package com.melvivik.vegareader.auth

import com.melvivik.vegareader.sync.SyncConfig
import com.melvivik.vegareader.utils.AppConfig
import com.dratetia.brisabex.network.BrisaBexAuthListener

class BrisaBexAuthListenerImpl : BrisaBexAuthListener {
    override val authToken: HashMap<String, String?>
        get() {
        // Builds a fresh map on each read, holding the bearer Authorization header plus the two
        // tenant headers.
        val headerHashMap = hashMapOf<String, String?>()

        val mainHeader = SyncConfig.getHeaders()
        val authToken = mainHeader?.get("X-Authorization")?.trim()
        headerHashMap.put("Authorization", "Bearer $authToken")

        val tenantId = SyncConfig.getRefreshToken()
        headerHashMap.put("X-Berlin-Tenant-Id", tenantId)

        val tenantKey = SyncConfig.getAccessToken()
        headerHashMap.put("X-Berlin-Tenant-Key", tenantKey)

        return headerHashMap
    }

    override val audioKey: String
        get() {
        return SyncConfig.getAudioKey()
    }

    /**
     * A null bookId returns null without querying SyncConfig.
     */
    override fun getCdnToken(bookId: String?): String? {
        return bookId?.let { SyncConfig.getCdnToken(it) }
    }

    override val cdnTokenName: String
        get() {
        return "etext-cdn-token"
    }

    override val courseId: String
        get() {
        return DataManager.courseId
    }

    override val environmentId: String
        get() {
        return AppConfig.syncEnvironment.name
    }

}
