package app.assessment.display

/**
 * Process-wide holder of the current assessment session object; an embedded assessment view clears
 * it when it is detached.
 */
object SessionHolder {
    @Volatile
    private var session: Any? = null

    @JvmStatic
    fun get(): Any? = session

    @JvmStatic
    fun set(value: Any?) {
        session = value
    }
}
