/*
 * Binds one resource entry to a themed card row and keeps its download status live while the row
 * is on screen. bind stores the item, draws the type icon and background for the current theme,
 * and hands the status views to DownloadStatusBinder. Attaching the title to the window subscribes
 * resourceObserver to the view model's row lookup, and detaching unsubscribes it. Each database
 * update is copied into the stored item before the status is redrawn. Taps on the title, the info
 * icon and checkbox changes all go through onClick to the caller's overflowAction, together with
 * the row's root view and the item.
 */
package app.resource.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.content2.ContentItem2
import app.content2.DownloadState
import app.content2.ResourceListViewModel
import app.resource.launcher.ReaderTheme
import com.dratetia.resource.R
import com.dratetia.resource.db.entities.Resources
import resource.search.ResourceViewType

/**
 * overflowAction and viewModel may be null; without the action clicks do nothing, and without the
 * view model no live updates are observed and the downloading flag is always false.
 */
class ResourceItemViewHolder(v: View, private val overflowAction: Function3<in View, in View, in ContentItem2,Unit>?,private val viewModel: ResourceListViewModel?):BoldTextViewHolder(v), View.OnClickListener {
    private val title:TextView = v.findViewById(R.id.resourceTitle)
    private val selectionCheckBox: CheckBox= v.findViewById(R.id.resourceSelectionCheckBox)
    private val progressBar:ProgressBar = v.findViewById(R.id.resourceItemProgress)
    private val statusIcon:ImageView  =v.findViewById(R.id.resourceItemStatus)
    private val completedStatusIcon :ImageView= v.findViewById(R.id.resourceItemCompletedStatus)
    private val pageLabel:TextView = v.findViewById(R.id.resourcePageLabel)
    private val infoIcon :ImageView =  v.findViewById(R.id.resourceInfo)
    private val backgroundImage: ImageView = v.findViewById(R.id.resourceBg)
    private val ellipseImage: ImageView = v.findViewById(R.id.resourceEllipse)
    private val typeIcon: ImageView = v.findViewById(R.id.imageResourceType)
    private val card: CardView = v.findViewById(R.id.rootResourceCardLayout)

