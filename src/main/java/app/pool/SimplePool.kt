package app.pool

/**
 * Simple (non-synchronized) pool of objects.
 *
 * @param maxPoolSize The maximum number of instances that can be stored in the pool.
 *
 * @throws IllegalArgumentException If the max pool size is less than or equal to 0.
 */
open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {

    private val pool: Array<Any?>

    private var size = 0

    init {
        require(maxPoolSize > 0) {
            "The max pool size must be > 0"
        }
        pool = arrayOfNulls(maxPoolSize)
    }

    /**
     * Pops the most recently released instance. The slot is nulled so the pool keeps no reference
     * to an instance it has handed out.
     */
    override fun acquire(): T? = if (size > 0) {
        size -= 1
        val lastPooledIndex = size
        val instance = pool[lastPooledIndex] as T
        pool[lastPooledIndex] = null
        instance
    } else null

    override fun release(instance: T): Boolean {
        // Identity check over the stored instances, costing O(size) per release. A full pool
        // returns false instead of growing.
        check(!isInPool(instance)) { "Already in the pool!" }
        return if (size < pool.size) {
            pool[size] = instance
            size += 1
            true
        } else false
    }

    private fun isInPool(instance: T): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }
}
