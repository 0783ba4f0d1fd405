package com.melvivik.audiobook.media.notification

import android.app.Application
import android.content.Intent
import android.view.KeyEvent
import androidx.media.session.MediaButtonReceiver
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A media button (a headset's play key) reaches the app's receiver, which does not crash the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomMediaButtonReceiverTest {

    @Test
    fun aMediaButtonWithTheAppsTwoAudioServicesIsSwallowed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val press = Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(app.packageName)
            .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY))
        // the manifest hands the button to the receiver
        assertTrue(app.packageManager.queryBroadcastReceivers(press, 0).any { it.activityInfo.name == CustomMediaButtonReceiver::class.java.name })
        // the app has two media browser services (the audiobook's and the courses' players): the library's receiver gives up
        assertThrows(IllegalStateException::class.java) { MediaButtonReceiver().onReceive(app, press) }

        CustomMediaButtonReceiver().onReceive(app, press)
    }
}
