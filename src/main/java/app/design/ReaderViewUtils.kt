/*
 * Routes a tapped reader element to the screen that presents it, and keeps two process-wide flags
 * that gate those launches. dispatchInteractive picks a launcher from the element's viewType. Most
 * launchers stamp a category and elementId onto the element, pass it to the ContentActionListener,
 * and use the object the listener returns as the data for the screen they start. Figures take a
 * longer path through openFigure: it checks offline availability and the figure's class name, then
 * probes Glide's cache to decide whether the image lightbox opens. readerBlocked and
 * interactiveBlocked live in the companion object; they are set through the update methods and
 * read by later launches, so they must be updated before dispatching.
 */
package app.design

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Pair
import androidx.appcompat.app.AppCompatActivity
import app.base.EventBus2
import app.content.view.CiteLogger
import app.content.view.CiteUtils
import app.content.view.ContentType2
import app.network.NetworkUtils
import app.content.view.OrientationLock
import app.content.view.ParseUtils
import app.flashcard.FlashcardTheme
import app.glide.StudyToolEvents
import app.reader.callbacks.ContentActionListener
import ml.ReaderView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.mmi.sdk.interactives.CiteHotspotActivity
import com.dratetia.altair.sdk.interactive.view.external.BrowserActivity
import com.dratetia.altair.sdk.interactive.view.external.CiteMetroDigiBrowserActivity
import com.dratetia.altair.sdk.interactive.view.fillintheblank.FillInTheBlankActivity
import com.dratetia.altair.sdk.interactive.view.flashcard.FlashcardActivity
import com.dratetia.altair.sdk.interactive.view.gallery.imagegallery.ImageGalleryActivityImpl
import com.dratetia.altair.sdk.interactive.view.gallery.videogallery.VideoGalleryActivity
import com.dratetia.altair.sdk.interactive.view.graph.GraphViewerActivity
import com.dratetia.altair.sdk.interactive.view.guidedexample.GuidedExampleActivityImpl
import com.dratetia.altair.sdk.interactive.view.imageidentifier.ImageIdentifierActivityImpl
import com.dratetia.altair.sdk.interactive.view.matchinggame.MatchingGameActivity
import com.dratetia.altair.sdk.interactive.view.mcq.McqActivityImpl
import com.dratetia.altair.sdk.interactive.view.media.AssetPopoverAudioPlayerActivity
import com.dratetia.altair.sdk.interactive.view.media.ImageLightboxActivity
import com.dratetia.altair.sdk.interactive.view.media.NewVideoPlayerActivity
import com.dratetia.altair.sdk.interactive.view.media.VideoPlayerActivity
import com.dratetia.altair.sdk.interactive.view.survey.SurveyViewerActivity
import com.dratetia.altair.sdk.interactive.view.textinput.TextInputActivity
import com.dratetia.altair.sdk.interactive.view.timeline.TimelineActivity
import com.dratetia.altair.sdk.interactive.view.tinyquiz.TinyQuizActivity
import com.dratetia.altair.sdk.interactive.view.usercontrolanimation.UserControlAnimationActivityImpl
import com.dratetia.altair.sdk.interactive.view.videomcq.VideoMcqActivityImpl
import com.dratetia.altair.sdk.model.Audio
import com.dratetia.altair.sdk.model.CITElement
import com.dratetia.altair.sdk.model.CommonElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Figure
import com.dratetia.altair.sdk.model.FillInTheBlank
import com.dratetia.altair.sdk.model.Flashcard
import com.dratetia.altair.sdk.model.GraphDivElement
import com.dratetia.altair.sdk.model.GuidedExample
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.HtmlTableElement
import com.dratetia.altair.sdk.model.ImageIdentifier
import com.dratetia.altair.sdk.model.MatchingGame
import com.dratetia.altair.sdk.model.Mcq
import com.dratetia.altair.sdk.model.SlideShow
import com.dratetia.altair.sdk.model.SurveyElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.model.TextInput
import com.dratetia.altair.sdk.model.Timeline
import com.dratetia.altair.sdk.model.TinyQuizElement
import com.dratetia.altair.sdk.model.TinyQuizFigureWidgetElement
import com.dratetia.altair.sdk.model.UCAElement
import com.dratetia.altair.sdk.model.Video
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.ContentViewActivity
import com.dratetia.altair.sdk.view.HtmlTableActivity
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.common.data.AiStudyToolInfo
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.Transcript
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.video.VideoStat
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank
import com.dratetia.aquila.quiz.imageid.data.ImageIdDataSet
import com.dratetia.aquila.quiz.mcq.data.McqDataSet
import com.dratetia.aquila.quiz.video.data.SolbeVo
import java.util.regex.Pattern

/**
 * Has no instance members; all behaviour sits in the companion object and is called as
 * ReaderViewUtils.dispatchInteractive and so on.
 */
