package app.featureflags

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Runs [block] with the app's remote config on (it runs once the app has its Firebase project, the options a
 * google-services config gives) and the service answering [values].
 */
fun <T> withRemoteConfig(context: Context, values: Map<String, String>, block: () -> T): T {
    FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:0:android:0").build())
    RemoteConfigHelper.init(context)
    FirebaseRemoteConfig.publish(values)
    try {
        return block()
    } finally {
        // the Firebase app and the helper's config outlive the test in this process
        FirebaseRemoteConfig.publish(null)
        FirebaseApp.getInstance().delete()
        RemoteConfigHelper::class.java.getDeclaredField("remoteConfig").apply { isAccessible = true }.set(null, null)
    }
}
