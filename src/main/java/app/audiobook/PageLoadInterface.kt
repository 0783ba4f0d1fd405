package app.audiobook

import app.book.PageDecryptionCallback
import app.book.SyleVikCallback

/**
 * The reader engine's page loader, held by [AudioBookManager]: resolves a book's page paths (an
 * encrypted book's pages are decrypted to a readable path).
 */
interface PageLoadInterface {
    /** The readable path of the page at [path] of the book [bookId]; null when there is none. */
    fun getPagePath(bookId: String, path: String?): String?

    /** The readable URL of the page at [encryptedPath] of the book [bookId]; null when there is none. */
    fun getPageUrl(bookId: String, encryptedPath: String?): String?

    /** Decrypts the page at [encryptedFilePath] of the book [bookId] and hands its URL to [callback]. */
    fun getDecryptedPageUrl(bookId: String, encryptedFilePath: String, callback: PageDecryptionCallback)

    /** Fetches the read-along data of the page [pageId] and hands it to [handler]. */
    fun getSyleVikData(bookId: String, courseId: String, pageId: String, handler: SyleVikCallback)
}