class ReaderViewUtils {
    companion object{

        /**
         * Shared by every call in the process. The video players receive it directly when their
         * intents are built, and the video gallery receives it through isReaderBlocked;
         * updateReaderBlocked is the only writer.
         */
        private var readerBlocked: Boolean = false

        /**
         * When true, the launchers that read isInteractiveBlocked skip starting their screen,
         * though most still notify the handler first. The MCQ, image identifier, text input,
         * timeline, graph, tiny quiz, fill-in-the-blank, guided example, survey, flashcard,
         * matching game, hotspot, HTML table and content-view paths never read it, and neither
         * does the cached-image lightbox path in openFigure.
         */
        private var interactiveBlocked: Boolean = false

        /**
         * Dispatches a tapped element to the matching interactive screen
         *
         * @param element The element associated with click interaction
         * @param citBook    The book associated with the click interaction
         * @param citBookPage     The cit book page
         * @param interactiveHandler
         * @param readerViewCallBack
         * @param themeMode
         * @param userPreferenceTheme
         * @param highlightConfig reader highlight configuration
         */
        fun dispatchInteractive(context: Context,
                                interactiveHandler: ContentActionListener?,
                                element: Element,
                                citBook: CITBook?,
                                citBookPage: CITBookPage?,
                                appDesignTypes: DesignVariant,
                                themeMode: Int,
                                readerViewCallBack: ReaderView,
                                userPreferenceTheme: UserPreferenceTheme?,
                                highlightConfig: HighlightConfig?,
                                isNewFullScreenVideo: Boolean,
                                isEmbeddedVideo: Boolean,
                                enableTranscriptSearch: Boolean,
                                enableNovyPLayerTheme: Boolean,
                                enablePipInApp: Boolean,
                                brisaBexImageResourceId: Int?,
                                showAiStudyTool: Boolean
        ){
            // Each branch casts the element to the model type its viewType implies, so a
            // mismatched element throws ClassCastException; a viewType with no branch does
            // nothing. For example, viewType 1006 goes to launchFlashcard with themeMode 3 mapped
            // to FlashcardTheme.DARK.
            when (element.viewType) {
                // Figures are the only branch that receives highlightConfig, the image resource id
                // and the AI study tool switch.
                1003 -> openFigure(
                    context,
                    interactiveHandler,
                    element as Figure,
                    citBook,
                    citBookPage,
                    readerViewCallBack,
                    themeMode,
                    userPreferenceTheme,
                    highlightConfig,brisaBexImageResourceId,
                    showAiStudyTool
                )

                // themeMode is passed through unchanged here and becomes the audio theme through
                // ViewUtils.themeForMode.
                1004 -> launchAudioPopover(
                    context,
                    interactiveHandler,
                    element as Audio,
                    readerViewCallBack,
                    themeMode
                )

                // The two video flags pick the player: if either isNewFullScreenVideo or
                // isEmbeddedVideo is true, launchVideo builds a NewVideoPlayerActivity intent;
                // otherwise it uses VideoPlayerActivity.
                1005 -> launchVideo(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as Video,
                    readerViewCallBack,
                    isNewFullScreenVideo,
                    isEmbeddedVideo,
                    enableTranscriptSearch,
                    enableNovyPLayerTheme,
                    enablePipInApp
                )

                // themeFromMode turns the numeric reader mode into a FlashcardTheme;
                // launchFlashcard uses that theme only for design variants 2 and 3.
                1006 -> launchFlashcard(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as Flashcard,
                    appDesignTypes,
                    themeFromMode(themeMode)
                )

                1009 -> launchMcq(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as Mcq
                )

                1008 -> launchSlideShow(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as SlideShow,
                    userPreferenceTheme
                )

                1011 -> launchImageIdentifier(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as ImageIdentifier
                )

                1010 -> launchTextInput(
                    context,
                    interactiveHandler,
                    element as TextInput
                )

                1007 -> launchTimeline(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as Timeline
                )

                // GRAPH
                1019 -> {
                    // For viewType 1019, axisLabel chooses the screen, compared ignoring case.
                    // "tinyquiz" opens the tiny quiz built from the third widget of the first
                    // item, "graph" opens the graph viewer, and any other label, including null,
                    // does nothing.
                    val graph = element as GraphDivElement
                    if ("tinyquiz".equals(graph.axisLabel, true)){
                        val tinyquiz = (element as TinyQuizElement)
                        val fig = tinyquiz.items[0] as TinyQuizFigureWidgetElement
                        launchTinyQuiz(
                            context,
                            interactiveHandler,
                            fig.widgets[2] as GraphDivElement
                        )
                    } else if ("graph".equals(graph.axisLabel, true)) {
                        launchGraph(
                            context,
                            citBook,
                            citBookPage,
                            interactiveHandler,
                            graph
                        )
                    }
                }

                1015 -> launchSurvey(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as SurveyElement
                )

                1016 -> launchUserControlAnimation(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as UCAElement
                )

                1053 -> launchGuidedExample(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as GuidedExample
                )

                1040 -> launchFillInTheBlank(
                    context,
                    citBook,
                    citBookPage,
                    interactiveHandler,
                    element as FillInTheBlank
                )

                1051 -> launchHtmlTable(
                    context,
                    element as HtmlTableElement
                )

                1029 -> launchMatchingGame(
                    context = context,
                    interactiveHandler = interactiveHandler,
                    element as MatchingGame
                )

                1030 -> {
                    val commonElement = element as CommonElement
                    // quaternaryText names the link kind. An external link or hyperlink reads its
                    // URL from primaryText, its title from secondaryText, the cookie URL from
                    // title2, the cookie string from caption2 and the link type from tertiaryText.
                    if ("EXTERNAL_LINK" == commonElement.quaternaryText || "HYPER_LINK" == commonElement.quaternaryText) {
                        val hrefLink = commonElement.primaryText
                        val displayTitle = commonElement.secondaryText
                        val cookieurl = commonElement.title2
                        val cookieString = commonElement.caption2
                        val type = commonElement.tertiaryText
                        launchExternalBrowser(context,
                            citBook,
                            citBookPage,
                            interactiveHandler,
                            readerViewCallBack, hrefLink,
                            displayTitle, cookieurl, cookieString,
                            type,
                            userPreferenceTheme
                        )

                    } else if ("POP_UP" == commonElement.quaternaryText) {
                        if (interactiveHandler != null) {
                            // Pop-ups and glossary footnotes are only reported to the handler,
                            // with primaryText copied into elementId; nothing is started here, and
                            // with no handler the tap is dropped. Any other quaternaryText also
                            // does nothing.
                            commonElement.category = ContentType2.POP_UP
                            commonElement.elementId=commonElement.primaryText
                            interactiveHandler.onInteractiveTapped(element)
                        }
                    } else if ("GLOSSARY_FOOTNOTE" == commonElement.quaternaryText) {
                        if (interactiveHandler != null) {
                            commonElement.elementId=commonElement.primaryText
                            interactiveHandler.onGlossaryTapped(commonElement)
                        }
                    }
                }
            }
        }


        /**
         * This method opens a figure. It checks the figure type(image, audio/video etc) and instantiate the corresponding method accordingly.
         *
         * @param context context
         * @param item figure element
         * @param citBook Book associated with the figure
         * @param citBookPage         CiteBookPage associated with the figure
         * @param readerViewCallBack  reader view callback
         * @param themeMode
         * @param userPreferenceTheme
         * @param highlightConfig     highlightConfig  pass the reader highlight configuration
         */
        fun openFigure(
            context: Context,
            interactiveHandler: ContentActionListener?,
            item: Figure,
            citBook: CITBook?,
            citBookPage: CITBookPage?,
            readerViewCallBack: ReaderView,
            themeMode: Int,
            userPreferenceTheme: UserPreferenceTheme?,
            highlightConfig: HighlightConfig?,
            brisaBexImageResourceId: Int?,
            showAiStudyTool: Boolean
        ) {
            // Text and code snippet figures open in the content view
            if ("divTextFigure".equals(item.getClassName(), true) || "divCodeSnippetFigure".equals(
                    item.getClassName(),
                    true
                )
            ) {
                // A null book falls back to an empty id rather than stopping the launch; text and
                // code figures skip the offline and cache checks below.
                val bookId = citBook?.id ?: ""
                openContentView(context, bookId, item, highlightConfig)
                return
            }

            // Every other figure that is not available offline stops here, except the
            // figureWidgetHotspot class; divWidgetHotspot is not exempt. showOfflineMessage shows
            // its dialog only when there is no network, so with a network available this branch
            // returns without any visible response.
            if (!item.isAvailableOffline() && !"figureWidgetHotspot".equals(
                    item.getClassName(),
                    true
                )
            ) {
                showOfflineMessage(context)
                return
            }
            // The title prefers displayTitles over titles. Each list is joined from its first two
            // Text entries by joinElementTitles, and a figure with neither list keeps an empty
            // title.
            var displayTitle = ""
            if (item.displayTitles != null && item.displayTitles.isNotEmpty()) {
                displayTitle = joinElementTitles(item.displayTitles)
            } else if (item.titles != null && item.titles.isNotEmpty()) {
                displayTitle = joinElementTitles(item.titles)

            }
            // Hotspot figures go to launchHotspot; the figure's image is used there only to probe
            // the Glide cache, and the data URI is carried on the reported element.
            if ("figureWidgetHotspot".equals(item.getClassName(), true) || "divWidgetHotspot".equals(item.getClassName(), true))
            {
                val hotspotUrl = item.hrefLink
                launchHotspot(context, interactiveHandler, hotspotUrl, displayTitle, item.image, item.getDataContentUri())
            }
            else if (("figureWidget3PI".equals(item.getClassName(), true) || "divWidget3PI".equals(item.getClassName(), true))
                && "Wonda".equals(item.pearsonDivElement.copyright, true)
            ) {
                val title = context.resources.getString(com.dratetia.altair.sdk.R.string.cite_wonda_vr_alert_label)
                val desc = context.resources.getString(com.dratetia.altair.sdk.R.string.cite_wonda_vr_alert)
                CiteUtils.helpers.showAlert(context, title, desc)

            } else if ("figureWidgetMDI".equals(item.getClassName(), true) || "divWidgetMDI".equals(
                    item.getClassName(), true)) {
                // For MDI widgets, title2 and caption2 are passed as the cookie URL and cookie
                // string, and the figure itself goes along so its media size can be read.
                launchMetroDigiBrowser(
                    context,
                    citBook,citBookPage,
                    interactiveHandler,
                    item.hrefLink, displayTitle,
                    item.getTitle2(), item.getCaption2(),
                    item,readerViewCallBack, userPreferenceTheme
                )
            } else if ("figureWidgetEWL".equals(item.getClassName(), true) || "divWidgetEWL".equals(
                    item.className, true
                ) || "figureWidget3PI".equals(item.getClassName(), true) || "divWidget3PI".equals(
                    item.getClassName(),
                    true
                )
            ) {
                // EWL widgets and the remaining 3PI widgets open the in-app browser with link type
                // "ewl".
                launchExternalBrowser(
                    context,
                    citBook,citBookPage,
                    interactiveHandler,
                    readerViewCallBack, item.hrefLink,
                    displayTitle, item.getTitle2(), item.getCaption2(),
                    "ewl", userPreferenceTheme
                )
            } else if (("figureWidgetTableSL".equals(item.getClassName(), true) || "divWidgetTableSL".equals(
                    item.getClassName(),
                    true
                )) && !isImageUrl(item.hrefLink)
            ) {
                // An SL table whose hrefLink does not end in an image extension opens as a web
                // page with link type "sl". One whose link does, such as "…/table.png", drops to
                // the lightbox branch below.
                launchExternalBrowser(
                    context,
                    citBook,citBookPage,
                    interactiveHandler,
                    readerViewCallBack, item.hrefLink,
                    displayTitle, item.getTitle2(), item.getCaption2(),
                    "sl", userPreferenceTheme
                )
            } else {

                // SL tables that reach here already point at an image, so their hrefLink is
                // loaded; every other figure loads its image field.
                val imageUrl: String =
                    if ("figureWidgetTableSL".equals(item.getClassName(), true) || "divWidgetTableSL".equals(item.getClassName(), true)) item.hrefLink else item.image

                // onlyRetrieveFromCache makes the request succeed only when the image is already
                // cached, so the listener works as a cache probe: a cached image opens the
                // lightbox, an uncached one opens it only for the cases checked in onLoadFailed.
                // submit() starts the load without any view target.
                Glide.with(context).load(imageUrl).apply(RequestOptions().onlyRetrieveFromCache(true))
                    .addListener(object : RequestListener<Drawable> {
                    // Guards both callbacks so only the first one to fire acts; any later callback
                    // on this listener instance is ignored.
                    var failureCaught = false

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The cached path opens the lightbox without consulting
                        // isInteractiveBlocked. themeMode 3 with a transparent-background figure
                        // passes true for the white-background flag; any other combination passes
                        // false.
                        if (!failureCaught) {
                            launchImageLightbox(context, interactiveHandler,readerViewCallBack, item, displayTitle,citBook,
                                citBookPage,userPreferenceTheme, themeMode == 3&& item.hasTransparentBackground() , brisaBexImageResourceId, showAiStudyTool
                            )


                            // After the lightbox starts, the handler is told about the figure as
                            // an IMAGE, selected, with the image URL as its id.
                            if (interactiveHandler!=null){
                                item.category = ContentType2.IMAGE
                                item.elementId = item.image
                                item.isSelected = true
                                interactiveHandler.onInteractiveTapped(item)
                            }
                        }
                        failureCaught = true
                        // Returning false lets Glide continue its normal handling of the result
                        // instead of treating it as consumed.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (!failureCaught) {
                            // On a failed load the lightbox opens only for SL idea text or white-background images
                            if (item.isSlIdeaText || item.shouldAddWhiteBg()) {
                                if (!(isInteractiveBlocked)) {
                                    launchImageLightbox(
                                        context,
                                        interactiveHandler,readerViewCallBack,
                                        item,
                                        displayTitle, citBook,
                                        citBookPage, userPreferenceTheme,
                                        themeMode == 3&& item.hasTransparentBackground(),
                                        brisaBexImageResourceId,
                                        showAiStudyTool
                                    )
                                }
                            }

                            // The handler is told about the figure on a cache miss as well, with
                            // the same category and id but isSelected false.
                            if (interactiveHandler!=null){
                                item.category = ContentType2.IMAGE
                                item.elementId = item.image
                                item.isSelected = false
                                interactiveHandler.onInteractiveTapped(item)
                            }
                        }
                        failureCaught = true
                        // Returning false leaves Glide's own failure handling in place.
                        return false
                    }
                }).submit()

            }
        }

        /**
         * launch image lightbox
         *
         * @param context context
         * @param element Image element
         */
        private fun launchImageLightbox(context: Context,
                                        interactiveHandler: ContentActionListener?,
                                        readerViewCallBack: ReaderView,
                                        element: Figure,
                                        displaytile: String,
                                        citBook: CITBook?,
                                        citBookPage: CITBookPage?,
                                        userPreferenceTheme: UserPreferenceTheme?,
                                        shouldAddWhiteBg: Boolean,
                                        brisaBexImageResourceId: Int?,
                                        showAiStudyTool: Boolean
        ) {
            // The incoming title is kept for imageItem.title; only this copy is
            // superscript-processed.
            var displayTitle = displaytile
            var caption: MutableList<Content>? = null
            // Text Figure
            if (element.figureCaption != null) {
                // Captions come from figureCaption, else tableCaption. Either one must be a Text;
                // its superscripts are processed against the reader before it is split into math
                // and plain Content parts. With neither, caption stays null.
                caption = ParseUtils.splitMathContent(
                    ViewUtils.processSuperscripts(
                        (element.figureCaption as Text).text,
                        readerViewCallBack
                    )
                )
            } // Table Figure
            else if (element.tableCaption != null) {
                caption = ParseUtils.splitMathContent(
                    ViewUtils.processSuperscripts(
                        (element.tableCaption as Text).text,
                        readerViewCallBack
                    )
                )
            }
            // Only the title that becomes displayTitle is processed; imageItem.title below keeps
            // the raw displaytile.
            if (readerViewCallBack != null && !TextUtils.isEmpty(displaytile)) {
                displayTitle = ViewUtils.processSuperscripts(displaytile, readerViewCallBack)
            }


            // An empty title gives a null displayTitle rather than an empty Content list.
            val parsedDisplayTitle =
                if (!TextUtils.isEmpty(displayTitle)) ParseUtils.splitMathContent(displayTitle) else null


            // Single image asset
            val imageItem = ImageItem()
            // SL Table launch as SL Fig.
            if ("figureWidgetTableSL".equals(element.getClassName(), true)) {
                // Only the figureWidgetTableSL class, ignoring case, takes this path; its item
                // carries just the link as its source, with no title, caption or alt. A
                // divWidgetTableSL figure falls to the else branch and uses its image field.
                imageItem.src = element.hrefLink
            } else {
                imageItem.title = displaytile
                imageItem.displayTitle = parsedDisplayTitle
                imageItem.caption = caption
                imageItem.src = element.image
                imageItem.alt = element.alt
                imageItem.longDescription = element.getLongDescription()

                // A scale marker is attached only when the figure's div element has a non-blank
                // linkTarget; otherwise scaleImage is left as ImageItem sets it.
                val figureMedia = element.pearsonDivElement
                val linkTarget = figureMedia.linkTarget
                if (!linkTarget.isNullOrBlank()) {
                    // mimeType and description3 are read as integers, and a null or non-numeric
                    // value becomes 0; for example "12" gives 12 and "abc" gives 0.
                    val mimeType = figureMedia.getMimeType()?.toIntOrNull() ?: 0
                    val description3 = figureMedia.getDescription3()?.toIntOrNull() ?: 0
                    val linkTarget= figureMedia.getLinkTarget()
                    imageItem.scaleImage= ScaleMarkerImageItem("",figureMedia.link,linkTarget,mimeType,description3)
                }
            }

            // The lightbox takes a list and a start index; here it is always a one-item list
            // opened at index 0.
            val images = ArrayList<ImageItem>()
            images.add(imageItem)

            //Pass Image Item to AiStudy Tool
            val aiStudyToolInfo=   AiStudyToolInfo(
                citBookPage?.pageId,
                citBook?.id,
                element.heading,
                element.source,
                element.alt,
                element.image,
                findNumberLabelTitle(element.titles)
            )

            // The AI study tool is offered only when showAiStudyTool is true and the figure is not
            // SL idea text. The info object carries the page id, book id, heading, source, alt,
            // image and the NumberLabel title found among the titles.
            val intent =  ImageLightboxActivity.createIntent(
                context,
                images,
                0,
                citBook,
                citBookPage,
                userPreferenceTheme,
                shouldAddWhiteBg,
                brisaBexImageResourceId,
                !element.isSlIdeaText && showAiStudyTool,
                aiStudyToolInfo
            )


            // Tool taps in the lightbox are forwarded to the reader through this listener, which
            // is registered before the screen starts; the second argument is always true here.
            StudyToolEvents.instance.setAiStudyToolTapListener{
                readerViewCallBack.onAIStudyToolOptionTapped(it,true)
            }
            // FLAG_ACTIVITY_NEW_TASK lets the lightbox start even when context is not an Activity;
            // Android rejects such a start without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Open hotspot
         *
         * @param context context
         * @param hrefLink Hotspot link
         */
        private fun launchHotspot(
            context: Context,
            interactiveHandler: ContentActionListener?,
            hrefLink: String,
            displaytile: String,
            ImageSrc: String,
            dataUri: String?
        ) {
            // With no handler the hotspot never opens, because its data comes only from the
            // handler's return value.
            if (interactiveHandler != null){
                // The reported element carries the hotspot link as its id, the HOTSPOT category
                // and the figure's data URI.
                var element   = CITElement(hrefLink,ContentType2.HOTSPOT,dataUri)

                // A local flag captured by the listener, so only its first callback acts, as in
                // openFigure.
                var isFailCaught = false
                // The image is loaded only from cache: a cached image leads to the hotspot screen,
                // an uncached one only notifies the handler.
                Glide.with(context).load(ImageSrc).apply(RequestOptions().onlyRetrieveFromCache(true))
                    .addListener(object : RequestListener<Drawable> {

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (!isFailCaught) {
                                element.isSelected = true
                                // The handler returns the Hotspot data for the selected element; a
                                // null result opens nothing.
                                val hotspot  = interactiveHandler.onInteractiveTapped(element)?.let { it as Hotspot }

                                if (hotspot!=null) {
                                    val intent = Intent(context, CiteHotspotActivity::class.java)
                                    intent.putExtra("HotSpot-Title", displaytile)
                                    intent.putExtra("HotSpot-Data", hotspot)
                                    // The screen receives the title, the hotspot data and
                                    // OrientationLock.isLandscape() at launch time under these
                                    // literal keys.
                                    intent.putExtra("HotSpot-IsLandscapeEnabled", OrientationLock.isLandscape())
                                    context.startActivity(intent)
                                }

                            }
                            isFailCaught = true
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?, model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (!isFailCaught) {
                                element.isSelected = false
                                // On a cache miss the handler is still told, with isSelected
                                // false, and its result is discarded.
                                interactiveHandler.onInteractiveTapped(element)?.let { it as Hotspot }
                            }
                            isFailCaught = true
                            return false
                        }

                    }).submit()



            }
        }

        /**
         * Open website
         *
         * @param context   context
         * @param hrefLink   Website link
         * @param userPreferenceTheme
        interactiveHandler
         */
        private fun launchExternalBrowser(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            readerViewCallBack: ReaderView,
            hrefLink: String,
            displayUrl: String,
            cookieurl: String?,
            cookiestring: String?,
            linkType: String,
            userPreferenceTheme: UserPreferenceTheme?
        ) {
            // Every external-link tap is reported as EXTERNALLINKS with the URL before the blocked
            // check, so it is reported even when the browser does not open; with no handler
            // nothing opens.
            if (interactiveHandler != null){
                interactiveHandler.onInteractiveTapped(CITElement(hrefLink,ContentType2.EXTERNALLINKS))

                if (!(isInteractiveBlocked)) {
                    // BrowserActivity gets the book and page identity, the cookie URL and string,
                    // and linkType, which openFigure sets to "ewl" or "sl" and dispatchInteractive
                    // takes from tertiaryText.
                    context.startActivity(
                        BrowserActivity.createIntent(
                            context, hrefLink,
                            displayUrl,
                            linkType,
                            citBook?.id, citBook?.name,
                            citeBookPage?.pageId,
                            citeBookPage?.pageNumber, cookieurl, cookiestring, userPreferenceTheme
                        )
                    )
                    // The download listener is set after the browser starts and forwards each
                    // download's URL, user agent, content disposition, MIME type and length to the
                    // reader.
                    StudyToolEvents.instance.setDownloadTapListener{ url, userAgent, contentDisposition, mimeType, contentLength ->
                        readerViewCallBack.onDownloadTapped(url, userAgent, contentDisposition, mimeType, contentLength)
                    }

                }
            }

        }

        /**
         * Open website
         *
         * @param context   context
         * @param element   Website element
         * @param userPreferenceTheme
         */
        private fun launchMetroDigiBrowser(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            hrefLink: String,
            displayUrl: String,
            cookieurl: String?,
            cookiestring: String?,
            element: Figure,
            readerViewCallBack: ReaderView,
            userPreferenceTheme: UserPreferenceTheme?
        ) {
            if (interactiveHandler != null){
                // Reported to the handler exactly as a plain external link, with the same
                // EXTERNALLINKS category.
                interactiveHandler.onInteractiveTapped(CITElement(hrefLink,ContentType2.EXTERNALLINKS))

                if (!(isInteractiveBlocked)) {
                    var mediaWidth = 0
                    var mediaHeight = 0
                    try {
                        // Media size comes from the div element's source (width) and altText4
                        // (height), and a missing value counts as "0". A value that parsed before
                        // a failure is kept: source "640" with altText4 "abc" gives 640 by 0 and
                        // logs the error.
                        mediaWidth = (element.pearsonDivElement?.source ?: "0").toInt()
                        mediaHeight = (element.pearsonDivElement?.altText4 ?: "0").toInt()
                    } catch (e: NumberFormatException) {
                        CiteLogger.logError("ReaderViewUtils", "Exception", e)
                    }

                    // Unlike the plain external browser, the MDI title is superscript-processed
                    // before it is shown.
                    val mdiTitle = ViewUtils.processSuperscripts(displayUrl, readerViewCallBack)
                    context.startActivity(
                        CiteMetroDigiBrowserActivity.createIntent(
                            context,
                            mdiTitle,
                            hrefLink,
                            "mdi",
                            mediaWidth,
                            mediaHeight,
                            cookieurl,
                            cookiestring,
                            citBook, citeBookPage, userPreferenceTheme
                        )
                    )
                    // Registered after the MDI browser starts, in the same way as in
                    // launchExternalBrowser.
                    StudyToolEvents.instance.setDownloadTapListener{ url, userAgent, contentDisposition, mimeType, contentLength ->
                        readerViewCallBack.onDownloadTapped(url, userAgent, contentDisposition, mimeType, contentLength)
                    }

                }
            }
        }

        /**
         * Open image gallery
         *
         * @param context    context
         * @param element    image gallery element
         * @param citBook       Book
         * @param citBookPage        Page for element reference
        interactiveHandler
         * @param userPreferenceTheme
         */
        private fun launchSlideShow(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: SlideShow,
            userPreferenceTheme: UserPreferenceTheme?
        ) {

            // caption4 equal to VIDEO_SLIDESHOW, ignoring case, selects the video gallery; any
            // other value, including null, selects the image gallery. Both use title6 as the
            // element id and open only when the handler returns a Gallery.
            if ("VIDEO_SLIDESHOW".equals(element.caption4, true)) {
                if (interactiveHandler != null) {
                    element.category = ContentType2.VIDEO_SLIDESHOW
                    element.elementId= element.title6
                    // The cast accepts null; the item type argument is erased at run time, so only
                    // the Gallery class itself is checked.
                    val gallery  = (interactiveHandler.onInteractiveTapped(element) as Gallery<com.dratetia.aquila.media.gallery.data.VideoItem>?)
                    if (gallery!=null) {
                        if (!(isInteractiveBlocked)) {
                            // A non-null page is required once a gallery is returned and launches
                            // are not blocked, because the page is asserted with !! while the
                            // intent is built.
                            context.startActivity(
                                VideoGalleryActivity.createIntent(
                                    context,
                                    element.id,
                                    element.description4, element.title6,
                                    citBook,
                                    citeBookPage!!,
                                    citBook?.id,
                                    citBook?.name,
                                    citeBookPage.pageId,
                                    citeBookPage.pageNumber,
                                    gallery,
                                    isReaderBlocked
                                )
                            )
                        }
                    }
                }

            } else {
                if (interactiveHandler != null){
                    element.category = ContentType2.IMAGE_SLIDESHOW
                    element.elementId= element.title6
                    val gallery  = (interactiveHandler.onInteractiveTapped(element) as Gallery<ImageItem>?)
                    if (gallery!=null){
                        if (!(isInteractiveBlocked)) {
                            // The image gallery needs a non-null page for the same reason; the
                            // user theme is passed only on this path.
                            context.startActivity(
                                ImageGalleryActivityImpl.createIntent(
                                    context, element.title6,
                                    citBook?.id,
                                    citBook?.name,
                                    citeBookPage!!.pageId,
                                    citeBookPage.pageNumber,
                                    gallery,
                                    userPreferenceTheme
                                )
                            )


                        }
                    }


                }
            }
        }

        /**
         * Open MCQ
         *
         * @param context    context
         * @param element    MCQ element
         * @param citBook       Book
         * @param citBookPage        Page for element reference
        interactiveHandler
         */
        private fun launchMcq(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: Mcq
        ) {

            // description ends up as the second option's text when there are two or more options,
            // else the first's, else empty; the options used must be Text. For example, options
            // [question, prompt] give prompt.
            var description: String = ""
            if (element.options != null && !element.options.isEmpty()) {
                description = (element.options[0] as Text).text
            }
            if (element.options != null && element.options.size > 1) {
                description = (element.options[1] as Text).text
            }

            if (interactiveHandler != null){
                // rationale serves as the element id. The handler's result is cast without a null
                // check, so it must return an McqDataSet, and a non-null page is required.
                element.elementId= element.rationale
                element.category = ContentType2.MCQ
                val mcqDataSet  = (interactiveHandler.onInteractiveTapped(element) as McqDataSet)
                context.startActivity(
                    McqActivityImpl.createIntent(
                        context, element.rationale, description,
                        citBook?.id,
                        citBook?.name, citeBookPage!!.pageId, citeBookPage.pageNumber, mcqDataSet
                    )
                )
            }

        }


        /**
         * Open image identifier
         *
         * @param context    context
         * @param element    image identifier element
         * @param citBook       Book
         * @param citBookPage        Page for element reference
        interactiveHandler
         */
        private fun launchImageIdentifier(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: ImageIdentifier
        ) {
            // title4 is overwritten with a fixed identifier before use, so the handler lookup and
            // the started screen always use that id whatever the element held.
            element.title4 =
                "urn:pearson:manifestation:1ac58f3f-3a75-4c00-9fcc-5ed1d0a8fd77"

            if (interactiveHandler != null) {
                element.elementId= element.title4
                element.category = ContentType2.IMAGEIDENTIFIER
                // The handler must return an ImageIdDataSet; a null or other result throws at the
                // cast.
                val imageIdDataSet  = (interactiveHandler.onInteractiveTapped(element) as ImageIdDataSet)
                context.startActivity(
                    ImageIdentifierActivityImpl.createIntent(
                        context,
                        element.title4,
                        citBook?.id,
                        citBook?.name,
                        citeBookPage!!.pageId,
                        citeBookPage.pageNumber,
                        imageIdDataSet
                    )
                )
            }

        }

        /**
         * Open text input
         *
         * @param context    context
         * @param element    text input element
        interactiveHandler
         */
        private fun launchTextInput(
            context: Context,
            interactiveHandler: ContentActionListener?,
            element: TextInput
        ) {
            // Follows the same rule as launchMcq: the second child's text when there are two or
            // more children, else the first's, else empty.
            var description: String = ""
            if (element.children != null && !element.children.isEmpty()) {
                description = (element.children[0] as Text).text
            }
            if (element.children != null && element.children.size > 1) {
                description = (element.children[1] as Text).text
            }

            if (interactiveHandler != null) {
                // label6 is both the handler key and the identifier given to TextInputActivity;
                // the handler must return a TermDefSet.
                element.elementId = element.label6
                element.category = ContentType2.TEXTINPUT
                val data = interactiveHandler.onInteractiveTapped(element) as TermDefSet
                context.startActivity(
                    TextInputActivity.createIntent(
                        context,
                        element.label6,
                        description,
                        data
                    )
                )
            }
        }

        /**
         * Open timeline
         *
         * @param    context        context
         * @param    element        timeline element
         * @param citBook        Book
         * @param citBookPage         Page for element reference
         * @param interactiveHandler
         */
        private fun launchTimeline(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: Timeline
        ) {

            if (interactiveHandler != null) {
                // title7 is the key; a null Timeline from the handler opens nothing. The screen
                // receives null as its title argument.
                element.elementId= element.title7
                element.category = ContentType2.TIMELINE
                val timeline  = (interactiveHandler.onInteractiveTapped(element) as com.dratetia.aquila.basics.timeline.data.Timeline?)
                if (timeline!=null) {
                    context.startActivity(
                        TimelineActivity.createIntent(
                            context, null,
                            citBook?.id,
                            citBook?.name,
                            citeBookPage!!.pageId,
                            citeBookPage.pageNumber,
                            timeline
                        )
                    )
                }
            }


        }

        /**
         * Open graph
         *
         * @param context    context
         * @param element    graph element
         * @param citBook       Book
         * @param citBookPage        Page for element reference
        interactiveHandler
         */
        private fun launchGraph(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: GraphDivElement
        ) {

            if (interactiveHandler != null) {
                // graphId is both the handler key and the id passed to GraphViewerActivity.
                element.elementId= element.graphId
                element.category = ContentType2.GRAPH
                val graph  =  (interactiveHandler.onInteractiveTapped(element) as Graph?)
                var graphTitle: String = ""
                // When the element's chart title is empty, the screen gets the graph's own title
                // (empty if that is null). When the element has a chart title or returns null, the
                // screen gets an empty title.
                if ("".equals(element.getChartTitle(), ignoreCase = true)) {
                    if (graph != null) {
                        graphTitle = graph.title ?: ""
                    }
                }

                if (graph != null) {
                    context.startActivity(
                        GraphViewerActivity.createIntent(
                            context,
                            graphTitle,
                            element.graphId,
                            citBook?.id,
                            citBook?.name,
                            citeBookPage!!.pageId,
                            citeBookPage.pageNumber,
                            graph
                        )
                    )
                }
            }

        }

        /**
         * Open tiny quiz
         *
         * @param context    context
         * @param element    tiny quiz graph element
        interactiveHandler
         */
        private fun launchTinyQuiz(
            context: Context,
            interactiveHandler: ContentActionListener?,
            element: GraphDivElement
        ) {
            if (interactiveHandler != null) {
                // The element here is the third widget pulled from a tiny quiz in
                // dispatchInteractive; its graphId keys the lookup and the handler must return a
                // TermDefSet.
                element.elementId = element.graphId
                element.category = ContentType2.TINYQUIZ
                val data = interactiveHandler.onInteractiveTapped(element) as TermDefSet
                context.startActivity(
                    TinyQuizActivity.createIntent(
                        context,
                        element.graphId,
                        data
                    )
                )
            }
        }

        /**
         * Open video
         *
         * @param context    context
         * @param element    video element
         * @param citBook       Book
         * @param citBookPage        Page for element reference
         * @param interactiveHandler
         * @param readerViewCallBack reader view callback
         * @param isNovyPlayer novy player enabled or not
         * @param enableTranscriptSearch boolean for transcript search
         * @param enableNovyPLayerTheme boolean for novy player theme
         * @param enablePipInApp boolean for pip mode
         */

        private fun launchVideo(
            context: Context,
            citBook: CITBook?,
            citBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: Video?,
            readerViewCallBack: ReaderView?,
            isNovyPlayer: Boolean,
            isEmbeddedVideo: Boolean,
            enableTranscriptSearch: Boolean,
            enableNovyPLayerTheme: Boolean,
            enablePipInApp: Boolean
        ) {

            // A null video does nothing. Video MCQ widgets, matched by className ignoring case, go
            // to launchVideoMcq; other videos notify the handler as VIDEO keyed by title8, then
            // build a player when launches are not blocked.
            if (element != null) {
                // MCQ Widget
                if ("divWidgetVideoMcq".equals(element.className, true)) {
                    launchVideoMcq(context, interactiveHandler, element)
                } else {
                    if (interactiveHandler != null) {
                        element.category = ContentType2.VIDEO
                        element.elementId= element.title8
                        interactiveHandler.onInteractiveTapped(element)
                    }
                    if (!(isInteractiveBlocked)) {
                        var chapters: VideoChapter? = null
                        // Chapters are fetched only when language is non-blank. The same element
                        // is re-sent as VIDEO_CHAPTERING keyed by its container's elementId, and
                        // the first of the returned Pair becomes the chapters. A non-Pair result
                        // or a missing handler leaves chapters null. This call overwrites the
                        // VIDEO category and id set above.
                        if (!element.language.isNullOrBlank()) {
                            element.category = ContentType2.VIDEO_CHAPTERING
                            element.elementId= element.container.elementId
                            val chapterConfig = (if (interactiveHandler!=null)
                                interactiveHandler.onInteractiveTapped(element) else null) as? Pair<*, *>
                            chapters = chapterConfig?.first as VideoChapter?
                        }
                        // extras are preferred over children. From whichever list is used, index 1
                        // is taken when it has two or more entries, else index 0; for example,
                        // extras [heading, body] give body. The entries used must be Text.
                        var description: String? = null
                        if (element.extras != null && !element.extras.isEmpty()) {
                            description = if (element.extras.size > 1) {
                                (element.extras[1] as Text).text
                            } else {
                                (element.extras[0] as Text).text
                            }
                        } else if (element.children != null && !element.children.isEmpty()) {
                            description = if (element.children.size > 1) {
                                (element.children[1] as Text).text
                            } else {
                                (element.children[0] as Text).text
                            }
                        }
                        var videoDescription: String? = null
                        videoDescription =
                            ViewUtils.processSuperscripts(description, readerViewCallBack)
                        val videoTitle = element.title8
                        // A blank title8 logs a debug warning and stops before any player starts;
                        // the handler has already been notified by then.
                        if (videoTitle.isNullOrBlank()) {
                            CiteLogger.logDebug(
                                "ReaderViewUtils",
                                context.getString(com.dratetia.altair.sdk.R.string.warning_invalid_media)
                            )
                            return
                        }
                        val videoUrl = element.url
                        // An empty description becomes a single space before Content.from, whose
                        // result is asserted non-null.
                        if (TextUtils.isEmpty(videoDescription)) {
                            videoDescription = " "
                        }
                        // The container supplies src, alt and caption5 to the player, and its
                        // resourceId, or title8 when that is null, keys the VideoStat.
                        val element1 = element.container

                        // The PiP request flag is cleared before every launch from this path.
                        NVPPIPWindowService.pipRequested = false
                        // An AppCompatActivity starts the player for a result with request code
                        // 200 and passes its own intent. Any other context starts it without a
                        // result, passing its intent only if it is some other Activity, else null.
                        if (context is AppCompatActivity) {
                            // Either flag selects NewVideoPlayerActivity, which also receives
                            // transcript search, PiP and captions; otherwise VideoPlayerActivity
                            // gets the smaller argument set.
                            if (isNovyPlayer || isEmbeddedVideo) {

                                val intent = NewVideoPlayerActivity.buildBookVideoIntent(
                                    context,
                                    videoTitle.trim(), Content.from(videoDescription)!!,
                                    element.id,
                                    videoUrl, citBook, citBookPage,
                                    element1?.src, element1?.alt, element1?.caption5,
                                    element.duration, element.audioDescriptions,
                                    element.transcripts, chapters,
                                    false, readerBlocked, enableTranscriptSearch,
                                    null, 0,
                                    VideoStat(element1.resourceId ?: element.title8),
                                    false, context.intent,
                                    enablePipInApp,
                                    element.captions
                                )
                                context.startActivityForResult(intent, 200)
                            } else {
                                context.startActivityForResult(
                                    VideoPlayerActivity.createIntent(
                                        context,
                                        videoTitle.trim(),
                                        Content.from(videoDescription)!!, element.id, videoUrl, citBook, citBookPage,
                                        element1?.src,
                                        element1?.alt,
                                        element1?.caption5,
                                        element.duration,
                                        element.audioDescriptions,
                                        element.transcripts,
                                        chapters,
                                        false,
                                        readerBlocked
                                    ),
                                    200
                                )
                            }
                        } else {
                            if (isNovyPlayer || isEmbeddedVideo) {
                                val intent = NewVideoPlayerActivity.buildBookVideoIntent(
                                    context,
                                    videoTitle.trim(), Content.from(videoDescription)!!,
                                    element.id,
                                    videoUrl, citBook, citBookPage,
                                    element1?.src, element1?.alt, element1?.caption5,
                                    element.duration, element.audioDescriptions,
                                    element.transcripts, chapters,
                                    false, readerBlocked, enableTranscriptSearch,
                                    null, 0,
                                    VideoStat(element1.resourceId ?: element.title8),
                                    false, (context as? Activity)?.intent,
                                    enablePipInApp,
                                    element.captions
                                )
                                context.startActivity(intent)
                            } else {
                                context.startActivity(
                                    VideoPlayerActivity.createIntent(
                                        context,
                                        videoTitle.trim(),
                                        Content.from(videoDescription)!!, element.id, videoUrl, citBook, citBookPage,
                                        element1?.src,
                                        element1?.alt,
                                        element1?.caption5,
                                        element.duration,
                                        element.audioDescriptions,
                                        element.transcripts,
                                        chapters,
                                        false,
                                        readerBlocked
                                    )
                                )
                            }

                        }
                    }
                }


            }
        }

        /**
         * Opens video MCQ.
         *
         * @param context       context
         * @param element       video MCQ element
        interactiveHandler
         */

        private fun launchVideoMcq(
            context: Context, interactiveHandler: ContentActionListener?,
            element: Video
        ) {
            element.category = ContentType2.VIDEOMCQ
            element.elementId= element.title8
            // Category and elementId are set even with no handler. If the handler returns a
            // SolbeVo, the screen gets the quiz and no id; otherwise it gets title8 and no quiz.
            val solbeVo = (interactiveHandler?.onInteractiveTapped((element)) as? SolbeVo)
            // The blocked flag is checked only after the handler has been called, so the handler
            // sees the tap even when no screen opens.
            if (!(isInteractiveBlocked)) {
                if (solbeVo!=null) {
                    context.startActivity(VideoMcqActivityImpl.newIntent(context, null, solbeVo))
                } else {
                    context.startActivity(VideoMcqActivityImpl.newIntent(context, element.title8, null))

                }
            }
        }



        private fun launchAudioPopover(context: Context,
                                       interactiveHandler: ContentActionListener?,
                                       element: Audio?,
                                       readerViewCallBack: ReaderView?,
                                       designThemeCounter: Int) {
            // Check for null/invalid media
            if (element != null) {
                // label3 is the key; the handler's return value is ignored, and the popover still
                // starts without a handler.
                if (interactiveHandler != null){
                    element.category = ContentType2.ASSET_POPOVER_AUDIO
                    element.elementId= element.label3
                    interactiveHandler.onInteractiveTapped(element)
                }

                if (!(isInteractiveBlocked)) {
                    // Takes the second item's text when there are two or more items, else the
                    // first's; null or empty items leave the description null before superscript
                    // processing.
                    var description: String? = null
                    if (element.items != null && !element.items.isEmpty()) {
                        description = if (element.items.size > 1) {
                            (element.items[1] as Text).text
                        } else {
                            (element.items[0] as Text).text
                        }
                    }


                    description = ViewUtils.processSuperscripts(description, readerViewCallBack)
                    val title = element.label3
                    // A blank label3 logs a debug warning and returns without starting the player.
                    if (title.isNullOrBlank()) {
                        CiteLogger.logDebug(
                            "ReaderViewUtils",
                            context.getString(com.dratetia.altair.sdk.R.string.warning_invalid_media)
                        )
                        return
                    }
                    if (TextUtils.isEmpty(description)) {
                        description = " "
                    }
                    // The element's id is used as the audio URL, empty when null.
                    val audioUrl = element.id ?: ""

                    // The numeric reader mode passed as themeMode in dispatchInteractive becomes
                    // the player's theme here.
                    val audioTheme= ViewUtils.themeForMode(designThemeCounter)

                    context.startActivity(
                        AssetPopoverAudioPlayerActivity.buildAudioIntent(
                            context,
                            title,
                            description!!,
                            audioUrl,
                            audioTheme
                        )
                    )
                }
            }
        }


        /**
         * open content view
         */
        private fun openContentView(
            context: Context,
            bookId: String,
            element: Element,
            highlightConfig: HighlightConfig?
        ) {
            // The element is not put in the intent; it travels through EventBus2.instance and is
            // posted after the intent is built and before the screen starts.
            val intent = ContentViewActivity.createIntent(context, bookId, highlightConfig)
            EventBus2.instance.post(element)
            context.startActivity(intent)
        }

        /**
         * Opens quiz for FITB.
         *
         * @param context       context
         * @param element        FITB element
         * @param citBook           Book containing the element
         * @param citBookPage            Book page containing the element
        interactiveHandler
         */
        private fun launchFillInTheBlank(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: FillInTheBlank
        ) {
            if (interactiveHandler != null) {
                element.category = ContentType2.FILL_IN_THE_BLANK
                element.elementId= element.explanation2
                val fillInBlank  = (interactiveHandler.onInteractiveTapped((element)) as FillInBlank?)
                if (fillInBlank!=null){
                    context.startActivity(
                        FillInTheBlankActivity.createIntent(
                            context,
                            null, citBook?.id,
                            citBook?.name,
                            citeBookPage?.pageId,
                            citeBookPage?.pageNumber,
                            fillInBlank
                        )
                    )
                }


            }
        }

        /**
         * Opens an HTML table.
         *
         * @param context       context
         * @param htmlTableElement        HtmlTable element
         */

        private fun launchHtmlTable(
            context: Context,
            htmlTableElement: HtmlTableElement?
        ) {
            if (htmlTableElement != null) {
                // Only tables with a non-null summary2 are handled. The element is posted to the
                // bus and the table screen is started for result 1001 only from an
                // AppCompatActivity; from any other context the element is posted but nothing
                // starts.
                if (htmlTableElement.summary2 != null) {
                    val intent = HtmlTableActivity.createIntent(context)
                    EventBus2.instance.post(htmlTableElement)
                    if (context is AppCompatActivity)
                        context.startActivityForResult(
                            intent,
                            1001
                        )
                }
            }
        }


        /**
         * Opens quiz for Guided example.
         *
         * @param context       context
         * @param element        Guided example element
         * @param citBook           Book containing the element
         * @param citBookPage            Book page containing the element
        interactiveHandler
         */
        private fun launchGuidedExample(
            context: Context,
            citBook: CITBook?,
            citBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: GuidedExample
        ) {

            if (interactiveHandler != null) {
                // question2 is the key. The returned data reaches the screen through EventBus2
                // rather than the intent, which carries nothing; a null result opens nothing.
                element.elementId= element.question2
                element.category = ContentType2.GUIDED_EXAMPLE
                val guidedExample  = (interactiveHandler?.onInteractiveTapped(element) as com.dratetia.aquila.basics.guidedexample.data.GuidedExample?)
                if (guidedExample!=null){
                    EventBus2.instance.post(guidedExample)
                    context.startActivity(GuidedExampleActivityImpl.createIntent(context))

                }


            }
        }

        /**
         * Opens quiz for UCA.
         *
         * @param context       context
         * @param element        UCA element
         * @param citBook           Book containing the element
         * @param citBookPage            Book page containing the element
        interactiveHandler
         */
        private fun launchUserControlAnimation(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: UCAElement
        ) {
            if (interactiveHandler != null) {
                // text2 is the key and the screen's identifier, and the title is the fixed "User
                // Controlled Animation". Both non-null data and an unblocked state are required,
                // and a non-null page is asserted.
                element.category= ContentType2.UCA
                element.elementId= element.text2
                val data  = (interactiveHandler.onInteractiveTapped(element) as UserControlAnimationData?)
                if ((data!=null)  && !(isInteractiveBlocked)) {
                    context.startActivity(
                        UserControlAnimationActivityImpl.createIntent(
                            context,
                            element.text2,
                            "User Controlled Animation",
                            citBook?.id,
                            citBook?.name,
                            citeBookPage!!.pageId,
                            citeBookPage.pageNumber,
                            data
                        )
                    )
                }
            }

        }

        /**
         * Opens quiz for Survey.
         *
         * @param context       context
         * @param element        Survey element
         * @param citBook           Book containing the element
         * @param citBookPage            Book page containing the element
        interactiveHandler
         */
        private fun launchSurvey(
            context: Context,
            citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: SurveyElement
        ) {

            if (interactiveHandler != null) {
                // The handler is called twice with the same element keyed by instructions, first
                // as SURVEY for the Survey, then as SURVEY_QUESTION for its questions. The
                // category is changed between calls, so this order must be kept; both results must
                // be non-null for the viewer to start.
                element.elementId= element.instructions
                element.category= ContentType2.SURVEY
                val survey  = (interactiveHandler.onInteractiveTapped(element) as Survey?)
                element.category= ContentType2.SURVEY_QUESTION
                val questionList  = (interactiveHandler.onInteractiveTapped(element) as ArrayList<com.dratetia.aquila.basics.survey.data.Question>?)
                if ( (survey!= null) && (questionList!=null)) {
                    context.startActivity(
                        SurveyViewerActivity.createIntent(
                            context,
                            "User Survey",
                            element.instructions, survey,
                            citBook?.id,
                            citBook?.name,
                            citeBookPage?.pageId,
                            citeBookPage?.pageNumber,
                            questionList
                        )
                    )
                }


            }


        }

        /**
         * Opens quiz for Flashcard.
         *
         * @param context       context
         * @param element        flashcard element
         * @param citBook           Book containing the element
         * @param citBookPage            Book page containing the element
        interactiveHandler
         */
        private fun launchFlashcard(
            context: Context, citBook: CITBook?,
            citeBookPage: CITBookPage?,
            interactiveHandler: ContentActionListener?,
            element: Flashcard,
            appDesignTypes: DesignVariant,
            theme_: FlashcardTheme) {


            if (interactiveHandler != null) {
                // frontText is the key; a null TermDefSet opens nothing, and a non-null page is
                // asserted.
                element.elementId= element.frontText
                element.category = ContentType2.FLASHCARD
                val general  = (interactiveHandler?.onInteractiveTapped(element) as TermDefSet?)
                if (general!=null) {
                    // DESIGN_2 adds a play button and DESIGN_3 enables text-to-speech. The theme
                    // is passed only when one of these holds, so any other variant gets a null
                    // theme.
                    val addPlayButton = appDesignTypes == DesignVariant.DESIGN_2
                    val ttsEnabledGeneral =
                        appDesignTypes == DesignVariant.DESIGN_3

                    val bookId = citBook?.id
                    val bookName = citBook?.name
                    context.startActivity(
                        FlashcardActivity.createIntent(
                            context,
                            null,
                            bookId,
                            bookName,
                            citeBookPage!!.pageId,
                            citeBookPage.pageNumber,
                            general,
                            addPlayButton,
                            ttsEnabledGeneral,
                            if (addPlayButton || ttsEnabledGeneral) theme_ else null
                        )
                    )
                }


            }

        }

        /**
         * Opens quiz for Matching game.
         *
         * @param context       context
        interactiveHandler
         * @param element        Matching game element
         */
        private fun launchMatchingGame(
            context: Context,
            interactiveHandler: ContentActionListener?,
            element: MatchingGame
        ) {
            if (interactiveHandler != null) {
                // questionText is both the key and the game identifier; a null TermDefSet opens
                // nothing.
                element.elementId= element.questionText
                element.category= ContentType2.MATCHING_GAME
                val games = (interactiveHandler.onInteractiveTapped(element) as TermDefSet?)
                if (games!=null){
                    context.startActivity(
                        MatchingGameActivity.createIntent(
                            context,
                            element.questionText,
                            games
                        )
                    )
                }
            }
        }

        /**
         * Maps the reader theme mode to a flashcard theme
         * @param themeMode reader theme mode (2 sepia, 3 dark)
         */
        private fun themeFromMode(themeMode: Int): FlashcardTheme = when (themeMode) {
            // Any mode other than 2 or 3, such as 0 or 1, falls to LIGHT.
            3 -> FlashcardTheme.DARK
            2 -> FlashcardTheme.SEPIA
            else -> FlashcardTheme.LIGHT
        }

        /**
         * Opens offline message dialog
         */
        private fun showOfflineMessage(context: Context) =
            showAlertDialog(
                context,
                context.resources.getString(com.dratetia.altair.sdk.R.string.offline_network_message),
                context.resources.getString(com.dratetia.altair.sdk.R.string.download_book_no_network_message)
            )

        /**
         * Show alert dialog after checking network.
         * @param context context
         * @param title title of the dialog
         * @param message message of the dialog
         */
        private fun showAlertDialog(context: Context, title: String,
                                    message: String) {
            // The dialog appears only when NetworkUtils reports no network; with a network this
            // method does nothing.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                val dialog = AlertDialog.Builder(context).create()
                dialog.setTitle(title)
                dialog.setMessage(message)
                dialog.setButton(
                    context.resources.getString(com.dratetia.altair.sdk.R.string.ok)
                ) { _, _ -> dismissDialog(dialog) }
                dialog.show()
            }
        }

        private fun dismissDialog(dialog: AlertDialog) {
            // The OK button closes the dialog by cancelling it.
            dialog.cancel()
        }

        /**
         * Check target url if pointing an image
         * @param hrefLink,url to open in the browser
         */
        private fun isImageUrl(hrefLink: String?) =
            Pattern.compile("([^\\s]+(\\.(?i)(bmp|jpg|jpeg|gif|png))$)").matcher(hrefLink).matches()

        fun updateReaderBlocked(readerBlocked: Boolean) {
            // Affects only launches made after this call; screens already started keep the value
            // they received.
            this.readerBlocked = readerBlocked
        }

        fun updateInteractiveBlocked(interactiveBlocked: Boolean) {
            // Read at launch time by the launchers that check isInteractiveBlocked; screens
            // already open are not affected.
            this.interactiveBlocked = interactiveBlocked
        }

        /**
         * Read-only view of readerBlocked for callers outside the companion and for the video
         * gallery launch.
         */
        val isReaderBlocked: Boolean
            get() = readerBlocked

        /**
         * Read-only view of interactiveBlocked, checked by the launchers listed on the field.
         */
        val isInteractiveBlocked: Boolean
            get() = interactiveBlocked

        fun joinElementTitles(elements: List<Element>?): String {
            // Returns an empty string for a null or empty list; only the first two entries are
            // ever read, and each must be a Text.
            if (elements.isNullOrEmpty()) return ""
            var title = ""
            if (elements.size > 1) {
                title = (elements[0] as Text).text ?: ""
                // A null second text returns the first alone, and an empty first text yields the
                // second alone. Otherwise the two are concatenated with no separator: ["Figure
                // 2.1", " Cells"] gives "Figure 2.1 Cells".
                val title2 = (elements[1] as Text).text ?: return title
                title = if (title.isEmpty()) title2 else title + title2
            } else {
                // A single entry returns its text, or an empty string when that text is null.
                return (elements[0] as Text).text ?: return title
            }
            return title
        }

        /**
         * scans list of alternative titles and returns figure title.
         */
        fun findNumberLabelTitle(titles: List<Element>): String? {
            // Returns the text of the first Text entry whose className contains "NumberLabel"; it
            // is null when no entry matches or the matching entry's text is null.
            var title: String? = null
            // find is used only to stop at the first match; its own return value is discarded and
            // the text is captured in title.
            titles.find {
                if (it is Text && it.className?.contains("NumberLabel") == true) {
                    title = it.text
                    return@find true
                } else {
                    return@find false
                }
            }
            return title
        }

        fun loadVideoChapters(interactiveHandler: ContentActionListener?, element: Element): Pair<VideoChapter, ArrayList<Transcript>>? {
            // The element must be a Video; any other type throws at this cast.
            val videoElement = element as Video
            // Unlike launchVideo, which keys chapters by the container's elementId, this lookup
            // keys them by title8.
            videoElement.category= ContentType2.VIDEO_CHAPTERING
            videoElement.elementId= videoElement.title8
            videoElement.transcripts = videoElement.transcripts
            // Returns null when there is no handler or its result is not a Pair; the cast does not
            // check the Pair's element types.
            val chapterConfig = interactiveHandler?.onInteractiveTapped(element)
            return chapterConfig as? Pair<VideoChapter, ArrayList<Transcript>>
        }
    }
}
