// Stand-in for Apptentive's configuration (see Apptentive): the app key, signature and the two
// settings the app sets.
package apptentive.com.android.feedback;

import apptentive.com.android.util.LogLevel;

public final class ApptentiveConfiguration {
    private final String apptentiveKey;
    private final String apptentiveSignature;
    private LogLevel logLevel = LogLevel.Info;
    private boolean shouldInheritAppTheme = true;

    public ApptentiveConfiguration(String apptentiveKey, String apptentiveSignature) {
        this.apptentiveKey = apptentiveKey;
        this.apptentiveSignature = apptentiveSignature;
    }

    public String getApptentiveKey() {
        return apptentiveKey;
    }

    public String getApptentiveSignature() {
        return apptentiveSignature;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public boolean getShouldInheritAppTheme() {
        return shouldInheritAppTheme;
    }

    public void setShouldInheritAppTheme(boolean shouldInheritAppTheme) {
        this.shouldInheritAppTheme = shouldInheritAppTheme;
    }
}
