/*
 * Builds this screen's intent with the book and page paths, and on creation shows a single text
 * view whose message is the cite_page_error string formatted with the page path.
 */
package com.dratetia.altair.sdk.htmlview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.vegareader.R

/** Shown when a page of a CITE book can't be opened: it names the page that failed. */
class CitePageErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing page extra becomes an empty string, so the message still formats and shows,
        // only without a path.
        val page = intent.getStringExtra(EXTRA_PAGE_PATH).orEmpty()
        setContentView(TextView(this).apply { text = getString(R.string.cite_page_error, page) })
    }

    companion object {
        const val EXTRA_BOOK_PATH = "cite_book_path"
        const val EXTRA_PAGE_PATH = "cite_page_path"

        @JvmStatic
        fun createIntent(context: Context, citeBookPath: String, citePagePath: String): Intent =
            Intent(context, CitePageErrorActivity::class.java)
                .putExtra(EXTRA_BOOK_PATH, citeBookPath)
                .putExtra(EXTRA_PAGE_PATH, citePagePath)
    }
}
