/*
 * Renders one assessment element inside a list row, with a header block, an optional figure image,
 * and either a launcher button or an embedded assessment container. bindElement drives the whole
 * flow. It checks the view type, casts the element to an AssessmentDivElement whose primary
 * element is a Figure, fills the headers and loads the image with Glide. It then picks a category
 * and label from the media type and either embeds the assessment through launchAssessment or shows
 * the launcher. The embedded container reports back through the AssessmentDataListener callbacks,
 * which store answers on the element and forward user input to the holder's content callback.
 * setTheme, setAppDesignType and setHighlightConfig must run before bindElement, because
 * bindElement reads what they store.
 */
package com.dratetia.altair.sdk.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.choice2.EmbeddedAssessmentContainer
import app.content.view.ContentType2
import app.model2.StringHolder
import app.model3.CitPageNumber
import assessment.ui2.ProgramKind
import chatbot.listeners.ItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.AssessmentDivElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.Figure
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import app.design.DesignVariant as DesignType
import app.selection.SelectionActionListener as TextSelectionListener
import chatbot.listeners.StudyToolListener as ElementActionListener
import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData
import data.listener.AssessmentDataListener

/**
 * The nullable assessmentKeyboardListener parameter is forced non-null when the property is
 * initialised, so passing null throws NullPointerException during construction.
 */
