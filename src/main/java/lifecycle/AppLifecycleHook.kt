package lifecycle

import android.app.Application

/**
 * Installed by ETextApplication.attachBaseContext, before onCreate: holds the application from
 * the first moment of the process on.
 */
object AppLifecycleHook {

    @Volatile
    private var application: Application? = null

    fun install(application: Application) {
        this.application = application
    }
}
