/*
 * Abstract polling builder whose setters enforce minimum intervals and return this for chaining.
 */
package config;

import qf.d_2;
import qf.e_2;

public abstract class PollingConfigBuilder implements d_2<e_2> {
    protected int backgroundPollIntervalMillis = 3600000;
    protected int pollIntervalMillis = 300000;


    public PollingConfigBuilder setBackgroundPollIntervalMillis(int millis) {
        // Floor of 900000 ms; for example, 60000 becomes 900000.
        backgroundPollIntervalMillis = (millis < 15 * 60 * 1000 ) ? 15 * 60 * 1000 : millis;
        return this;
    }

    public PollingConfigBuilder setPollIntervalMillis(int millis) {
        // Floor of 300000 ms; for example, 60000 becomes 300000.
        pollIntervalMillis = (millis <= 5 * 60 * 1000 ) ? 5 * 60 * 1000 : millis;
        return this;
    }
}
