package com.dratetia.altair.sdk.interactive.view.external

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.browser.BrowserActivity2
import app.glide.StudyToolEvents
import com.dratetia.aquila.common.UserPreferenceTheme

/**
 * The reader's web viewer for a page's external link (ewl, 3PI, SL tables, hyper links):
 * ReaderViewUtils starts it with the link, its title and type, the book and page it comes from,
 * the cookie for the link's site and the reader's theme. Downloads the page asks for go to the
 * reader through StudyToolEvents.
 */
class BrowserActivity : BrowserActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            StudyToolEvents.instance.notifyDownloadTap(url, userAgent, contentDisposition, mimeType, contentLength)
        }
    }

    override fun onResume() {
        super.onResume()
        // The title view exists once the base's onPostCreate has run.
        title = intent.getStringExtra(EXTRA_TITLE)
    }

    override fun getStartUrl(): String? = intent.getStringExtra(EXTRA_URL)

    override fun getCookieName(): String? = intent.getStringExtra(EXTRA_COOKIE_URL)

    override fun getCookieValue(): String? = intent.getStringExtra(EXTRA_COOKIE)

    @Suppress("DEPRECATION")
    override fun getThemeSettings(): UserPreferenceTheme? =
        intent.getParcelableExtra(EXTRA_THEME) as? UserPreferenceTheme

    companion object {
        const val EXTRA_URL = "BrowserActivity.url"
        const val EXTRA_TITLE = "BrowserActivity.title"
        const val EXTRA_TYPE = "BrowserActivity.type"
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_BOOK_TITLE = "bookTitle"
        const val EXTRA_PAGE_URN = "pageUrn"
        const val EXTRA_PAGE_TITLE = "pageTitle"
        const val EXTRA_COOKIE_URL = "BrowserActivity.cookieUrl"
        const val EXTRA_COOKIE = "BrowserActivity.cookie"
        const val EXTRA_THEME = "BrowserActivity.theme"

        @JvmStatic
        fun createIntent(
            context: Context,
            url: String,
            title: String?,
            type: String?,
            bookId: String?,
            bookTitle: String?,
            pageUrn: String?,
            pageTitle: String?,
            cookieUrl: String?,
            cookie: String?,
            theme: UserPreferenceTheme?
        ): Intent = Intent(context, BrowserActivity::class.java)
            .putExtra(EXTRA_URL, url)
            .putExtra(EXTRA_TITLE, title)
            .putExtra(EXTRA_TYPE, type)
            .putExtra(EXTRA_BOOK_ID, bookId)
            .putExtra(EXTRA_BOOK_TITLE, bookTitle)
            .putExtra(EXTRA_PAGE_URN, pageUrn)
            .putExtra(EXTRA_PAGE_TITLE, pageTitle)
            .putExtra(EXTRA_COOKIE_URL, cookieUrl)
            .putExtra(EXTRA_COOKIE, cookie)
            .putExtra(EXTRA_THEME, theme)
    }
}
