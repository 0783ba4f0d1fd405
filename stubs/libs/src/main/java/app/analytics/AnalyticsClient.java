// Stand-in for the product-analytics client the app imports as app.analytics.AnalyticsClient (a
// Mixpanel-style SDK, not served here; analytics is an outside service): a plain stand-in that lets
// the app's code run and sends nothing, with only the members the app calls.
package app.analytics;

import android.content.Context;

import org.json.JSONObject;

public final class AnalyticsClient {
    private static AnalyticsClient instance;
    private final People people = new People();
    private String distinctId;

    private AnalyticsClient() {
    }

    public static synchronized AnalyticsClient getInstance(Context context, String token, boolean trackAutomaticEvents) {
        if (instance == null) {
            instance = new AnalyticsClient();
        }
        return instance;
    }

    public void identify(String distinctId) {
        this.distinctId = distinctId;
    }

    public People getPeople() {
        return people;
    }

    public void track(String eventName, JSONObject properties) {
    }

    /** The profile properties of the identified user. */
    public static final class People {
        public void set(String property, Object value) {
        }
    }
}
