package interaction

import android.os.SystemClock

/**
 * Drops a click that comes less than [BLOCK_MILLIS] after the last accepted one (the reader's
 * chapter opener asks it before handling a tap).
 */
object ClickThrottle {
    private const val BLOCK_MILLIS = 500L
    private var lastClickTime = 0L

    @JvmStatic
    fun isClickAllowed(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < BLOCK_MILLIS) return false
        lastClickTime = now
        return true
    }
}
