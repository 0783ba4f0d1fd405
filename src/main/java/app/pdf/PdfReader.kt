/*
 * Reads a PDF through a third-party SDK. Construction initializes the library and stores its
 * license check. open loads a file into one shared document field, and the other methods read that
 * field. With nothing open, the page count is 0 and the page text is empty.
 */
package app.pdf

import android.util.Log
import com.zaltero.sdk.PDFException
import com.zaltero.sdk.common.Progressive
import com.zaltero.sdk.pdf.PDFDoc
import com.zaltero.sdk.pdf.PDFPage
import com.zaltero.sdk.pdf.TextPage
import com.melvivik.android.gutenberg.pdf.PDFLibrary

class PdfReader {

    private var document: PDFDoc? = null
    private val licenseStatus: Int

    init {
        PDFLibrary.initialize()
        licenseStatus = PDFLibrary.checkLicense()
    }

    fun pageCount(): Int {
        return document?.pageCount ?: 0
    }

    fun getPageText(pageIndex: Int): String {
        val pdfPage = document?.getPage(pageIndex)
        return if (document != null) TextPage(pdfPage, 0).getChars(0, -1) else ""
    }

    /**
     * Failures are printed and leave no document open.
     */
    fun open( pdfFilePath: String) {
        try {
            document = PDFDoc(pdfFilePath)
            document?.loadW("")
        } catch (e: PDFException) {
            // Clears the field so that a document whose load threw is not read later.
            document = null
            e.printStackTrace()
        }
    }

    fun parsePage(pageIndex: Int): Boolean {
        val pdfPage: PDFPage? =
            if (document != null) document!!.getPage(pageIndex) else null
        // A missing document or page, or one already parsed, counts as success.
        if (pdfPage != null && !pdfPage.isParsed) {
            val pb: Progressive? = pdfPage.startParse(0, null, false)
            // 1: parsing to be continued
            var state: Int = 1
            // Resumes until the state leaves 1; only 0 is treated as a failure.
            while (state == 1) {
                state = pb!!.resume()
            }
            // 0: parsing failed
            if (state == 0) {
                Log.e(TAG, "Parse Page error!")
                return false
            }
        }
        return true
    }

    companion object{
        private val TAG = PdfReader::class.java.simpleName

    }

}
