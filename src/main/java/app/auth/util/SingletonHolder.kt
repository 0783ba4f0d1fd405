/*
 * Holds one lazily created instance, built on the first get under a lock with a volatile double
 * check.
 */
package app.auth.util

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var value: T? = null
    fun get(arg: A): T {
        val existing = value
        if (existing != null) {
            return existing
        }

        return synchronized(this) {
            val latest = value
            if (latest != null) {
                latest
            } else {
                // Arguments to later calls are ignored, and creator is cleared after use.
                val created = creator!!.invoke(arg)
                value = created
                creator = null
                created
            }
        }
    }
}
