// Stand-in for the default validation schema of the Autobahn telemetry producer SDK that
// PageActivityTelemetry validates its payloads against (analytics is an outside service, not served
// here): a plain stand-in whose "event" and "error" payloads have no rules, so every payload passes.
package app.offlinecache;

public final class ValidationDefaults {
    public static final String defaultRules = "{\"event\":{\"properties\":{}},\"error\":{\"properties\":{}}}";

    private ValidationDefaults() {
    }
}
