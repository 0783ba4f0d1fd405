/*
 * Log levels whose declaration order sets their ranking; NONE ranks highest.
 */
package app.logging2

enum class LogLevel {
    DEBUG, INFO, WARNING, ERROR, NONE
}
