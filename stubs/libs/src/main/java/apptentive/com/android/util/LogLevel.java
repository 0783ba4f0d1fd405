// Stand-in for Apptentive's log levels (see apptentive.com.android.feedback.Apptentive).
package apptentive.com.android.util;

public enum LogLevel {
    Verbose, Debug, Info, Warning, Error
}
