package com.melvivik.sdk.channels.network;

/**
 * Minimal resource namespace.
 */
public final class R {

    private R() {
    }
}
