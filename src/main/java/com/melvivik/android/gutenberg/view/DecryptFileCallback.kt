package com.melvivik.android.gutenberg.view

import android.util.Log
import app.book.PageDecryptionCallback

/**
 * Hears how the decryption of one of a Bronte page's files went (the host writes the decrypted file
 * where the viewer reads it); a failure is logged.
 */
class DecryptFileCallback : PageDecryptionCallback {
    override fun onPageDecrypted(encryptedFilePath: String, decryptedFilePath: String) {
        Log.d("DecryptFileCallback", "decrypted $encryptedFilePath")
    }

    override fun onPageDecryptionError(encryptedFilePath: String) {
        Log.e("DecryptFileCallback", "not decrypted: $encryptedFilePath")
    }
}
