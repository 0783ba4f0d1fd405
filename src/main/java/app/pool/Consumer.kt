package app.pool

/**
 * Single-argument callback with no result; implementations act only through side effects.
 */
interface Consumer<T> {
    /**
     * Performs this operation.
     *
     * @param value the input argument
     */
    fun accept(value: T)
}
