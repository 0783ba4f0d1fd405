package app.pool

/**
 * Synchronized pool of objects.
 *
 * @param maxPoolSize The maximum number of elements in the pool.
 */
open class SynchronizedPool<T : Any>(maxPoolSize: Int) : SimplePool<T>(maxPoolSize) {

    private val lock = Any()

    /**
     * Both methods lock the same private object, so the duplicate check and insert in release
     * never interleave with acquire.
     */
    override fun acquire(): T? = synchronized(lock) {
        super.acquire()
    }

    override fun release(instance: T): Boolean = synchronized(lock) {
        super.release(instance)
    }
}
