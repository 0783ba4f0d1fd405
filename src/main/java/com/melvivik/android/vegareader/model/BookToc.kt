/*
 * Flattens a table-of-contents tree of Children nodes into ordered lists of Page objects, each
 * list shaped for a different kind of content. Every list property builds a new ArrayList on each
 * read and passes it to a recursive helper. Most helpers walk the tree parent-first, then its
 * children, and give each page its index in the list as pageNumber. Parcelable support writes and
 * reads the fields in one fixed order, and the two sides must stay in step.
 */
package com.melvivik.android.vegareader.model

import android.os.Parcel
import android.os.Parcelable
import com.melvivik.android.gutenberg.model.Page

class BookToc() : Parcelable {

    var id: String? = null
    var type: String? = null
    var mediaType: String? = null
    var title: String? = null
    var productId: String? = null
    var pageno: String? = null
    var playOrder: String? = null
    var children: List<Children>? = null
    var slates: List<Children>? = null
    var voiceName: String? = null
    var language: String? = null

    /**
     * Every node becomes a page, with no filtering, and the uri is taken from pageno rather than
     * uri; children are added right after their parent.
     */
    private fun getCollectionPagesFromChildren(
        pages: MutableList<Page>,
        children: List<Children>,
        chapterName: String?
    ) {
        for (child in children) {

            val page = Page()

            page.id = child.id
            page.uri = child.pageno
            page.title = child.title
            page.type = child.type
            page.mainChapterName = chapterName
            page.pageNumber = pages.size

            pages.add(page)

            if (child.children != null) {
                getCollectionPagesFromChildren(pages, child.children!!, chapterName)
            }
        }
    }
    /**
     * Nodes with a null uri produce no page, but their children are still walked; allowDuplicate
     * is passed down so the whole tree uses one rule.
     */
    private fun getPagesFromChildren(
        pages: MutableList<Page>,
        children: List<Children>,
        chapterName: String?, allowDuplicate: Boolean = false
    ) {
        for (child in children) {

            val page = Page()
            val childURI = child.uri
            if (childURI != null) {
                // Before the comparison the page holds only the part before '#', so "ch1.xhtml#s2"
                // becomes "ch1.xhtml".
                page.uri = childURI.split("#")[0]
                if(!allowDuplicate) {
                    // If an equal page is already listed, the earlier one is dropped and the rest
                    // are renumbered, so the later node wins and is moved to the end; for example
                    // [a(0), b(1)] plus a new a gives [b(0), a(1)].
                    if (pages.contains(page)) {
                        pages.remove(page)
                        pages.forEachIndexed { index, p -> p.pageNumber = index }
                    }
                }
                page.id = child.id
                // The full uri, fragment included, is put back after the duplicate check.
                page.uri = childURI
                page.title = child.title

                page.type = child.type
                page.mainChapterName = chapterName
                // The size before the add equals the new page's index.
                page.pageNumber = pages.size
                page.playOrder = child.playOrder

                pages.add(page)
            }
            if (child.children != null) {
                getPagesFromChildren(pages, child.children!!, chapterName, allowDuplicate)
            }
        }
    }

    /**
     * Like the collection walk, but it keeps both uri and pageno and adds every node.
     */
    private fun getSPDFCollectionPagesFromChildren(
        pages: MutableList<Page>,
        children: List<Children>,
        chapterName: String?
    ) {
        for (child in children) {
            val page = Page()
            page.id = child.id
            page.uri = child.uri
            page.pageNo = child.pageno
            page.title = child.title
            page.type = child.type
            page.mainChapterName = chapterName
            page.pageNumber = pages.size
            pages.add(page)
            if (child.children != null) {
                getSPDFCollectionPagesFromChildren(pages, child.children!!, chapterName)
            }
        }
    }


