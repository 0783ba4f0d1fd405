/*
 * Supplies one shared logger that ignores every call, whatever name is asked for. Its isLoggable
 * is false for all levels, so callers that check it first skip building messages.
 */
package logging;

/**
 * Loggers factory of a NO-OP logger instance
 */
final class NoOpLoggerFactory implements LoggerFactory {

    /**
     * Shared by Loggers.nop and, through it, by Log2.getDefault.
     */
    static NoOpLoggerFactory INSTANCE = new NoOpLoggerFactory();
    @Override
    public Logger getLogger(String name) {
        return NoOpLogger.INSTANCE;
    }

    /**
     * Private: the only instance is INSTANCE.
     */
    private NoOpLoggerFactory() {}

    private static final class NoOpLogger implements Logger {

        static NoOpLogger INSTANCE = new NoOpLogger();
        @Override
        public void logWithTwoArgs(LogLevel level, String msg, Object arg1, Object arg2) {
            //no-op
        }

        @Override
        public void logWithArgs(LogLevel level, String msg, Object... args) {
            //no-op
        }

        @Override
        public void logMessage(LogLevel level, Object obj) {
            //no-op
        }

        @Override
        public void logWithArg(LogLevel level, String msg, Object arg) {
            //no-op
        }

        @Override
        public boolean isLoggable(LogLevel level) {
            return false;
        }
    }
}
