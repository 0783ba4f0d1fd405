package app.model3;

/**
 * A printed page number that falls on a CITE page: the page it sits on (id and index in the
 * book), the urn of the page-number mark in the content (the resource id the page's elements
 * carry) and the printed label.
 */
public class CitPageNumber {

    private String pageId;
    private String pageNumberUrn;
    private String pageNo;
    private int pageIndex = -1;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageNumberUrn() {
        return pageNumberUrn;
    }

    public void setPageNumberUrn(String pageNumberUrn) {
        this.pageNumberUrn = pageNumberUrn;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The urn of the page-number mark, which the elements' resource ids and tags contain. */
    public String getResourceId() {
        return pageNumberUrn;
    }

    /** The printed page number. */
    public String getPageNumber() {
        return pageNo;
    }

    /** The printed page number as the page shows it. */
    public String getPageLabel() {
        return pageNo;
    }
}
