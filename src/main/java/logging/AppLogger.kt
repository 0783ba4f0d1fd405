package logging

import timber.log.Timber

/**
 * The app's log facade (also reached as `instance` and `logger`): each call goes to Timber; a tag
 * set by tag/setTag/withTag applies to the next line logged.
 */
object AppLogger {

    val instance: AppLogger
        get() = this

    val logger: AppLogger
        get() = this

    fun tag(tag: String): AppLogger {
        Timber.tag(tag)
        return this
    }

    fun setTag(tag: String): AppLogger = tag(tag)

    fun withTag(tag: String): AppLogger = tag(tag)

    fun log(message: String?) {
        Timber.d(message)
    }

    fun log(t: Throwable?) {
        Timber.d(t)
    }

    fun logMessage(message: String?) {
        Timber.d(message)
    }

    fun i(message: String?) {
        Timber.i(message)
    }

    fun d(t: Throwable?) {
        Timber.d(t)
    }

    fun info(message: String?, vararg args: Any?) {
        Timber.i(message, *args)
    }

    fun debug(message: String?, vararg args: Any?) {
        Timber.d(message, *args)
    }

    fun warn(message: String?) {
        Timber.w(message)
    }

    fun warn(t: Throwable?) {
        Timber.w(t)
    }

    fun error(message: String?) {
        Timber.e(message)
    }

    fun error(t: Throwable?) {
        Timber.e(t)
    }

    fun error(t: Throwable?, message: String?) {
        Timber.e(t, message)
    }

    fun logError(t: Throwable?) {
        Timber.e(t)
    }

    fun logException(t: Throwable?) {
        Timber.e(t)
    }
}
