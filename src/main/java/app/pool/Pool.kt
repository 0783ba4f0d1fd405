package app.pool

/**
 * Pool of objects.
 */
interface Pool<T : Any> {

    /**
     * Acquire an instance from the pool.
     *
     * @return The instance or null if the pool is empty.
     */
    fun acquire(): T?

    /**
     * Release an instance to the pool.
     *
     * @param instance The instance to release.
     * @return Whether the instance was put in the pool.
     *
     * @throws IllegalStateException If the instance is already in the pool.
     */
    fun release(instance: T): Boolean
}
