package schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The scheduler for disk and network work. */
object IoScheduler {
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun getScheduler(): Scheduler = io()
    /** The names the interactive workers call (MatchingGameWorker, SurveyFetcher). */
    @JvmStatic
    fun get(): Scheduler = io()
    @JvmStatic
    fun scheduler(): Scheduler = io()
}
