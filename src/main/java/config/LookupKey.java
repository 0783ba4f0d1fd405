/*
 * build wraps the two private key fields, in that order, into a new a_2.
 */
package config;

import qf.a_2;

public final class LookupKey {
    private String sdkKey;
    private String mobileKey;

    public a_2 build() {
        return new a_2(sdkKey, mobileKey);
    }
}
