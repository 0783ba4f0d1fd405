package mainthread

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The scheduler of the Android main thread, where results reach the views. */
object MainThreadScheduler {
    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun get(): Scheduler = mainThread()
    /** The names the interactive workers call (TextInputLoader, SurveyFetcher). */
    @JvmStatic
    fun main(): Scheduler = mainThread()
    @JvmStatic
    fun scheduler(): Scheduler = mainThread()

    @JvmStatic
    val scheduler: Scheduler
        get() = mainThread()
}
