/*
 * Renders one row of a resource tree (a single resource or a group of nested resources) and keeps
 * its selection checkbox and download icons in step with stored resource records. setItem gathers
 * the ids of the selectable descendants into selectableIds and then calls bindItem, which sets the
 * buttons, text, type icon and checkbox. While the cell is attached to a window, a LiveData
 * observer from the view model is registered: a list observer for groups and a single-record
 * observer for leaves. Each update is written back into the item before the row is redrawn.
 * Checkbox changes go the other way, through the view model, as a 1 or 0 for the affected ids.
 */
package app.resource.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.content2.DownloadState;
import app.content2.ResourceListViewModel;
import app.resource.launcher.ReaderTheme;

import com.dratetia.resource.R;
import com.dratetia.resource.db.entities.Resources;
import com.dratetia.resource.provider.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Constructed through the adapter instance (adapter.super) because IndicatorViewHolder is an inner
 * class of TreeViewAdapter.
 */
public class ResourceItemViewHolder extends TreeViewAdapter.IndicatorViewHolder {

    private long lastUpdateTime = 0;

    private Context context;
    private View itemView;
    /**
     * Bound row data; null until setItem first runs, and the attach, detach and checkbox callbacks
     * all dereference it, so setItem must come before the cell is attached or toggled.
     */
    private ResourceProvider.ResourceDataItem item;
    private RelativeLayout dividerLayout, cellLayout, progressLayout, titleLayout;
    private TextView titleView, descriptionView, pageNumView, sizeView;

    private CheckBox checkBox;
    private ImageButton downloadButton;

    private ProgressBar progressBar;
    private ImageView typeImageView, completedImage, completedIntermediateImage;

    private ResourceListViewModel viewModel;
    /**
     * Boxed flag read by bindItem in an if, so it is unboxed there; setShowDetails must be called
     * with a non-null value before the first setItem.
     */
    private Boolean showDetails;
    /**
     * True when at least one descendant at any depth is not downloaded and ready; rebuilt by
     * refreshSelectable on every setItem.
     */
    private boolean hasSelectableChildren = false;
    /**
     * Resource ids (taken from each descendant's parentId field) of every selectable descendant in
     * depth-first order; the group checkbox writes to all of them and the group observer watches
     * them.
     */
    private List<String> selectableIds = new ArrayList<>();

    public ResourceItemViewHolder(Context context, TreeViewAdapter adapter, View itemView,
                                  int viewType, ResourceListViewModel viewModel) {
        // Looks up the row views, wires the checkbox and the attach listener, and tints the row
        // once for the theme active at construction time.
        adapter.super(itemView, viewType);
        this.context = context;
        this.itemView = itemView;
        this.viewModel = viewModel;

        dividerLayout = (RelativeLayout) itemView.findViewById(R.id.res_divider_layout);
        cellLayout = (RelativeLayout) itemView.findViewById(R.id.cell_layout);
        progressLayout = (RelativeLayout) itemView.findViewById(R.id.progress_layout);
        titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_view);
        titleView = (TextView) itemView.findViewById(R.id.resource_title);
        checkBox = (CheckBox) itemView.findViewById(R.id.resource_checkbox);
        descriptionView = (TextView) itemView.findViewById(R.id.resource_description);
        pageNumView = (TextView) itemView.findViewById(R.id.resource_page_num);
        sizeView = (TextView) itemView.findViewById(R.id.resource_size);
        typeImageView = (ImageView) itemView.findViewById(R.id.resource_image);
        downloadButton = (ImageButton) itemView.findViewById(R.id.resource_download);
        progressBar = (ProgressBar) itemView.findViewById(R.id.resource_progress);
        completedImage = itemView.findViewById(R.id.resCompletedImg);
        completedIntermediateImage = itemView.findViewById(R.id.resCompletedIntermediateImg);

