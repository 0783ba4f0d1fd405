package com.dratetia.altair.sdk.interactive.view.external

import android.content.Context
import android.content.Intent
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.ui.MetroDigiActivity

/**
 * The reader's web content viewer: ReaderViewUtils starts it for a MetroDigi interactive with the
 * link, its frame size, the cookie for the link's site and the reader's theme; MetroDigiActivity
 * shows the framed content from that data set.
 */
class CiteMetroDigiBrowserActivity : MetroDigiActivity() {

    override val dataSet: MetroDigiDataSet
        get() = intent.getParcelableExtra(EXTRA_DATA_SET) ?: MetroDigiDataSet()

    companion object {
        private const val EXTRA_DATA_SET = "metro_digi_data_set"

        @JvmStatic
        fun createIntent(
            context: Context,
            title: String?,
            url: String,
            type: String,
            frameWidth: Int,
            frameHeight: Int,
            cookieUrl: String?,
            cookie: String?,
            book: CITBook?,
            page: CITBookPage?,
            userPreferenceTheme: UserPreferenceTheme?
        ): Intent = Intent(context, CiteMetroDigiBrowserActivity::class.java).putExtra(
            EXTRA_DATA_SET,
            MetroDigiDataSet(
                title = title, type = type, src = url, frameWidth = frameWidth, frameHeight = frameHeight,
                cookie = cookie, cookieUrl = cookieUrl, userPreferenceTheme = userPreferenceTheme
            )
        )
    }
}
