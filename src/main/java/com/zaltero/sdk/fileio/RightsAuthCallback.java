/*
 * Answers rights-management authentication requests by getting OAuth2 access tokens through an
 * ADAL AuthenticationContext. The constructor clears session cookies. getToken builds or reuses a
 * context for the requested authority, asks for a token through the control's attached activity,
 * and reports success, cancel or failure to the completion callback. renameCacheItem later moves a
 * cached token between user name keys and depends on getToken having created the context.
 */
package com.zaltero.sdk.fileio;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zaltero.sdk.PDFViewCtrl;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationCancelError;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.AuthenticationSettings;
import com.microsoft.aad.adal.CacheKey;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.TokenCacheItem;
import com.microsoft.rightsmanagement.AuthenticationCompletionCallback;
import com.microsoft.rightsmanagement.AuthenticationRequestCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.UUID;

class RightsAuthCallback implements AuthenticationRequestCallback {

    private Context context;
    private AuthenticationContext authContext;
    private String authority;
    private String resource;
    private String userId;
    private PromptBehavior promptBehavior;
    private PDFViewCtrl viewCtrl;

    RightsAuthCallback(Context context, PDFViewCtrl viewCtrl) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        promptBehavior = PromptBehavior.Auto;
        this.context = context;
        this.viewCtrl = viewCtrl;
        CookieSyncManager
                .createInstance(context);
        // Session cookies are removed and synced before any token request is made.
        clearCookies();
        init();
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void init() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
    }

    public void getToken(Map<String, String> params, final AuthenticationCompletionCallback callback) {
        // resource and userId are kept in fields because renameCacheItem builds cache keys from
        // them.
        authority = params.get("oauth2.authority");
        resource = params.get("oauth2.resource");
        String scope = params.get("oauth2.scope");
        userId = params.get("userId");
        // A context is reused only while its authority matches, ignoring case; a missing context
        // or a changed authority creates a new one, and if creation throws the request ends with
        // onFailure.
        if (null == authContext || !authContext.getAuthority().equalsIgnoreCase(authority)) {
            try {
                authContext = new AuthenticationContext(context, authority, false);
                // Broker use is switched off through the library's shared settings instance, which
                // affects every context.
                AuthenticationSettings.INSTANCE.setSkipBroker(true);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
                return;
            }
        }
        // Each request gets a new random correlation ID.
        authContext.setRequestCorrelationId(UUID.randomUUID());
        authContext.acquireToken(viewCtrl
                        .getAttachedActivity(), resource, "YOUR_CLIENT_ID", "com.example.viewer://authorize", userId, promptBehavior, "",
                new AuthenticationCallback<AuthenticationResult>() {
                    @Override
                    public void onSuccess(AuthenticationResult result) {
                        // A null result or an empty access token is reported as failure.
                        if (result == null) {
                            callback.onFailure();
                            return;
                        }
                        if (StringUtil
                                .isEmpty(result.getAccessToken())) {
                            callback.onFailure();
                            return;
                        } else {
                            // When the result carries user info, its user ID replaces the one
                            // taken from the parameters.
                            if (result
                                    .getUserInfo() != null)
                                userId = result
                                        .getUserInfo().getUserId();
                            callback.onSuccess(result.getAccessToken());
                        }
                    }

                    public void onError(Exception e) {
                        // A user cancel is reported as onCancel; any other error is reported as
                        // onFailure.
                        if (e instanceof AuthenticationCancelError)
                            callback.onCancel();
                        else
                            callback.onFailure();
                    }
                });
    }

    /**
     * Null until getToken has created a context.
     */
    public AuthenticationContext getAuthContext() {
        return authContext;
    }


    /**
     * Moves the cached token for the current authority and resource from one user name to another;
     * null names, equal names or no cached entry leave the cache unchanged.
     */
    public void renameCacheItem(String oldName, String newName) {
        if (oldName == null || newName == null)
            return;
        if (oldName.equals(newName))
            return;
        String key = CacheKey.createCacheKey(authContext.getAuthority(), resource, "YOUR_CLIENT_ID", false, oldName, "1");
        TokenCacheItem oldItem = authContext.getCache().getItem(key);
        if (null == oldItem)
            return;
        // The old key is removed before the item is stored under the new one, so afterwards the
        // token exists under only one name.
        authContext.getCache().removeItem(key);

        key = CacheKey.createCacheKey(authContext.getAuthority(), resource, "YOUR_CLIENT_ID", false, newName, "1");
        authContext.getCache().setItem(key, oldItem);
    }
}
