/*
 * Forwards the app's log calls to Timber's planted trees, with each method a one-line
 * pass-through. debug, log and logMessage log at debug level, info at info, warn at warn, and
 * error and logException at error. tag, setTag, withTag and i each build a new Tagged, and Tagged
 * applies its tag before every single call.
 */
package logging

import timber.log.Timber

/**
 * The app's logging facade over Timber. [instance] and [logger] are the facade itself; [tag],
 * [setTag] and [withTag] give a logger that tags its next line.
 */
object AppLogger {

    /**
     * instance and logger both return this same object, so callers can write either form.
     */
    @JvmStatic
    val instance: AppLogger get() = this

    @JvmStatic
    val logger: AppLogger get() = this

    @JvmStatic
    fun tag(tag: String): Tagged = Tagged(tag)

    @JvmStatic
    fun setTag(tag: String): Tagged = Tagged(tag)

    @JvmStatic
    fun withTag(tag: String): Tagged = Tagged(tag)

    /** Tag form of the forest: `instance.i("Tag").d(e)`. */
    fun i(tag: String): Tagged = Tagged(tag)

    @JvmStatic
    fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)

    /**
     * The arguments are swapped into Timber's throwable-first order.
     */
    @JvmStatic
    fun log(message: String?, t: Throwable?) = Timber.d(t, message)

    @JvmStatic
    fun log(t: Throwable?) = Timber.d(t)

    @JvmStatic
    fun logMessage(message: String?) = Timber.d(message)

    @JvmStatic
    fun warn(message: String?) = Timber.w(message)

    @JvmStatic
    fun warn(t: Throwable?) = Timber.w(t)

    @JvmStatic
    fun error(message: String?) = Timber.e(message)

    @JvmStatic
    fun error(t: Throwable?) = Timber.e(t)

    @JvmStatic
    fun error(t: Throwable?, message: String?) = Timber.e(t, message)

    @JvmStatic
    fun logException(t: Throwable?) = Timber.e(t)

    /**
     * Each method sets the tag again, because Timber.tag applies only to the next log call on the
     * calling thread.
     */
    class Tagged(private val tag: String) {
        fun d(t: Throwable?) = Timber.tag(tag).d(t)
        fun log(t: Throwable?) = Timber.tag(tag).d(t)
        fun log(message: String?) = Timber.tag(tag).d(message)
        fun debug(message: String?, vararg args: Any?) = Timber.tag(tag).d(message, *args)
        fun info(message: String?) = Timber.tag(tag).i(message)
        fun warn(t: Throwable?) = Timber.tag(tag).w(t)
        fun error(t: Throwable?) = Timber.tag(tag).e(t)
        fun error(message: String?) = Timber.tag(tag).e(message)
        fun logError(t: Throwable?) = Timber.tag(tag).e(t)
        fun logException(t: Throwable?) = Timber.tag(tag).e(t)
    }
}