class CiteAssessmentView(
    context: Context,
    private val bookId: String,
    private val elementViewHolder: ElementViewHolder,
    assessmentKeyboardListener: ItemClickListener?,
    private var textSelectionListener: TextSelectionListener?,
    var platformType: ProgramKind?
) : LinearLayout(context), AssessmentDataListener {
    /**
     * Used only by onLoading, which reports the holder's adapter position through it.
     */
    private val assessmentKeyboardListener: ItemClickListener = assessmentKeyboardListener!!
    /**
     * Both lateinit fields are assigned only by bindElement for view type 1037, so getElement,
     * setPageNumber, the launcher click and onAssessmentData throw
     * UninitializedPropertyAccessException if no such element has been bound yet.
     */
    private lateinit var assessmentDivElement: AssessmentDivElement
    private lateinit var figureElement: Figure
    private var parentLayout: LinearLayout? = null

    private var pageNumberView: MathMlTextView? = null

    private var header1View: TextView? = null

    private var header2View: MathMlTextView? = null

    private var figureView: ImageView? = null

    private var launcherButton: TextView? = null

    private var embeddedHolderView: FrameLayout? = null

    /**
     * Created once in initViews and re-added to embeddedHolderView on every bind by
     * attachEmbeddedWrapper.
     */
    private lateinit var citeEmbeddedWrapperView: EmbeddedAssessmentContainer

    private var captionView: MathMlTextView? = null
    /**
     * Starts at -1, which matches none of the 1, 2 or 3 branches in updateBackgroundColor, so no
     * color is resolved until setTheme is called.
     */
    private var theme: Int? = -1
    private var highlightConfig: HighlightConfig? = null
    /**
     * Holds the raw theme mode passed to setTheme rather than a resolved color, and is copied into
     * EmbeddedAssessmentData in launchAssessment.
     */
    private var assesstmentbackgroundColor: Int = -1
    /**
     * Makes onFinished show the selection dialog at most once per view instance, because
     * bindElement never resets it.
     */
    private var textSelectionNotified: Boolean = false
    /**
     * Refreshed from the holder on each bind and passed to Glide's onlyRetrieveFromCache, so
     * images load only from cache when it is true.
     */
    private var shouldDisableNetwork: Boolean = false
    private val TAG: String = "CiteAssessmentView"
    private var appDesignType: DesignType = DesignType.DESIGN_1

    /**
     * Resolved color int from updateBackgroundColor, handed to bindAssessment; it stays -1 until a
     * theme of 1, 2 or 3 is set.
     */
    private var backgroundColor: Int = -1

    companion object {}

    /**
     * Inflates and looks up the child views at construction, so they exist before any bind.
     */
    init {
        initViews()
    }

    /**
     * removeAllViews detaches the wrapper if the holder already contains it; Android's addView
     * throws IllegalStateException for a child that already has a parent.
     */
    private fun attachEmbeddedWrapper() {
        embeddedHolderView?.removeAllViews()
        embeddedHolderView?.addView(citeEmbeddedWrapperView)
    }

    private fun initViews() {
        val context = context

        // The wrapper is registered with this view as its listener, so its callbacks arrive in
        // onAssessmentData, onLoading and onFinished.
        citeEmbeddedWrapperView = EmbeddedAssessmentContainer(context)
        citeEmbeddedWrapperView.setEmbeddedAssessmentDataListener(this)
        // attachToRoot is true, so the inflated row becomes a child of this LinearLayout and the
        // findViewById calls below search that subtree.
        LayoutInflater.from(getContext()).inflate(R.layout.assessment_row_item, this, true)
        parentLayout = findViewById<LinearLayout>(R.id.linParentLayoutAssessment)
        pageNumberView = findViewById<MathMlTextView>(R.id.tv_page_number)
        header1View = findViewById<TextView>(R.id.header1)
        header2View = findViewById<MathMlTextView>(R.id.header2)
        figureView = findViewById<ImageView>(R.id.assessment_figure_view)
        launcherButton = findViewById<TextView>(R.id.btn_assessment_launcher)
        embeddedHolderView = findViewById<FrameLayout>(R.id.embeddedHolderView)
        captionView = findViewById<MathMlTextView>(R.id.caption)
    }

    /**
     * Matching is exact and case-sensitive, and null or unknown types fall back to the quiz
     * string; for example "journal" gives "Write Journal", but "Journal" gives the quiz label.
     * bindElement and launchAssessment compare against these English literals.
     */
    private fun getItemTypeLabel(context: Context, dataItemType: String?): String {
        if (dataItemType != null) {
            when (dataItemType) {
                "MCQ" -> return "Answer Multiple Choice Question"
                "SharedWriting" -> return context.getString(R.string.shared_writing)
                "journal" -> return "Write Journal"
                "assessmentItem" -> return "Assessment Item"
                "tdxAssessmentItem" -> return "Tdx Assessment Item"
            }
        }
        return context.getString(R.string.quiz)
    }

    /**
     * Shows and loads the figure when imageSrc has non-blank text, and hides the view otherwise.
     */
    private fun loadFigureImage(context: Context, imageView: ImageView?, figureElement: Figure) {
        if (!figureElement.imageSrc.isNullOrBlank()) {
            // imageView is non-null assertion here; bindElement only calls this through
            // figureView?.let.
            imageView!!.visibility = View.VISIBLE

            // If GIF
            if (figureElement.imageSrc.endsWith(".gif")) {
                // The suffix check is case-sensitive, so a ".GIF" source takes the static-image
                // path below.
                val options: RequestBuilder<GifDrawable> =
                    Glide.with(context)
                        .asGif()
                        .load(figureElement.imageSrc)
                        .onlyRetrieveFromCache(shouldDisableNetwork)
                // The GIF request sets an error drawable but no placeholder, unlike the static
                // path; both time out after 10000 ms.
                options.listener(FigureGifLoadListener(figureElement))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.book_placeholder)
                    .timeout(10000)
                    .into(imageView)
            } else {
                // When shouldDisableNetwork is true and the image is not cached, the request fails
                // and the placeholder is shown as the error drawable.
                val options: RequestBuilder<Drawable> =
                    Glide.with(context)
                        .load(figureElement.imageSrc)
                        .onlyRetrieveFromCache(shouldDisableNetwork)
                val placeholder = R.drawable.book_placeholder
                // The same drawable is used while loading and on failure.
                options.placeholder(placeholder).error(placeholder)
                    .addListener(FigureImageLoadListener(figureElement))
                    .timeout(10000)
                    .into(imageView)
            }
        } else {
            imageView?.visibility = View.GONE
        }
    }

    /**
     * Returns the Figure, not the AssessmentDivElement that wraps it.
     */
    fun getElement(): Element {
        return figureElement
    }

    /**
     * Only the two headers and the caption are highlighted; the page number view is not.
     */
    fun applyHighlight(highlightText: String) {
        elementViewHolder.highlightSearchTerm(header1View, highlightText)
        elementViewHolder.highlightSearchTerm(
            header2View, highlightText
        )
        elementViewHolder.highlightSearchTerm(captionView, highlightText)
    }

    /**
     * The label and tags come from the Figure, not from the wrapping div element.
     */
    fun setPageNumber(citPageNumber: CitPageNumber) {
        val label2: String? = figureElement.label2
        val tags = figureElement.tags
        elementViewHolder.applyCitPageNumber(
            label2, tags, citPageNumber,
            pageNumberView
        )
    }

    /**
     * Copies the media ids into title and description, then looks up answers stored earlier by
     * onAssessmentData under that title. Only the four embedded labels do anything; any other
     * label returns without binding.
     */
    private fun launchAssessment(assessmentType: String, position: Int) {
        assessmentDivElement.title = figureElement.media.assessmentItem
        assessmentDivElement.description = figureElement.media.assessment
        val storedData: EmbeddedAssessmentData? =
            assessmentDivElement.assessments[assessmentDivElement.title]
        when (assessmentType) {
            "Answer Multiple Choice Question", "Write Journal", "Tdx Assessment Item", "Assessment Item" -> {
                // Starts empty and is replaced by the holder's saved study content for this title
                // when it exists.
                var inputText: String? = ""
                val studyContent: StringHolder? =
                    elementViewHolder.elementLookup.getStudyContent(assessmentDivElement.title)
                if (studyContent != null)
                    inputText = studyContent.second
                // Stored data is reused when present; otherwise a new record is built from the
                // current input and background.
                val assessmentData: EmbeddedAssessmentData = storedData ?: EmbeddedAssessmentData(
                        null,
                        null,
                        inputText,
                        assessmentDivElement.title,
                        null,
                        assesstmentbackgroundColor
                    )
                // These overwrite stored values too, so the holder's study content wins over
                // stored input, and with no study content a stored answer is replaced by "".
                assessmentData.userInput = inputText
                assessmentData.assessmentBackgroundColor = assesstmentbackgroundColor
                // A null platformType falls back to ProgramKind.GLP, and the resource URL is null
                // when the holder has no content callback.
                citeEmbeddedWrapperView.bindAssessment(assessmentDivElement.description,assessmentDivElement.title,
                    assessmentData,
                    bookId, platformType ?: ProgramKind.GLP,
                    elementViewHolder.contentCallback?.getResourceUrl(assessmentDivElement.description),
                    position,backgroundColor)
            }
        }
    }

    fun bindElement(element: Element, position: Int) {
        // Refreshed before the type check, so even skipped elements update the cache-only flag.
        shouldDisableNetwork = elementViewHolder.isCacheOnly()
        // Only elements of the assessment view type are bound here
        if (element.getViewType() != 1037) {
            return
        }
        // Runs before the casts so backgroundColor is ready when launchAssessment passes it on.
        updateBackgroundColor()

        // Throws ClassCastException if an element reporting type 1037 is not an
        // AssessmentDivElement.
        assessmentDivElement = element as AssessmentDivElement

        // The tag is set on this view even when label2 is empty; the parent layout gets it only
        // when label2 is non-empty.
        setTag(
            R.string.resource_id,
            assessmentDivElement.label2
        )

        // The primary element must be a Figure, or the cast throws.
        figureElement = assessmentDivElement.primaryElement as Figure

        if (!TextUtils.isEmpty(assessmentDivElement.label2))
            parentLayout?.setTag(R.string.resource_id,assessmentDivElement.label2)

        elementViewHolder.bindElementStyle(parentLayout, assessmentDivElement);

        // Every child must be Text. The first fills header1 only when its text is non-blank, the
        // second always shows header2 even if blank, and any further children are ignored.
        val children = figureElement.children
        if (children != null && children.isNotEmpty()) {
            val text = children[0] as Text
            if (!text.text.isNullOrBlank()) {
                header1View?.visibility = View.VISIBLE
                elementViewHolder.applyTextContent(header1View, text)
            } else {
                header1View?.visibility = View.GONE
            }
            if (children.size > 1) {
                val text1 = children[1] as Text
                header2View?.visibility = View.VISIBLE
                // header2 gets the study listener, design type and highlight config directly,
                // while header1 is filled through the holder.
                header2View?.setContent(
                    text1,
                    elementViewHolder.studyToolListener
                )
                header2View?.setAppDesignType(appDesignType)
                header2View?.setHighlightConfig(highlightConfig)
            } else {
                header2View?.visibility = View.GONE
            }
        } else {
            header1View?.setVisibility(View.GONE)
            header2View?.setVisibility(View.GONE)
        }

        when {
            // Only null is tested here, so an imageSrc of "" makes the figure visible and hides
            // the launcher, and loadFigureImage then hides the figure, leaving neither shown.
            figureElement.imageSrc != null -> {
                figureView?.setVisibility(View.VISIBLE)
                launcherButton?.setVisibility(View.GONE)
                // Uses the attribution as the accessibility description when present, otherwise a
                // generic figure string.
                if (!figureElement.attribution.isNullOrBlank()) {
                    figureView?.setContentDescription(figureElement.attribution)
                } else {
                    figureView?.setContentDescription(
                        context.getResources()
                            .getString(R.string.a11y_figure_image)
                    )
                }

                figureView?.let { loadFigureImage(context, it, figureElement) }
                // Forwards the whole div element to the study listener, and does nothing when the
                // holder has none.
                figureView?.setOnClickListener(OnClickListener {
                    val clickListener: ElementActionListener? =
                        elementViewHolder.studyToolListener
                    clickListener?.onElementClicked(assessmentDivElement)
                })
            }
            else -> {
                // With no image the launcher is shown, but the type handling below can still hide
                // it.
                figureView?.visibility = GONE
                launcherButton?.visibility = VISIBLE
            }
        }

        // dataItemType wins over dataType. If neither is set, the holder is hidden and the launcher
        // keeps the visibility chosen by the figure branch above.
        if (null != figureElement.media.itemType) {
            val buttonLabel: String =
                getItemTypeLabel(context, figureElement.media.itemType)

            // The category is set even when the launcher branch is taken.
            applyDataItemType(assessmentDivElement, figureElement.media.itemType)
            // The wrapper is reattached in both branches; in the launcher branch its holder is
            // then hidden.
            attachEmbeddedWrapper()
            // Embeds for the four embedded labels. For example itemType "MCQ" gives "Answer
            // Multiple Choice Question" and embeds, while "SharedWriting" gets its string resource
            // as the launcher text.
            if (buttonLabel.equals("Write Journal", ignoreCase=true) || buttonLabel.equals("Assessment Item",ignoreCase=true) || buttonLabel.equals("Answer Multiple Choice Question",ignoreCase = true)
                || buttonLabel.equals("Tdx Assessment Item", ignoreCase=true)) {
                embeddedHolderView?.visibility=View.VISIBLE
                launcherButton?.visibility = View.GONE
                launchAssessment(buttonLabel, position)
            } else {
                launcherButton?.visibility = View.VISIBLE
                launcherButton?.setText(buttonLabel)
                embeddedHolderView?.setVisibility(View.GONE)
            }
        } else if (null != figureElement.media.type) {
            val buttonLabel: String =
                getItemTypeLabel(context, figureElement.media.type)

            applyDataItemType(assessmentDivElement, figureElement.media.type)
            attachEmbeddedWrapper()
            // Only tdxAssessmentItem and assessmentItem embed here, matched case-insensitively,
            // but the label lookup is case-sensitive; "AssessmentItem" passes this test, gets the
            // quiz label and falls to the launcher branch with quiz text.
            if ("tdxAssessmentItem".equals(figureElement.media.type, ignoreCase = true) || "assessmentItem".equals(
                    figureElement.media.type,
                    ignoreCase = true
                )
            ) {
                if (buttonLabel.equals("Write Journal", ignoreCase=true) || buttonLabel.equals("Assessment Item",ignoreCase=true) || buttonLabel.equals("Answer Multiple Choice Question",ignoreCase = true)
                    || buttonLabel.equals("Tdx Assessment Item", ignoreCase=true)) {
                    embeddedHolderView?.visibility=View.VISIBLE
                    launcherButton?.visibility = View.GONE
                    launchAssessment(buttonLabel, position)
                } else {
                    launcherButton?.visibility = View.VISIBLE
                    launcherButton?.setText(buttonLabel)
                    embeddedHolderView?.setVisibility(View.GONE)
                }
            }
            else {
                // Only the text changes here, so if the figure branch hid the launcher because an
                // image exists, the launcher stays hidden.
                launcherButton?.text = context.getString(R.string.quiz)
                embeddedHolderView?.setVisibility(View.GONE)
            }
        } else {
            // With neither type set, only the holder is hidden.
            embeddedHolderView?.visibility = View.GONE
        }
        // Replaced on every bind; it copies the same title and description as launchAssessment
        // before notifying, and does nothing without a study listener.
        launcherButton?.setOnClickListener(OnClickListener {
            if (elementViewHolder.studyToolListener != null) {
                assessmentDivElement.title = figureElement.media.assessmentItem
                assessmentDivElement.description = figureElement.media.assessment
                val clickListener: ElementActionListener =
                    elementViewHolder.studyToolListener
                clickListener.onElementClicked(assessmentDivElement)
            }
        })

        // The caption comes from the Figure's header and gets the same design type and highlight
        // config as header2.
        captionView?.setContent(
            figureElement.header,
            elementViewHolder.studyToolListener
        )
        captionView?.setAppDesignType(appDesignType)
        captionView?.setHighlightConfig(highlightConfig)

        // Hidden on every bind, whatever an earlier setPageNumber call showed.
        pageNumberView?.visibility = View.GONE
    }

    /**
     * Matching is case-insensitive. Unknown types leave the category unchanged, and a null element
     * is ignored. "assessment" and "tdxAssessment" get categories here, while getItemTypeLabel
     * gives them the quiz label.
     */
    private fun applyDataItemType(assessmentDivElement: AssessmentDivElement?, dataItemType: String) {
        assessmentDivElement?.let {
            when {
                "MCQ".equals(dataItemType, ignoreCase = true) -> assessmentDivElement.category =
                    ContentType2.MCQ_ASSESSMENTITEM
                "SharedWriting".equals(
                    dataItemType,
                    ignoreCase = true
                ) -> assessmentDivElement.category =
                    ContentType2.SHAREDWRITING_ASSESSMENT
                "assessment".equals(dataItemType, ignoreCase = true) -> assessmentDivElement.category =
                    ContentType2.MCQ_ASSESSMENT
                "tdxAssessment".equals(
                    dataItemType,
                    ignoreCase = true
                ) -> assessmentDivElement.category =
                    ContentType2.TDX_ASSESSMENT
                "journal".equals(dataItemType, ignoreCase = true) -> assessmentDivElement.category =
                    ContentType2.JOURNAL_ASSESSMENT
                "tdxAssessmentItem".equals(
                    dataItemType,
                    ignoreCase = true
                ) -> assessmentDivElement.category =
                    ContentType2.TDX_ASSESSMENTITEM
                "assessmentItem".equals(
                    dataItemType,
                    ignoreCase = true
                ) -> assessmentDivElement.category =
                    ContentType2.ASSESSMENT_ITEM
            }
        }
    }

    /**
     * Marks the figure interactive once the GIF loads; returning false in both callbacks lets
     * Glide set the resource or error drawable itself.
     */
    private class FigureGifLoadListener(private val figure: Figure) : RequestListener<GifDrawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable,
            model: Any,
            target: Target<GifDrawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            figure.isInteractive = true
            return false
        }
    }

    /**
     * Same as the GIF listener for static drawables: a successful load marks the figure
     * interactive.
     */
    private class FigureImageLoadListener(private val figure: Figure) :
        RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide apply the error drawable set on the request.
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            figure.isInteractive = true
            return false
        }
    }

    /**
     * Null reports are ignored.
     */
    override fun onAssessmentData(embeddedAssessmentData: EmbeddedAssessmentData?) {
        embeddedAssessmentData?.let {

            // Returns before clearing isVisible, so without a content callback nothing on the
            // element changes.
            if (elementViewHolder.contentCallback == null){
                return
            }
            // A report is skipped only while the element is visible with no stored answers. For
            // example, with isVisible true and an empty map the first report is dropped and
            // isVisible becomes false, so the next report is stored.
            if (!(assessmentDivElement.isVisible && assessmentDivElement.assessments.isEmpty())) {
                // Keyed by assessmentId, which launchAssessment later reads back under the
                // element's title.
                assessmentDivElement.assessments[embeddedAssessmentData.assessmentId] = embeddedAssessmentData
                // Sends the input as a StringHolder with the id first and the input second,
                // matching how launchAssessment reads the second value.
                embeddedAssessmentData.userInput?.let { userInput ->
                    val studyContent = StringHolder()
                    studyContent.second = userInput
                    studyContent.setFirst(embeddedAssessmentData.assessmentId)
                    elementViewHolder.contentCallback?.onAccountDataLoaded(studyContent)
                }
            }
            // Cleared after every non-null report once a content callback exists.
            assessmentDivElement.isVisible = false
        }
    }

    /**
     * Tells the keyboard listener which adapter position started loading.
     */
    override fun onLoading() {
        assessmentKeyboardListener.onItemClicked(elementViewHolder.adapterPosition)
    }

    /**
     * Shows the selection dialog only on the first finish for this view.
     */
    override fun onFinished() {
        if (!textSelectionNotified){
            textSelectionNotified = true
            textSelectionListener?.showDialog(elementViewHolder)
        }
    }

    fun setAppDesignType(designType: DesignType) {
        appDesignType = designType
    }

    fun setHighlightConfig(highlightConfig: HighlightConfig) {
        this.highlightConfig = highlightConfig
    }

    /**
     * A null themeMode throws here, and the same int becomes both the theme and the assessment
     * background value.
     */
    fun setTheme(themeMode: Int?) {
        assesstmentbackgroundColor = themeMode!!
        theme = themeMode
    }

    /**
     * Themes 1 and 2 pick a light color and 3 a dark one. DESIGN_2 uses the sepia or night
     * glossary colors, and other designs use the teal colors; for example DESIGN_2 with theme 3
     * gives cite_mojo_night_glossary. Any other theme leaves backgroundColor unchanged.
     */
    private fun updateBackgroundColor(){
         if (appDesignType == DesignType.DESIGN_1) {
            if (theme == 1 || theme == 2) {
                backgroundColor = ContextCompat.getColor(context, R.color.cite_global_light_teal)
            } else if (theme == 3) {
                backgroundColor = ContextCompat.getColor(context, R.color.cite_global_dark_teal)
            }
        } else {
             if (theme == 1 || theme == 2) {
                 backgroundColor =
                     if (appDesignType == DesignType.DESIGN_2) ContextCompat.getColor(
                         context,
                         R.color.cite_mojo_sepia_glossary
                     ) else ContextCompat.getColor(context, R.color.cite_global_light_teal)
             } else if (theme == 3) {
                 backgroundColor =
                     if (appDesignType == DesignType.DESIGN_2) ContextCompat.getColor(
                         context,
                         R.color.cite_mojo_night_glossary
                     ) else ContextCompat.getColor(context, R.color.cite_global_dark_teal)
             }
         }
    }

}
