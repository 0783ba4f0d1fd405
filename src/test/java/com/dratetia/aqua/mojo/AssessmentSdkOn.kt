package com.dratetia.aqua.mojo

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.env.Environment2
import app.sdk.providers.BookTokenManager
import com.melvivik.plus.start.Device
import com.melvivik.vegareader.sync.SyncConfig
import stubs.server.StubServer

/**
 * The assessment tests' start: points the assessment SDK's back ends of each environment (Environment2) at the stand-in
 * server, brings the SDK up as a signed-in start does (BookTokenManager.initSync), runs [test] and ends the session
 * (the process's state stays for the next test class).
 */
fun withAssessmentSdk(server: StubServer, test: (Context) -> Unit) {
    Device.prepare()
    val app = ApplicationProvider.getApplicationContext<Context>()
    for (env in Environment2.values()) {
        for (name in listOf("baseUrl", "xformerUrl", "aggregationUrl", "daharaUrl", "mediaServiceUrl", "tdxRootUrl", "tdxAltRootUrl", "assessmentApiUrl", "youtubeUrl")) {
            Environment2::class.java.getDeclaredField(name).apply { isAccessible = true }.set(env, server.url())
        }
    }
    BookTokenManager.initSync(app)
    try {
        test(app)
    } finally {
        SyncConfig.resetSync(app)
    }
}
