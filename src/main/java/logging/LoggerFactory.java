/*
 * Contracts for named loggers that take a level plus a message and its arguments.
 */
package logging;

/**
 * Interfaces of logging
 */
public interface LoggerFactory {

    Logger getLogger(String name);

    /**
     * Loggers.wrap returns factories that implement this unwrapped.
     */
    interface LoggerFactoryMarker {

    }


    interface Logger {
        public void logWithTwoArgs(LogLevel level, String msg, Object arg1, Object arg2);

        public void logWithArgs(LogLevel level, String msg, Object... args);

        public void logMessage(LogLevel level, Object obj);

        public void logWithArg(LogLevel level, String msg, Object arg);

        public boolean isLoggable(LogLevel level);

    }


}
