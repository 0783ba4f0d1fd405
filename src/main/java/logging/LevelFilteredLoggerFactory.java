/*
 * Wraps a factory so that each logger it hands out drops calls below a minimum level before they
 * reach the underlying logger. Every getLogger call builds a new filtering wrapper around the
 * delegate's logger, and all wrappers share the factory's minimum level.
 */
package logging;

/**
 * Loggers factory for a level filtered logger
 */
class LevelFilteredLoggerFactory implements LoggerFactory {

    final LoggerFactory delegate;
    private final LogLevel minLevel;

    public LevelFilteredLoggerFactory(LoggerFactory delegate, LogLevel minLevel) {
        this.delegate = delegate;
        // A null minimum becomes DEBUG, the lowest level, so only the delegate's own check then
        // applies.
        this.minLevel = minLevel == null ? LogLevel.DEBUG : minLevel;
    }

    @Override
    public Logger getLogger(String name) {
        return new FilteredLogger(delegate.getLogger(name));
    }

    private class FilteredLogger implements Logger {
        private final Logger delegate;

        public FilteredLogger(Logger delegate) {
            this.delegate = delegate;
        }

        @Override
        public void logWithTwoArgs(LogLevel level, String msg, Object arg1, Object arg2) {
            if (isLoggable(level)) {
                delegate.logWithTwoArgs(level, msg, arg1, arg2);
            }
        }

        @Override
        public void logWithArgs(LogLevel level, String msg, Object... args) {
            if (isLoggable(level)) {
                delegate.logWithArgs(level, msg, args);
            }
        }

        @Override
        public void logMessage(LogLevel level, Object obj) {
            if (isLoggable(level)) {
                delegate.logMessage(level, obj);
            }
        }

        @Override
        public void logWithArg(LogLevel level, String msg, Object arg) {
            if (isLoggable(level)) {
                delegate.logWithArg(level, msg, arg);
            }
        }

        @Override
        public boolean isLoggable(LogLevel level) {
            // Enum order decides. With minimum WARN, an INFO call gives WARN.compareTo(INFO) = 1 >
            // 0 and is dropped, while WARN and ERROR pass. The delegate must also accept the
            // level.
            return minLevel.compareTo(level) <= 0 && delegate.isLoggable(level);
        }

    }
}
