/*
 * Declares the token, user id, environment and current media id lookups that implementers supply.
 */
package com.melvivik.android.gutenberg.handlers;

public interface CredentialProvider {
    String getToken();

    String getUserId();

    String getEnvironment();

    String getCurrentMediaId();
}
