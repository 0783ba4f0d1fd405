package app.base

import io.reactivex.Observable as n_2
import io.reactivex.subjects.BehaviorSubject as a_2

object EventBus2 {
    private val publisher = a_2.create<Any>()

    /** The bus itself, as its callers name it (EventBus2.instance.post / eventsOfType). */
    @JvmField
    val instance: EventBus2 = this
    /**
     * Only events that are instances of eventType reach the subscriber.
     */
    fun <T:Any> eventsOfType(eventType: Class<T>): n_2<T> {
        return publisher.ofType(eventType)
    }

    fun post(event:Any){
        publisher.onNext(event)
    }
}
