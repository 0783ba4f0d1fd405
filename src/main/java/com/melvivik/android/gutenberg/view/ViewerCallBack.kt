/*
 * Contract that JSInterface delegates to, with one method per bridge call. It receives either
 * parsed model objects or raw strings. getPearsonToken and getEnvironment must return a string at
 * once, because the page receives it as the bridge call's result.
 */
package com.melvivik.android.gutenberg.view

import com.melvivik.android.gutenberg.model.BVSDKAnnotation
import com.melvivik.android.gutenberg.model.BVSDKLink
import com.melvivik.android.gutenberg.model.BVSDKMedia
import com.melvivik.android.gutenberg.model.PageData
import com.melvivik.android.vegareader.model.ThemeInfo
import org.json.JSONException

interface ViewerCallBack {
    @Throws(JSONException::class)
    fun routeChanges(id: String)

    fun routeChangesCompleted(id: String)

    fun onDecrypt(screenId: String, filesList: String)

    fun getAuthToken(screenId: String)

    fun receivedThemeInfo(theme: List<ThemeInfo>)

    fun getPearsonToken(): String

    fun getEnvironment(): String

    fun onAnnotationRequest(annotationData: BVSDKAnnotation)

    fun onMediaClick(mediaData: BVSDKMedia)

    fun onLinkClick(linkData: BVSDKLink)

    fun onPageChange(linkData: PageData)

    fun onPageClick()
}
