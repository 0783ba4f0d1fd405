/*
 * Host interface for BrontePageView, implemented by BronteReaderView. It receives viewer events
 * such as page, route, annotation, link, media, click and swipe changes. It supplies the context,
 * current media id, decrypted file paths, environment, user id and token.
 */
package com.melvivik.android.gutenberg.view

import android.content.Context
import app.book.PageDecryptionCallback
import com.melvivik.android.gutenberg.model.BVSDKAnnotation
import com.melvivik.android.gutenberg.model.BVSDKLink
import com.melvivik.android.gutenberg.model.BVSDKMedia
import com.melvivik.android.gutenberg.model.PageData

interface BronteReaderCallBack {
    fun getContext(): Context
    fun getCurrentMediaId(): String?
    fun onPageChange(pageData: PageData)
    fun onRouteChange(id: String)
    fun onAnnotationRequest(annotation: BVSDKAnnotation)
    fun onLinkClick(linkData: BVSDKLink)
    fun onMediaClick(mediaData: BVSDKMedia)
    fun onPageClick()
    fun getDecryptFilePath(fileUrl: String, pageLoadListener: PageDecryptionCallback)
    fun onSwipeChange(id: String)
    fun routeChangesCompleted(id: String)
    fun getEnvironment(): String
    fun getPearsonUID(): String
    fun getPearsonToken(): String
}
