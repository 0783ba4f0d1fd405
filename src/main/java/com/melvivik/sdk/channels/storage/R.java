package com.melvivik.sdk.channels.storage;

/**
 * Minimal resource namespace.
 */
public final class R {

    private R() {
    }
}
