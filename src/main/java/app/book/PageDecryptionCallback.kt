/*
 * Reports a page file's decryption outcome: both paths on success, the encrypted path on error.
 */
package app.book

interface PageDecryptionCallback {
    fun onPageDecrypted(encryptedFilePath:String, decryptedFilePath:String)
    fun onPageDecryptionError(encryptedFilePath:String)
}
