package app.analytics3

import android.os.Bundle

/**
 * Interface for analytics event listeners.
 */
fun interface AnalyticsListener {
    /**
     * Called once per built event bundle; as a fun interface it can be given as a lambda.
     */
    fun onEvent(bundle: Bundle)
}
