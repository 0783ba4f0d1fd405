/*
 * Abstract builder base with streaming off, no URLs and a 10000 ms timeout by default.
 */
package config;

import qf.d_2;
import qf.i_2;

public abstract class ClientConfigBuilder implements d_2<i_2> {
    protected boolean streamingEnabled;
    protected String baseUrl;
    protected String eventsUrl;
    protected int timeoutMillis = 10000;
}
