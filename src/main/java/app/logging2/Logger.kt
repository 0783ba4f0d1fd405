/*
 * Base logger that enables a level only when it ranks at or above its threshold.
 */
package app.logging2

abstract class Logger(private val level: LogLevel) {
    fun isEnabled(lvl: LogLevel) = level <= lvl
    abstract fun log(level: LogLevel, msg: String)
}
