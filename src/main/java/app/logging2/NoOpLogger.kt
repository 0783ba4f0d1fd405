package app.logging2

/**
 * At NONE, isEnabled is false for every level except NONE itself.
 */
class NoOpLogger : Logger(LogLevel.NONE) {
    override fun log(level: LogLevel, msg: String) {
        // Discards every message.
    }
}
