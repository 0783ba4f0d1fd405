package app.book

import androidx.fragment.app.Fragment
import com.melvivik.android.vegareader.model.InteractiveElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage

interface InteractiveCallback {
    /**
     * Push and pop both take the instance, so a caller must keep the reference to pop it later.
     */
    fun pushFragment(fragment: Fragment)
    fun popFragment(fragment: Fragment)

    fun openImageViewer(isFromInteractive: Boolean, imageURLPath: String, imageElementId: String, pageId: String, imageAlt: String, pageXhtmlPath: String, figureNo: String)

    /**
     * The nullable result allows no fragment to be made for a page.
     */
    fun createPageFragment(page:CITBookPage): Fragment?

    fun createInteractiveView(interactiveElement: InteractiveElement): Any?
    fun buildElementList(
        elementLIst: ArrayList<Element>,
        citeBookPage: CITBookPage
    ): Any?
    fun getInteractiveThumbnail(element: Element):String?
}
