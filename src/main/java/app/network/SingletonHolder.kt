/*
 * Lazily creates one instance from the first argument passed to getInstance, using double-checked
 * locking on a volatile field.
 */
package app.network

open class SingletonHolder<out T: Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val existing = instance
        if (existing != null) {
            return existing
        }

        return synchronized(this) {
            val latest = instance
            if (latest != null) {
                latest
            } else {
                // If creator throws, instance stays null and creator is kept, so the next call
                // tries again.
                val created = creator!!(arg)
                instance = created
                // After creation the creator is dropped, so later arguments are never used.
                creator = null
                created
            }
        }
    }
}
