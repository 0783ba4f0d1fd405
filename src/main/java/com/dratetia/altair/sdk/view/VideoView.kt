/*
 * Renders one video element of a reading page as a LinearLayout: title and subtitle text, a
 * thumbnail or an embedded player, caption, credit, a transcript list and a concept-check card. It
 * also handles text selection and highlights over those views. bindVideo fills the views from a
 * Video and its ElementViewHolder. It compares the video's resourceId (or url) with
 * ExoPlayerManager's tag to decide whether to re-attach a live player or show the thumbnail. A tap
 * on the thumbnail runs through startPlayback to loadPlayer, which builds a YouTubeView or an
 * NVPEmbeddedView and registers this view for that player's state, transcript, concept-check and
 * touch callbacks. Coordinates recorded in onTouch feed onClick and onLongClick, which open menus
 * or definitions through SelectionActionListener; cursor-handle callbacks carry a selection on
 * into the following views.
 */
package com.dratetia.altair.sdk.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.annotations.modal.HighlightDetail
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.Video
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.audio.data.TranscriptItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.pip.NVPLogger
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.novy.view.NVPEmbeddedTranscriptView
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView
import com.dratetia.aquila.media.video.youtube.YouTubeView
import youtube.player.YouTubePlayer
import youtube.player.YouTubePlayerCallback
import com.dratetia.aquila.media.video.VideoData
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.ProgressiveMediaSource
import app.content.view.CiteConstants
import app.content.view.CiteUtils
import app.content.view.PinchZoomDetector
import gl.CursorStateListener
import app.pagerow.PageRowVideoBinding
import app.design.DesignVariant as DesignType
import app.util2.isAlive
import app.highlight2.ViewHierarchyInfo
import chatbot.listeners.ElementClickListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import chatbot.listeners.TextSelectionListener
import app.log.MediaHelper
import app.highlight.VerticalBarDrawer
import app.model3.CitPageNumber
import app.pager.callback.PageNavigationListener
import app.player.listeners.TranscriptListener
import app.player.listeners.VideoStatListener
import app.player.ExoPlayerManager
import player2.PlayerDimens
import app.selection.SelectionActionListener
import cite.reader.GlobalState
import app.theme.ReadingTheme
import app.theme.fromMode
import java.util.regex.Pattern
import kotlin.math.sqrt

/**
 * VideoView renders a video element on the details page together with its titles, caption and credit,
 * the embedded player, its transcript and concept check views, and the text highlighting on these views.
 * Following are the main methods that will be used mostly apart from other extended methods
 * @see .bindVideo
 * @see .applyHighlight
 */
class VideoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, CursorStateListener, NVPEmbeddedView.PlayerStateChangeListener, NVPEmbeddedView.TranscriptListener, NVPEmbeddedView.ExtConceptCheckVisibilityListener, NVPEmbeddedView.PlayerTouchListener, TranscriptListener, PageNavigationListener, NVPEmbeddedTranscriptView.SearchDetailsListener {
    /**
     * Set only by setNovyPlayerTheme, whatever its name suggests. When true, loadPlayer tints the
     * player, question card and transcript view from the reading theme of themeMode, and skips the
     * fixed 32f corner radius on the card and the transcript view.
     */
    private var clearHighlightSelection = false
    private var newFullScreenVideo = false
    private var fullScreenListener: NVPEmbeddedView.FullScreenListener? = null
    private var pipEnabled = false
    private var videoStatListener: VideoStatListener? = null
    /**
     * True while the embedded player is attached and showing. onStateChanged, onError and
     * resetToThumbnail clear it. bindVideo and resetToThumbnail read it to decide whether the play
     * overlay icon is shown, and setVisible ignores card visibility changes while it is false.
     */
    private var embeddedPlayerActive = false
    private var lastVisible = false
    /**
     * Whether the transcript panel is open. bindVideo and startPlayback seed it from the video's
     * isTranscriptVisible, and setTranscriptVisible updates it. It becomes the isTranscriptVisible
     * of a newly created VideoStat, and loadPlayer forces it to false when another video owns the
     * shared player.
     */
    private var fullScreenState = false
    private var isTablet = false
    private var wasFullScreen = false
    private var chapter: VideoChapter? = null
    private var transcripts: ArrayList<Transcript>? = null
    private var videoStat: VideoStat? = null
    private lateinit var playerView: View
    /**
     * Highlight given through setHighlight. Whenever the question card or the transcript panel
     * closes, it is handed to showHighlight so the listener can draw it again.
     */
    private var highlight: CITHighlight? = null
    /**
     * Copied from the holder at the start of bindVideo. When true, Glide reads thumbnails only
     * from its cache, a tap hands the video to the listener instead of playing inline, and a
     * re-bound active player is released rather than rebuilt.
     */
    private var cacheOnly = false
    private var pipCallback: NVPEmbeddedView.PipCallback? = null
    private var scaleValue: Float? = null
    private var enabled = false
    private var fromQuickView = false
    private var parseListener: ElementLookup? = null
    private var interactiveTap: StudyToolListener? = null
    private var allCaps = false
    private var themeMode = 0
    private var currentVideo: Video? = null
    private var textSelectionListener: SelectionActionListener? = null
    /**
     * Last touch positions recorded by onTouch. touchX and touchY are relative to the touched view
     * and are mapped to text offsets; rawTouchX and rawTouchY are screen coordinates passed on so
     * menus can be placed at the finger. onClick and onLongClick assume onTouch has already run
     * for the same gesture.
     */
    private var touchX = 0
    private var touchY = 0
    private var rawTouchX = 0
    private var rawTouchY = 0
    private var annotationEnabled = false
    /**
     * Makes resetHighlights open the selection menu only for the first visible selectable view it
     * meets; later views are reported through highlightElement instead. onLongClick sets it back
     * to false after each reset pass.
     */
    private var highlightSent = false
    /**
     * Text view that currently holds the selection cursor. hasSelection reads it,
     * findHighlightView and setCurrentTextView set it, and applyHighlight clears it.
     */
    private var currentTextView: SelectableTextView? = null
    private var customViewHighlightListener: TextSelectionListener? = null
    private var showHideHighlightListener: ElementClickListener? = null
    private var holder: ElementViewHolder? = null
    /**
     * Colour of the active selection. A long press resets it to the design's default, while
     * findHighlightView and applySelectionColor replace it with the caller's colour.
     * clearHighlightSelection matches text views against this value.
     */
    private var selectionColor = CiteConstants.colorSkyBlue
    private var appDesignType = DesignType.DESIGN_1
    private var highlightConfig: HighlightConfig? = null
    private var embedded = false
    private var focusedInParent = false
    private var displayTextAboveVideo = false
    private var dynamicSize = false
    private var transcriptSearchEnabled = false
    /**
     * Matches a whole URL without whitespace that ends in .mp4 or .m4v in any letter case. For
     * example, a path ending in clip.MP4 matches, while clip.mp4?x=1 does not, because the suffix
     * must come last. A match sends loadPlayer to a progressive source.
     */
    private val videoUrlPattern = "([^\\s]+(\\.(?i)(m4v|mp4))$)"
    /**
     * Inflated with attachToRoot true, so the row layout's views become children of this
     * LinearLayout and are reached only through binding.
     */
    private val binding: PageRowVideoBinding = PageRowVideoBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Interactive Tap sends the intent data over here
     *
     * @param videoData  data
     * @param videoStat  stat
     * @param currentPos current position of the video
     * @return [Intent]
     */
    override fun createPipIntent(videoData: VideoData, videoStat: VideoStat, currentPos: Long): Intent? {
        // Returns null when no StudyToolListener has been set; otherwise returns whatever intent
        // that listener builds from the player's data, stats and position.
        return interactiveTap?.createVideoIntent(videoData, videoStat, currentPos)
    }

    override fun onPipClicked() {
        interactiveTap?.onElementExpanded(currentVideo)
    }

    /**
     * A click on the player surface is treated as a long press on that view, so it runs the same
     * selection and highlight path as onLongClick.
     */
    override fun onPlayerClick(v: View) {
        onLongClick(v)
    }

    /**
     * Forwards player touches so the coordinates are recorded before onPlayerClick hands the same
     * view to onLongClick.
     */
    override fun onPlayerTouch(v: View, event: MotionEvent) {
        onTouch(v, event)
    }

    /**
     * The search reaches the live player only once playerView has been assigned and is an
     * NVPEmbeddedView. The term and match count are kept in videoStat in every case, so loadPlayer
     * can restore them into the transcript view.
     */
    override fun onSearch(searchValue: String, totalsearchNumber: Int, currentIndex: Int) {
        if (this::playerView.isInitialized) {
            val videoPlayer = playerView
            if (videoPlayer is NVPEmbeddedView) {
                videoPlayer.updateTranscriptSearch(searchValue, totalsearchNumber)
            }
        }
        videoStat?.highlightedCount = totalsearchNumber
        videoStat?.searchText = searchValue
    }

    /**
     * create the highlight object based on the cursor position when long press and stores on listener for further release
     *
     * @param x
     * @param y
     */
    private fun createHighlightAt(x: Int, y: Int, txtView: SelectableTextView): HighlightInfo? {
        // getOffsetAtTouch maps the point to a character offset. A negative result means no
        // character is there, and the method returns null without moving any cursor.
        var position = txtView.getOffsetAtTouch(x, y)
        val highLightInfo = HighlightInfo()
        if (position > -1) {
            val length = txtView.text.length
            // The first cursor spans five characters from the touch offset and is clamped to the
            // text. With 20 characters: offset 3 gives a cursor from 3 to 8; offset 17 gives 22,
            // clamped to 19; an empty text keeps both ends at 0 and starts no cursor.
            var endValue = position + 5
            if (length == 0) {
                position = 0
                endValue = 0
            } else if (endValue >= length) {
                endValue = length - 1
                txtView.startCursor(position, endValue)
            } else {
                txtView.startCursor(position, endValue)
            }
            highLightInfo.endOffsetValue = endValue
            highLightInfo.startOffsetValue = position
            val text = txtView.text.toString()
            val textStartIndex = 0
            highLightInfo.highlightText = text.substring(textStartIndex, endValue)
            return highLightInfo
        }
        return null
    }

