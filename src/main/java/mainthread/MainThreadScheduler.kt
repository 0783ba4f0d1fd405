package mainthread

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/** The scheduler of the Android main thread, where results reach the views. */
object MainThreadScheduler {
    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    @JvmStatic
    fun get(): Scheduler = mainThread()

    @JvmStatic
    val scheduler: Scheduler
        get() = mainThread()
}
