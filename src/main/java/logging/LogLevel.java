/*
 * Severities in ascending order; filtering compares their declaration order.
 */
package logging;

public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR,
    NONE;
}
