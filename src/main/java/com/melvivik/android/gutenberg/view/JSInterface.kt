/*
 * Receives calls from JavaScript running in a WebView and forwards each one to the ViewerCallBack
 * given at construction. Methods that get a JSON payload parse it with a new Gson instance into a
 * model object before forwarding it. The other methods pass their strings straight through.
 * getEnvironment and getPearsonToken hand the callback's string back to the script as their return
 * value. The only state is viewerCallback, and every method reads it at call time.
 */
package com.melvivik.android.gutenberg.view

import android.util.Log
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.android.gutenberg.model.BVSDKAnnotation
import com.melvivik.android.gutenberg.model.BVSDKLink
import com.melvivik.android.gutenberg.model.BVSDKMedia
import com.melvivik.android.gutenberg.model.PageData
import com.melvivik.android.vegareader.model.ThemeInfo
import org.json.JSONException
import java.lang.reflect.Type

/**
 * A wrapper class for bridging Native calls with javascript
 */
class JSInterface(themCallback: ViewerCallBack) {
    /**
     * Every bridge method delegates here; because it is a public var, assigning a new callback
     * redirects all later JavaScript calls.
     */
    var viewerCallback = themCallback
    @JavascriptInterface
    fun onPageChange(pageData: String) {
        // Gson maps the JSON fields onto PageData by name; a malformed payload makes fromJson
        // throw before the callback is reached.
        val linkImage: PageData = Gson().fromJson(pageData, PageData::class.java)
        viewerCallback.onPageChange(linkImage)
    }
    @JavascriptInterface
    fun onPageClick() {
        viewerCallback.onPageClick()
    }

    @JavascriptInterface
    fun getEnvironment(): String {
        // Whatever string the callback returns is passed back to the calling JavaScript
        // synchronously.
        return viewerCallback.getEnvironment()
    }

    @JavascriptInterface
    fun getPearsonToken(): String {
        return viewerCallback.getPearsonToken()
    }

    @JavascriptInterface
    fun getAuthToken(screenId: String) {
        // Returns nothing to the script; only the screenId is passed on.
        viewerCallback.getAuthToken(screenId)
    }

    @JavascriptInterface
    fun onAnnotationRequest(annotationData: String) {
        val bvAnnotationModel = Gson().fromJson(annotationData, BVSDKAnnotation::class.java)
        viewerCallback.onAnnotationRequest(bvAnnotationModel)
        // Logging happens after the callback has run, so a throwing callback skips it.
        Log.d("annotationData", annotationData)
    }

    @JavascriptInterface
    fun onMediaClick(mediaData: String) {
        val bvImageData = Gson().fromJson(mediaData, BVSDKMedia::class.java)
        viewerCallback.onMediaClick(bvImageData)
    }

    @JavascriptInterface
    fun receiveMessage(data: String){
        // A TypeToken keeps the generic List<ThemeInfo> type that a plain class literal loses to
        // erasure, so Gson builds ThemeInfo elements.
        val listType: Type = object : TypeToken<List<ThemeInfo?>?>() {}.getType()
        val themeInfo : List<ThemeInfo> = Gson().fromJson(data, listType)
        viewerCallback.receivedThemeInfo(themeInfo)
        Log.d("theme data", themeInfo.toString())
    }

    @JavascriptInterface
    fun onLinkClick(linkData: String) {
        val bvLinkData = Gson().fromJson(linkData, BVSDKLink::class.java)
        viewerCallback.onLinkClick(bvLinkData)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun onRouteChanged(id: String) {
        viewerCallback.routeChanges(id)
    }

    @JavascriptInterface
    fun onRouteCompleted(id: String) {
        viewerCallback.routeChangesCompleted(id)
    }

    @JavascriptInterface
    fun onDecrypt(screenId: String, filesList: String) {
        viewerCallback.onDecrypt(screenId, filesList)
    }


}
