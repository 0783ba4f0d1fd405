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

    // The PXE page's calls (PXEPageView): a link, table, figure or glossary term tapped in the page,
    // opened as any interactive (createInteractiveView), and the AI tutor's icon on an image (a host
    // that shows the tutor overrides it).
    fun onInteractiveElementSelected(interactiveElement: InteractiveElement) { createInteractiveView(interactiveElement) }
    fun onImageCopilotSelected(
        isFromInteractive: Boolean, altText: String, className: String, pageId: String,
        elementId: String, pageUri: String, figureNo: String
    ) {}
}
