/*
 * Entry points for factories: wrap adds level filtering unless the factory carries the marker, and
 * nop returns the shared discard-all factory.
 */
package logging;

public abstract class Loggers {
    public static LoggerFactory wrap(LoggerFactory loggerFactory, LogLevel levelFilter) {
        if (loggerFactory instanceof LoggerFactory.LoggerFactoryMarker) {
            return loggerFactory;
        }
        return new LevelFilteredLoggerFactory(loggerFactory, levelFilter);
    }

    public static LoggerFactory nop() {
        return NoOpLoggerFactory.INSTANCE;
    }
}
