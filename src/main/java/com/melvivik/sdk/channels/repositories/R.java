package com.melvivik.sdk.channels.repositories;

/**
 * Minimal resource namespace.
 */
public final class R {

    private R() {
    }
}
