/*
 * Saves one cookie for a URL in the shared WebView cookie store, allows third-party cookies for
 * the given WebView, then syncs the store.
 */
package app.log

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView

class CookieHelper {
    companion object {
        fun setCookie(webView: WebView, cookieUrl: String, cookie: String, context: Context) {
            // This must run before the getInstance().sync() call below, which throws if no
            // instance exists.
            CookieSyncManager.createInstance(context)
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            cookieManager.setCookie(cookieUrl, cookie)
            CookieSyncManager.getInstance().sync()
        }
    }
}
