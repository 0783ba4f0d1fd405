/*
 * Abstract builder base with defaults of a 3600000 ms poll interval, a 1000 ms reconnect delay and
 * useReport false.
 */
package config;

import qf.d_2;
import qf.e_2;

public abstract class StreamingConfigBuilder  implements d_2<e_2> {
    protected int pollIntervalMillis = 3600000;
    protected int reconnectDelayMillis = 1000;
    protected boolean useReport = false;
}
