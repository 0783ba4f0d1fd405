/*
 * Holds the filter values of one book's resource lookup and, once built, the SQL text and its
 * selection args. Callers set the filters, and the builder stores its result through setSql and
 * setSelectionArgs for the store to run.
 */
package resourcequery;

import java.util.ArrayList;

/**
 * The filter of a course-resource lookup (ResourceProvider): the fields that applyFilters turns into the
 * WHERE text and its selection args, and the SQL and args it built.
 */
public class ResourceQuery {

    private String bookId;
    private String parentId;
    private String label;
    private String pageNo;
    private String downloadAllowed;
    private String userDownload;
    private String resourceUIStatus;
    private String contentType;
    private String statusFlag;
    private boolean pageNoRequired;
    /**
     * The multi-value filters are held as given and are null until set.
     */
    private ArrayList<String> resourceRoles;
    private ArrayList<String> contentTypes;
    private ArrayList<String> downloadStatuses;
    private ArrayList<String> resourceIds;
    /**
     * Built SQL text; null until setSql is called.
     */
    private String sql;
    /**
     * These args fill the ? placeholders of sql in order, as SimpleSQLiteQuery binds them in
     * ResourceDatabase2.queryResources.
     */
    private String[] selectionArgs;

    /**
     * Only the book id is fixed at construction; every other field is null or false until set.
     */
    public ResourceQuery(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() { return bookId; }
    public String getParentId() { return parentId; }
    public String getLabel() { return label; }
    /**
     * filterByName writes the same field, so whichever runs last wins.
     */
    public void setLabel(String label) { this.label = label; }
    public String getPageNo() { return pageNo; }
    public String getDownloadAllowed() { return downloadAllowed; }
    public String getUserDownload() { return userDownload; }
    public void setUserDownload(String userDownload) { this.userDownload = userDownload; }
    public String getResourceUIStatus() { return resourceUIStatus; }
    public void setResourceUIStatus(String resourceUIStatus) { this.resourceUIStatus = resourceUIStatus; }
    public String getContentType() { return contentType; }
    public void setStatusFlag(String statusFlag) { this.statusFlag = statusFlag; }
    public boolean isPageNoRequired() { return pageNoRequired; }
    public void setPageNoRequired(boolean pageNoRequired) { this.pageNoRequired = pageNoRequired; }
    public ArrayList<String> getResourceRoles() { return resourceRoles; }
    public void setResourceRoles(ArrayList<String> resourceRoles) { this.resourceRoles = resourceRoles; }
    public ArrayList<String> getContentTypes() { return contentTypes; }
    /**
     * filterByType writes the same field. The list is stored as passed, not copied, so later
     * changes to it show in the query.
     */
    public void setContentTypes(ArrayList<String> contentTypes) { this.contentTypes = contentTypes; }
    /** Narrows the lookup to the resources whose label contains the name (the resource list's search). */
    public void filterByName(String name) { this.label = name; }
    /** Narrows the lookup to these content types (the resource list's filter). */
    public void filterByType(ArrayList<String> types) { this.contentTypes = types; }
    public ArrayList<String> getDownloadStatuses() { return downloadStatuses; }
    public void setDownloadStatuses(ArrayList<String> downloadStatuses) { this.downloadStatuses = downloadStatuses; }
    public ArrayList<String> getResourceIds() { return resourceIds; }
    public String getSql() { return sql; }
    public void setSql(String sql) { this.sql = sql; }
    public String[] getSelectionArgs() { return selectionArgs; }
    public void setSelectionArgs(String[] selectionArgs) { this.selectionArgs = selectionArgs; }
}
