/*
 * Declares three callbacks for a producer of T values: onNext with each value, onComplete, and
 * onError with a Throwable.
 */
package app.observer

interface Observer<T> {
    fun onComplete()

    fun onError(e: Throwable)
    fun onNext(data: T)
}
