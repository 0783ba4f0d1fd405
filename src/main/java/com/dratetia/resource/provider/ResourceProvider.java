/*
 * Loads, queries, updates and deletes downloadable book resources kept in a local resources table,
 * and shapes the rows into ResourceDataItem lists for a tree view. A lazily created singleton
 * holds the context and an assets folder. loadResources starts a LoadTask on the thread-pool
 * executor; the task builds a ResourceQuery, turns it into SQL through applyFilters and
 * fetchResources, then hands a flat list, a page-ordered list or a parent/child tree to a callback
 * on the UI thread. The query factory methods build fixed filter sets for download scheduling.
 * State changes go through updateResourceState, which writes the row and then sends a change
 * notification; deleteResource removes the local file, prunes empty folders and resets the row.
 */
package com.dratetia.resource.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.dratetia.resource.db.entities.Resources;
import com.dratetia.resource.download.ResourceManager;
import resourcedb.ResourceDatabase2;
import downloader.DownloadTask;
import events.ResourceNotifier;
import resourcequery.ResourceQuery;
import app.resource.ResourceRepository;
import app.content2.ContentTypeSearchData;
import app.resource.ui.TreeViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ResourceProvider {
    /**
     * Context captured by the first getInstance call and kept for every later database, repository
     * and download-manager call.
     */
    private Context context;
    private static ResourceProvider instance;
    /**
     * Assets folder under the app's files directory; getInstance recreates it whenever it has
     * disappeared.
     */
    private File assetDir=null;
    /**
     * The one load this provider tracks; loadResources cancels it before replacing it, and
     * onPostExecute clears it.
     */
    private AsyncTask<Void, Void, ArrayList<ResourceDataItem>> loadTask;
    private boolean  active=true;

    /**
     * Private so that instances come only from getInstance; mkdirs creates any missing parent
     * folders as well.
     */
    private ResourceProvider(Context context) {
        this.context = context;
        assetDir = new File(context.getFilesDir() + "/readerplus/assets/");
        assetDir.mkdirs();
    }

    /**
     * Deletes the folder only when it can be listed and has no entries, then repeats on its
     * parent, so a chain of folders left empty is removed bottom-up until one has entries, cannot
     * be listed or cannot be deleted.
     */
    private void deleteEmptyDirs(File directory) {
        if (directory.listFiles()!=null && directory.listFiles().length == 0) {
            boolean deleted = directory.delete();
            if (deleted)
                deleteEmptyDirs(directory.getParentFile());
        }
    }

    private void saveResource(Resources resources) {
        ResourceDatabase2.getInstance().updateResource(context, resources);
    }

    /**
     * Sole write-and-notify path for single rows; cancelOrRefresh and deleteResource both end
     * here.
     */
    private void updateResourceState(Resources resources) {
        // a user-downloadable resource whose download is still pending is shown as new again
        if (resources!=null && resources.isUserDownloadable() && (resources.getResourceDownloadStatus()==2||
                resources.getResourceDownloadStatus()==3)){
            resources.setResourceUIStatus(1);
        }
        // The row is stored before the change is announced, so the notification follows the
        // persisted state.
        saveResource(resources);
        notifyChange(resources);
    }

    /**
     * Deletes only the first entry whose name equals resourceName without its leading "/", then
     * stops. A missing directory lists as null and nothing happens.
     */
    private void deleteMatchingFile(File fileDir, String resourceName) {
        String[] listFile;
            // list() returns bare entry names, which are compared after prefixing "/" because
            // deleteResource passes the name with its separator still attached.
            listFile = fileDir.list();
        if(listFile!=null) {
            for (int i = 0; i < listFile.length; i++) {
                File f = new File(fileDir, listFile[i]);
                if (resourceName.equals("/" + f.getName())) {
                    boolean state = false;
                    // A matching folder is removed recursively and reported as deleted without
                    // checking the outcome; a plain file reports what File.delete returned.
                    if (f.isDirectory())
                    {
                        deleteRecursive(f);
                        state = true;
                    }
                    else {
                        state = f.delete();
                    }
                    Log.e("ResourceDownloadUtil","Deleted resource details:- Resource file name: "+listFile[i]+" Deleted status: "+state);
                    break;
                }
            }
        }
    }

    /**
     * Walks the subtree depth first and records only leaves (children == null) whose downloaded
     * flag is false and ready flag is true; their status goes into status and their sortOrder into
     * extractionStatus. Those fields hold the row's download and extraction statuses, see the
     * ResourceDataItem constructor. A child with an empty, non-null list adds nothing and is not
     * counted as a leaf.
     */
    private void collectDownloadStatus(ResourceDataItem item, ArrayList<Integer> status, ArrayList<Integer> extractionStatus) {
                    for (ResourceDataItem child : item.getChildren()) {
                        if (child.children != null)
                            collectDownloadStatus(child, status, extractionStatus);
                        else
                        {
                            if(!child.downloaded && child.ready) {
                                status.add(child.status);
                                extractionStatus.add(child.sortOrder);
                            }
                        }
                    }
    }

    /**
     * Creates the singleton on the first call only; the context passed on later calls is ignored,
     * so callers get the provider bound to the first context.
     */
    public static ResourceProvider getInstance(Context context) {
        if (instance == null)
            instance = new ResourceProvider(context);
        if(!instance.assetDir.exists()){
            instance.assetDir.mkdirs();
        }
        return instance;
    }

    /**
     * Builds " and <column> in ( ... )" with one placeholder per list entry; for two roles it
     * yields " and resourceRole in (  ?  ,  ? )". A null or empty list yields "", so the caller
     * must add exactly as many selection arguments, in the same order, only when the list has
     * entries.
     */
    private String buildInClause(String parts,ArrayList<String> roles){
        String subQuery="";
        if (roles!=null && !roles.isEmpty()) {
            subQuery +=" and "+ parts +" in ( ";
            int i=0;
            for (String role:roles) {
                i++;
                // The counter compares with the list size to put a comma after every placeholder
                // but the last, which closes the parenthesis instead.
                subQuery +=" ? "+(roles.size()>i?" , ":")");
            }
        }
        return subQuery;
    }

    /**
     * Runs one resource load off the UI thread: counts search hits per group for progress, then
     * queries the table and shapes the rows according to offline and filtered.
     */
    private class LoadTask extends AsyncTask<Void, Void, ArrayList<ResourceDataItem>> {

        private final boolean offline;
        private final String bookIdValue;
        private final ResourceLoadCallback callback;
        private final List<String> filterIds;
        private final String userType;
        private String searchText;
        private ArrayList<String> statuses;
        private Boolean filtered;
        private Function1<? super List<ContentTypeSearchData>, Unit> onProgress;

        public LoadTask(boolean offline, String userType, String bookIdValue, List<String> filterIds, ArrayList<String> statuses, String searchText, Function1<? super List<ContentTypeSearchData>, Unit> onProgress, ResourceLoadCallback callback) {
            this.offline = offline;
            this.userType = userType;
            this.bookIdValue = bookIdValue;
            this.filterIds = filterIds;
            this.callback = callback;
            this.statuses = statuses;
            this.searchText = searchText;
            // A load counts as filtered when content-type filters are given or the search text is
            // not empty; filtered results come back flat rather than grouped. searchText must be
            // non-null here, since isEmpty is called on it.
            this.filtered = ((statuses!=null && !statuses.isEmpty()) || !searchText.isEmpty());
            this.onProgress = onProgress;

        }

        @Override
        protected ArrayList<ResourceDataItem> doInBackground(Void... params) {
            // Role 1 or 2 plus the shared role 3, mirroring the roles buildQuery sets; this
            // integer list is passed only to the repository calls of the online branch.
            ArrayList<Integer> roles = new ArrayList<>();
            if (userType.equalsIgnoreCase("teacher_resources")) {
                roles.add(1);
            } else {
                roles.add(2);
            }
            roles.add(3);
            if (offline) {
                // For a search, the offline branch asks the repository for page ids within
                // filterIds and keeps a crumb only for ids with at least one match, e.g. ids [p1,
                // p2] with 3 and 0 hits give one crumb (p1, 3).
                ArrayList<ContentTypeSearchData> crumbs = new ArrayList<>();
                if (!searchText.isEmpty()) {
                    List<String> ids = ResourceRepository.obtain(context).getPageResourceIds(bookIdValue, (ArrayList<String>) filterIds);
                    for (int i = 0; i < ids.size(); i++) {
                        int itemCount = ResourceRepository.obtain(context).getPagedResources(bookIdValue, ids.get(i).toString(), (ArrayList<String>) filterIds, searchText).size();
                        String label = ids.get(i).toString();
                        if (itemCount > 0) {
                            crumbs.add(new ContentTypeSearchData(label, itemCount));
                        }
                    }
                }

                // The progress callback is invoked from doInBackground, so it runs on the worker
                // thread, before the main query.
                if (onProgress != null) {
                    onProgress.invoke(crumbs);
                }
                // offline is passed as the studentMode flag, so offline loads also require a page
                // number on every row.
                ResourceQuery q = buildQuery(offline, userType, bookIdValue);
                q.setContentTypes(statuses);
                q.setLabel(searchText);
                if (filtered) {
                    return toDataItems(fetchResources(q));
                } else {
                    // Unfiltered offline results are grouped by page in the order of filterIds
                    // rather than arranged as a tree.
                    return groupByOrder(fetchResources(q), filterIds);
                }

            } else {
                ArrayList<ContentTypeSearchData> crumbs = new ArrayList<>();
                if (!searchText.isEmpty()) {
                    // The online branch groups hits by resource ids for the user's roles instead
                    // of by page.
                    List<String> ids = ResourceRepository.obtain(context).getResourceIdsByRole(bookIdValue, roles, new ArrayList<String>());
                    for (int i = 0; i < ids.size(); i++) {
                        int itemCount = ResourceRepository.obtain(context).getResourcesByType(bookIdValue, ids.get(i).toString(), roles, searchText).size();
                        String label = ids.get(i).toString();
                        if (itemCount > 0) {
                            crumbs.add(new ContentTypeSearchData(label, itemCount));
                        }
                    }
                }
                if (onProgress != null) {
                    onProgress.invoke(crumbs);
                }

                ResourceQuery q = buildQuery(offline, userType, bookIdValue);
                q.setContentTypes(statuses);
                q.setLabel(searchText);
                if (filtered) {
                    return toDataItems(fetchResources(q));
                } else {
                    // Unfiltered online results become a parent/child tree with status rolled up
                    // from the leaves.
                    return buildTree(fetchResources(q));
                }

            }

        }

        @Override
        protected void onPostExecute(ArrayList<ResourceDataItem> dataItems) {
            super.onPostExecute(dataItems);
            callback.onLoaded(dataItems);
            loadTask = null;
        }
    }

    /**
     * Tree node and Parcelable copy of one resources row. Field names do not follow their sources:
     * status holds the download status, sortOrder the extraction status, downloaded is
     * downloadAllowed == 1, ready is userDownload == 1, uniqueId holds the row's parentId and
     * parentId its resourceId. collectDownloadStatus and buildTree depend on exactly these
     * mappings.
     */
    public static class ResourceDataItem extends TreeViewAdapter.TreeNode<ResourceDataItem> implements Parcelable {
        public int status;
        public int sortOrder;
        public int downloadCount;
        public int resourceType;
        public int level2;
        public String bookId;
        public String filePath;
        public String thumbnail;
        public String resourceId;
        public String label;
        public int pageTotal;
        public int pageNo;
        public String contentType;
        public String content;
        public boolean downloaded;
        public String groupKey;
        public float progress;
        public String uniqueId;
        public String parentId;
        public String mimeType;
        public boolean ready;
        public boolean userDownloaded;

        /**
         * pageTotal and downloadCount are not filled from the row and stay 0 unless set later;
         * progress takes the row's size.
         */
        public ResourceDataItem(Resources resources) {
            this.status = resources.getResourceDownloadStatus();
            this.sortOrder = resources.getResourceExtractionStatus();
            this.resourceType = resources.getResourceUIStatus();
            this.level2 = resources.getDownloadProgress();
            this.bookId = resources.getRemoteUrl();
            this.filePath = resources.getLocalUrl();
            this.thumbnail = resources.getBookId();
            this.resourceId = resources.getContentType();
            this.label = resources.getFileType();
            this.pageNo = resources.getResourceRole();
            this.contentType = resources.getLabel();
            this.content = resources.getContent();
            this.groupKey = resources.getPageNo();
            this.downloaded = resources.getDownloadAllowed() == 1;
            this.uniqueId = resources.getParentId();
            this.parentId = resources.getResourceId();
            this.progress = resources.getSize();
            this.userDownloaded = resources.getLaunchBrowser() == 1;
            this.mimeType = resources.getDownloadLink();
            this.ready = resources.getUserDownload() == 1;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (obj instanceof ResourceDataItem) {
                ResourceDataItem other = ((ResourceDataItem) obj);
                if (this.uniqueId != null && this.uniqueId.equals(other.uniqueId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.status);
            dest.writeInt(this.sortOrder);
            dest.writeInt(this.resourceType);
            dest.writeInt(this.level2);
            dest.writeString(this.bookId);
            dest.writeString(this.filePath);
            dest.writeString(this.thumbnail);
            dest.writeString(this.resourceId);
            dest.writeString(this.label);
            dest.writeInt(this.pageTotal);
            dest.writeInt(this.pageNo);
            dest.writeString(this.contentType);
            dest.writeString(this.content);
            dest.writeString(this.groupKey);
            dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
            dest.writeFloat(this.progress);
            dest.writeString(this.uniqueId);
            dest.writeString(this.parentId);
            dest.writeInt(this.downloadCount);
            dest.writeByte(this.userDownloaded ? (byte) 1 : (byte) 0);
            dest.writeString(this.mimeType);
            dest.writeByte(this.ready ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads the fields in the same order writeToParcel wrote them; adding a field means adding
         * it to both methods at the same position.
         */
        protected ResourceDataItem(Parcel in) {
            this.status = in.readInt();
            this.sortOrder = in.readInt();
            this.resourceType = in.readInt();
            this.level2 = in.readInt();
            this.bookId = in.readString();
            this.filePath = in.readString();
            this.thumbnail = in.readString();
            this.resourceId = in.readString();
            this.label = in.readString();
            this.pageTotal = in.readInt();
            this.pageNo = in.readInt();
            this.contentType = in.readString();
            this.content = in.readString();
            this.groupKey = in.readString();
            this.downloaded = in.readByte() != 0;
            this.progress = in.readFloat();
            this.uniqueId = in.readString();
            this.parentId = in.readString();
            this.downloadCount = in.readInt();
            this.userDownloaded = in.readByte() != 0;
            this.mimeType = in.readString();
            this.ready = in.readByte() != 0;
        }

        /**
         * Required by Parcelable so the framework can rebuild items and arrays of items from a
         * Parcel.
         */
        public static final Creator<ResourceDataItem> CREATOR = new Creator<ResourceDataItem>() {
            @Override
            public ResourceDataItem createFromParcel(Parcel source) {return new ResourceDataItem(source);}
            @Override
            public ResourceDataItem[] newArray(int size) {return new ResourceDataItem[size];}
        };
    }

    private void notifyChange(Resources resources){
        ResourceNotifier.notifyResourceChanged(resources);
    }

    /**
     * A null query gives null rather than an empty list. Otherwise applyFilters rebuilds the
     * query's SQL and arguments from its fields before the database call, so any SQL set on the
     * query beforehand is replaced.
     */
    public List<Resources> fetchResources(ResourceQuery query) {
        if (query == null)
            return null;
        ResourceQuery q = applyFilters(query);
        return ResourceDatabase2.getInstance().queryResources(context, q.getSql(), q.getSelectionArgs());
    }

    public void loadResources(
            boolean offline,
            String userType,
            String bookIdValue,
            List<String> filterIds,
            ArrayList<String> statusFilters,
            String searchText,
            Function1<? super List<ContentTypeSearchData>, Unit> onProgress,
            ResourceLoadCallback callback
    ) {
        // Cancels any running task before replacing the reference, so an earlier task does not
        // deliver its results.
        if (loadTask != null) {
            // cancel(false) does not interrupt the running work; the old task may finish
            // doInBackground, but its results are dropped because a cancelled AsyncTask skips
            // onPostExecute.
            loadTask.cancel(false);
        }
        loadTask = new LoadTask(
                offline,
                userType,
                bookIdValue,
                filterIds,
                statusFilters,
                searchText,
                onProgress,
                callback
        );

        // The thread-pool executor lets this load run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the shaped list on the UI thread once a load finishes without being cancelled.
     */
    public interface ResourceLoadCallback {
        void onLoaded(ArrayList<ResourceDataItem> items);
    }

    /**
     * Builds the tree in one pass, so a parent row must come before its children in the list. A
     * child whose parent has not been seen yet goes only into the lookup map: its own later
     * children still attach to it, but it never reaches the returned tree. Rows with an empty
     * parentId are roots.
     */
    public ArrayList<ResourceDataItem> buildTree(List<Resources> resources) {


        ArrayList<ResourceDataItem> tree = new ArrayList<>();
        HashMap<String, ResourceDataItem> map = new HashMap<>();

        for (Resources r : resources) {
            if (!TextUtils.isEmpty(r.getParentId())) {
                if (map.containsKey(r.getParentId())) {
                    ResourceDataItem parent = map.get(r.getParentId());
                    if (parent.children == null) {
                        parent.children = new ArrayList<>();
                    }
                    ResourceDataItem node = new ResourceDataItem(r);
                    parent.getChildren().add(node);
                    // Every node is indexed by its resourceId; a duplicate id replaces the earlier
                    // map entry, while the earlier node stays wherever it was attached.
                    map.put(r.getResourceId(), node);
                } else {
                    ResourceDataItem node = new ResourceDataItem(r);
                    map.put(r.getResourceId(), node);
                }
            } else {
                ResourceDataItem node = new ResourceDataItem(r);
                tree.add(node);
                map.put(r.getResourceId(), node);
            }
        }

        // Rolls a status up to every node with children from its eligible leaves; because only
        // leaf values are read, the HashMap's iteration order does not change the result.
        for (String key : map.keySet()) {
            ResourceDataItem item = map.get(key);
            if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                ArrayList<Integer> status = new ArrayList<>();
                ArrayList<Integer>	extractionStatus = new ArrayList<>();

                collectDownloadStatus(item, status, extractionStatus);
                Collections.sort(status);
                Collections.sort(extractionStatus);
                if (status.size() > 0) {
                    // The lowest leaf status wins, except that a lowest status of 5 becomes 6 when
                    // any leaf has status 6 or extraction status 3. Example: statuses [5, 7] with
                    // extraction [0, 3] give 6; statuses [4, 5] give 4. No eligible leaves give
                    // -1.
                    if (status.get(0) == 5 && (status.contains(6) || extractionStatus.contains(3))) {
                        item.status = 6;
                    } else {
                        item.status = status.get(0);
                    }

                } else {
                    item.status = -1;
                }
            }
        }


        return tree;
    }

    /**
     * Orders rows by page: rows whose pageNo appears in order are grouped by their index there,
     * and a TreeMap keeps the groups in that order; other rows are grouped by pageNo in first-seen
     * order and appended after them. Example: order [p3, p1] and rows p1, p2, p3, p1 give p3, p1,
     * p1, p2. A null or empty input gives an empty list.
     */
    public ArrayList<ResourceDataItem> groupByOrder(List<Resources> resources,List<String> order){
        ArrayList<ResourceDataItem> data = new ArrayList<>();
        try {
            Map<Integer, List<ResourceDataItem>> treeMap = new TreeMap<Integer, List<ResourceDataItem>>();
            Map<String, List<ResourceDataItem>> linkedMap = new LinkedHashMap<String, List<ResourceDataItem>>();
            if (resources != null && !resources.isEmpty()) {
                for (Resources item : resources) {
                    // indexOf gives the first position, so a page listed twice in order groups
                    // under its first position.
                    if(order!=null && !order.isEmpty() && order.contains(item.getPageNo())){
                        int keyPos = order.indexOf(item.getPageNo());
                        if (treeMap.containsKey(keyPos)) {
                            ResourceDataItem node = new ResourceDataItem(item);
                            List<ResourceDataItem> vList = treeMap.get(keyPos);
                            vList.add(node);
                        } else {
                            ResourceDataItem node = new ResourceDataItem(item);
                            List<ResourceDataItem> vList = new ArrayList<>();
                            vList.add(node);
                            treeMap.put(keyPos, vList);
                        }
                    }else{
                        String key = item.getPageNo();
                        if (linkedMap.containsKey(key)) {
                            ResourceDataItem node = new ResourceDataItem(item);
                            List<ResourceDataItem> vList = linkedMap.get(key);
                            vList.add(node);
                        } else {
                            ResourceDataItem node = new ResourceDataItem(item);
                            List<ResourceDataItem> vList = new ArrayList<>();
                            vList.add(node);
                            linkedMap.put(key, vList);
                        }
                    }

                }
            }
            Iterator<List<ResourceDataItem>> iterator = treeMap.values().iterator();
            while (iterator.hasNext()) {
                List<ResourceDataItem> vl = iterator.next();
                data.addAll(vl);
            }
            Iterator<List<ResourceDataItem>> iterator2 = linkedMap.values().iterator();
            while (iterator2.hasNext()) {
                List<ResourceDataItem> vl = iterator2.next();
                data.addAll(vl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Flat conversion used for filtered loads; null rows and rows with an empty fileType or
     * contentType are skipped.
     */
    public ArrayList<ResourceDataItem> toDataItems(List<Resources> resources){
        ArrayList<ResourceDataItem> list = new ArrayList<>();
                for (Resources resource : resources) {
                    if(resource!=null && !TextUtils.isEmpty(resource.getFileType()) && !TextUtils.isEmpty(resource.getContentType())) {
                        list.add(new ResourceDataItem(resource));
                    }
                }
        return list;
    }

    /**
     * Rebuilds the WHERE clause and its selection arguments from the query's fields and stores
     * both on the same query object, which is returned. Each placeholder's argument is added at
     * the point its clause is appended, so moving a block would misalign them. Example: bookId
     * "b1", roles [1, 3], content types [Video] give "bookId = ? and resourceRole in (  ?  ,  ? )
     * and contentType in (  ? )" with arguments [b1, 1, 3, video].
     */
    public ResourceQuery applyFilters(ResourceQuery query) {
        String section = "";
        List<String> conditions = new ArrayList<>();
        if(query!=null){
            if (!TextUtils.isEmpty(query.getBookId())) {
                conditions.add(query.getBookId());
            } else {
                // An empty book id is replaced by "0", so the clause always has at least the
                // bookId placeholder and its argument.
                conditions.add("0");
            }
            section += "bookId = ?";

            if (!TextUtils.isEmpty(query.getParentId())) {
                section += "and parentId = ?";
                conditions.add(query.getParentId());
            }

            section += query.getResourceRoles()!=null?buildInClause("resourceRole",query.getResourceRoles()):"";
            if (query.getResourceRoles()!=null) {
                for (String role : query.getResourceRoles()) {
                    conditions.add(role);
                }
            }

            // The label is written into a LIKE pattern with single quotes doubled rather than
            // bound as an argument, so it adds no entry to conditions.
            section += !TextUtils.isEmpty(query.getLabel()) ? " and label LIKE '%" + query.getLabel().replaceAll("'", "''") + "%' " : "";

            section += (query.getContentTypes()!=null)?buildInClause("contentType",query.getContentTypes()):"";
            if (query.getContentTypes()!=null) {
                for (String str : query.getContentTypes()) {
                    // Content types are lower-cased before binding, so the match depends on the
                    // stored values being lower case.
                    conditions.add(str.toLowerCase());
                }
            }

            if (!TextUtils.isEmpty(query.getPageNo())) {
                section += " and pageNo = ?";
                conditions.add(query.getPageNo());
            }

            if (!TextUtils.isEmpty(query.getDownloadAllowed())) {
                section += " and downloadAllowed = ?";
                conditions.add(query.getDownloadAllowed());
            }

            if (!TextUtils.isEmpty(query.getUserDownload())) {
                section += " and userDownload = ?";
                conditions.add(query.getUserDownload());
            }

            if (!TextUtils.isEmpty(query.getResourceUIStatus())) {
                section += " and resourceUIStatus = ?";
                conditions.add(query.getResourceUIStatus());
            }

            section += (query.getDownloadStatuses()!=null)?buildInClause("resourceDownloadStatus",query.getDownloadStatuses()):"";
            if (query.getDownloadStatuses()!=null) {
                for (String status : query.getDownloadStatuses()) {
                    conditions.add(status);
                }
            }

            section += (query.getResourceIds()!=null)?buildInClause("resourceId",query.getResourceIds()):"";
            if (query.getResourceIds()!=null) {
                for (String diffId : query.getResourceIds()) {
                    conditions.add(diffId);
                }
            }
            // Compares pageNo with the literal text 'null', so it filters out rows storing that
            // text, with no bound argument.
            section +=query.isPageNoRequired()?" and pageNo != 'null'":"";

            if (!TextUtils.isEmpty(query.getContentType())) {
                section += " and contentType = ?";
                conditions.add(query.getContentType());
            }

        }

        // Every clause after the first starts with "and", so the fixed bookId condition must stay
        // first.
        String sql = "select * from resources where " + section;
        query.setSql(sql);
        query.setSelectionArgs(conditions.toArray(new String[conditions.size()]));
        return query;
    }

        /**
         * Base query for a book with status flag "1"; the factory methods below start from it.
         */
        public ResourceQuery newQuery(String bookId) {
            ResourceQuery query = new ResourceQuery(bookId);
            query.setStatusFlag(Integer.toString(1));
            return query;
        }

        /**
         * The user type "teacher_resources", in any letter case, selects roles 1 and 3; any other
         * value selects 2 and 3. studentMode additionally requires a page number.
         */
        public ResourceQuery buildQuery(boolean studentMode, String userType, String bookIdValue) {
            ResourceQuery query;
            if (userType.equalsIgnoreCase("teacher_resources")) {
                query = queryRolesOneThree(bookIdValue);
            } else {
                query = queryRolesTwoThree(bookIdValue);
            }

            if (studentMode)
                query.setPageNoRequired(true);
            return query;
        }

        public ResourceQuery queryRolesOneThree(String bookId) {
            ResourceQuery query = new ResourceQuery(bookId);
            query.setStatusFlag(Integer.toString(1));
            ArrayList<String> roles = new ArrayList<>();
            roles.add(Integer.toString(1));
            roles.add(Integer.toString(3));
            query.setResourceRoles(roles);
            return query;
        }

        public ResourceQuery queryRolesTwoThree(String bookId) {
            ResourceQuery query = new ResourceQuery(bookId);
            query.setStatusFlag(Integer.toString(1));
            ArrayList<String> roles = new ArrayList<>();
            roles.add(Integer.toString(2));
            roles.add(Integer.toString(3));
            query.setResourceRoles(roles);
            return query;
        }

        /**
         * Builds the same query as queryNotDownloaded: user-downloadable rows whose
         * downloadAllowed is not 1. The extra clause is appended after applyFilters, so the result
         * must be run from its stored SQL and arguments; passing it through fetchResources would
         * rebuild the SQL and drop that clause.
         */
        public ResourceQuery queryPending(String bookId) {
            ResourceQuery query=newQuery(bookId);
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

        public ResourceQuery queryNotDownloaded(String bookId) {
            ResourceQuery query=newQuery(bookId);
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

        /**
         * User-downloadable, not yet downloaded rows with download status 7 or 5; the order inside
         * the IN list does not affect which rows match.
         */
        public ResourceQuery queryStatusFiveSeven(String bookId) {
            ResourceQuery query=newQuery(bookId);
            ArrayList<String> statuses = new ArrayList<>();
            statuses.add(Integer.toString(7));
            statuses.add(Integer.toString(5));
            query.setDownloadStatuses(statuses);
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

        /**
         * Same as the previous query but for download statuses 1, 6 and 4.
         */
        public ResourceQuery queryStatusOneFourSix(String bookId) {
            ResourceQuery query=newQuery(bookId);
            ArrayList<String> statuses = new ArrayList<>();
            statuses.add(Integer.toString(1));
            statuses.add(Integer.toString(6));
            statuses.add(Integer.toString(4));
            query.setDownloadStatuses(statuses);
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

        /**
         * Role-based query from buildQuery, narrowed to user-downloadable rows that are not yet
         * downloaded.
         */
        public ResourceQuery queryByRole(boolean studentLogin, String userType, String bookIdValue) {
            ResourceQuery query=buildQuery(studentLogin, userType, bookIdValue);
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

        /**
         * Rows with download status 5 or 7 and UI status 1, limited to user-downloadable rows that
         * are not downloaded.
         */
        public ResourceQuery getQueuedOther(String bookId) {
            ResourceQuery query=newQuery(bookId);
            ArrayList<String> statuses = new ArrayList<>();
            statuses.add(Integer.toString(5));
            statuses.add(Integer.toString(7));
            query.setDownloadStatuses(statuses);
            query.setResourceUIStatus(Integer.toString(1));
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

        /**
         * Same filters as getQueuedOther with "limit 1" appended last; with no ORDER BY, which
         * matching row comes back is up to the database.
         */
        public ResourceQuery getFirstQueued(String bookId) {
            ResourceQuery query=newQuery(bookId);
            ArrayList<String> statuses = new ArrayList<>();
            statuses.add(Integer.toString(7));
            statuses.add(Integer.toString(5));
            query.setDownloadStatuses(statuses);
            query.setResourceUIStatus(Integer.toString(1));
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1 limit 1");
            return query;
        }

        /**
         * Picks at most one row with download status 1, 4 or 6 and UI status 1; "limit 1" must
         * stay at the very end of the appended text.
         */
        public ResourceQuery getFirstRetryable(String bookId) {
            ResourceQuery query=newQuery(bookId);
            ArrayList<String> statuses = new ArrayList<>();
            statuses.add(Integer.toString(1));
            statuses.add(Integer.toString(4));
            statuses.add(Integer.toString(6));
            query.setDownloadStatuses(statuses);
            query.setResourceUIStatus(Integer.toString(1));
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1 limit 1");
            return query;
        }

        /**
         * Rows with download status 6 and UI status 1 among user-downloadable rows not yet
         * downloaded.
         */
        public ResourceQuery getSingleStatusSix(String bookId) {
            ResourceQuery query=newQuery(bookId);
            ArrayList<String> statusIds = new ArrayList<>();
            statusIds.add(Integer.toString(6));
            query.setDownloadStatuses(statusIds);
            query.setResourceUIStatus(Integer.toString(1));
            query.setUserDownload("1");
            query=applyFilters(query);
            query.setSql(query.getSql()+" and downloadAllowed != 1");
            return query;
        }

    /**
     * Finds the active download whose key equals this resource and cancels it with interruption.
     * Only when no download is found, because the map is null or empty or no key with a non-null
     * task matches, is the row's state updated and announced here.
     */
    public void cancelOrRefresh(Resources resources) {
        HashMap<Resources, DownloadTask> activeDownloads = ResourceManager.getInstance(context).getActiveDownloads();
            boolean found=false;
            if (activeDownloads != null && !activeDownloads.isEmpty()) {
                Iterator<Resources> iterator = activeDownloads.keySet().iterator();
                while (iterator.hasNext()) {
                    Resources res = iterator.next();
                    // Matching relies on Resources.equals; a matching key mapped to a null task is
                    // passed over and the search continues.
                    if(res.equals(resources)){
                        DownloadTask task = activeDownloads.get(res);
                        if(task!=null){
                            found=true;
                            task.cancel(true);
                            break;
                        }
                    }
                }
            }
        if(found==false){
            updateResourceState(resources);
        }
    }

    /**
     * Writes each row separately with the new UI status but sends no change notification, unlike
     * updateResourceState; a null or empty list does nothing.
     */
    public void updateUIStatus(List<Resources> resourcesList, int uiStatus) {
        if (resourcesList != null && !resourcesList.isEmpty()) {
            for (Resources resources : resourcesList) {
                resources.setResourceUIStatus(uiStatus);
                ResourceDatabase2.getInstance().updateResource(context, resources);
            }
        }
    }

    /**
     * Uses the context passed in rather than the one held by the provider.
     */
    public void startDownload(Context context, Resources resources) {
        ResourceManager.getInstance(context).downloadResource(context,resources);
    }

    public void deleteResource(Resources resources){
        if (resources!=null && !TextUtils.isEmpty(resources.getLocalUrl())){
            String filePath = resources.getLocalUrl().replace("file://", "");
            int position = filePath.lastIndexOf("/");
            String fileDir = filePath.substring(0, position);
            String resourceName = filePath.substring(position);
            File file = new File(fileDir);

            // All three branches make the same call, so the kind of download does not change what
            // is deleted.
            if(resources.hasDownloadLink()){
                if (resources.isZipFile()) {
                    deleteMatchingFile(file, resourceName);
                }else{
                    deleteMatchingFile(file, resourceName);
                }
            }
            else{
                deleteMatchingFile(file, resourceName);
            }
            deleteEmptyDirs(file);
        }
        // The row is reset even when it had no local path: status 1, extraction status -11 and an
        // empty local path. Since status is now 1, updateResourceState leaves the UI status alone
        // before saving and notifying.
        resources.setResourceDownloadStatus(1);
        resources.setResourceExtractionStatus(-11);
        resources.setLocalUrl("");
        updateResourceState(resources);
    }

    /**
     * Deletes children before their folder, because File.delete cannot remove a folder that still
     * has entries.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

}
