package app.network2

/**
 * Helper for singletons that need an argument (such as a Context) to be created.
 *
 * The instance is created lazily on the first call to [get]; "double-check locking" makes sure
 * that multiple threads racing to access the singleton only create it once while the others block
 * to acquire the lock and then receive the same instance.
 */
open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    /**
     * Cleared after first creation, so the lambda and whatever it captures can be collected.
     */
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    /**
     * Once an instance exists, later arguments are ignored.
     */
    fun get(arg: A): T {
        return instance ?: synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
