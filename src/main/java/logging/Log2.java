/*
 * Gives callers one fixed-level method per severity on top of a single logger, which is fetched
 * from the factory once at creation and reused for every call. Each method forwards straight to
 * the matching Logger call, so filtering and formatting are left to that logger. getDefault builds
 * an instance on the no-op factory, whose logger discards everything.
 */
package logging;

public final class Log2 {

    private final String name;
    final LoggerFactory factory;
    private final LoggerFactory.Logger logger;

    /**
     * Package-private: outside the package, instances come from create or getDefault.
     */
    Log2(String name, LoggerFactory factory, LoggerFactory.Logger logger) {
        this.name = name;
        this.factory = factory;
        this.logger = logger;
    }

    public static Log2 getDefault() {
        return create(Loggers.nop(), "");
    }

    public static Log2 create(LoggerFactory factory, String name){
        // getLogger runs once here. A factory that returns a new wrapper per call, as the
        // level-filtered one does, costs one wrapper per Log2.
        return new Log2(name, factory, factory.getLogger(name));
    }


    public void debug(Object message) {
        logger.logMessage(LogLevel.DEBUG, message);
    }

    public void debugWithArg(String message, Object arg) {
        logger.logWithArg(LogLevel.DEBUG, message, arg);
    }

    public void debugWithArgs(String message, Object arg1, Object arg2) {
        logger.logWithTwoArgs(LogLevel.DEBUG, message, arg1, arg2);
    }

    public void debugVarargs(String message, Object... args) {
        logger.logWithArgs(LogLevel.DEBUG, message, args);
    }

    public void error(Object message) {
        logger.logMessage(LogLevel.ERROR, message);
    }

    public void errorWithArg(String message, Object arg) {
        logger.logWithArg(LogLevel.ERROR, message, arg);
    }

    public void errorWithArgs(String message, Object arg1, Object arg2) {
        logger.logWithTwoArgs(LogLevel.ERROR, message, arg1, arg2);
    }

    public void errorVarargs(String message, Object... args) {
        logger.logWithArgs(LogLevel.ERROR, message, args);
    }

    public void info(Object message) {
        logger.logMessage(LogLevel.INFO, message);
    }

    public void infoWithArg(String message, Object arg) {
        logger.logWithArg(LogLevel.INFO, message, arg);
    }

    public void infoWithArgs(String message, Object arg1, Object arg2) {
        logger.logWithTwoArgs(LogLevel.INFO, message, arg1, arg2);
    }

    /**
     * Lets callers skip costly argument building. On the default instance it is false for every
     * level.
     */
    public boolean isEnabled(LogLevel level) {
        return logger.isLoggable(level);
    }

    public void warn(Object message) {
        logger.logMessage(LogLevel.WARN, message);
    }

    public void warnWithArg(String message, Object arg) {
        logger.logWithArg(LogLevel.WARN, message, arg);
    }

    public void warnWithArgs(String message, Object arg1, Object arg2) {
        logger.logWithTwoArgs(LogLevel.WARN, message, arg1, arg2);
    }

    public void warnVarargs(String message, Object... args) {
        logger.logWithArgs(LogLevel.WARN, message, args);
    }
}
