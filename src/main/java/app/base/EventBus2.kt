package app.base

import io.reactivex.n_2
import p00.a_2

object EventBus2 {
    private val publisher = a_2.e<Any>()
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
