/*
 * Abstract builder base with defaults of 100 for event capacity, a 900000 ms flush interval and a
 * 30000 ms poll interval.
 */
package config;

import com.launchdarkly.sdk.AttributeRef;

import java.util.Set;

import qf.d_2;
import qf.h_2;

public abstract class BaseConfigBuilder implements d_2<h_2> {
    protected Set<AttributeRef> privateAttributes;
    protected boolean allAttributesPrivate = false;
    protected int eventCapacity = 100;
    protected int flushIntervalMillis = 900000;
    protected int pollIntervalMillis = 30000;
}
