package app.audiobook

/**
 * The reader engine's page loader, held by [AudioBookManager]: resolves a book's page paths (an
 * encrypted book's pages are decrypted to a readable path).
 */
interface PageLoadInterface {
    /** The readable path of the page at [path] of the book [bookId]; null when there is none. */
    fun getPagePath(bookId: String, path: String?): String?

    /** The readable URL of the page at [encryptedPath] of the book [bookId]; null when there is none. */
    fun getPageUrl(bookId: String, encryptedPath: String?): String?
}