        checkBox.setOnCheckedChangeListener(checkChangeListener);
        // Observation is tied to window attachment, so a recycled row that scrolls off stops
        // receiving updates. The group or single branch is chosen from the item bound at attach
        // time, and detach repeats the same test to remove the matching observer.
        cellLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A group observes its selectable descendants as one list; a leaf observes its own
                // record only when it is selectable, so downloaded or not-ready leaves register
                // nothing.
                if (item.hasChildren() && hasSelectableChildren) {
                    viewModel.observeResourcesByIds(context, selectableIds).observeForever(resourceListObserver);
                } else {
                    if(isSelectable(item)){
                        viewModel.observeResourceById(context, item.parentId).observeForever(singleResourceObserver);}
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Repeats the attach test on the current item and fetches the LiveData again by
                // the same ids to remove this holder's observer.
                if (item.hasChildren() && hasSelectableChildren) {
                    viewModel.observeResourcesByIds(context, selectableIds).removeObserver(resourceListObserver);
                } else {
                    if(isSelectable(item)){
                    viewModel.observeResourceById(context, item.parentId).removeObserver(singleResourceObserver);
                }}
            }
        });

        // Theme mode 3 is the dark theme, 2 the sepia theme, anything else the default theme
        switch (ReaderTheme.styler.getThemeMode()){
            case 3:
                cellLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_theme_color));
                dividerLayout.setBackgroundColor(Color.parseColor("#4F5561"));
                titleView.setTextColor(Color.parseColor("#F7F9FD"));
                pageNumView.setTextColor(Color.parseColor("#F7F9FD"));
                checkBox.setButtonDrawable(R.drawable.res_selection_with_tick_checkbox_dark);
                break;

            case 2:
                cellLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.sepia_theme_color));
                dividerLayout.setBackgroundColor(Color.parseColor("#9BA1AD"));
                checkBox.setButtonDrawable(R.drawable.res_selection_with_tick_checkbox_default);
                break;

            default:
                cellLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.default_theme_color));
                dividerLayout.setBackgroundColor(Color.parseColor("#E8EEFA"));
                checkBox.setButtonDrawable(R.drawable.res_selection_with_tick_checkbox_default);
                break;
        }
    }

    /**
     * Selectable means not yet downloaded and marked ready; a null item is never selectable.
     */
    private boolean isSelectable(ResourceProvider.ResourceDataItem item){
        return(item!=null&&!item.downloaded&&item.ready);
    }

    /**
     * Persists the user's choice as 1 (checked) or 0 (unchecked). A group writes the value to
     * every id in selectableIds, and a leaf writes only to its own parentId. Programmatic updates
     * detach this listener first so they are not written back.
     */
    CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(item.hasChildren()) {
                if (isChecked) {
                    viewModel.updateResourcesById(context, selectableIds, 1);
                } else {
                    viewModel.updateResourcesById(context, selectableIds, 0);
                }
            }else {
                if (isChecked) {
                    viewModel.updateResourceById(context, item.parentId, 1);
                } else {
                    viewModel.updateResourceById(context, item.parentId, 0);
                }
            }
        }
    };

    /**
     * Receives the leaf's stored record and copies its UI, download and extraction statuses into
     * resourceType, status and sortOrder, the fields that updateButtons and updateCheckBox read.
     * Records whose id does not match the bound item are ignored, which matters after the holder
     * has been rebound to another item.
     */
    Observer singleResourceObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            if (o instanceof Resources) {
                Resources resource = (Resources) o;

                if (resource.getResourceId().equalsIgnoreCase(item.parentId)) {
                    item.resourceType = resource.getResourceUIStatus();
                    item.status = resource.getResourceDownloadStatus();
                    item.sortOrder = resource.getResourceExtractionStatus();
                    bindItem();
                }
            }
        }
    };

    /**
     * Receives the group's stored records. It refreshes the completed icon and derives the group
     * checkbox from how many selectable children are marked selected.
     */
    Observer resourceListObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            if (o instanceof List) {
                List<Resources> resources = (List<Resources>) o;

                // Group selection icon visibility update logic
                if (resources.size() > 0 && resources.size() == selectableIds.size() && resources.get(0) != null &&
                        !TextUtils.isEmpty(resources.get(0).getResourceId()) &&
                        resources.get(0).getResourceId().equalsIgnoreCase(selectableIds.get(0))) {

                    updateCompletedIcon(resources);
                }

                // Checks that the list belongs to this group through the first record's parentId.
                // The first record's parentId must be non-null, or this call throws.
                if (resources.size() != 0 && resources.get(0).getParentId()
                        .equalsIgnoreCase(item.parentId)){

                    // Counting starts from zero; the pair is (selectable children found, of which
                    // selected).
                    Pair<Integer, Integer> counts = countSelectedItems(resources, 0, 0);
                    int total = counts.getFirst();
                    int selected = counts.getSecond();

                    checkBox.setOnCheckedChangeListener(null);
                    // Checked only when every selectable child is selected. For example, (3, 3)
                    // checks the box, (3, 2) clears it, and (0, 0) also clears it because of the
                    // total > 0 test.
                    checkBox.setChecked(total > 0&&total == selected);
                    checkBox.setOnCheckedChangeListener(checkChangeListener);
                }
            }
        }
    };

    /**
     * resourceType 1 means checked, the same value the checkbox listener writes. A leaf that is
     * not selectable always shows unchecked. The listener is removed around setChecked so that
     * rebinding does not send the value back to the view model.
     */
    private void updateCheckBox(){
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.resourceType==1&&(isSelectable(item)||item.hasChildren()));
        checkBox.setOnCheckedChangeListener(checkChangeListener);
    }

    /**
     * Picks the row's type icon from the string passed in (bindItem passes item.resourceId). Each
     * known type has a dark-theme variant for theme mode 3. Any other non-empty value falls to the
     * misc icon.
     */
    private void updateTypeIcon(String extension) {
        if (TextUtils.isEmpty(extension)) {
            // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned across
            // rows.
            typeImageView.setVisibility(View.INVISIBLE);
            return;
        }
        typeImageView.setVisibility(View.VISIBLE);
        switch (extension) {
            case "picture":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_images_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_image_default);}
                break;

            case "audio":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_audio_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_audio_default);}
                break;

            case "video":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_video_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_video_default);}
                break;

            case "document":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_document_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_doc_default);}
                break;

            case "quiz":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_quiz_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_quiz_default);}
                break;

            case "interactive":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_activities_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_activities_default);}
                break;

            case "weblink":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_filter_web_link_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_web_link_default);}
                break;

            case "sparklab":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_res_sparklab_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_sparklab_default);}
                break;

            case "internal-link":
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_res_internal_link_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_internal_link_default);}
                break;

            default:
                if(ReaderTheme.styler.getThemeMode() == 3){
                    typeImageView.setImageResource(R.drawable.ic_res_misc_dark);
                }else{
                    typeImageView.setImageResource(R.drawable.ic_res_misc_default);}
        }
    }

    /**
     * Decides which of download button, progress bar, checkbox, completed icon and intermediate
     * icon are visible. There are three cases: a group with selectable children, a selectable
     * leaf, or anything else, where all of them are hidden.
     */
    private void updateButtons(boolean isGroup) {
        if(isGroup&&hasSelectableChildren){
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);

            completedImage.setVisibility(View.GONE);
            completedIntermediateImage.setVisibility(View.GONE);

            // Updates completed icon for group
            updateCompletedIcon(null);
        }else if(isSelectable(item)){
            // Maps download status to controls. 1 and 4 show the download button; 2 and 3 show the
            // progress bar and hide the checkbox; 6 shows the failed icon; 5 and 7 show the
            // complete icon; any other value hides everything.
            switch (item.status) {
                case 1:
                case 4:
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    checkBox.setVisibility(View.VISIBLE);
                    completedImage.setVisibility(View.GONE);
                    completedIntermediateImage.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);
                    completedImage.setVisibility(View.GONE);
                    completedIntermediateImage.setVisibility(View.GONE);
                    break;
                case 6:
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // While the view model's selection state is DOWNLOADING, the status icon moves
                    // into the intermediate slot and the checkbox is hidden, so the user cannot
                    // change the selection mid-download.
                    if (viewModel.getSelectionState() == DownloadState.DOWNLOADING) {
                        checkBox.setVisibility(View.INVISIBLE);
                        completedImage.setVisibility(View.GONE);
                        completedIntermediateImage.setBackground(context.getDrawable(R.drawable.ic_res_download_failed_default));
                        completedIntermediateImage.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                        completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_failed_default));
                        completedImage.setVisibility(View.VISIBLE);
                        completedIntermediateImage.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                case 7:
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (viewModel.getSelectionState() == DownloadState.DOWNLOADING) {

                        checkBox.setVisibility(View.INVISIBLE);
                        completedImage.setVisibility(View.GONE);
                        if (ReaderTheme.styler.getThemeMode() == 3) {
                            completedIntermediateImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            completedIntermediateImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_default));
                        }
                        completedIntermediateImage.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);

                        if (ReaderTheme.styler.getThemeMode() == 3) {
                            completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_default));
                        }

                        completedImage.setVisibility(View.VISIBLE);
                        completedIntermediateImage.setVisibility(View.GONE);
                    }
                    break;
                default:
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    checkBox.setVisibility(View.INVISIBLE);
                    completedImage.setVisibility(View.GONE);
                    completedIntermediateImage.setVisibility(View.GONE);
                    break;
            }
            // Extraction status overrides the download status icons
            switch (item.sortOrder) {
                case 3:
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (viewModel.getSelectionState() == DownloadState.DOWNLOADING) {
                        checkBox.setVisibility(View.INVISIBLE);
                        completedImage.setVisibility(View.GONE);
                        completedIntermediateImage.setBackground(context.getDrawable(R.drawable.ic_res_download_failed_default));
                        completedIntermediateImage.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);
                        completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_failed_default));
                        completedImage.setVisibility(View.VISIBLE);
                        completedIntermediateImage.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (viewModel.getSelectionState() == DownloadState.DOWNLOADING) {
                        checkBox.setVisibility(View.INVISIBLE);
                        completedImage.setVisibility(View.GONE);

                        if (ReaderTheme.styler.getThemeMode() == 3) {
                            completedIntermediateImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            completedIntermediateImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_default));
                        }

                        completedIntermediateImage.setVisibility(View.VISIBLE);
                    } else {
                        checkBox.setVisibility(View.VISIBLE);

                        if (ReaderTheme.styler.getThemeMode() == 3) {
                            completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_dark));
                        } else {
                            completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_default));
                        }

                        completedImage.setVisibility(View.VISIBLE);
                        completedIntermediateImage.setVisibility(View.GONE);
                    }
                    break;
            }
        }else{
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            checkBox.setVisibility(View.INVISIBLE);
            completedImage.setVisibility(View.GONE);
            completedIntermediateImage.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the whole row from the current item fields. It is called from setItem and from the
     * single-record observer, so everything here must be safe to repeat.
     */
    private void bindItem() {

        // Update buttons
        updateButtons(item.getChildren() != null && !item.getChildren().isEmpty());

        // Divider or deeper level
        if (item.getLevel() == 0) {
            // Top-level rows show the divider and bold text. Deeper rows hide the divider with
            // INVISIBLE and keep its height.
            dividerLayout.setVisibility(View.VISIBLE);
            titleView.setTypeface(null, Typeface.BOLD);
            pageNumView.setTypeface(null, Typeface.BOLD);
        } else {
            dividerLayout.setVisibility(View.INVISIBLE);
            titleView.setTypeface(null, Typeface.NORMAL);
            pageNumView.setTypeface(null, Typeface.NORMAL);
        }

        // Title
        if (!TextUtils.isEmpty(item.contentType)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(stripHtml(item.contentType));
            // Indents by 35 px per level; for example, level 2 gives a left padding of 70. The
            // padding is only set when there is a title, so a recycled row without a title keeps
            // the padding it had from its previous item.
            progressLayout.setPadding(item.getLevel() * 35, 0, 0, 0);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Description
        if(showDetails){
            if (!TextUtils.isEmpty(item.content)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(stripHtml(item.content));
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.groupKey)) {
                pageNumView.setVisibility(View.VISIBLE);
                // The page label is a fixed English prefix followed by item.groupKey, for example
                // "Page 12".
                pageNumView.setText("Page " + item.groupKey);
            } else {
                pageNumView.setVisibility(View.GONE);
            }
        }else{
            descriptionView.setVisibility(View.GONE);
            pageNumView.setVisibility(View.GONE);
        }

        // Type icon
        updateTypeIcon(item.resourceId);

        // Checkbox state
        updateCheckBox();

        // Set progress bar indeterminate tint based on theme mode
        if (ReaderTheme.styler.getThemeMode()==3) {
            // The colour is resolved from the progress bar's own context, and the tint follows the
            // theme that is active at bind time, not at construction.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(),R.color.res_tab_indicator_dark)));
        } else {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(progressBar.getContext(),R.color.res_tab_indicator_default)));
        }
    }

    /**
     * Clears the previous item's results before collecting again, so a recycled holder never keeps
     * ids from another row.
     */
    private void refreshSelectable(){
        hasSelectableChildren = false;
        selectableIds.clear();

        collectSelectable(item);
    }

    /**
     * Walks only the bound item's direct children and matches each one to a record by id, ignoring
     * case. It copies the record's three statuses into the child, the same mapping the single
     * observer uses. It then counts children that are not downloaded and ready, and among those
     * the ones whose resourceType is 1. The Integer parameters are the starting counts, and the
     * caller passes 0 and 0. For example, 4 matched children, 3 selectable and 2 of those at type
     * 1, give (3, 2).
     */
    private Pair<Integer, Integer> countSelectedItems(List<Resources> resources, Integer itemCount, Integer selectedCount) {

        for (ResourceProvider.ResourceDataItem child : item.children) {
            for (Resources resource : resources) {
                if(child.parentId.equalsIgnoreCase(resource.getResourceId())) {
                    child.resourceType = resource.getResourceUIStatus();
                    child.status = resource.getResourceDownloadStatus();
                    child.sortOrder = resource.getResourceExtractionStatus();
                    if(!child.downloaded && child.ready) {
                        itemCount += 1;
                        if (child.resourceType == 1) {
                            selectedCount += 1;
                        }
                    }
                }
            }
        }

        Pair<Integer, Integer> counts = new Pair<>(itemCount, selectedCount);
        return counts;
    }

    /**
     * Shows the group's completed icon when every selectable child in the list is downloaded.
     *
     * @param resources resources of the selectable children
     */
    private void updateCompletedIcon(List<Resources> resources) {
        int completedCount = 0;
        // A null or empty list returns without changing the icon's visibility.
        if (resources != null && !resources.isEmpty()) {
            for (Resources res : resources) {
                // A record counts as complete only if its id is in selectableIds,
                // getDownloadAllowed is not 1, getUserDownload is 1, the download is completed and
                // the extraction status is not 3 (the value that shows the failed icon in
                // updateButtons).
                if (selectableIds.contains(res.getResourceId())) {
                    if (res.getDownloadAllowed() != 1) {
                        if (res.getUserDownload() == 1) {
                            if (res.isDownloadCompleted()) {
                                if (res.getResourceExtractionStatus() != 3) {
                                    completedCount++;
                                }
                            }
                        }
                    }
                }
            }

            // All-or-nothing: with 4 selectable ids, 4 qualifying records show the icon and 3 hide
            // it.
            if (selectableIds.size() == completedCount) {
                if (ReaderTheme.styler.getThemeMode() == 3) {
                    completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_dark));
                } else {
                    completedImage.setBackground(context.getDrawable(R.drawable.ic_res_download_complete_default));
                }
                completedImage.setVisibility(View.VISIBLE);
            } else {
                completedImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts HTML markup to plain text for the title and description. Null or empty input is
     * returned unchanged, and if parsing throws, the raw string is shown instead of crashing the
     * bind.
     */
    private String stripHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                return Html.fromHtml(html).toString();
            } catch (Exception ex) {
                return html;
            }
        }
        return html;
    }

    /**
     * Depth-first walk over the whole subtree. A child is recorded when it is not downloaded and
     * is ready, and the walk still recurses into every child, downloaded or not. Items without
     * children, or with a null or empty list, add nothing.
     */
    private void collectSelectable(ResourceProvider.ResourceDataItem data) {
        if (data.hasChildren() && data.children != null && !data.children.isEmpty()) {
            for (ResourceProvider.ResourceDataItem child : data.children) {
                if(!child.downloaded) {
                    if (child.ready) {
                        hasSelectableChildren = true;
                        selectableIds.add(child.parentId);
                    }
                }
                collectSelectable(child);
            }
        }
    }

    /**
     * Must be set before setItem, because bindItem reads this value as a primitive.
     */
    public void setShowDetails(Boolean showDetails){
        this.showDetails = showDetails;
    }

    /**
     * Binds the given item; a null item is ignored.
     */
    public void setItem(ResourceProvider.ResourceDataItem item) {
        if (item == null) {
            return;
        }

        this.item = item;

        // Must run before bindItem, because updateButtons and the attach listener depend on
        // hasSelectableChildren and selectableIds.
        refreshSelectable();

        bindItem();
    }

}