    /**
     * Get the slate page
     *
     * @param pages Pages
     * @param children Children
     */
    private fun getSlatesFromChildren(pages: MutableList<Page>, children: List<Children>) {
        // Only the top level is read, with no recursion, and nodes without a uri are skipped.
        for (child in children) {
            val page = Page()
            val childURI = child.uri
            if (childURI != null) {
                page.id = child.id
                page.uri = childURI
                // The slate's pageno is shown as its title.
                page.title = child.pageno
                page.type = child.type
                page.pageNumber = pages.size
                page.playOrder = child.playOrder
                pages.add(page)
            }
        }
    }

    /**
     * Case-insensitive match on id that gives -1 when no page matches or an id is null; as a
     * member extension, it can only be called within BookToc's scope.
     */
    fun MutableList<Page>.findPageNumber(pageId: String): Int {
        return indexOfFirst {
            it.id.equals(pageId, true)
        }
    }

    /**
     * Duplicates that share a uri before '#' are collapsed, and the last one wins.
     */
    val pages: MutableList<Page>
        get() {
            val pages = ArrayList<Page>()
            if (children != null) {
                getPagesFromChildren(pages, children!!, "")
            }
            return pages
        }

    val collectionPages: List<Page>
        get() {
            val pages = ArrayList<Page>()
            if (children != null) {
                getCollectionPagesFromChildren(pages, children!!, "")
            }
            return pages
        }

    val slatesPages: List<Page>
        get() {
            val pages = ArrayList<Page>()
            if (slates != null) {
                getSlatesFromChildren(pages, slates!!)
            }
            return pages
        }

    /**
     * Same walk as pages, but repeated uris are kept.
     */
    val audioBookPages: MutableList<Page>
        get() {
            val pages = ArrayList<Page>()
            if (children != null) {
                getPagesFromChildren(pages, children!!, "", true )
            }
            return pages
        }
    val brontePages: MutableList<Page>
        get() {
            val pages = ArrayList<Page>()
            if (children != null) {
                parseBronteBookPage(children, "", pages)
            }
            return pages
        }

    val sPDFCollectionPages: List<Page>
        get() {
            val pages = ArrayList<Page>()
            if (children != null) {
                getSPDFCollectionPagesFromChildren(pages, children!!, "")
            }
            return pages
        }

    /**
     * Only "INTERACTIVE" or "slate" nodes become pages, and their children are not visited; any
     * other node is only descended into. The given list is filled and returned.
     */
    fun parseBronteBookPage(tocList: List<Children>?, filePath: String, pageList: ArrayList<Page>): ArrayList<Page> {
        tocList?.let { toc ->
            for (tocData in toc) {
                if (tocData.type == "INTERACTIVE" || tocData.type == "slate") {
                    val page = Page()
                    page.id = tocData.id
                    page.type = tocData.type
                    page.title = tocData.title
                    page.uri = filePath
                    page.playOrder = tocData.playOrder
                    // pageNumber comes from playOrder rather than list position: "3" gives 3 and
                    // null gives -1, while a non-numeric value makes toInt throw.
                    page.pageNumber = tocData.playOrder?.toInt() ?: -1
                    pageList.add(page)
                } else {
                    parseBronteBookPage(tocData.children, filePath, pageList)
                }
            }
        }
        return pageList
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the read order in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeString(mediaType)
        dest.writeString(title)
        dest.writeString(productId)
        dest.writeString(pageno)
        dest.writeString(playOrder)
        dest.writeTypedList(children)
        dest.writeTypedList(slates)
        dest.writeString(voiceName)
        dest.writeString(language)
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; a list written as null comes back as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        type = parcel.readString()
        mediaType = parcel.readString()
        title = parcel.readString()
        productId = parcel.readString()
        pageno = parcel.readString()
        playOrder = parcel.readString()
        children = parcel.createTypedArrayList(Children) as List<Children>?
        slates = parcel.createTypedArrayList(Children) as List<Children>?
        voiceName = parcel.readString()
        language = parcel.readString()
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BookToc> {
        override fun createFromParcel(parcel: Parcel): BookToc {
            return BookToc(parcel)
        }

        override fun newArray(size: Int): Array<BookToc?> {
            return arrayOfNulls(size)
        }
    }
}
