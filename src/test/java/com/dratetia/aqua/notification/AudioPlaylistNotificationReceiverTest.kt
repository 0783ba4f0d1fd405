package com.dratetia.aqua.notification

import android.app.Application
import android.app.PendingIntent
import androidx.test.core.app.ApplicationProvider
import app.playback.PlaybackNotificationManager
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.melvivik.audiobook.media.service.DLEAudioService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import playlist.PlaylistMeta

/**
 * Audiobook notification controls: a tap on the audio service's notification broadcasts SHOW_PLAYER, which the
 * manifest's AudioPlaylistNotificationReceiver answers by bringing the app forward (its launcher) for the loaded playlist.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioPlaylistNotificationReceiverTest {
    /** The notification's tap, as the audio service's notification manager builds it. */
    private fun notificationTap(service: DLEAudioService): PendingIntent {
        val notifications = DLEAudioService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(service)
        return PlaybackNotificationManager::class.java.getDeclaredMethod("createContentIntent")
            .apply { isAccessible = true }.invoke(notifications) as PendingIntent
    }

    @Test
    fun aTapOnTheAudiobooksNotificationOpensTheApp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(DLEAudioService::class.java).create().get()
        DLEAudioService.playlistMeta = PlaylistMeta("book-1", "audiobook", "")
        notificationTap(service).send()
        ShadowLooper.idleMainLooper()
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        DLEAudioService.playlistMeta = null
    }
}
