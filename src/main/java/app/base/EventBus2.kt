package app.base

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object EventBus2 {
    private val publisher = BehaviorSubject.create<Any>()

    /** The bus itself, as its callers name it (EventBus2.instance.post / eventsOfType). */
    @JvmField
    val instance: EventBus2 = this
    /**
     * Only events that are instances of eventType reach the subscriber.
     */
    fun <T:Any> eventsOfType(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }

    fun post(event:Any){
        publisher.onNext(event)
    }
}