    /**
     * Only an update that is a Resources row whose id, as a string, equals the bound item's
     * contentId, and only for a downloadable item, is applied. This guards against updates for an
     * entry the recycled holder no longer shows. For example, id 42 matches contentId "42" but not
     * "042".
     */
    val resourceObserver = Observer<Any> { value ->
        if (value is Resources &&  value.id.toString() == item?.contentId && item?.isDownloadable == true) {
                item?.apply {
                    // The new values are written into the item itself, so later binds of the same
                    // item start from the latest known download, extraction and UI state.
                    downloadProgress = value.downloadProgress
                    downloadState = value.resourceDownloadStatus
                    extractionState = value.resourceExtractionStatus
                    uiState = value.resourceUIStatus

                    // The listener is removed before isChecked is set so this change from the
                    // database does not fire onClick and trigger the overflow action as if the
                    // user had tapped. It is restored afterwards.
                    selectionCheckBox.setOnCheckedChangeListener(null)
                    // A UI status of 1 means the row is selected; any other value unchecks it.
                    selectionCheckBox.isChecked = (value.resourceUIStatus == 1)
                    selectionCheckBox.setOnCheckedChangeListener(onCheckedListener)
                    DownloadStatusBinder.bindStatus(
                        this,
                        progressBar,
                        statusIcon,
                        selectionCheckBox,
                        completedStatusIcon,
                        viewModel?.selectionState == DownloadState.DOWNLOADING,
                        ReaderTheme.styler.getThemeMode()
                    )
                }
            }
    }
    /**
     * observeForever is not tied to a lifecycle, so each subscription made on attach has to be
     * undone on detach. Otherwise the observer would stay registered after the row scrolls away or
     * is recycled.
     */
    private val attachListener = object: View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
                val context = v.context ?: return
                item?.let { item ->
                    if (item.isDownloadable) {
                        val rid = item.contentId
                        // Only a non-empty, digits-only contentId is turned into a row id. For
                        // example, "17" becomes 17, while "" or "a17" skip observing altogether.
                        if (rid!=null && rid.isNotEmpty() && TextUtils.isDigitsOnly(rid)) {
                            viewModel?.observeResourceByRowId(context, rid.toInt())
                                ?.observeForever(resourceObserver)
                        }
                    }
                }
            }

            // This repeats the attach checks so that removal targets the same row id that attach
            // subscribed to.
            override fun onViewDetachedFromWindow(v: View) {
                val context = v.context ?: return
                item?.let { item ->
                    if (item.isDownloadable) {
                        val rid = item.contentId
                        if (rid!=null && rid.isNotEmpty() && TextUtils.isDigitsOnly(rid)) {
                            viewModel?.observeResourceByRowId(context, rid.toInt())
                                ?.removeObserver(resourceObserver)
                        }
                    }
                }
            }

        }
    /**
     * The type visuals are set first, even when item is null; a null item falls into the misc
     * branch. The item is then stored before any listener can read it.
     */
    fun bind(item:ContentItem2?, isPage:Boolean, context: Context) {
        bindContentType(item?.resourceContentType,context)
        this.item = item
        item?.let {
            title.text = emToBold(it.title)
            title.setOnClickListener(this)
            infoIcon.setOnClickListener(this)
            // The listener is removed before it is added so that repeated binds of a recycled
            // holder leave exactly one attach listener on the title.
            title.removeOnAttachStateChangeListener(attachListener)
            title.addOnAttachStateChangeListener(attachListener)
            selectionCheckBox.setOnCheckedChangeListener(onCheckedListener)

            // Page results show a "Page" label in place of the info icon. Other results show the
            // info icon and hide the label.
            if(isPage){
                pageLabel.visibility = View.VISIBLE
                infoIcon.visibility = View.GONE
                pageLabel.text = "Page ${emToBold(it.pageLabel)}"
            } else {
                pageLabel.visibility = View.GONE
                infoIcon.visibility = View.VISIBLE
            }

            // The last-but-one argument is true only while the view model's selection state is
            // DOWNLOADING. A missing view model counts as not downloading.
            DownloadStatusBinder.bindStatus(
                it,
                progressBar,
                statusIcon,
                selectionCheckBox,
                completedStatusIcon,
                viewModel?.selectionState == DownloadState.DOWNLOADING,
                ReaderTheme.styler.getThemeMode()
            )
        }
    }

    /**
     * The checked value is ignored; the checkbox itself is passed to onClick, so the overflow
     * action tells the checkbox apart from the title and info icon by the view it receives.
     */
    private val onCheckedListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onClick(buttonView)
    }
    /**
     * Current bound item, shared by bind, resourceObserver, attachListener and onClick. It is null
     * until the first bind, or after a bind with null.
     */
    private var item: ContentItem2?= null
    /**
     * The action receives the clicked view, the whole row view and the item. Nothing happens
     * without an item.
     */
    override fun onClick(v: View) {
        item?.let { overflowAction?.invoke(v,itemView,it) }
    }

    // Theme modes: 3 is dark, 2 is sepia
    private fun applyTheme(context:Context){
        // Mode 3 restyles text colours, the info icon, the card, the ellipse, the checkbox and the
        // progress tint. Mode 2 changes only the card, the ellipse, the checkbox and the tint.
        // Every other mode sets only the checkbox and the tint and leaves the remaining views as
        // they were.
        when(ReaderTheme.styler.getThemeMode()){
            3-> {
                title.setTextColor(Color.parseColor("#FEFEFE"))
                pageLabel.setTextColor(Color.parseColor("#F7F9FD"))
                infoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_resource_info_dark))
                card.background = ContextCompat.getDrawable(context, R.drawable.ic_grid_bg_dark)
                ellipseImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_resource_ellipse_dark))
                selectionCheckBox.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.res_selection_with_tick_checkbox_dark)
                progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, (R.color.res_tab_indicator_dark)))
            }
            2-> {
                card.background = ContextCompat.getDrawable(context, R.drawable.ic_grid_bg_sepia)
                ellipseImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_resource_ellipse_sepia))
                selectionCheckBox.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.res_selection_with_tick_checkbox_default)
                progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, (R.color.res_tab_indicator_default)))
            }
            else-> {
                selectionCheckBox.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.res_selection_with_tick_checkbox_default)
                progressBar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, (R.color.res_tab_indicator_default)))
            }
        }
    }

    // Theme mode 3 is the dark theme
    private fun bindContentType(type: String?,context:Context){
        // Each known type string picks a background and icon pair, dark in mode 3 and default in
        // every other mode, sepia included. Any unknown or null type uses the misc pair. Every
        // branch then calls applyTheme. For example, "video" in mode 2 gets ic_video_bg_default
        // and ic_video_default, then the sepia card and ellipse from applyTheme.
        when(type){
            "internal-link"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_internal_link_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_internal_link_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_internal_link_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_internal_link_default))
                        applyTheme(context)
                    }
                }
            "interactive"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_page_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_activities_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_page_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_activities_default))
                        applyTheme(context)
                    }
                }
            "sparklab"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_sparklab_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_sparklab_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_sparklab_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_sparklab_default))
                        applyTheme(context)
                    }
                }
            "weblink"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_weblink_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_weblink_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_weblink_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_weblink_default))
                        applyTheme(context)
                    }
                }
            "document"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_document_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_document_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_document_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_document_default))
                        applyTheme(context)
                    }
                }
            "video"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_video_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_video_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_video_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_video_default))
                        applyTheme(context)
                    }
                }
            "audio"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_audio_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_audio_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_audio_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_audio_default))
                        applyTheme(context)
                    }
                }
            "quiz"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_quiz_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_quiz_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_quiz_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_quiz_default))
                        applyTheme(context)
                    }
                }
            "picture"->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_image_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_image_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_image_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_image_default))
                        applyTheme(context)
                    }
                }
            else->
                when(ReaderTheme.styler.getThemeMode()){
                    3 -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_misc_bg_dark))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_misc_dark))
                        applyTheme(context)
                    }
                    else -> {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_misc_bg_default))
                        typeIcon.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.ic_misc_default))
                        applyTheme(context)
                    }
                }
        }
    }
    companion object Factory{
        fun create(
            parent:ViewGroup,
            isGrid:Boolean,
            viewOutlineProvider: ViewOutlineProvider?,
            overflowAction:Function3<in View, in View, in ContentItem2,Unit>?,
            viewType:Int,
            viewModel: ResourceListViewModel?
        ):ResourceItemViewHolder{
            // The listed view types set the same layout as this default, so every viewType
            // inflates row_all_resource_types.
            var layoutId = R.layout.row_all_resource_types
            if (viewType == ResourceViewType.Document.ordinal
                ||viewType == ResourceViewType.Audio.ordinal
                ||viewType == ResourceViewType.WebLink.ordinal
                ||viewType == ResourceViewType.Page.ordinal
                ||viewType == ResourceViewType.Quiz.ordinal
                ||viewType == ResourceViewType.Image.ordinal
                ||viewType == ResourceViewType.Interactive.ordinal
                ||viewType == ResourceViewType.Video.ordinal
                ||viewType == ResourceViewType.Spark.ordinal
            )
                layoutId = R.layout.row_all_resource_types
            // attachToRoot is false so the parent supplies layout params while RecyclerView itself
            // decides when to add the row.
            val v = LayoutInflater.from(parent.context).inflate(
                layoutId,
                parent,
                false)
            // With a provider, the row is clipped to that provider's outline. Without one, the
            // view keeps its default outline and no clipping is turned on.
            viewOutlineProvider?.let { provider->
                v.outlineProvider = provider
                v.clipToOutline = true
            }

            // The factory creates the holder but does not bind it; bind must be called before
            // clicks or live updates have an item to act on.
            return ResourceItemViewHolder(
                v,
                overflowAction,
                viewModel)
        }
    }
}
