/*
 * Hands a page id and its SyleVikInfo to the host.
 */
package app.book

import com.melvivik.android.gutenberg.model.SyleVikInfo

interface SyleVikCallback {
    fun onPageSyleVikData(pageId: String, syleVikInfo: SyleVikInfo)
}