    /**
     * Carries a selection into the next text view. It colours that view with selectionColor and
     * starts a cursor at offset 0 through createHighlightAt. It then makes the view current and
     * reports it with highlightElement. When a previous view is given, its selected text (start
     * and end ordered, since the cursor may run backwards) and its end offset travel along in the
     * HighlightInfo.
     */
    private fun applyHighlightToTextView(currentTextView: SelectableTextView, previousTextView: SelectableTextView?) {
        currentTextView.setDefaultSelectionColor(selectionColor)
        currentTextView.setThemeMode(holder?.themeMode ?: 1)
        val highLightInfo = createHighlightAt(0, 0, currentTextView)
        setCurrentTextView(currentTextView)
        if (previousTextView != null) {
            if (highLightInfo != null) {
                val previousHighlighedText = previousTextView.text.toString().substring(minOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end), maxOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end))
                highLightInfo.previousHighlightText = (previousHighlighedText)
            }
            highLightInfo?.previousEndOffsetValue = previousTextView.cursorSelection.end
        }
        // Only a CITElement tag is passed on; any other tag becomes null, both for the citation
        // text and for the listener.
        val element = currentTextView.getTag(R.string.tag_element)
        val elementObj = if (element is CITElement) element else null
        ViewUtils.applyTextToCitation(elementObj, currentTextView)
        textSelectionListener?.highlightElement(elementObj, highLightInfo)
    }

    /**
     * apply highlight to view based on info received from SDK
     *
     * @param highlight
     */
    private fun applyHighlightToText(highlight: CITHighlight, selectedResourceIds: List<String>, newTextView: SelectableTextView, resourceid: String): Boolean {
        val selectedBackgroundColor = ViewUtils.getHighlightColor(highlight, appDesignType, themeMode)
        newTextView.setDefaultSelectionColor(selectedBackgroundColor)
        newTextView.setThemeMode(holder?.themeMode ?: 1)
        newTextView.setCursorFlag(false)
        // Returns true only when the highlight both starts and ends in this view.
        // selectedResourceIds is read at index 0 and at its last index, so it must not be empty.
        var fullyApplied = true
        val firstResourceId = selectedResourceIds[0]
        val lastResourceId = selectedResourceIds[selectedResourceIds.size - 1]
        // Four cases, by this view's place in the highlight: only view, last view, middle view,
        // first view. Take a 40-character view with offsets 10 to 25. As the only view, the span
        // starts at 10 and runs 15 characters; as last, it covers 0 to 25; as middle, all 40; as
        // first, 10 to 40. Any span already in the range is removed first, so spans do not stack.
        if (resourceid.equals(firstResourceId, true) && resourceid.equals(lastResourceId, true)) {
            newTextView.removeSelectionRange(highlight.startOffsetValue, highlight.endOffsetValue)
            newTextView.addSelectionSpan(highlight.startOffsetValue, highlight.endOffsetValue - highlight.startOffsetValue, highlight.isNoteAdded, false)
        } else if (!resourceid.equals(firstResourceId, true) && resourceid.equals(lastResourceId, true)) {
            newTextView.removeSelectionRange(0, highlight.endOffsetValue)
            newTextView.addSelectionSpan(0, highlight.endOffsetValue, highlight.isNoteAdded, false)
        } else {
            if (!resourceid.equals(firstResourceId, true) && !resourceid.equals(lastResourceId, true)) {
                newTextView.removeSelectionRange(0, newTextView.getText().length)
                // Middle and first segments pass false for the note flag, so only the segment that
                // holds the highlight's end carries the note marker.
                newTextView.addSelectionSpan(0, newTextView.getText().length, false, false)
            } else {
                newTextView.removeSelectionRange(highlight.startOffsetValue, newTextView.getText().length)
                newTextView.addSelectionSpan(highlight.startOffsetValue, newTextView.getText().length - highlight.startOffsetValue, false, false)
            }
            fullyApplied = false
        }
        // Stores this view's highlight details under highlight_tag; getHighlightId later reads
        // that list to find a highlight id by exact offsets.
        val details = ElementViewHolder.updateHighlightDetails(newTextView, highlight, appDesignType, themeMode)
        newTextView.setTag(R.string.highlight_tag, details)
        return fullyApplied
    }

    /**
     * Walks the view tree depth first and tests every leaf against every id in
     * selectedResourceIds. The video itself matches through the thumbnail ImageView or a
     * TextureView, both compared with the video source's resourceId. Text views match by the
     * resourceId of the Element stored under tag_element.
     */
    private fun applyHighlightToChildren(viewGroup: ViewGroup, highlight: CITHighlight) {
        val count = viewGroup.childCount
        for (i in 0 until count) {
            if (viewGroup.getChildAt(i) is ViewGroup) {
                applyHighlightToChildren(viewGroup.getChildAt(i) as ViewGroup, highlight)
            } else {
                for (k in highlight.selectedResourceIds.indices) {
                    if (highlight.selectedResourceIds[k] != null) {
                        // A thumbnail match tints the card with the highlight colour and tags the
                        // thumbnail with the highlight id. onLongClick later reads that tag to
                        // show the highlight instead of starting a new selection.
                        if (viewGroup.getChildAt(i) is ImageView && viewGroup.getChildAt(i).id == binding.figVideoThumbnail.id && currentVideo?.source?.resourceId != null && currentVideo?.source?.resourceId == highlight.selectedResourceIds[k]) {
                            binding.cardViewParent.setCardBackgroundColor(ViewUtils.getHighlightColor(highlight, appDesignType, themeMode))
                            binding.figVideoThumbnail.setTag(R.string.highlight_tag, highlight.id)
                            // Note indicators are drawn only when the vertical bar drawer is
                            // enabled and the highlight has a note. The pair from
                            // getVisibleChildPosition gives the image's place among the visible
                            // children of videoRootLayout.
                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                val visibleChild = ViewUtils.getVisibleChildPosition(binding.videoRootLayout, binding.frameImageViewHolder)
                                val totalChild = visibleChild.first
                                val childCount = visibleChild.second
                                holder?.showImageNoteIndicator(highlight, holder?.getSuperContainer()?.let { ViewHierarchyInfo(it, binding.frameImageViewHolder, viewGroup.getChildAt(i) as ImageView, childCount, totalChild, binding.rootContainer) }, highlight.selectedResourceIds[k])
                            }
                        } else if (viewGroup.getChildAt(i) is TextureView && currentVideo?.source?.resourceId != null && currentVideo?.source?.resourceId == highlight.selectedResourceIds[k]) {
                            binding.figVideoThumbnail.setTag(R.string.highlight_tag, highlight.id)
                            if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                val visibleChild = ViewUtils.getVisibleChildPosition(binding.videoRootLayout, binding.frameImageViewHolder)
                                val totalChild = visibleChild.first
                                val childCount = visibleChild.second
                                holder?.showImageNoteIndicator(highlight, holder?.getSuperContainer()?.let { ViewHierarchyInfo(it, binding.frameImageViewHolder, viewGroup.getChildAt(i) as TextureView, childCount, totalChild, binding.rootContainer) }, highlight.selectedResourceIds[k])
                            }
                        } else if (viewGroup.getChildAt(i) is SelectableTextView) {
                            val newTextView = viewGroup.getChildAt(i) as SelectableTextView
                            val element = newTextView.getTag(R.string.tag_element)
                            val elementObj = if (element is Element) element else null
                            if (elementObj != null) {
                                val newResourceId = elementObj.resourceId
                                if (newResourceId != null) {
                                    if (newResourceId == highlight.selectedResourceIds[k]) {
                                        val selectedResourceIds = highlight.selectedResourceIds
                                        applyHighlightToText(highlight, selectedResourceIds, newTextView, newResourceId)
                                        if (VerticalBarDrawer.isEnabled() && highlight.isNoteAdded) {
                                            holder?.showTextNoteIndicator(highlight, holder?.getSuperContainer()?.let { ViewHierarchyInfo(it, highlightedView = newTextView) }, newResourceId)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * load the thumbnail for video for single & MCQ cases
     *
     * @param videoElement
     * @param thumbNailImg
     * @see .bindVideo
     */
    private fun loadThumbnail(videoElement: Video?, thumbNailImg: ImageView) {
        // No Glide request is started for a context that is no longer alive; the method returns
        // first.
        if (!context.isAlive()) {
            return
        }

        val url = videoElement?.thumbnailUrl
        val isEmpty = TextUtils.isEmpty(url)
        if (!isEmpty) {

            // cacheOnly decides whether the request may go past Glide's cache. The placeholder
            // shows while loading, and the request times out after 10000 milliseconds. Both
            // listener callbacks return false, so Glide still puts the result or the error into
            // the view. A successful load also asks the listener to show its dialog and tints the
            // MCQ overlay icon.
            Glide.with(context)
                    .load(videoElement!!.thumbnailUrl)
                    .onlyRetrieveFromCache(cacheOnly)
                    .placeholder(R.drawable.img_placeholder_thumbnail)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            textSelectionListener?.showDialog(holder)
                            ViewUtils.tintImageView(binding.videoMcqOverlayIcon)
                            return false
                        }

                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .timeout(10000)
                    .into(thumbNailImg)
            // All three tap targets of the thumbnail area start the same playback path, using the
            // embedded flag as it stands at tap time.
            thumbNailImg.visibility = View.VISIBLE
            binding.videoContainer.setOnClickListener { startPlayback(videoElement, embedded) }
            binding.figVideoThumbnail.setOnClickListener { startPlayback(videoElement, embedded) }
            binding.videoOverlayIcon.setOnClickListener { startPlayback(videoElement, embedded) }
        } else {
            // Without a thumbnail URL, the listener may supply one from the element's text. That
            // value is stored on the video and the method runs once more, this time taking the
            // first branch because the URL is now non-blank. If nothing is supplied, the static
            // placeholder shows and no tap listeners are installed.
            val thumbNail = interactiveTap?.getElementText(videoElement)
            if (thumbNail != null && !thumbNail.isBlank()) {
                videoElement!!.setThumbnailUrl(thumbNail)
                loadThumbnail(videoElement, thumbNailImg)
                binding.figVideoThumbnail.setTag(R.string.img_src, thumbNail)
            } else {
                thumbNailImg.setImageResource(R.drawable.img_placeholder_thumbnail)
            }
        }
    }

    /**
     * Either hands the video to the listener or plays it inline. In cache-only mode, and for MCQ
     * or non-embedded videos, onElementClicked receives the video. An embedded non-MCQ video is
     * played inline.
     */
    private fun startPlayback(videoElement: Video, isEmbeddedVideo: Boolean) {
        if (cacheOnly) {
            interactiveTap?.onElementClicked(videoElement)
            return
        }

        // A player already in the holder means this video is already playing inline. Returning
        // here keeps a second tap from rebuilding it.
        if (isEmbeddedVideo && videoElement.className != "divWidgetVideoMcq" && binding.frameSyleVikHolder.childCount > 0)
            return

        fullScreenState = videoElement.isTranscriptVisible
        if (isEmbeddedVideo && videoElement.className != "divWidgetVideoMcq") {
            val videoAndTranscripts = interactiveTap?.loadChaptersAndTranscripts(videoElement)
            // Chapter and transcripts come from the video first, then from what this view already
            // holds, and last from the listener's loaded pair.
            chapter = videoElement.chapter ?: chapter ?: videoAndTranscripts?.first
            transcripts = videoElement.transcripts ?: transcripts ?: videoAndTranscripts?.second
            // This work is posted 500 ms later on this view, so it runs after loadPlayer below has
            // built the player. It drops an empty transcript entry and hands a non-empty list to
            // the transcript view. It also writes the chapter and transcripts back onto the video.
            val transcriptTask = Runnable {
                removeEmptyTranscripts(videoElement)
                if ((transcripts?.size ?: 0) > 0) {
                    binding.nvpTranscriptView.setTranscript(transcripts)
                }
                videoElement.setChapter(chapter)
                videoElement.setTranscripts(transcripts)
            }

            postDelayed(transcriptTask, 500)
            binding.frameSyleVikHolder.visibility = View.VISIBLE
            binding.frameImageViewHolder.visibility = View.GONE
            binding.videoOverlayIcon.visibility = View.GONE
            embeddedPlayerActive = true
            loadPlayer(videoElement, false)
        } else {
            interactiveTap?.onElementClicked(videoElement)
        }
    }

    // remove empty transcript
    private fun removeEmptyTranscripts(videoElement: Video) {
        // Removes at most one entry per call: the first transcript whose item list is null. The
        // break stops the loop right after the removal, so iteration does not go on over a list
        // that has just changed.
        val transcriptList = transcripts ?: return
        var index = 0
        for (transcript in transcriptList) {
            if (transcript.transcriptItemList == null) {
                transcriptList.removeAt(index)
                break
            }
            index++
        }
    }

    /**
     * load the video  by checking supported or not supported formats
     *
     * @param videoElement
     */
    private fun loadPlayer(videoElement: Video, isPlayerActive: Boolean) {
        // Without a URL no player is built, and the previous playerView stays as it was.
        if (videoElement.url == null) {
            return
        }

        // A non-empty YouTube id takes priority. Otherwise the URL chooses between a progressive
        // source (a file-suffix match or the fixed host string) and an HLS source.
        val youTubeId = MediaHelper.getYoutubeVideoId(videoElement.url)
        var nonYoutubeSetting = false
        if (Pattern.compile(videoUrlPattern).matcher(videoElement.url).matches()) {
            nonYoutubeSetting = true
        } else if (videoElement.url.contains("link.theplatform.com")) {
            nonYoutubeSetting = true
        }
        var el: String? = ""
        // The content text comes from the second child when there are two or more children, and
        // from the first child otherwise. With no children it stays an empty string.
        if (videoElement.children.size > 1) {
            el = (videoElement.children[1] as Text).text
        } else if (videoElement.children.size >= 1) {
            el = (videoElement.children[0] as Text).text
        }

        var startTimeInSeconds: String? = videoElement.startTime.toString()
        if (startTimeInSeconds == null) {
            startTimeInSeconds = "0"
        }
        var endTimeInSeconds: String? = videoElement.endTime
        if (endTimeInSeconds == null) {
            endTimeInSeconds = "0"
        }
        // Height and corner radius come from dimension resources and are bundled into PlayerDimens
        // for the embedded player.
        val playerHeight = context.resources.getDimensionPixelSize(R.dimen.nvp_player_height)
        val playerCornerRadius = context.resources.getDimensionPixelSize(R.dimen.nvp_card_corner_radius)
        val dimens = PlayerDimens(playerHeight, playerCornerRadius)
        // The tag on ExoPlayerManager names the video that owns the shared player. Throughout this
        // class, resourceId (or url when that is null) is the key compared with it.
        val activePlayerId = ExoPlayerManager.getTag()

        val videoPlayer: View
        if (!TextUtils.isEmpty(youTubeId)) {
            val youTubeView = YouTubeView(context, null)
            youTubeView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.nvp_player_height))
            youTubeView.initialize(object : YouTubePlayerCallback {
                // The YouTube player loads the video from position 0 as soon as it is available.
                // None of the stat, chapter or listener wiring below applies to this branch.
                override fun onPlayerAvailable(youTubePlayer: YouTubePlayer) = youTubePlayer.loadVideo(youTubeId!!, 0f)
            })
            videoPlayer = youTubeView
        } else {
            // When picture-in-picture is on and another video owns the player, the PIP window is
            // stopped, and this video is set to restart from position 0 without playing.
            if (pipEnabled && activePlayerId != null && activePlayerId != (videoElement.resourceId ?: videoElement.url)) {
                NVPPIPWindowService.stop(context)
                videoStat?.isPipModeEnabled = false
                videoElement.setPosition(0L)
                videoElement.setVideoPlaying(false)
                videoElement.setRestartRequired(true)
                NVPLogger.log("PIP_RESET")
            }
            // Switching to a different video clears the carried transcript search and transcript
            // visibility, so they do not leak over from the previous video.
            if (activePlayerId != null && activePlayerId != (videoElement.resourceId ?: videoElement.url)) {
                videoStat?.highlightedCount = 0
                videoStat?.searchText = ""
                videoStat?.isTranscriptVisible = false
                fullScreenState = false
            }
            val videoSource: VideoSource
            // default dash type video and Non-dash type video are playing with this condition
            if (nonYoutubeSetting) {
                val content = Content.from(el)
                val sourceUri = MediaHelper.parseUri(videoElement.url)
                val durationMs = if (videoElement.duration > 0) videoElement.duration else TIME_UNSET
                // Start and end are given in seconds and turned into milliseconds, and the clip
                // end is set only when it comes after the start. Example: start 5 and end 20 give
                // 5000 and 20000, while end 0 with start 5 gives TIME_UNSET. A non-positive
                // duration is also passed as TIME_UNSET.
                videoSource =
                    ProgressiveMediaSource(
                        "nonYoutubeVideoId",
                        content,
                        sourceUri,
                        null,
                        durationMs,
                        startTimeInSeconds.toLong() * 1000,
                        if (endTimeInSeconds.toLong() > startTimeInSeconds.toLong()) endTimeInSeconds.toLong() * 1000 else TIME_UNSET,
                        videoElement.position,
                        null
                    )
            } else {
                // default m3u8 type video playing on this
                val id = videoElement.id ?: videoElement.url
                // The HLS id falls back to the URL when the video has no id. In this branch a
                // positive duration is multiplied by 1000, and the start and end follow the same
                // rule as the progressive branch.
                videoSource = HlsSource(
                    id,
                    Content.from(el ?: ""),
                    MediaHelper.buildM3uUriFromString(videoElement.url),
                    if (videoElement.duration > 0) videoElement.duration * 1000 else TIME_UNSET,
                    startTimeInSeconds.toLong() * 1000,
                    if (endTimeInSeconds.toLong() > startTimeInSeconds.toLong()) endTimeInSeconds.toLong() * 1000 else TIME_UNSET,
                    videoElement.position,
                    null
                )
            }
            val transcriptSource = MediaHelper.buildJpgUriFromString(videoElement.url)

            // The holder's adapterPosition goes into the data, or -1 when no holder is bound.
            val data = VideoData(
                videoSource,
                null,
                chapter,
                transcriptSource,
                videoElement.audioDescriptions,
                videoElement.transcripts,
                false,
                true,
                false,
                transcriptSearchEnabled,
                videoElement.language,
                true,
                pipEnabled,
                holder?.adapterPosition ?: -1,
                videoElement.captions
            )

            videoElement.setChapter(chapter)
            val embeddedView = NVPEmbeddedView(context, data, dimens)

            val stat = videoStat
            // A new VideoStat is made for a fresh load, a new session or a missing stat. It
            // carries the video's saved speed, caption, audio, quality and audio-description
            // choices, plus fullScreenState. Re-attaching the active player reuses the existing
            // stat, so choices made during playback survive a re-bind. Either way the listener is
            // told through setVideoStat2.
            if (!isPlayerActive || videoElement.isNewSession || stat == null) {
                val mediaId = videoElement.resourceId ?: videoElement.url
                val defaultVideoStat = VideoStat(mediaId, isTranscriptVisible = fullScreenState).apply {
                    videoElement.playbackSpeed?.let { selectedPlaybackSpeed = it }
                    videoElement.subtitleOption?.let { selectedCaption = it }
                    videoElement.audioOption?.let { selectedAudioLanguage = it }
                    videoElement.qualityOption?.let { selectedVideoQuality = it }
                    videoElement.defaultOption?.let { selectedAudioDescription = it }
                }
                embeddedView.setVideoStats(defaultVideoStat)
                videoStatListener?.setVideoStat2(defaultVideoStat)
            } else {
                embeddedView.setVideoStats(stat)
                videoStatListener?.setVideoStat2(stat)
            }

            videoElement.setAutoPlay(false)

            // The player is configured and initialized before its listeners are attached. This
            // view registers itself for state, touch, transcript and concept-check callbacks.
            embeddedView.setPlayerActive(isPlayerActive)
            embeddedView.initialize()
            embeddedView.setFullScreenListener(fullScreenListener)
            embeddedView.setVideoStatListenerCallback(videoStatListener)
            embeddedView.setPlayerStateChangeCallback(this)
            embeddedView.setPlayerTouchListener(this)
            embeddedView.setPipCallback(pipCallback)
            embeddedView.setTranscriptVisibilityListener(this)
            embeddedView.setExtConceptCheckVisibilityListener(this)

            // Claims the shared player for this video. Later binds of the same video compare
            // against this tag and re-attach the player instead of showing the thumbnail.
            ExoPlayerManager.setTag(videoElement.resourceId ?: videoElement.url)

            if (clearHighlightSelection) {
                applyPlayerTheme(fromMode(themeMode), embeddedView)
            }
            videoPlayer = embeddedView
        }

        // playerView is assigned here for both player kinds, so the isInitialized checks in
        // onSearch and onStateChanged pass from this point on.
        playerView = videoPlayer

        // The transcript view gets back the search term and count stored in videoStat, or an empty
        // term and 0 when there is no stat.
        binding.nvpTranscriptView.setSearch(videoStat?.searchText ?: "", videoStat?.highlightedCount ?: 0)
        binding.nvpTranscriptView.setTranscriptSearchDetailListener(this)
        binding.nvpTranscriptView.setTranscriptListHeight(context.resources.getDimensionPixelSize(R.dimen.nvp_player_height))
        if (!clearHighlightSelection) {
            binding.nvpTranscriptView.setRadius(32f)
        }
        binding.nvpQuestionCardView.setNVPQuestionScrollHeight(context.resources.getDimensionPixelSize(R.dimen.nvp_question_scroll_height))
        if (!clearHighlightSelection) {
            binding.nvpQuestionCardView.setRadius(32f)
        }
        // Any previous player is removed before the new one is added, so the holder has at most
        // one child. startPlayback relies on a non-empty holder meaning a player is present.
        binding.frameSyleVikHolder.removeAllViews()
        binding.frameSyleVikHolder.addView(playerView)

        if (clearHighlightSelection) {
            setQuestionCardThemeColors(fromMode(themeMode))
            setTranscriptViewThemeColors(fromMode(themeMode))
        }
    }

    /**
     * Forwards the selected concept-check page to the embedded player; nothing happens for a
     * YouTube player.
     */
    override fun onPageSelected(position: Int) {
        val videoPlayer = playerView
        if (videoPlayer is NVPEmbeddedView) {
            videoPlayer.checkAnswer(position)
        }
    }

    /**
     * Called when the state of the embedded player changes
     *
     * @param eventstatus
     */
    override fun onStateChanged(eventstatus: Int) {
        // Only the view whose video owns the shared player reacts. Any status other than 7 or 8
        // shows the player, re-adding playerView if the holder was emptied. Status 7 also falls
        // back to the thumbnail and resets the stats. Both 7 and 8 mark the transcript as closed
        // on the video and on the stat.
        if ((currentVideo?.resourceId ?: currentVideo?.url) == ExoPlayerManager.getTag()) {
            if (eventstatus != 7 && eventstatus != 8) {
                if (binding.frameSyleVikHolder.childCount == 0 && this::playerView.isInitialized) {
                    binding.frameSyleVikHolder.addView(playerView)
                }
                binding.frameSyleVikHolder.visibility = View.VISIBLE
                binding.frameImageViewHolder.visibility = View.GONE
                binding.videoOverlayIcon.visibility = View.GONE
                embeddedPlayerActive = true
            } else {
                embeddedPlayerActive = false
                if (eventstatus == 7) {
                    resetToThumbnail()
                    videoStatListener?.onStatsReset()
                }
                currentVideo?.setTranscriptVisible(false)
                videoStat?.isTranscriptVisible = false
            }
        }
    }

    override fun setVisible(playerCardShown: Boolean) {
        // Acts only while the player is active. Showing the question card hides an open
        // transcript; hiding the card resets it and brings the transcript back, so the two panels
        // never show together. A stored highlight is shown again each time the card closes.
        if (embeddedPlayerActive) {
            lastVisible = playerCardShown
            if (highlight != null && !playerCardShown) {
                textSelectionListener?.showHighlight(highlight!!)
            }
            wasFullScreen = fullScreenState
            if (playerCardShown) {
                binding.nvpQuestionCardView.visibility = View.VISIBLE
                if (wasFullScreen) {
                    binding.nvpTranscriptView.visibility = View.GONE
                }
            } else {
                binding.nvpQuestionCardView.visibility = View.GONE
                binding.nvpQuestionCardView.reset()
                if (wasFullScreen) {
                    binding.nvpTranscriptView.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun setTranscriptVisible(fullscreen: Boolean) {
        // Keeps fullScreenState, the video's flag and the panel's visibility in step. Closing the
        // panel also presses the transcript view's back button and shows any stored highlight
        // again.
        fullScreenState = fullscreen
        currentVideo?.setTranscriptVisible(fullscreen)
        binding.nvpTranscriptView.visibility = if (fullscreen) View.VISIBLE else View.GONE
        if (!fullscreen) {
            binding.nvpTranscriptView.clickBackButton()
        }
        if (highlight != null && !fullscreen) {
            textSelectionListener?.showHighlight(highlight!!)
        }
    }

    override fun onFinished() {
        // Hides the transcript panel and tells the embedded player that its transcript is closed,
        // so both sides agree.
        binding.nvpTranscriptView.visibility = View.GONE
        val videoPlayer = playerView
        if (videoPlayer is NVPEmbeddedView) {
            videoPlayer.updateTranscriptVisibility(false)
        }
    }

    override fun onComplete() {
        val videoPlayer = playerView
        if (videoPlayer is NVPEmbeddedView) {
            videoPlayer.resumeAfterCheck()
        }
    }

    /**
     * When showHighlight applied to page viewholder, we will get this call back when adapter binds the video view
     * Based on data from database,highlight will be applied to [SelectableTextView]
     *
     * @param selectionColor
     * @param startOffsetValue
     * @param endOffsetValue
     */
    fun findHighlightView(lastResourceId: String, selectionColor: Int, startOffsetValue: Int, endOffsetValue: Int): View? {
        // The holder selects the range in the text view that matches lastResourceId inside
        // videoRootLayout. A SelectableTextView result becomes currentTextView; any other or null
        // result is returned without changing it.
        this.selectionColor = selectionColor
        val newTextView = holder?.selectTextRange(binding.videoRootLayout, lastResourceId, selectionColor, startOffsetValue, endOffsetValue)
        if (newTextView is SelectableTextView) {
            currentTextView = newTextView
        }
        return newTextView
    }


    /**
     * Clears the highlight tag of the image when it belongs to the given highlight
     */
    private fun clearHighlightTag(selectableImage: ImageView, highlightDetail: CITHighlight?): Boolean {
        // A non-String tag reads as null. So with a null highlight or a null id and no String tag,
        // the comparison is still true and the tag is cleared. Returns true on clearing, so
        // applyHighlightDetails can reset the card colour.
        val tag = selectableImage.getTag(R.string.highlight_tag)
        val result = if (tag is String) tag else null
        val highlightResourceId = highlightDetail?.id
        val isSameHighlight = result == highlightResourceId
        if (isSameHighlight) {
            selectableImage.setTag(R.string.highlight_tag, null)
            return true
        }
        return false
    }


    /**
     * Loop through all children in a view
     *
     * @param parentView
     */
    private fun resetHighlights(parentView: ViewGroup) {
        // Selects the whole video row after a long press on the video. Every visible thumbnail,
        // and every visible SelectableTextView with a highlight config, is painted in the
        // selection colour and reported. The first one met opens the selection menu; later ones,
        // including those in nested groups, go through highlightElement.
        var isVideoSelected = false
        for (i in 0 until parentView.childCount) {
            val currentView = parentView.getChildAt(i)
            if (currentView is ViewGroup) {
                resetHighlights(currentView)
            } else if (currentView.visibility == View.VISIBLE) {
                if (currentView is ImageView && currentView.id == binding.figVideoThumbnail.id) {
                    binding.viewHighlightImage.setBackgroundColor(selectionColor)
                    binding.viewHighlightImage.visibility = View.VISIBLE
                    if (highlightSent) {
                        textSelectionListener?.highlightElement(currentVideo, HighlightInfo())
                    } else {
                        textSelectionListener?.showSelectionMenu(currentVideo, 0, 0, rawTouchX, rawTouchY, "", false, null)
                        highlightSent = true
                        isVideoSelected = true
                    }
                } else if (currentView is SelectableTextView && currentView.highlightConfig != null) {
                    currentView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(appDesignType))
                    currentView.setThemeMode(holder?.themeMode ?: 1)
                    // All caps is turned off while the span covering the whole text is added, then
                    // turned back on.
                    if (currentView.isAllCaps) {
                        currentView.setAllCaps(false)
                        currentView.addSelectionSpan(0, currentView.text.toString().length, false, false)
                        currentView.setAllCaps(true)
                    } else {
                        currentView.addSelectionSpan(0, currentView.text.toString().length, false, false)
                    }

                    val element = if (currentView.getTag(R.string.tag_element) is CITElement) {
                        val elementObj = currentView.getTag(R.string.tag_element)
                        if (elementObj is CITElement) elementObj else null
                    } else {
                        null
                    }
                    if (highlightSent) {
                        // The reported HighlightInfo covers the whole text, from 0 to its length,
                        // with that text as highlightText.
                        val highlightInfo = HighlightInfo().apply{
                            startOffsetValue =0
                            endOffsetValue =currentView.text.toString().length
                            highlightText = currentView.text.toString()

                        }
                        ViewUtils.applyTextToCitation(element, currentView)
                        textSelectionListener?.highlightElement(element, highlightInfo)
                    } else {
                        element?.setCount(ViewUtils.getTypefaceStyle(currentView))
                        textSelectionListener?.showSelectionMenu(element, 0, currentView.text.toString().length, rawTouchX, rawTouchY, currentView.text.toString(), false, currentView.text)
                        highlightSent = true
                        isVideoSelected = true
                    }
                }

            }
        }
        // Each recursion level that opened the menu calls dismissSelection once, at its own end.
        if (isVideoSelected) {
            textSelectionListener?.dismissSelection()
        }
    }

    private fun bindTextElement(holder: ElementViewHolder?, element: Element?, view: MathMlTextView) {
        // Binds a caption or credit. Only a Text element with non-blank text is shown: footnotes
        // are processed, links are made clickable, and the element is stored under tag_element for
        // selection lookups. Anything else hides the view.
        if (element is Text) {
            element.setParentResourceId(currentVideo?.resourceId)
            val text = element.text
            if (!text.isBlank()) {
                val span = ViewUtils.processFootnotes(text, parseListener)
                view.movementMethod = LinkMovementMethod.getInstance()
                view.setTag(R.string.tag_element, element)
                view.setResourceId(element.resourceId)
                view.setText(span, TextView.BufferType.SPANNABLE)
                view.visibility = View.VISIBLE
                holder?.applyListMarker(null, view, element, "TextViewHolder")
            } else {
                view.visibility = View.GONE
            }
        } else {
            view.visibility = View.GONE
        }
    }

    override fun onItem(transcriptItem: TranscriptItem) {
        val videoPlayer = playerView
        if (videoPlayer is NVPEmbeddedView) {
            videoPlayer.seekTo(transcriptItem.startTime)
        }
    }

    fun onTranscriptLanguageSelected(transcriptPosition: Int) {
        // Stores the chosen transcript position on the video and opens the panel if it is not
        // already visible.
        currentVideo?.setTranscriptPosition(transcriptPosition)
        binding.nvpTranscriptView.setTranscriptPosition(transcriptPosition)
        if (binding.nvpTranscriptView.visibility != VISIBLE)
            binding.nvpTranscriptView.visibility = VISIBLE
    }

    /**
     * Called when a text view of the video is clicked
     */
    override fun onClick(view: View) {
        // Taps do nothing while GlobalState is disabled. The tap offset comes from touchX and
        // touchY set in onTouch, and taps on links are left to LinkMovementMethod.
        if (!GlobalState.isEnabled())
            return
        if (view is SelectableTextView) {
            val videoTextView = view

            videoTextView.setHighlightColor(0)
            val offset = videoTextView.getOffsetForCoordinate(touchX, touchY)
            val selection = videoTextView.getSelectionAt(offset)
            val withinBounds = selection.offsetInSelection(offset)
            if (videoTextView.isLinkAt(videoTextView.text, offset)) {
                return
            }
            // Inside a selection the range is ordered: a selection stored as 30 to 12 is looked up
            // as 12 to 30. The flag passed to showDefinition is true when the range's colour
            // differs from the design's default selection colour.
            if (withinBounds) {
                val start = if (selection.start < selection.end) selection.start else selection.end
                val end = if (selection.end > selection.start) selection.end else selection.start

                val highlightColor = videoTextView.getSelectionColor(start, end)
                if (highlightColor != ViewUtils.defaultSelectionColor(appDesignType)) {
                    textSelectionListener?.showDefinition(getHighlightId(videoTextView, start, end), rawTouchX, rawTouchY, true, videoTextView.text.toString().substring(start, end))
                } else {
                    textSelectionListener?.showDefinition(getHighlightId(videoTextView, start, end), rawTouchX, rawTouchY, false, videoTextView.text.toString().substring(start, end))
                }
                if (VerticalBarDrawer.isEnabled()) {
                    val resourceId = getHighlightId(videoTextView, start, end)
                    holder?.let { textSelectionListener?.onLabelChosen(it.adapterPosition, resourceId) }
                }
            } else {
                // A tap outside any selection turns the selection state off.
                textSelectionListener?.setSelectionActive(false)
            }
        }
    }

    override fun onLongClick(view: View): Boolean {
        // Nothing happens during a pinch or with annotations off; returning false leaves the press
        // unhandled. Otherwise the holder is reported and selection is made active before the view
        // type decides what follows.
        val isScaling = PinchZoomDetector.isPinching()
        if (isScaling) {
            return false
        }

        if (!annotationEnabled) return false

        holder?.let { showHideHighlightListener?.onElementClicked(it) }

        textSelectionListener?.setSelectionActive(true)
        if (view is SelectableTextView) {
            val offset = view.getOffsetForCoordinate(touchX, touchY)
            val selection = view.getSelectionAt(offset)
            val withinBounds = selection.offsetInSelection(offset)

            if (view.isLinkAt(view.text, offset)) {
                return false
            }
            val tag = view.getTag(R.string.tag_element)
            val element = if (tag is CITElement) tag else null

            //long press under highlight
            if (withinBounds && holder?.supportsHighlights() == true) {
                val start = if (selection.start < selection.end) selection.start else selection.end
                val end = if (selection.end > selection.start) selection.end else selection.start

                val detail = holder?.getHighlightDetailAt(view, start, end)
                if (detail != null && !detail.isInstructorNote()) {
                    textSelectionListener?.copyElement(holder?.element, detail.highlightId)
                }
                return true
            }
            // A new selection starts at the touch point in the default colour. createHighlightAt
            // places the first five-character cursor, and the menu then reads the cursor ends back
            // from the view.
            if (element != null && annotationEnabled) {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                view.setDefaultSelectionColor(selectionColor)
                view.setThemeMode(holder?.themeMode ?: 1)
                createHighlightAt(touchX, touchY, view)
                val selectionStart = view.cursorSelection.start
                val selectionEnd = view.cursorSelection.end
                val startValue = if (selectionStart < selectionEnd) selectionStart else selectionEnd
                val endValue = if (selectionEnd > selectionStart) selectionEnd else selectionStart

                element.setCount(ViewUtils.getTypefaceStyle(view))

                textSelectionListener?.showSelectionMenu(element, startValue, endValue, rawTouchX, rawTouchY, view.text.toString().substring(selectionStart, selectionEnd), true, view.text)
                setCurrentTextView(view)
            }
        } else if (view is TextureView || view.id == binding.videoContainer.id || view.id == R.id.exo_overlay
                || view.id == R.id.aquila_video_player_thumbnail) {
            if (binding.figVideoThumbnail.getTag(R.string.highlight_tag) is String && GlobalState.isEnabled()) {
                val highlightId = binding.figVideoThumbnail.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showDefinition(highlightId, rawTouchX, rawTouchY, true, "")
            } else {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                resetHighlights(this)
                highlightSent = false
            }
        } else if (view is ImageView) {
            // Any other image follows the same rule, using its own highlight tag.
            if (view.getTag(R.string.highlight_tag) is String && GlobalState.isEnabled()) {
                val highlightId = view.getTag(R.string.highlight_tag) as String
                textSelectionListener?.showDefinition(highlightId, rawTouchX, rawTouchY, true, "")
            } else {
                selectionColor = ViewUtils.defaultSelectionColor(appDesignType)
                resetHighlights(this)
                highlightSent = false
            }
        }
        return true
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only records coordinates and returns false, so the event still reaches click and
        // long-click handling.
        touchX = event.x.toInt()
        touchY = event.y.toInt()
        // no need to consume event
        rawTouchX = event.rawX.toInt()
        rawTouchY = event.rawY.toInt()
        return false
    }

    /**
     * Returns the id of the highlight whose offsets match the given range
     *
     * @param textView
     * @param startValue
     * @param endValue
     * @return
     */
    protected fun getHighlightId(textView: SelectableTextView, startValue: Int, endValue: Int): String? {
        // Reads the HighlightDetail list that applyHighlightToText stored under highlight_tag.
        // Returns the id of the detail whose offsets equal the range exactly; with several matches
        // the last one wins. With no tag or no match it returns null. Example: details 0–10 and
        // 12–30 with the range 12–30 return the second id.
        var highlightDetails: List<HighlightDetail>? = null
        if (textView.getTag(R.string.highlight_tag) != null) {
            val tag = textView.getTag(R.string.highlight_tag)
            highlightDetails = tag as List<HighlightDetail>
        }
        var highlightId: String? = null
        if (highlightDetails != null) {
            for (detail in highlightDetails) {

                if (detail.startCharacterOffset == startValue && detail.endCharacterOffset == endValue) {
                    highlightId = detail.highlightId
                }
            }
        }
        return highlightId
    }

    /**
     * Sets the listener that receives the text selection and highlight events
     *
     * @param textSelectionListerner
     */
    fun setTextSelectionListerner(textSelectionListerner: SelectionActionListener?) {
        this.textSelectionListener = textSelectionListerner
    }

    /**
     * sets the pagenumber on holders layout if formatting exist
     *
     * @param holder
     * @param citPageNumber
     */
    fun updateCitePageNumber(holder: ElementViewHolder?, citPageNumber: CitPageNumber) {
        // Does nothing without a holder. The page number view is filled from the current video's
        // resourceId and tags.
        if (holder != null) {
            holder.applyCitPageNumber(currentVideo?.resourceId, currentVideo?.tags, citPageNumber, binding.pageNumber)
        }
    }

    /**
     * apply highlight to element where multiple child might exist's in view, which need to be checked
     *
     * @param highlightElement
     */
    fun applyHighlight(highlightElement: CITHighlight?) {
        // With the vertical bar drawer on, existing note indicators are removed first, so repeated
        // calls do not stack them. Then the whole videoRootLayout is walked. currentTextView is
        // cleared even when the highlight is null.
        if (highlightElement != null) {
            if (VerticalBarDrawer.isEnabled() && holder?.getNoteIndicatorContainer() != null) {
                val notesImageViewGroup = holder?.getNoteIndicatorContainer()
                notesImageViewGroup?.removeAllViews()
            }
            applyHighlightToChildren(binding.videoRootLayout, highlightElement)
        }
        currentTextView = null
    }

    override fun onSelectionHandleStateChanged(selectableTextView: SelectableTextView, x: Int, y: Int, isStartCursorMoved: Boolean) {
        // Reports the ordered cursor range, the id of any highlight lying exactly on that range,
        // the handle position and which handle moved.
        val startValue = if (selectableTextView.cursorSelection.start < selectableTextView.cursorSelection.end) selectableTextView.cursorSelection.start else selectableTextView.cursorSelection.end
        val endValue = if (selectableTextView.cursorSelection.end > selectableTextView.cursorSelection.start) selectableTextView.cursorSelection.end else selectableTextView.cursorSelection.start
        if (textSelectionListener != null) {
            textSelectionListener?.onTextSelected(getHighlightId(selectableTextView, startValue, endValue)
                    , startValue, endValue, x, y, false, selectableTextView.text.toString().substring(startValue, endValue), isStartCursorMoved)
        }
    }

    override fun onSelectionHandleMoved(v: SelectableTextView, deltaX: Int, deltaY: Int, x: Int, y: Int) {
        setCurrentTextView(v)
        /**
         * we would call this when cursors movement is in progress ie: moving
         */
        if (v.isCursorAtEnd) {
            val nextSelectableView = findNextSelectable(v)
            if (nextSelectableView != null) {
                // The cursor in the finished view is frozen before the selection moves on.
                v.setCursorFlag(false)
                if (nextSelectableView is SelectableTextView) {
                    applyHighlightToTextView(nextSelectableView, v)
                } else if (nextSelectableView is ImageView && nextSelectableView.id == binding.figVideoThumbnail.id) {
                    binding.viewHighlightImage.visibility = View.VISIBLE
                    binding.viewHighlightImage.setBackgroundColor(selectionColor)

                    val previousText = v.text.toString()
                    val previousTextStartIndex = v.cursorSelection.start
                    val previousTextBorderEndIndex = v.cursorSelection.end
                    val highLightInfo = HighlightInfo()
                    highLightInfo.startOffsetValue = v.cursorSelection.start
                    highLightInfo.previousHighlightText = (previousText.substring(if (previousTextStartIndex < previousTextBorderEndIndex) previousTextStartIndex else previousTextBorderEndIndex, if (previousTextBorderEndIndex > previousTextStartIndex) previousTextBorderEndIndex else previousTextStartIndex))
                    highLightInfo.endOffsetValue = previousText.length
                    highLightInfo.previousEndOffsetValue = v.cursorSelection.end
                    textSelectionListener?.highlightElement(currentVideo, highLightInfo)

                    val resultSelectableView = findNextSelectable(binding.videoContainer)
                    if (resultSelectableView != null) {
                        if (resultSelectableView is SelectableTextView) {
                            applyHighlightToTextView(resultSelectableView, null)
                        }
                    } else {
                        // When no further view exists, a custom listener takes the finished
                        // selection if one is set. Otherwise the holder's row goes to canEditAt
                        // with offset 0 and empty text.
                        if (customViewHighlightListener != null) {
                            customViewHighlightListener?.onTextSelected(this, currentTextView)
                        } else {
                            holder?.let { textSelectionListener?.canEditAt(it.adapterPosition, 0, "") }
                        }
                    }
                }
            } else {
                /**
                 * if the view is not found stop the cursor movement and report the selection
                 */
                v.setCursorFlag(false)
                // With no next view, the cursor is frozen and the ordered range is reported,
                // together with its text.
                val startValue = if (v.cursorSelection.start < v.cursorSelection.end) v.cursorSelection.start else v.cursorSelection.end
                val endValue = if (v.cursorSelection.end > v.cursorSelection.start) v.cursorSelection.end else v.cursorSelection.start
                if (customViewHighlightListener != null) {
                    customViewHighlightListener?.onTextSelected(this, currentTextView)
                } else {
                    holder?.let { textSelectionListener?.canEditAt(it.adapterPosition, endValue, v.text.toString().substring(startValue, endValue)) }
                }
            }
        }
    }

    private fun setCurrentTextView(v: SelectableTextView) {
        // Each change of the current text view also passes the new view to the custom listener's
        // onTextDeselected.
        currentTextView = v
        customViewHighlightListener?.onTextDeselected(v)
    }

    /**
     * Just to avoid confusion, only one cursor selection will be allowed
     *
     * @param previousTextView
     */
    fun applySelectionColor(previousTextView: SelectableTextView?, selectionColor: Int) {
        // Does nothing with annotations off. Otherwise a continued selection starts at the first
        // visible selectable view, because findNextSelectable(null) scans from index 0.
        if (!annotationEnabled)
            return

        this.selectionColor = selectionColor
        val neSelectableView = findNextSelectable(null)
        if (neSelectableView != null) {
            if (neSelectableView is SelectableTextView) {
                applyHighlightToTextView(neSelectableView, previousTextView)
            } else if (neSelectableView is ImageView) {
                // When that first view is the thumbnail, the video is selected with the previous
                // view's text. Selection then continues after frameImageViewHolder.
                binding.viewHighlightImage.setBackgroundColor(selectionColor)
                binding.viewHighlightImage.visibility = View.VISIBLE

                val highLightInfo = HighlightInfo()
                highLightInfo.previousHighlightText = (if (previousTextView != null && previousTextView.cursorSelection != null) previousTextView.text.toString().substring(minOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end), maxOf(previousTextView.cursorSelection.start, previousTextView.cursorSelection.end)) else null)
                textSelectionListener?.highlightElement(currentVideo, highLightInfo)

                val resultSelectableView = findNextSelectable(binding.frameImageViewHolder)
                if (resultSelectableView != null) {
                    if (resultSelectableView is SelectableTextView) {
                        applyHighlightToTextView(resultSelectableView, null)
                    }
                } else {
                    if (customViewHighlightListener != null) {
                        customViewHighlightListener?.onTextSelected(this, currentTextView)
                    } else {
                        holder?.let { textSelectionListener?.canEditAt(it.adapterPosition, 0, "") }
                    }
                }
            }
        }
    }

    fun getPipEnabled(): Boolean {
        return pipEnabled
    }

    /**
     * get Next selectable [SelectableTextView] when cursor movement happens
     *
     * @param currentView
     * @return
     */
    private fun findNextSelectable(currentView: View?): View? {
        // indexOfChild returns -1 for null or for a view that is not a direct child, so the scan
        // then starts at the first child. Visible children are checked in order. Inside
        // linearHeader, the first visible SelectableTextView after currentView is returned; the
        // video container maps to the thumbnail; any other visible SelectableTextView is returned
        // as is.
        val count = binding.videoRootLayout.indexOfChild(currentView)
        if (count < binding.videoRootLayout.childCount - 1) {
            val childCount = binding.videoRootLayout.childCount
            for (i in count + 1 until childCount) {
                val view = binding.videoRootLayout.getChildAt(i)
                if (view.visibility == View.VISIBLE) {
                    if (view.id == binding.linearHeader.id) {
                        val childCountLinear = binding.linearHeader.childCount
                        // If linearHeader has no visible text view after currentView, the scan
                        // moves on to the later children of videoRootLayout.
                        for (j in binding.linearHeader.indexOfChild(currentView) + 1 until childCountLinear) {
                            val childViews = binding.linearHeader.getChildAt(j)
                            if (childViews.visibility == View.VISIBLE) {
                                if (childViews is SelectableTextView) {
                                    return childViews
                                }
                            }
                        }
                    } else if (view.id == binding.videoContainer.id) {
                        return binding.figVideoThumbnail
                    } else {
                        if (view is SelectableTextView) {
                            return view
                        }
                    }
                }
            }
        }
        return null
    }

    fun clearHighlightSelection() {
        // Hides the selection overlay on the image. It re-enables the cursor flag on text views
        // whose default colour equals the current selectionColor, checking top-level children and
        // only one level into linearHeader.
        binding.viewHighlightImage.visibility = View.GONE
        var i = 0
        val size: Int = binding.videoRootLayout.childCount
        while (i < size) {
            if (binding.videoRootLayout.getChildAt(i) != null && binding.videoRootLayout.getChildAt(i) is SelectableTextView && (binding.videoRootLayout.getChildAt(i) as SelectableTextView).defaultSelectionColor == selectionColor) {
                (binding.videoRootLayout.getChildAt(i) as SelectableTextView).setCursorFlag(true)
            } else if (binding.videoRootLayout.getChildAt(i) != null && binding.videoRootLayout.getChildAt(i).id == R.id.linearHeader) {
                var k = 0
                val linearLayout = binding.videoRootLayout.getChildAt(i) as LinearLayout
                val size2 = linearLayout.childCount
                while (k < size2) {
                    if (linearLayout.getChildAt(k) != null && linearLayout.getChildAt(k) is SelectableTextView && (linearLayout.getChildAt(k) as SelectableTextView).defaultSelectionColor == selectionColor) {
                        (linearLayout.getChildAt(k) as SelectableTextView).setCursorFlag(true)
                    }
                    k++
                }
            }
            i++
        }
    }

    fun setHighlightEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setEmbeddedVideo(isEmbedded: Boolean) {
        embedded = isEmbedded
    }

    // Set by ViewUtils.createVideoView for a video inside another element (worked example).
    fun setIsFocused(isFocused: Boolean) {
        focusedInParent = isFocused
    }

    fun setDisplayTextAboveVideo(displayTextAboveVideo: Boolean) {
        this.displayTextAboveVideo = displayTextAboveVideo
    }

    /** A dynamic size keeps the thumbnail's own height instead of the fixed player height. */
    fun setDynamicSize(dynamicSize: Boolean) {
        this.dynamicSize = dynamicSize
    }

    fun setFromQuickView(fromQuickView: Boolean) {
        this.fromQuickView = fromQuickView
    }

    fun setNewFullScreenVideo(isNewFullScreenVideo: Boolean) {
        newFullScreenVideo = isNewFullScreenVideo
    }

    fun setShowHideCustomHighlightlistener(showHideCustomHighlightListener: ElementClickListener) {
        showHideHighlightListener = showHideCustomHighlightListener
    }

    fun setInteractiveTapListener(interactiveTapListener: StudyToolListener) {
        interactiveTap = interactiveTapListener
    }

    fun setParseListener(l: ElementLookup?) {
        parseListener = l
    }

    fun setAllCapsValue(allCaps: Boolean) {
        this.allCaps = allCaps
    }

    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
    }

    fun setScaleValue(scale: Float) {
        scaleValue = scale
    }

    fun setPipEnabled(enabled: Boolean) {
        pipEnabled = enabled
    }

    fun setAppDesignType(appDesignType: DesignType) {
        this.appDesignType = appDesignType
    }

    fun setCustomViewHighlightListener(customViewHighlightListener: TextSelectionListener) {
        this.customViewHighlightListener = customViewHighlightListener
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    fun setFullScreenListener(fullScreenListener: NVPEmbeddedView.FullScreenListener?) {
        this.fullScreenListener = fullScreenListener
    }

    fun setVideoStat(videoStat: VideoStat?) {
        this.videoStat = videoStat
    }

    /**
     * applies the highlight color detail to text view in below cases
     * 1. if highlight exist partially than clear that part
     * 2. if the entire para selection is done & remove the highlight
     *
     * @param highlight
     */
    fun applyHighlightDetails(highlight: CITHighlight) {
        // Only direct SelectableTextView children of videoRootLayout are handled. For each, the
        // holder removes the matching highlight detail and the returned range is cleared, then the
        // default colour is restored. The card colour is reset only if the thumbnail's tag held
        // this highlight's id.
        val count = binding.videoRootLayout.childCount
        for (i in 0 until count) {
            if (binding.videoRootLayout.getChildAt(i) != null && binding.videoRootLayout.getChildAt(i) is SelectableTextView) {
                val selectableTextView = binding.videoRootLayout.getChildAt(i) as SelectableTextView
                val offsetDetails = holder?.removeHighlightDetail(selectableTextView, highlight)
                if (offsetDetails != null) {
                    selectableTextView.removeSelectionRange(offsetDetails.startCharacterOffset, offsetDetails.endCharacterOffset)
                }
                selectableTextView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(appDesignType))
                selectableTextView.setThemeMode(holder?.themeMode ?: 1)
            }
        }
        if (clearHighlightTag(binding.figVideoThumbnail, highlight)) {
            binding.cardViewParent.setCardBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * applies all caps property to the text views of the video
     */
    fun applyAllCapsToViews() {
        ViewUtils.setAllCapsRecursive(binding.header1, allCaps)
        ViewUtils.setAllCapsRecursive(binding.header2, allCaps)
        ViewUtils.setAllCapsRecursive(binding.caption, allCaps)
        ViewUtils.setAllCapsRecursive(binding.pageNumber, allCaps)
        ViewUtils.setAllCapsRecursive(binding.credit, allCaps)
    }

    /**
     * Applies the scale value to the text views of the video
     */
    fun applyScale() {
        // Scaling runs only after setScaleValue has given a value above -1; otherwise the text
        // keeps its size.
        if (scaleValue != null && scaleValue!!.toFloat() > -1f) {
            val scale = scaleValue!!.toFloat()
            ViewUtils.scaleViewText(binding.header1, scale, fromQuickView)
            ViewUtils.scaleViewText(binding.header2, scale, fromQuickView)
            ViewUtils.scaleViewText(binding.caption, scale, fromQuickView)
            ViewUtils.scaleViewText(binding.pageNumber, scale, fromQuickView)
            ViewUtils.scaleViewText(binding.credit, scale, fromQuickView)
        }
    }

    /**
     * applies line space which is user adjustable which can be set from SDK
     *
     * @param space space to be applied
     */
    fun setLineSpacing(space: Float) {
        // Only the two headers and the caption get the new spacing; the page number and credit
        // keep theirs.
        ViewUtils.scaleLineSpacing(context, binding.header1, space)
        ViewUtils.scaleLineSpacing(context, binding.header2, space)
        ViewUtils.scaleLineSpacing(context, binding.caption, space)
    }

    fun setAnnotationEnabled(enableAnnotation: Boolean) {
        annotationEnabled = enableAnnotation
    }

    fun setNovyPlayerTheme(enableNovyPlayerTheme: Boolean) {
        // The value takes effect on the next loadPlayer.
        clearHighlightSelection = enableNovyPlayerTheme

    }

    override fun setExtConceptQuestion(v: ConceptCheck) {
        binding.nvpQuestionCardView.setValue(v)
    }

    private fun setQuestionCardThemeColors(readingTheme: ReadingTheme) {
        binding.nvpQuestionCardView.setBorderColors(readingTheme.layoutBackgroundColor, readingTheme.borderColor)
        binding.nvpQuestionCardView.setTextColor(readingTheme.textColor)
        binding.nvpQuestionCardView.setButtonColors(readingTheme.buttonPressed, readingTheme.buttonNotPressed, readingTheme.buttonTextColor)
        binding.nvpQuestionCardView.setCompoundButtonTint(readingTheme.answerColor)
    }

    override fun onError(throwable: Throwable) {
        embeddedPlayerActive = false
        //when the player has a issue its better to show thumbnail than player layout
        resetToThumbnail()
    }

    private fun resetToThumbnail() {
        // Removes the player from its holder and shows the thumbnail with its play icon. It hides
        // and resets the MCQ views, the transcript and the question card, and returns the
        // transcript position to 0. The thumbnail is reloaded only when a video is bound and the
        // hosting Activity is not destroyed; the cast requires the context to be an Activity.
        binding.frameSyleVikHolder.visibility = View.GONE
        binding.frameSyleVikHolder.removeAllViews()

        //resetHidden view
        binding.nvpTranscriptView.visibility = View.GONE
        binding.nvpQuestionCardView.visibility = View.GONE
        binding.nvpTranscriptView.setTranscriptPosition(0)
        binding.nvpQuestionCardView.reset()
        embeddedPlayerActive = false
        binding.videoMcqView.visibility = GONE
        binding.videoMcqOverlayIcon.visibility = GONE
        binding.frameSyleVikHolderMcq.visibility = GONE
        binding.frameImageViewHolder.visibility = View.VISIBLE
        binding.figVideoThumbnail.visibility = View.VISIBLE
        if (!embeddedPlayerActive) {
            binding.videoOverlayIcon.visibility = View.VISIBLE
        }
        binding.frameImageViewHolder.visibility = View.VISIBLE
        if (!((context as Activity).isDestroyed)) {
            if (currentVideo != null) {
                loadThumbnail(currentVideo, binding.figVideoThumbnail)
            }
        }
    }

    /**
     * Setup the overall UI using all video data
     *
     * @param holder [ElementViewHolder]
     * @param videoElement the video to bind
     */
    fun bindVideo(holder: ElementViewHolder?, videoElement: Video) {
        // cacheOnly and currentVideo are set before loadThumbnail runs, and holder before the
        // accessibility text and style binding, because all of these read the fields.
        this.cacheOnly = holder?.isCacheOnly() ?: false
        currentVideo = videoElement
        videoElement.setParentResourceId(videoElement.resourceId)
        setTag(R.string.resource_id, videoElement.resourceId)

        this.holder = holder
        val list = videoElement.children
        // Without dynamic size, the thumbnail gets the fixed player height; the frame around it
        // always gets that height.
        if (!dynamicSize) binding.figVideoThumbnail.layoutParams?.let {
            it.height = context.resources.getDimensionPixelSize(R.dimen.nvp_player_height)
            binding.figVideoThumbnail.layoutParams = it
        }
        binding.frameImageViewHolder.layoutParams?.let {
            it.height = context.resources.getDimensionPixelSize(R.dimen.nvp_player_height)
            binding.frameImageViewHolder.layoutParams = it
        }

        // The first child, if it is Text, binds header1, and the second binds header2. A missing
        // or non-Text child hides its header.
        if (list != null && !list.isEmpty()) {
            if (list.size > 0 && list[0] is Text) {
                bindTitle(list[0] as Text, holder, binding.header1)
            } else {
                binding.header1.visibility = View.GONE
            }
            if (list.size > 1 && list[1] is Text) {
                bindTitle(list[1] as Text, holder, binding.header2)
            } else {
                binding.header2.visibility = View.GONE
            }
        } else {
            binding.header1.visibility = View.GONE
            binding.header2.visibility = View.GONE
        }
        binding.linearHeader.setTag(R.string.is_single_h4_tag, videoElement.isLocked)
        binding.figVideoThumbnail.setTag(R.string.tag_element, videoElement)
        binding.figVideoThumbnail.setTag(R.string.img_src, videoElement.thumbnailUrl)
        // The MCQ class name switches to the MCQ thumbnail view and hides the regular thumbnail,
        // play icon and frame. Otherwise the regular thumbnail shows, with the play icon only
        // while no embedded player is active.
        if ("divWidgetVideoMcq".equals(videoElement.className, true)) {
            binding.videoMcqView.visibility = VISIBLE
            binding.videoMcqOverlayIcon.visibility = VISIBLE
            binding.videoMcqView.setTag(R.string.tag_element, videoElement)
            binding.frameSyleVikHolderMcq.visibility = View.VISIBLE
            binding.figVideoThumbnail.visibility = View.GONE
            binding.videoOverlayIcon.visibility = View.GONE
            binding.frameImageViewHolder.visibility = View.GONE
            loadThumbnail(videoElement, binding.videoMcqView)
        } else {
            binding.videoMcqView.visibility = GONE
            binding.videoMcqOverlayIcon.visibility = GONE
            binding.frameSyleVikHolderMcq.visibility = View.GONE
            binding.figVideoThumbnail.visibility = View.VISIBLE
            if (!embeddedPlayerActive) {
                binding.videoOverlayIcon.visibility = View.VISIBLE
            }
            binding.frameImageViewHolder.visibility = View.VISIBLE
            loadThumbnail(videoElement, binding.figVideoThumbnail)
        }
        // Rounded clipping, the background and the card radius apply only to embedded non-MCQ
        // videos. The card colour is reset to transparent so an earlier highlight tint does not
        // carry over.
        binding.videoContainer.clipToOutline = embedded && videoElement.className != "divWidgetVideoMcq"
        binding.videoContainer.background = if (embedded && videoElement.className != "divWidgetVideoMcq") ContextCompat.getDrawable(binding.videoContainer.context, R.drawable.altair_rounded_corners_16dp) else null
        binding.cardViewParent.radius = if (embedded && videoElement.className != "divWidgetVideoMcq") binding.cardViewParent.context.resources.getDimension(R.dimen.nvp_card_corner_radius) else 0f
        binding.cardViewParent.setCardBackgroundColor(Color.TRANSPARENT)
        val titles = videoElement.children
        val className = videoElement.className
        updateAccessibilityText(titles, className)
        if (holder != null) {
            holder.bindElementStyle(binding.videoRootLayout, videoElement)
        }
        // extras[0] is bound as the caption and extras[1] as the credit; a missing entry hides its
        // view.
        val description = videoElement.extras.getOrNull(0)
        bindTextElement(holder, description, binding.caption)
        val credit = videoElement.extras.getOrNull(1)
        bindTextElement(holder, credit, binding.credit)

        // The watched-progress bar is set up only for non-embedded videos.
        if (!embedded) {
            setVideoProgress(videoElement)
        }
        // A screen diagonal of 7 inches or more counts as a tablet; for example, 4.5 by 8 inches
        // gives about 9.2. The cast requires the context to be an AppCompatActivity.
        val displayMetrics = DisplayMetrics()
        (context as AppCompatActivity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        val yInches = displayMetrics.heightPixels / displayMetrics.ydpi
        val xInches = displayMetrics.widthPixels / displayMetrics.xdpi
        val diagonal = sqrt((xInches * xInches + yInches * yInches).toDouble())
        isTablet = diagonal >= 7

        // Each missing value calls loadChaptersAndTranscripts on its own, so the listener can be
        // asked twice during one bind.
        chapter = videoElement.chapter ?: interactiveTap?.loadChaptersAndTranscripts(videoElement)?.first
        transcripts = videoElement.transcripts ?: interactiveTap?.loadChaptersAndTranscripts(videoElement)?.second
        fullScreenState = videoElement.isTranscriptVisible
        binding.pageNumber.visibility = View.GONE
        // This view is the click, long-click and touch listener for the texts, thumbnail and
        // container. That lets onTouch record coordinates before onClick or onLongClick reads
        // them.
        binding.header1.setOnClickListener(this)
        binding.header2.setOnClickListener(this)
        binding.caption.setOnClickListener(this)
        binding.credit.setOnClickListener(this)
        binding.figVideoThumbnail.setOnLongClickListener(this)
        binding.figVideoThumbnail.setOnTouchListener(this)
        binding.videoContainer.setOnLongClickListener(this)
        binding.videoContainer.setOnTouchListener(this)

        setDefaultColorAndListener(binding.header1)
        setDefaultColorAndListener(binding.header2)
        setDefaultColorAndListener(binding.caption)
        setDefaultColorAndListener(binding.credit)

        binding.nvpTranscriptView.setSearchEnabled(transcriptSearchEnabled)
        binding.nvpTranscriptView.setTranscript(videoElement.transcripts)
        binding.nvpTranscriptView.setTranscriptCallback(this)
        // The transcript position and panel visibility are restored from videoStat; without a stat
        // the panel stays hidden.
        if (videoStat != null) {
            val selectedLang = videoStat!!.selectedTranscript
            if (selectedLang != null) {
                val transcriptPosition = selectedLang.position
                binding.nvpTranscriptView.setTranscriptPosition(transcriptPosition)
            }
        }
        //if the state is transcript then the transcript view will be visible only over player is visible
        binding.nvpTranscriptView.visibility = if (videoStat != null && videoStat!!.isTranscriptVisible) View.VISIBLE else View.GONE

        binding.nvpQuestionCardView.setMode(0)
        binding.nvpQuestionCardView.setListener(this)

        // Four cases. If this video owns the shared player and is embedded, the player is rebuilt
        // and re-attached, or released and replaced by the thumbnail in cache-only mode. If
        // embedded without ownership, the thumbnail shows. A non-embedded video not flagged as a
        // new full-screen video, or any MCQ, releases the shared player. Anything else shows the
        // thumbnail. In the third test && binds before ||, so the MCQ check alone is enough.
        if ((videoElement.resourceId ?: videoElement.url) == ExoPlayerManager.getTag() && embedded && videoElement.className != "divWidgetVideoMcq") {
            binding.frameSyleVikHolder.visibility = View.VISIBLE
            binding.frameImageViewHolder.visibility = View.GONE
            binding.videoOverlayIcon.visibility = View.GONE
            if (!cacheOnly)
                loadPlayer(videoElement, true)
            else {
                ExoPlayerManager.release()
                resetToThumbnail()
            }
        } else if (embedded && videoElement.className != "divWidgetVideoMcq") {
            //Load with thumbnail for Embedded Video
            resetToThumbnail()
        } else if (!embedded && !newFullScreenVideo || videoElement.className == "divWidgetVideoMcq") {
            ExoPlayerManager.release()
        } else {
            resetToThumbnail()
        }
    }

    private fun updateAccessibilityText(titles: List<Element>?, className: String?) {
        // Builds the description from the video or video-MCQ label, followed by each non-blank
        // title with a space before it. A label with titles Intro and Part 2 gives the label, then
        // " Intro", then " Part 2". The result labels the thumbnail, the MCQ view, its overlay and
        // the play icon.
        val desc = StringBuilder()
        if ("divWidgetVideoMcq".equals(className, true)) {
            desc.append(context.getString(R.string.cite_accessibility_video_mcq))
        } else {
            desc.append(context.getString(R.string.cite_accessibility_video))
        }
        if (titles != null && titles.isNotEmpty()) {
            if (titles[0] is Text) {
                if ((titles[0] as Text).text != null && !(titles[0] as Text).text.isBlank()) {
                    desc.append(" " + (titles[0] as Text).text)
                }
            }
            if (titles.size > 1 && titles[1] is Text) {
                if ((titles[1] as Text).text != null && !(titles[1] as Text).text.isBlank()) {
                    desc.append(" " + (titles[1] as Text).text)
                }
            }
        }
        val description = desc.toString()
        holder?.setAccessibilityLabel(binding.figVideoThumbnail, description)
        holder?.setAccessibilityLabel(binding.videoMcqView, description)
        holder?.setAccessibilityLabel(binding.videoMcqOverlayIcon, description)
        binding.videoOverlayIcon.contentDescription = description
    }

    private fun applyPlayerTheme(readingTheme: ReadingTheme, embeddedVideoPlayer: NVPEmbeddedView) {
        // Most player icons share the theme's icon tint. The seek bar, progress bar, time counter
        // and option popups take their own theme colours.
        embeddedVideoPlayer.setThumbnailOverlayTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setIconAndBackgroundTint(readingTheme.plaIconTint, readingTheme.playIconBgTintInfo)
        embeddedVideoPlayer.setPlayerBackground(readingTheme.playerBackGround)
        embeddedVideoPlayer.setSettingIconTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setTranscriptButtonTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setCCButtonTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setAudioDescriptionButtonButtonTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setCastButtonTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setToggleButtonTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setPipIconTint(readingTheme.plaIconTint)
        embeddedVideoPlayer.setSeekBarColors(readingTheme.seekbarProgressColor, readingTheme.seekbarProgressBgColor, readingTheme.conceptCheckInnerIconTint, readingTheme.internalConceptCheckTintColor)
        embeddedVideoPlayer.updateEmbeddedProgressBarTints(readingTheme.progressBarBg, readingTheme.progressTint)
        embeddedVideoPlayer.setProgressTextColor(readingTheme.timeCounter)
        embeddedVideoPlayer.setPopupColors(readingTheme.nvpOptionBgColor, readingTheme.nvpOptionIconTintColor, readingTheme.nvpOptionSwitchTrackColor, readingTheme.nvpOptionSwitchThumbColor, readingTheme.textColor, readingTheme.nvpOptionDividerColor)
    }

    /**
     * binding the title to view
     *
     * @param text
     */
    private fun bindTitle(text: Text, holder: ElementViewHolder?, title: MathMlTextView) {
        // Unlike captions, titles also pass through buildLinkedTextFromHtml and get a transparent
        // link colour. An empty or null title hides the view.
        text.setParentResourceId(currentVideo?.resourceId)
        val titleContent = text.text
        if (titleContent != null) {
            if (text.text.isNotEmpty()) {
                val span = ViewUtils.processFootnotes(titleContent, parseListener)
                val spannableString1 = ViewUtils.buildLinkedTextFromHtml(context, span, null, interactiveTap, themeMode, holder?.designVariant)
                title.setLinkTextColor(Color.TRANSPARENT)
                title.movementMethod = LinkMovementMethod.getInstance()
                title.setTag(R.string.tag_element, text)
                title.setText(spannableString1, TextView.BufferType.SPANNABLE)
                title.visibility = View.VISIBLE
                title.setResourceId(text.resourceId)
                holder?.applyListMarker(null, title, text, "TextViewHolder")
            } else {
                title.visibility = View.GONE
            }
        } else {
            title.visibility = View.GONE
        }
    }

    private fun setTranscriptViewThemeColors(readingTheme: ReadingTheme) {
        binding.nvpTranscriptView.setBackgroundColors(readingTheme.layoutBackgroundColor, readingTheme.borderColor)
        binding.nvpTranscriptView.setTextColors(readingTheme.textColor, readingTheme.textHintColor)
        binding.nvpTranscriptView.setTranscriptIconTint(readingTheme.transcriptIconColor)
    }

    /**
     * shows the progress of a partly watched video
     *
     * @param videoData
     */
    private fun setVideoProgress(videoData: Video) {
        // Shown only for a partly watched video, where 0 < position < duration. The percentage
        // uses integer division: position 45 with duration 120 gives 4500 / 120 = 37.
        if (videoData.position > 0 && videoData.duration > 0 && videoData.position < videoData.duration) {
            binding.videoProgress.visibility = View.VISIBLE
            binding.duration.visibility = View.VISIBLE
            binding.duration.text = CiteUtils.formatDuration(videoData.position) + " / " + CiteUtils.formatDuration(videoData.duration)
            binding.videoProgress.progress = (videoData.position * 100 / videoData.duration).toInt()
        } else {
            binding.videoProgress.visibility = View.GONE
            binding.duration.visibility = View.GONE
        }
    }

    /**
     * set default selection color for the view enabled for highlight
     *
     * @param selectableTextView
     */
    private fun setDefaultColorAndListener(selectableTextView: SelectableTextView) {
        // Registers this view as the long-click, click, touch and cursor-state listener, which the
        // selection callbacks above depend on. It also passes on the design type, the highlight
        // config and the holder's layout type (0 without a holder).
        selectableTextView.setDefaultSelectionColor(ViewUtils.defaultSelectionColor(appDesignType))
        selectableTextView.setThemeMode(holder?.themeMode ?: 1)
        selectableTextView.setOnLongClickListener(this)
        selectableTextView.setOnClickListener(this)
        selectableTextView.setOnTouchListener(this)
        selectableTextView.setOnCursorStateChangedListener(this)
        selectableTextView.setAppDesignType(appDesignType)
        selectableTextView.setHighlightConfig(highlightConfig)
        selectableTextView.setElemetType(holder?.layoutType ?: 0)
    }

    fun setHighlight(newSocialPost: CITHighlight) {
        this.highlight = newSocialPost
    }

    fun hasSelection(): Boolean {
        // False when no current text view is set.
        return currentTextView?.hasSelection() ?: false
    }

    fun applyHighlightText(holder: ElementViewHolder, highlightedText: String) {
        // Marks the search term in the two titles, the caption and the credit; the page number is
        // left out.
        holder.highlightSearchTerm(binding.header1, highlightedText)
        holder.highlightSearchTerm(binding.header2, highlightedText)
        holder.highlightSearchTerm(binding.caption, highlightedText)
        holder.highlightSearchTerm(binding.credit, highlightedText)
    }

    override fun updateTranscriptStat(videoStat: VideoStat) {

        // Adopts the player's stat as this view's stat, so the next loadPlayer restores its search
        // into the transcript view.
        this.videoStat = videoStat
        binding.nvpTranscriptView.setSearch(videoStat.searchText, videoStat.highlightedCount)
    }

    override fun onTranscriptReset() {
        binding.nvpTranscriptView.setSearch("", 0)
    }

    override fun highlightTranscript(position: Int) {
        // The transcript highlight is refreshed only while the panel is visible.
        if (binding.nvpTranscriptView.visibility == View.VISIBLE) {
            binding.nvpTranscriptView.updateHighlight(false)
        }
    }

    override fun seekTranscript(currentPosition: Long) {
        // The transcript follows the player position only while the panel is visible.
        if (binding.nvpTranscriptView.visibility == View.VISIBLE) {
            binding.nvpTranscriptView.setNovyPlayerPosition(currentPosition)
        }
    }

    fun setVideoStatListener(videoStatListener: VideoStatListener?) {
        this.videoStatListener = videoStatListener
    }

    fun setPipCallback(pipCallback: NVPEmbeddedView.PipCallback?) {
        this.pipCallback = pipCallback
    }

    fun setTranscriptSearchEnabled(transcriptSearchEnabled: Boolean) {
        this.transcriptSearchEnabled = transcriptSearchEnabled
    }

    /** True when a link (clickable span) covers the character at offset. */
    private fun SelectableTextView.isLinkAt(text: CharSequence, offset: Int): Boolean {
        // A zero-width span query at the offset finds any link covering that character. A negative
        // offset or non-Spanned text gives false.
        return text is Spanned && offset >= 0 && text.getSpans(offset, offset, ClickableSpan::class.java).isNotEmpty()
    }

    companion object {
        // value passed to the media sources when a time is not set
        private const val TIME_UNSET = -9223372036854775807L
    }
}
