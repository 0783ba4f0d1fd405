/*
 * Turns parsed assessment content, such as links, equation labels, fallback images, media and
 * preformatted code, into styled runs appended to a caller's SpanTextBuilder or
 * SpannableStringBuilder, and supplies the theme, parsing and screen-size helpers those renderers
 * rely on. Images and equation labels are produced on the RxJava IO scheduler but awaited with
 * blockingFirst, so the append methods that fetch one block their caller until the download or
 * rendering ends; failures arrive as ErrorStatus and become placeholder text. Placeholder words
 * written under image styles, such as "image", "video" and "link:", are read back by
 * applyStickerColorFilter to decide which spans to tint. Gson parsing chooses a step-based or a
 * plain response model from the JSON shape or the content type. Theme lookups read ThemeState and
 * AssessmentSettings on each call, so their results follow whatever those hold at that moment.
 */
package app.assessment.display

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.Base64
import android.util.TypedValue
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.choice2.MatchingFeedbackDialog
import app.di2.AssessmentSdk
import app.log.SpannedFormatter
import app.audio.playlist.AudioPlayerTheme
import assessment.ui2.AddLogger
import assessment.ui2.AssessmentSettings
import assessment.ui2.DeviceDisplayState
import assessment.ui2.EquationImages
import assessment.ui2.InlineImageSpan
import assessment.ui2.QuestionTextRenderer
import assessment.ui2.SpanTextBuilder
import assessment.ui2.ThemeState
import highlight2.HighlightTheme
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.ErrorStatus
import com.dratetia.assessment.citeassessment.model.cite.FormattedTextContent
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.PufFigureVideoContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufVideoContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.common.widget.model.FibFrFeedbackData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingChoiceContent
import com.dratetia.assessment.models.MatchingChoiceContentDeserializer
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.LearningAid
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TableUtil.InnerRow
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.service.gson.EpochDateTypeAdapter
import io.reactivex.Observable
import schedulers.IoScheduler
import mainthread.MainThreadScheduler
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection

/**
 * Holds no mutable state of its own. Many members reach the application context through
 * AssessmentSdk.getInstance(), so the SDK must already hold a context before they run.
 */
object QuestionContentHelper {
    /**
     * Resolves to the class's simple name, "QuestionContentHelper", and tags every
     * AddLogger.logError call in this object.
     */
    private val TAG = QuestionContentHelper::class.java.simpleName

    /**
     * Looks up the host package's own PackageInfo with flags 0 and returns its versionName. Only
     * NameNotFoundException is turned into a logged empty string; a null versionName makes the !!
     * throw instead, which getPackageAndVersion absorbs through its catch of Exception.
     */
    @JvmStatic
    fun getAppVersionName(): String {
        return try {
            AssessmentSdk.getInstance().context.packageManager.getPackageInfo(
                AssessmentSdk.getInstance().context.packageName,
                0
            ).versionName!!
        } catch (ex: PackageManager.NameNotFoundException) {
            AddLogger.logError(TAG, ex.toString())
            ""
        }
    }

    /**
     * The function returns the app's label
     *
     * @param context the environment from which you want to access unique resources
     * @return The app's label
     */

    private fun getAppLabel(context: Context): String {
        // getAppPrefix compares this text with AppType.appName using exact, case-sensitive
        // equality, so any difference in wording or case leaves the prefix empty.
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * Get system package name and version.
     *
     * @return String
     */

    @JvmStatic
    fun getPackageAndVersion(): String {
        return try {
            // Joins the package name and the version name with a slash. A missing package leaves a
            // bare trailing slash, because getAppVersionName then yields an empty string; any
            // other exception on the way is logged and the whole result becomes empty.
            AssessmentSdk.getInstance().context.packageName + "/" + getAppVersionName()
        } catch (ex: Exception)  {
            AddLogger.logError(TAG, ex.toString())
            ""
        }
    }

    // title of the help action offered for a learning aid
    @JvmStatic
    fun getLearningAidTitle(learningAid: LearningAid): String {
        // Type matching is exact and case-sensitive: "guidedsolution" selects the solve-this
        // string, "example" and "sampleproblem" share the view-example string, and anything else,
        // such as "Example", yields an empty string.
        return when (learningAid.type) {
            "guidedsolution" -> AssessmentSdk.getInstance().context.resources
                .getString(R.string.assessment_question_help_me_solve_this)
            "example", "sampleproblem" -> AssessmentSdk.getInstance().context.resources
                .getString(R.string.assessment_question_help_view_example)
            else -> ""
        }
    }

    /**
     * Copies a Spanned into the builder run by run, where a run is the stretch between two
     * CharacterStyle span boundaries. For "ab" with a bold span over index 0 only, the first pass
     * finds transition 1 and appends "a" with the bold span, and the second finds transition 2 and
     * appends "b" with none.
     */
    @JvmStatic
    fun appendSpannedText(
        spannedText: Spanned,
        spanBuilder: SpanTextBuilder
    ) {
        // start always moves to a transition greater than itself, because nextSpanTransition
        // returns the limit when no later boundary exists, so the loop ends once start reaches the
        // length; empty input appends nothing.
        var start = 0
        while (start < spannedText.length) {
            val transition = spannedText.nextSpanTransition(
                start,
                spannedText.length,
                CharacterStyle::class.java
            )
            // getSpans returns every CharacterStyle overlapping the run, so nested styles such as
            // bold inside italic are passed together as one vararg.
            val spans = spannedText.getSpans(
                start,
                transition,
                CharacterStyle::class.java
            )
            val text = spannedText.toString().substring(start, transition)
            // Both branches advance to the same transition; they differ only in whether the run
            // carries styles, so a run with no spans is appended as bare text.
            start = if (spans.isNotEmpty()) {
                spanBuilder.appendText(text, *spans)
                transition
            } else {
                spanBuilder.appendText(text)
                transition
            }
        }
    }

    /**
     * Appends a link only for content typed "link" or "contentLink", ignoring case; any other
     * type, or a link whose popup parsing yields no item, leaves the builder unchanged. Only the
     * first extracted PopupItem is used even when parsing returns several.
     */
    @JvmStatic
    fun appendContentLink(
        contentLink: ContentLink,
        tdxSpanBuilder: SpanTextBuilder
    ) {
        // handle link items
        if (contentLink.type.equals("link", ignoreCase = true) || contentLink.type.equals(
                "contentLink",
                ignoreCase = true
            )
        ) {
            val popupItem = PopupParser.extractCitePopupItems(contentLink)?.getOrNull(0)
            popupItem?.also { data: PopupItem ->
                val renderer = QuestionTextRenderer.getShared()
                // Icon links become the literal placeholder "link:" carrying the popup button
                // styles; applyStickerColorFilter recognises that same placeholder and skips
                // tinting it.
                if ("icon".equals(data.linkType, ignoreCase = true)) {
                    //show an icon in Text
                    val current = tdxSpanBuilder.toString()

                    // The "<br/>" token is written only when earlier text exists, so an icon at
                    // the very start of the builder gets no break token before it.
                    if (current.isNotEmpty()) tdxSpanBuilder.appendText("<br/>")

                    val iconStyles =
                        renderer.createPopupButtonStyles(AssessmentSdk.getInstance().context, data)
                    tdxSpanBuilder.appendText("link:", *iconStyles)
                } else {
                    //show link text
                    val linkTextValue = contentLink.title?.content?.let { title ->
                        AssessmentDisplayMapper.parseQuestionContent(title, null).toString()
                    }
                    // The title is flattened with AssessmentDisplayMapper.parseQuestionContent and
                    // handed to createPopupLinkStyles, while the text actually appended is the
                    // parsed link content, or the placeholder "link:" when the link has no
                    // content.
                    if (linkTextValue != null) {
                        val targetValue = contentLink.link?.content?.let { target ->
                            AssessmentDisplayMapper.parseQuestionContent(target, null).toString()
                        } ?: "link:"
                        val textStyles = renderer.createPopupLinkStyles(
                            AssessmentSdk.getInstance().context,
                            R.color.link_prob_stat_hint_color,
                            data,
                            contentLink.popup?.displayType,
                            linkTextValue
                        )
                        // A non-null return from appendText ends the method here; a missing title,
                        // or a null return, lets execution reach the external-URL branch below.
                        if (tdxSpanBuilder.appendText(targetValue, *textStyles) != null) return
                    }

                    val linkValue = contentLink.link?.content?.let { link ->
                        AssessmentDisplayMapper.parseQuestionContent(link, null).toString()
                    }
                    // The external-URL branch needs both link content and popup.externalUrl; when
                    // either is null nothing more is appended. Its styles use the same link colour
                    // and carry the tag "weblink" with the URL.
                    if (linkValue != null) {
                        val targetUrl = contentLink.popup?.externalUrl
                        if (targetUrl != null) {
                            val linkStyles =
                                renderer.createLinkStyles(R.color.link_prob_stat_hint_color, targetUrl, "weblink")
                            tdxSpanBuilder.appendText(linkValue, *linkStyles)
                        }
                    }
                }
            }
        }
    }

    /**
     * Labels judged alphanumeric by QuestionTextRenderer.isAlphanumeric are appended as text.
     * Other labels are rendered into bitmaps through fetchEqLabel, which blocks the calling thread
     * until the IO scheduler finishes, and the raw label is appended instead when rendering fails
     * or yields no bitmaps.
     */
    @JvmStatic
    fun appendEqLabel(
        eqLabelContent: EqLabelContent,
        questionBuilder: SpanTextBuilder,
        isMcqChoice: Boolean
    ) {
        eqLabelContent.value?.also { label ->
            if (QuestionTextRenderer.isAlphanumeric(label)) {
                questionBuilder.appendText(label)
            } else {
                // fetchEqLabel fills this list as a side effect; its return value only signals
                // success. An ErrorStatus return, or an empty list, sends the label down the
                // plain-text branch.
                val bitmapList: ArrayList<Bitmap> = arrayListOf()
                val result = fetchEqLabel(label, bitmapList, isMcqChoice)
                if (!bitmapList.isNullOrEmpty() && result is ArrayList<*>) {

                    val eqLabelBitmap =
                        EquationImages.createDrawablesWith(
                            AssessmentSdk.getInstance().context,
                            bitmapList
                        )

                    // Each resulting drawable is appended as its own "eqLabel" run in list order,
                    // so several drawables give several consecutive runs.
                    for (drawable in eqLabelBitmap.indices) {
                        questionBuilder.appendText("eqLabel", eqLabelBitmap[drawable])
                    }
                } else {
                    questionBuilder.appendText(label)
                }
            }
        }
    }
    /**
     * Builds the fallback in a separate SpanTextBuilder and appends the finished result to
     * question in one append call. An empty or null src adds nothing, not even the alt text.
     */
    @JvmStatic
    fun appendFallbackImageToText(
        fallbackImage: FallbackImage,
        question: SpannableStringBuilder
    ) {
        val renderer = QuestionTextRenderer.getShared()
        val src = fallbackImage.src
        val width = fallbackImage.width
        val height = fallbackImage.height
        val alt = fallbackImage.alt
        val fallbackBuilder = SpanTextBuilder()
        if (!TextUtils.isEmpty(src)) {
            // Width and height are numeric strings converted with toInt; a missing value becomes
            // -1, which downloadScaledBitmap reads as keeping the image's own dimension. A
            // non-numeric string throws NumberFormatException out of this method.
            val bitmap = fetchScaledImageSync(src, width?.toInt() ?: -1, height?.toInt() ?: -1)

            // fetchScaledImageSync returns a Bitmap only on a successful download; a failed or
            // empty download arrives as an ErrorStatus instance, which drives the text fallback
            // below.
            if (bitmap is Bitmap) {
                val current = fallbackBuilder.toString()
                if (current.isNotEmpty()) fallbackBuilder.appendText("<br/>")
                val imageStyles = renderer.createTintedImageStyles(bitmap)
                // The image styles are attached over the literal text "mathML"; that word is not
                // among the placeholders applyStickerColorFilter skips, so these spans can be
                // tinted there.
                fallbackBuilder.appendText("mathML", *imageStyles)
            } else {
                // check alternate content
                if (!TextUtils.isEmpty(alt)) {
                    // add space
                    if (!TextUtils.isEmpty(fallbackBuilder.toString())) fallbackBuilder.appendText(
                        " "
                    )
                    // add alternative text
                    fallbackBuilder.appendText(alt)
                    // add space
                    fallbackBuilder.appendText(" ")
                } else {
                    // add space
                    if (!TextUtils.isEmpty(fallbackBuilder.toString())) fallbackBuilder.appendText(
                        " "
                    )
                    // add default mathML text
                    fallbackBuilder.appendText("mathML")
                    // add space
                    fallbackBuilder.appendText(" ")
                }
            }
            question.append(fallbackBuilder.build())
        }
    }


    /**
     * Same decision as appendFallbackImageToText, but writes straight into the caller's builder,
     * so the "<br/>" before an image and the leading space before alt or placeholder text depend
     * on what the builder already holds.
     */
    @JvmStatic
    fun appendFallbackImage(
        fallbackImage: FallbackImage,
        questionBuilder: SpanTextBuilder
    ) {
        val renderer = QuestionTextRenderer.getShared()
        val src = fallbackImage.src
        val width = fallbackImage.width
        val height = fallbackImage.height
        val alt = fallbackImage.alt
        if (!TextUtils.isEmpty(src)) {
            val bitmap = fetchScaledImageSync(src, width?.toInt() ?: -1, height?.toInt() ?: -1)

            if (bitmap is Bitmap) {
                val current = questionBuilder.toString()
                if (current.isNotEmpty()) questionBuilder.appendText("<br/>")
                val imageStyles = renderer.createTintedImageStyles(bitmap)
                questionBuilder.appendText("mathML", *imageStyles)
            } else {
                // check alternate content
                if (!TextUtils.isEmpty(alt)) {
                    // add space
                    if (!TextUtils.isEmpty(questionBuilder.toString())) questionBuilder.appendText(
                        " "
                    )
                    // add alternative text
                    questionBuilder.appendText(alt)
                    // add space
                    questionBuilder.appendText(" ")
                } else {
                    // add space
                    if (!TextUtils.isEmpty(questionBuilder.toString())) questionBuilder.appendText(
                        " "
                    )
                    // add default mathML text
                    questionBuilder.appendText("mathML")
                    // add space
                    questionBuilder.appendText(" ")
                }
            }
        }
    }

    /**
     * Tints the inline image spans of the text with colorRes, which defaults to the current
     * theme's primary text colour, evaluated at call time. Spans covering "image", "video" or
     * "link:" are left alone, and correct or incorrect icon spans are tinted only where
     * isStickerAllowed says so.
     */
    @JvmStatic
    fun applyStickerColorFilter(
        spannableStringBuilder: SpannableStringBuilder?,
        context: Context?,
        @ColorRes colorRes: Int = getPrimaryTextColorRes()
    ) {

        // TextUtils.isEmpty also accepts null, but the explicit null test is what lets the calls
        // below treat the builder as non-null.
        if (spannableStringBuilder == null || TextUtils.isEmpty(spannableStringBuilder)) return

        try {
            // get sticker spans
            val spans =
                spannableStringBuilder.getSpans(0, spannableStringBuilder.length, InlineImageSpan::class.java)
            for (span in spans) {
                val start = spannableStringBuilder.getSpanStart(span)
                val end = spannableStringBuilder.getSpanEnd(span)
                // The text under each span is compared with the placeholder words that
                // appendMediaContent and appendContentLink put their styles on, which is how media
                // and link spans are recognised here.
                val stickerSpanText = SpannedString.valueOf(spannableStringBuilder).subSequence(
                    start,
                    end
                ).toString()

                // skip filter for media span
                if (stickerSpanText.equals("image", ignoreCase = true) || stickerSpanText.equals(
                        "video",
                        ignoreCase = true
                    )
                ) continue

                // skip filter for link span
                else if (stickerSpanText.equals("link:", ignoreCase = true)) continue

                // skip filter only for correct/incorrect icons on phones outside multi-window mode
                else if (isStickerAllowed(context, stickerSpanText)) {
                    // The filter is set on the span's drawable object itself. With a null context
                    // isStickerAllowed returns true, yet no filter is applied.
                    val drawable = span.drawable
                    context?.let {
                        drawable.colorFilter = createColorFilter(it, colorRes)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops the loop and is logged; spans already processed keep their new
            // filter and the rest keep their previous look.
            AddLogger.logError(TAG, e.toString())
        }
    }

    /**
     * Evaluated left to right: a null context returns true before context.resources is touched,
     * text without either icon marker returns true, and for icon text the result depends on the
     * isTabletType boolean resource or DeviceDisplayState.isMultiWindowMode.
     */
    private fun isStickerAllowed(
        context: Context?,
        stickerSpanText: String
    ): Boolean =
        context == null || !(stickerSpanText.contains("\\correcticon", ignoreCase = true) || stickerSpanText.contains(
            "\\incorrecticon",
            ignoreCase = true
        )) || context.resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode

    /**
     * Gathers type, URL, size, caption, credits, alt text and transcript from one of five content
     * classes into shared locals, then downloads the picture synchronously and appends it with
     * styles. Any other content class leaves url null and nothing is appended. For video classes
     * the downloaded picture is the thumbnail and src becomes tdxUrl for the video styles.
     */
    @JvmStatic
    fun appendMediaContent(
        content: Any,
        questionBuilder: SpanTextBuilder,
        isSortingOrMatching: Boolean = false,
        magnifyContent: Any? = null
    ) {
        val renderer = QuestionTextRenderer.getShared()
        val bitmap: Any?
        var type: String? = null
        var url: String? = null
        var width: String? = null
        var height: String? = null
        // caption starts as an empty string rather than null, so video and fallback content, which
        // never set it, skip the caption block. For image classes a rendered captionList takes
        // priority over txtCaption.
        var caption: String? = ""
        var tdxUrl: String? = null
        var credits: String? = null
        var altContent: String? = null
        var transcript: ArrayList<VideoTranscript>? = null
        when (content) {
            is ImageContent -> {
                type = content.type
                url = content.src
                width = content.width
                height = content.height
                credits = content.credits
                altContent = content.alt
                caption =
                    content.captionList?.let { list ->
                        AssessmentDisplayMapper.buildStatementText(list).toString()
                    } ?: content.txtCaption
            }
            is PufImageContent -> {
                type = content.type
                url = content.src
                width = content.width
                height = content.height
                credits = content.credits
                altContent = content.alt
                caption =
                    content.captionList?.let { list ->
                        QuestionDisplayBuilder.toRichText(list).toString()
                    } ?: content.txtCaption
            }
            is VideoContent -> {
                type = content.type
                tdxUrl = content.src
                val thumbnail = content.thumbnail
                url = thumbnail?.src
                width = thumbnail?.width
                height = thumbnail?.height
                transcript = content.transcript
            }
            is PufVideoContent -> {
                type = content.type
                tdxUrl = content.src
                val thumbnail = content.thumbnail
                url = thumbnail?.src
                width = thumbnail?.width
                height = thumbnail?.height
                transcript = content.transcript
            }
            is FallbackImage -> {
                type = content.type
                url = content.src
                width = content.width
                height = content.height
                altContent = content.alt
            }
        }

        // Nothing is appended without a non-empty URL, which for video means without a thumbnail
        // src.
        if (url != null && !TextUtils.isEmpty(url)) {
            val tabletSupportedImageWidth = 240
            val tabletSupportedImageHeight = 240
            val sortingMatchingSupportedWidth = 140
            val sortingMatchingSupportedHeight = 120

            // Sizes from 1 to one less than the limit are kept and everything else becomes the
            // limit: with the 240 limit, "100" stays 100 while "0" and "300" become 240; with the
            // sorting or matching width limit of 140, "130" stays and "150" becomes 140. A missing
            // size gives -1, the download's natural size; a non-numeric string throws
            // NumberFormatException.
            val originalImageWidth = if (width != null && !TextUtils.isEmpty(width)) {
                val value = width.toInt()
                if (isSortingOrMatching) {
                    if (value in 1..sortingMatchingSupportedWidth - 1) value else sortingMatchingSupportedWidth
                } else {
                    if (value in 1..tabletSupportedImageWidth - 1) value else tabletSupportedImageWidth
                }
            } else -1

            val originalImageHeight = if (height != null && !TextUtils.isEmpty(height)) {
                val value = height.toInt()
                if (isSortingOrMatching) {
                    if (value in 1..sortingMatchingSupportedHeight - 1) value else sortingMatchingSupportedHeight
                } else {
                    if (value in 1..tabletSupportedImageHeight - 1) value else tabletSupportedImageHeight
                }
            } else -1

            // Blocks the calling thread until the IO scheduler finishes the download; the result
            // is a Bitmap or an ErrorStatus.
            bitmap = fetchScaledImageSync(url, originalImageWidth, originalImageHeight)
            if (bitmap is Bitmap) {
                // A "<br/>" token separates the media from earlier text; at the start of the
                // builder none is written.
                val current = questionBuilder.toString()
                if (current.isNotEmpty())
                    questionBuilder.appendText("<br/>")
                // Only a type equal to "image", ignoring case, takes the image path; every other
                // type, null included, is treated as video, including a FallbackImage whose type
                // is something else.
                if ("image".equals(type, ignoreCase = true)) {
                    if (isSortingOrMatching) {
                        val imageStyles = renderer.createImageOnlyStyles(bitmap, url)
                        questionBuilder.appendText("image", *imageStyles)
                        questionBuilder.appendText("<br/>")
                    } else {
                        val imageStyles = renderer.createImageWithTitleStyles(bitmap, url, caption)
                        questionBuilder.appendText("image", *imageStyles)
                        questionBuilder.appendText("<br/>")
                    }
                    if (!TextUtils.isEmpty(caption)) {
                        val captionStyles = renderer.createSmallGrayStyles()
                        questionBuilder.appendText(caption, *captionStyles)
                        questionBuilder.appendText("<br/>")
                    }
                    // add magnify data for sorting and matching
                    if (isSortingOrMatching) {
                        // Magnify data is attached only when magnifyContent is a ChoiceItem or
                        // MatchingBins; both receive the same fields, and any other value, null
                        // included, gets nothing. The transcript stays null for image classes.
                        if (magnifyContent is ChoiceItem) {
                            val matchingMagnifyImage = MatchingMagnifyImage().apply {
                                MediaType = type
                                this.caption = caption
                                imageUrl = url
                                videoTranscript = transcript
                            }
                            magnifyContent.magnifyImage = matchingMagnifyImage
                        } else if (magnifyContent is MatchingBins) {
                            val matchingMagnifyImage = MatchingMagnifyImage().apply {
                                MediaType = type
                                this.caption = caption
                                imageUrl = url
                                videoTranscript = transcript
                            }
                            magnifyContent.magnifyImage = matchingMagnifyImage
                        }
                    } else {
                        questionBuilder.appendText("<br/>")
                        // Outside sorting and matching a second "image" run follows, carrying link
                        // styles for the URL and caption; the outer condition already required a
                        // non-empty url.
                        val imageLinkStyles = renderer.createImageLinkStyles(url!!, caption)
                        questionBuilder.appendText("image", *imageLinkStyles)
                    }
                    if (!isSortingOrMatching)
                        questionBuilder.appendText("<br/>")
                    // Credits go on their own line after a break token; the "&#169;" entity is
                    // appended as written and is not converted here.
                    if (!TextUtils.isEmpty(credits)) {
                        questionBuilder.appendText("<br/>")
                        questionBuilder.appendText("Image Credits: &#169;")
                        questionBuilder.appendText("$credits")
                    }
                } else {
                    // Any non-image type with a thumbnail gets the thumbnail bitmap plus the video
                    // src and transcript as styles over the text "video".
                    val videoStyles = renderer.createVideoBitmapStyles(bitmap, tdxUrl, transcript)
                    questionBuilder.appendText("video", *videoStyles)
                    questionBuilder.appendText("<br/>")
                }
            } else {
                // Without a bitmap, images fall back to alt text or the word "image" padded with
                // spaces, while videos still get a "video" run styled from the src and transcript,
                // only without a thumbnail.
                if ("image".equals(type, ignoreCase = true)) {
                    if (!TextUtils.isEmpty(altContent)) {
                        // add space
                        if (!TextUtils.isEmpty(questionBuilder.toString())) questionBuilder.appendText(
                            " "
                        )
                        // add alternative text
                        questionBuilder.appendText(altContent)
                        // add space
                        questionBuilder.appendText(" ")
                    } else {
                        // add space
                        if (!TextUtils.isEmpty(questionBuilder.toString())) questionBuilder.appendText(
                            " "
                        )
                        // add default image text
                        questionBuilder.appendText("image")
                        // add space
                        questionBuilder.appendText(" ")
                    }
                } else {
                    val videoStyles = renderer.createVideoStyles(tdxUrl, transcript)
                    questionBuilder.appendText("video", *videoStyles)
                    questionBuilder.appendText("<br/>")
                }
            }
        }
    }

    /**
     * Downloads and scales an image on the IO scheduler but waits for it with blockingFirst, so
     * the calling thread stalls until the download ends. Errors, including a null download result,
     * turn into an ErrorStatus instance, which callers tell apart from a Bitmap with an is check.
     */
    @JvmStatic
    fun fetchScaledImageSync(
        src: String?,
        width: Int,
        height: Int
    ): Any? {
        var bitmap = fetchScaledBitmapObservable(src, width, height)
            .subscribeOn(IoScheduler.io())
            .onErrorReturnItem(ErrorStatus()).blockingFirst()
        if (bitmap is Bitmap) {
            val displayMetric = AssessmentSdk.getInstance().context.resources.displayMetrics
            // The usable width is the screen's pixel width minus the content_padding dimension.
            // The check compares the requested width and height with the screen, not the bitmap's
            // own size, so a request of -1 never triggers it. With a 1080 px wide screen, 32 px
            // padding and 1920 px height, a request of 1200 by 500 is refitted into 1048 by 500,
            // keeping the aspect ratio.
            val deviceWidth =
                displayMetric.widthPixels - AssessmentSdk.getInstance().context.resources.getDimension(R.dimen.content_padding).toInt()
            val deviceHeight = displayMetric.heightPixels
            if (width > deviceWidth || height > deviceHeight) {
                // set maximum size
                bitmap = scaleBitmapToFit(
                    bitmap,
                    if (width > deviceWidth) deviceWidth else width,
                    if (height > deviceHeight) deviceHeight else height
                )
            }
        }

        return bitmap
    }

    /**
     * Returns the first inline item whose type matches one of the listed interaction names,
     * ignoring case, and returns the item's own spelling of it. Items with a null type are
     * skipped, and a null or matchless list gives null.
     */
    private fun findInlineInteractionType(
        inlineContents: List<PufCiteContent>?
    ): String? {
        inlineContents?.forEach { item ->
            val type = item.type ?: return@forEach
            val inlineInteractionTypes = listOf(
                "multipleChoiceInput",
                "multipleChoiceInteraction",
                "inlineChoiceInput",
                "textEntryInput",
                "inlineChoiceInteraction",
                "textEntryInteraction",
                "sorting",
                "matching",
                "journalInteraction",
                "codeInput",
                "codeCompile",
                "vocabulary",
                "simpleTextEntryInput",
                "sharedWritingInteraction"
            )
            if (inlineInteractionTypes.any { it.equals(type, ignoreCase = true) }) {
                return type
            }
        }

        return null
    }

    /**
     * Scans content entries in order and returns as soon as one entry's inline contents contain an
     * interaction type; entries without inlineContents are skipped. When nothing matches the
     * result is null, because each checked entry overwrites interactionType with null.
     */
    @JvmStatic
    fun findQuestionInteractionType(contentList: List<PufAssessmentQuestionContentList>?): String? {
        var interactionType: String? = null

        contentList?.forEach { questionContent ->
            questionContent.inlineContents
                ?.let { inlineContents ->
                    interactionType = findInlineInteractionType(inlineContents)
                    if (interactionType.isNullOrEmpty()) return@forEach else return interactionType
                }
        }

        return interactionType
    }

    /**
     * Opens the URL as an HttpsURLConnection, decodes the stream and rescales the result. A URL
     * that does not yield an HTTPS connection fails the cast with ClassCastException, which is not
     * caught here but which the wrapping Observable turns into ErrorStatus; a malformed URL is an
     * IOException and gives null.
     */
    private fun downloadScaledBitmap(
        src: String?,
        width: Int,
        height: Int
    ): Bitmap? {

        if (TextUtils.isEmpty(src)) return null

        var connection: HttpsURLConnection? = null
        var bitmap: Bitmap? = null
        try {
            val url = URL(src)
            connection = url.openConnection() as HttpsURLConnection
            connection.doInput = true
            connection.connect()

            val input = connection.inputStream
            bitmap = BitmapFactory.decodeStream(input)

            // set scaled image size
            bitmap?.also { bmp ->
                // change ratio
                val ratio = 0.8
                // Each target side is 0.8 times the requested size, or the decoded pixel size when
                // the request is -1, then converted from dp to px. A width of 240 at density 2.0
                // becomes 192 and then 384 px; a -1 width on a 500 px image becomes 400 and then
                // 800 px, since the pixel size is treated as dp. A requested size of 1 gives 0,
                // and createScaledBitmap then throws IllegalArgumentException, which this catch
                // does not handle.
                bitmap = Bitmap.createScaledBitmap(
                    bmp,
                    dpToPx(((if (width == -1) bmp.width else width) * ratio).toInt()),
                    dpToPx(((if (height == -1) bmp.height else height) * ratio).toInt()),
                    true
                )
            }

            // On success the stream is closed and the connection dropped; on IOException only the
            // connection is dropped.
            input?.close()
            connection.disconnect()
            return bitmap
        } catch (e: IOException) {
            AddLogger.logError(TAG, e.toString())
            connection?.disconnect()
            // The bitmap returned after an IOException may already be decoded or scaled, depending
            // on where the failure happened; a null return becomes an error signal in
            // fetchScaledBitmapObservable because RxJava 2 fromCallable does not emit null.
            return bitmap
        }
    }

    /**
     * Multiplies by the system display density from Resources.getSystem and truncates, so 10 dp at
     * density 2.625 gives 26 px rather than 26.25.
     */
    @JvmStatic
    fun dpToPx(dp: Int) : Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Fits the image inside maxWidth by maxHeight while keeping its aspect ratio, and may enlarge
     * as well as shrink it. A 400 by 200 image in a 300 by 300 box has ratio 2; the box ratio 1 is
     * not greater, so the height becomes 300 / 2 = 150, giving 300 by 150. A 200 by 400 image in
     * the same box takes the other branch and becomes 150 by 300.
     */
    private fun scaleBitmapToFit(
        srcImage: Bitmap,
        maxWidth: Int,
        maxHeight: Int
    ): Bitmap {
        try {
            // check image dimensions
            if (maxHeight > 0 && maxWidth > 0) {
                val ratioBitmap = srcImage.width.toFloat() / srcImage.height
                var finalWidth: Int = maxWidth
                var finalHeight: Int = maxHeight
                if (maxWidth.toFloat() / maxHeight > ratioBitmap) {
                    finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
                } else {
                    finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
                }
                return Bitmap.createScaledBitmap(srcImage, finalWidth, finalHeight, true)
            } else {
                // A box with a zero or negative side, such as the -1 sizes used elsewhere, returns
                // the source untouched; any exception from scaling is logged and also returns the
                // source.
                return srcImage
            }
        } catch (e: Exception){
            AddLogger.logError(TAG, e.toString())
            return srcImage
        }

    }

    // decodes a base64 png, keeping very small images at a minimum size
    @JvmStatic
    fun decodeBase64Bitmap(encodedImage: String?, width: Int, height: Int): Bitmap? {
        // Strips a PNG data-URI prefix when present, then decodes Base64 with DEFAULT flags;
        // invalid Base64 or undecodable bytes give null. When both requested sides are below 48
        // the image is fitted into a 48 by 48 box, so a 20 by 30 request still yields a 48-pixel
        // side; otherwise it is fitted into the requested box, or returned unscaled if a side is
        // zero or negative.
        var bitmap: Bitmap? = null
        if (encodedImage != null) {
            try {
                val imageAsBytes = Base64.decode(
                    if (encodedImage.startsWith("data:image/png;base64,")) encodedImage.replace("data:image/png;base64,", "") else encodedImage,
                    Base64.DEFAULT
                )
                val decoded = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
                if (decoded != null) {
                    bitmap = if (width < 48 && height < 48) scaleBitmapToFit(decoded, 48, 48) else scaleBitmapToFit(decoded, width, height)
                }
            } catch (e: Exception) {
                AddLogger.logError(TAG, e.toString())
            }
        }
        return bitmap
    }

    /**
     * Reads the URL through openStream with no scheme restriction, decodes it, and passes
     * EquationImages.cropToWidth the decoded width times 1.5 on tablets or 4.0 otherwise, so a 100
     * px image gives 150 or 400. An undecodable stream makes bitmap.width throw
     * NullPointerException, which is not caught here but reaches fetchImageSync as ErrorStatus.
     */
    private fun downloadBitmap(src: String?): Bitmap? {

        try {
            val input = URL(src).openStream()
            val ratio = if (AssessmentSdk.getInstance().context.resources.getBoolean(R.bool.isTabletType)) 1.5 else 4.0
            var bitmap = input.use { BitmapFactory.decodeStream(it) }
            bitmap = EquationImages.cropToWidth(bitmap,(bitmap.width * ratio).toInt(), true)
            return bitmap
        } catch (e: IOException) {
            AddLogger.logError(TAG, e.toString())
            return null
        }
    }

    /**
     * Walks the context chain until an AppCompatActivity is found, following baseContext only
     * through the AppCompat ContextThemeWrapper imported here, such as the one wrapWithTheme
     * creates; any other kind of context, including other ContextWrapper types, ends the walk with
     * null. The overload below takes the context as an argument and, through JvmName, gets a
     * distinct name for Java callers.
     */
    @JvmStatic
    tailrec fun Context.unwrapActivity(): AppCompatActivity? =
        when (this) {
            is AppCompatActivity -> this
            is ContextThemeWrapper -> baseContext.unwrapActivity()
            else -> null
        }

    /** The same walk for callers that pass the context as an argument. */
    @JvmName("unwrapActivityOf")
    fun unwrapActivity(context: Context): AppCompatActivity? = context.unwrapActivity()

    /**
     * Writes a Base64 poster image to a new temporary file in the cache directory and returns the
     * file's path. Without a poster resourcePath it returns null before creating anything. The
     * file is not deleted here, so whoever receives the path owns it.
     */
    @JvmStatic
    fun savePosterToTempFile(context: Context, pufFigureVideoContent: PufFigureVideoContent): String? {
        val base64String =
            pufFigureVideoContent.posterImage?.resourcePath?.let { posterSrc ->
                if (posterSrc.startsWith("data:image/png;base64,")) posterSrc.replace("data:image/png;base64,", "") else posterSrc
            } ?: return null

        // Invalid Base64 throws IllegalArgumentException, and createTempFile throws IOException
        // when the cache directory is unusable; neither is caught in this method.
        val imageAsBytes = Base64.decode(base64String, Base64.DEFAULT)
        // A null suffix makes createTempFile use ".tmp", so each file name is "image" followed by
        // generated digits and .tmp.
        val file = File.createTempFile("image", null, context.cacheDir)
        val stream: FileOutputStream
        stream = try {
            FileOutputStream(file)
        } catch (ex: FileNotFoundException) {
            AddLogger.logError(TAG, ex.toString())
            return null
        }
        val bos = BufferedOutputStream(stream)
        try {
            bos.write(imageAsBytes)
        } catch (ex: IOException) {
            AddLogger.logError(TAG, ex.toString())
            // A failed write returns null but leaves the partly written temp file in the cache
            // directory.
            return null
        } finally {
            try {
                bos.close()
            } catch (ex: IOException) {
                AddLogger.logError(TAG, ex.toString())
            }
        }
        return file.toString()
    }

    /**
     * Picks the response model from the JSON itself: a body with steps, or content type "puf" in
     * any case, parses into PufAssessmentQuestionsResponse with the PufCiteContent deserializer;
     * everything else parses into AssessmentQuestionsResponse with the MatchingChoiceContent
     * deserializer instead. A new Gson is built on each call, and the Any? result leaves callers
     * to check which model came back.
     */
    @JvmStatic
    fun parseQuestionsResponse(response: JsonElement, questionContentType: String?): Any? {
        return when {
            // hasSteps runs first and can throw on a non-object element before the content type is
            // looked at.
            hasSteps(response) || "puf".equals(questionContentType, ignoreCase = true) -> {
                GsonBuilder()
                    .registerTypeAdapter(
                        Date::class.java, EpochDateTypeAdapter()
                    )
                    .registerTypeAdapter(
                        ContentItem::class.java,
                        ContentItem.ContentItemDeserializer()
                    )
                    .registerTypeAdapter(
                        CiteContent::class.java,
                        CiteContentDeserializer()
                    )
                    .registerTypeAdapter(
                        PufCiteContent::class.java,
                        PufCiteContentDeserializer()
                    )
                    .create()
                    .fromJson(response, PufAssessmentQuestionsResponse::class.java)
            }
            else -> {
                GsonBuilder()
                    .registerTypeAdapter(
                        Date::class.java, EpochDateTypeAdapter()
                    )
                    .registerTypeAdapter(
                        ContentItem::class.java,
                        ContentItem.ContentItemDeserializer()
                    )
                    .registerTypeAdapter(
                        MatchingChoiceContent::class.java,
                        MatchingChoiceContentDeserializer()
                    )
                    .registerTypeAdapter(
                        CiteContent::class.java,
                        CiteContentDeserializer()
                    )
                    .create()
                    .fromJson(response, AssessmentQuestionsResponse::class.java)
            }
        }
    }
    /**
     * Joins the lines into one string, each followed by a newline, with empty or null lines
     * replaced by a single space, so ["a", "", "b"] becomes "a\n \nb\n". "C#" and "C++", ignoring
     * case, become "cs" and "cpp"; other names pass through unchanged. Without a language the
     * result is null even when there are lines; otherwise the text is highlighted, unnumbered
     * unless numbered is true, counting from 1 when startValue is null.
     */
    @JvmStatic
    fun formatFormattedText(formattedTextContent: FormattedTextContent): Spanned? {

        var codeText = ""
        val numbered = formattedTextContent.numbered
        val startValue = formattedTextContent.startValue
        var programLanguage = formattedTextContent.programLanguage
        val lines = formattedTextContent.lines

        // build code text
        if (lines != null && lines.isNotEmpty()) {
            for (line in lines) codeText += "${if (TextUtils.isEmpty(line)) " " else line}\n"
        }

        // find prog format
        if (!TextUtils.isEmpty(programLanguage)) {
            if (programLanguage.equals("C#", ignoreCase = true))
                programLanguage = "cs"
            else if (programLanguage.equals("C++", ignoreCase = true))
                programLanguage = "cpp"
            // The highlight theme follows ThemeState.primaryTheme through getThemeMode, so only a
            // dark primary theme gets dark colours.
            return SpannedFormatter.highlight(
                AssessmentSdk.getInstance().context,
                codeText,
                programLanguage!!,
                numbered ?: false, startValue ?: 1, theme = getThemeMode())
        } else
            return null
    }

    /**
     * Moves the five formatting fields onto a new FormattedTextContent so PUF preformatted blocks
     * can go through formatFormattedText.
     */
    @JvmStatic
    fun toPufFormattedTextContent(pufPreFormattedTextContent: PufPreFormattedTextContent): FormattedTextContent {
        return FormattedTextContent().apply {
            lines = pufPreFormattedTextContent.lines
            programLanguage = pufPreFormattedTextContent.programLanguage
            numbered = pufPreFormattedTextContent.numbered
            startValue = pufPreFormattedTextContent.startValue
            subType = pufPreFormattedTextContent.subType
        }
    }
    /**
     * Same field transfer for the non-PUF preformatted model, giving both models one shared
     * formatting path.
     */
    @JvmStatic
    fun toFormattedTextContent(preFormattedTextContent: PreFormattedTextContent): FormattedTextContent {
        return FormattedTextContent().apply {
            lines = preFormattedTextContent.lines
            programLanguage = preFormattedTextContent.programLanguage
            numbered = preFormattedTextContent.numbered
            startValue = preFormattedTextContent.startValue
            subType = preFormattedTextContent.subType
        }
    }

    /**
     * Uses the same selection as parseQuestionsResponse to choose PufAnswerResponse or
     * AnswerResponse; the non-PUF branch here registers only the Date, ContentItem and CiteContent
     * adapters, without the MatchingChoiceContent deserializer.
     */
    @JvmStatic
    fun parseAnswerResponse(response: JsonElement, questionContentType: String?): Any? {
        return when {
            hasSteps(response) || "puf".equals(questionContentType, ignoreCase = true) -> {
                GsonBuilder()
                    .registerTypeAdapter(
                        Date::class.java, EpochDateTypeAdapter()
                    )
                    .registerTypeAdapter(
                        ContentItem::class.java,
                        ContentItem.ContentItemDeserializer()
                    )
                    .registerTypeAdapter(
                        CiteContent::class.java,
                        CiteContentDeserializer()
                    )
                    .registerTypeAdapter(
                        PufCiteContent::class.java,
                        PufCiteContentDeserializer()
                    )
                    .create()
                    .fromJson(response, PufAnswerResponse::class.java)
            }
            else -> {
                GsonBuilder()
                    .registerTypeAdapter(
                        Date::class.java, EpochDateTypeAdapter()
                    )
                    .registerTypeAdapter(
                        ContentItem::class.java,
                        ContentItem.ContentItemDeserializer()
                    )
                    .registerTypeAdapter(
                        CiteContent::class.java,
                        CiteContentDeserializer()
                    )
                    .create()
                    .fromJson(response, AnswerResponse::class.java)
            }
        }
    }

    /**
     * True when assessmentItem.body has a "steps" member. asJsonObject throws
     * IllegalStateException when the element is not a JSON object, and getAsJsonObject throws
     * ClassCastException when assessmentItem or body is present but not an object. A missing
     * assessmentItem or body gives false, while a steps member holding JSON null still counts,
     * since get returns JsonNull rather than null.
     */
    @JvmStatic
    fun hasSteps(jsonElement: JsonElement): Boolean {
        val assessmentItem = jsonElement.asJsonObject?.getAsJsonObject("assessmentItem")
        val body = assessmentItem?.getAsJsonObject("body")
        val hasSteps = body?.get("steps") != null
        return hasSteps

    }

    /**
     * Same line joining, language mapping and null result as formatFormattedText, applied directly
     * to the non-PUF preformatted model.
     */
    @JvmStatic
    fun formatPreFormattedText(preFormattedTextContent: PreFormattedTextContent): Spanned? {

        var codeText = ""
        val numbered = preFormattedTextContent.numbered
        val startValue = preFormattedTextContent.startValue
        var programLanguage = preFormattedTextContent.programLanguage
        val lines = preFormattedTextContent.lines

        // build code text
        if (lines != null && lines.isNotEmpty()) {
            for (line in lines) codeText += "${if (TextUtils.isEmpty(line)) " " else line}\n"
        }

        // find prog format
        if (!TextUtils.isEmpty(programLanguage)) {
            if (programLanguage.equals("C#", ignoreCase = true))
                programLanguage = "cs"
            else if (programLanguage.equals("C++", ignoreCase = true))
                programLanguage = "cpp"
            return SpannedFormatter.highlight(
                AssessmentSdk.getInstance().context,
                codeText,
                programLanguage!!,
                numbered ?: false, startValue ?: 1, theme = getThemeMode()
            )
        } else
            return null
    }

    /**
     * Same line joining, language mapping and null result as formatFormattedText, applied directly
     * to the PUF preformatted model.
     */
    @JvmStatic
    fun formatPufPreFormattedText(pufPreFormattedTextContent: PufPreFormattedTextContent): Spanned? {

        var codeText = ""
        val numbered = pufPreFormattedTextContent.numbered
        val startValue = pufPreFormattedTextContent.startValue
        var programLanguage = pufPreFormattedTextContent.programLanguage
        val lines = pufPreFormattedTextContent.lines

        // build code text
        if (lines != null && lines.isNotEmpty()) {
            for (line in lines) codeText += "${if (TextUtils.isEmpty(line)) " " else line}\n"
        }

        // find prog format
        if (!TextUtils.isEmpty(programLanguage)) {
            if (programLanguage.equals("C#", ignoreCase = true))
                programLanguage = "cs"
            else if (programLanguage.equals("C++", ignoreCase = true))
                programLanguage = "cpp"
            return SpannedFormatter.highlight(
                AssessmentSdk.getInstance().context,
                codeText,
                programLanguage!!,
                numbered ?: false, startValue ?: 1, theme = getThemeMode()
            )
        } else
            return null
    }

    /**
     * isBlank treats whitespace-only input as blank, so "   " gives an empty string while " a " is
     * returned with its spaces kept.
     */
    @JvmStatic
    fun getNonBlankText(editable: Editable): String =
        if (!editable.isBlank()) editable.toString() else ""

    /**
     * Defers downloadBitmap until subscription so the work runs on the scheduler passed to
     * subscribeOn; a null download result becomes an error signal, because RxJava 2 does not emit
     * null items.
     */
    private fun fetchBitmapObservable(src: String?): Observable<Any> {
        return Observable.fromCallable {
            downloadBitmap(src)
        }
    }
    /**
     * Defers downloadScaledBitmap until subscription, with the same null-to-error behaviour as
     * fetchBitmapObservable.
     */
    private fun fetchScaledBitmapObservable(
        srcImage: String?,
        width: Int,
        height: Int
    ): Observable<Any> {
        return Observable.fromCallable {
            downloadScaledBitmap(srcImage, width, height)
        }
    }
    /**
     * Defers equation rendering until subscription; the bitmap list is filled on the subscribing
     * thread, not the caller's.
     */
    private fun fetchEqLabelObservable(
        eqLabel: String?,
        bitmapEq: ArrayList<Bitmap>,
        isMcqChoice: Boolean
    ): Observable<Any> {
        return Observable.fromCallable {
            fetchEqLabelImages(eqLabel, bitmapEq, isMcqChoice)
        }
    }
    /**
     * Renders an equation label on the IO scheduler and waits for it. On success it returns the
     * list from EquationImages.buildEquationBitmaps, with the bitmaps added to bitmapEq; on any
     * error, or a null list, it returns ErrorStatus.
     */
    @JvmStatic
    fun fetchEqLabel(eqLabel: String?, bitmapEq: ArrayList<Bitmap>, isMcqChoice: Boolean): Any {
        return fetchEqLabelObservable(eqLabel, bitmapEq, isMcqChoice)
            .subscribeOn(IoScheduler.io())
            .onErrorReturnItem(ErrorStatus())
            .blockingFirst()
    }

    /**
     * Waits for downloadBitmap on the IO scheduler, returning the Bitmap, or ErrorStatus when the
     * download fails or yields nothing.
     */
    @JvmStatic
    fun fetchImageSync(src: String?): Any? {
        return fetchBitmapObservable(src)
            .subscribeOn(IoScheduler.io())
            .onErrorReturnItem(ErrorStatus()).blockingFirst()
    }

    /**
     * Renders with the current theme's primary text colour and the shared renderer's answerShown
     * flag, both read at call time; an IOException is logged and gives null, which fetchEqLabel
     * reports as ErrorStatus.
     */
    private fun fetchEqLabelImages(
        eqLabel: String?,
        bitmapEq: ArrayList<Bitmap>,
        isMcqChoice: Boolean
    ): List<String>? {
        return try {
            EquationImages.buildEquationBitmaps(
                AssessmentSdk.getInstance().context, eqLabel, getPrimaryTextColorRes(),
                bitmapEq, false, true, false,
                isMcqChoice, QuestionTextRenderer.getShared().answerShown
            )
        } catch (e: IOException) {
            AddLogger.logError(TAG, e.toString())
            null
        }
    }
    /**
     * Builds one FibFrFeedbackData per incorrect blank, visiting quizFeedBackHashMap keys in the
     * map's own iteration order, and shows MatchingFeedbackDialog only when the list is not empty
     * and the active question is not known to be correct. Keys without an entry in
     * quizFeedBackMapper are skipped, and feedbackIndex points the dialog at the active question's
     * entry.
     */
    @JvmStatic
    fun sendFibFrFeedback(attemptInfoPreviousScreen: Context,
                          activeQuestionId: String?,fibFrData: FibFrData?){
        if (fibFrData == null) {
            return
        }
        val feedbackDataList = ArrayList<FibFrFeedbackData>()
        val quizFeedBackHashMap = fibFrData.quizFeedBackHashMap
        var isQuestionCorrect = false
        val keySets = quizFeedBackHashMap?.keys
        var feedbackIndex =0
        if (quizFeedBackHashMap != null && keySets != null) {
            for (keyIndex in keySets) {
                val feedback = fibFrData.quizFeedBackMapper?.get(keyIndex)
                if (feedback != null) {
                    if (!feedback.isCorrect) {
                        val feedbackData =
                            FibFrFeedbackData()
                        var previousUserResponse: String?

                        if ("inlineChoiceInteraction".equals(feedback.questionType, ignoreCase = true)) {
                            // Inline choices are looked up by index in the choice array stored
                            // under the same key; an index of -1 leaves that field unset, and an
                            // index past the array's end throws ArrayIndexOutOfBoundsException.
                            // getChoiceText turns both choices into text.
                            val choices = fibFrData.choicesDataHashMap
                            if (choices != null) {
                                if (feedback.userIndex != -1) {
                                    @Suppress("UNCHECKED_CAST") val items =
                                        choices[keyIndex] as Array<TdxChoice>?
                                    previousUserResponse = getChoiceText(
                                        items?.get(feedback.userIndex)
                                    )
                                    feedbackData.userResponse =previousUserResponse
                                }
                                if (feedback.correctIndex != -1) {
                                    @Suppress("UNCHECKED_CAST") val items =
                                        choices[keyIndex] as Array<TdxChoice>?
                                    previousUserResponse = getChoiceText(
                                        items?.get(feedback.correctIndex)
                                    )
                                    feedbackData.correctAnswer =previousUserResponse
                                }
                            }
                        } else if (feedback.questionType.equals("textEntryInteraction")) {
                            // The question type is compared case-sensitively here, unlike the
                            // inline-choice check. With both a user response and a feedback
                            // message, each text item's table, when present, supplies the response
                            // and otherwise the raw userResponse is used; without either, the raw
                            // userResponse is copied as is.
                            if (feedback.userResponse != null && feedback.feedbackMessage != null) {
                                val textDataList = feedback.feedbackMessage.textDataList
                                for (data in textDataList) {
                                    val tableData = data.tableData
                                    if (tableData != null) {
                                        val tableCells: Array<Array<TableCell>> = tableData.tableCells
                                        // Only the first cell of the first row is read, and each
                                        // inner cell overwrites userResponse, so the last cell's
                                        // data wins; an empty tableCells array makes first() throw
                                        // NoSuchElementException.
                                        val firstCell = tableCells.first()
                                        val innerRowList: List<InnerRow> = firstCell.first().innerRowList
                                        for (row in innerRowList) {
                                            for (innerData in row.cellDataList) {
                                                previousUserResponse = innerData.data
                                                feedbackData.userResponse =previousUserResponse
                                            }
                                        }
                                    } else {
                                        previousUserResponse = feedback.userResponse
                                        feedbackData.userResponse =previousUserResponse
                                    }
                                }
                            } else
                                feedbackData.userResponse =feedback.userResponse
                            if (feedback.correctAnswer != null)
                                feedbackData.correctAnswer =feedback.correctAnswer
                        } else {
                            // Every other question type reads its response only from table data in
                            // the feedback message and always copies correctAnswer, null included.
                            val feedbackMessage = feedback.feedbackMessage
                            val textDataList = feedbackMessage.textDataList
                            for (data in textDataList) {
                                val tableData = data.tableData
                                if (tableData != null) {
                                    val tableCells: Array<Array<TableCell>> = tableData.tableCells
                                    val firstCell = tableCells.first()
                                    val innerRowList: List<InnerRow> = firstCell.first().innerRowList
                                    for (row in innerRowList) {
                                        for (innerData in row.cellDataList) {
                                            previousUserResponse = innerData.data
                                            feedbackData.userResponse =previousUserResponse
                                        }
                                    }
                                }
                            }
                            feedbackData.correctAnswer =feedback.correctAnswer
                        }
                        feedbackDataList.add(feedbackData)
                    }
                    // feedbackIndex is the position of the last added entry at the moment the
                    // active key is reached. With keys q1, q2 and q3 all incorrect and q2 active,
                    // q2's entry sits at index 1, and q3 added later does not move it. If the
                    // active key is correct its entry is not added, but isQuestionCorrect then
                    // suppresses the dialog.
                    if (keyIndex.equals(activeQuestionId, ignoreCase = true)) {
                        isQuestionCorrect = feedback.isCorrect
                        feedbackIndex =feedbackDataList.size-1
                    }
                }
            }
        }
        // When the active id is absent from the map, isQuestionCorrect stays false and
        // feedbackIndex stays 0, so the dialog opens on the first entry.
        if (feedbackDataList.isNotEmpty() && !isQuestionCorrect) {
            MatchingFeedbackDialog.getInstance().show(
                attemptInfoPreviousScreen, feedbackDataList,feedbackIndex
            )
        }

    }

    /**
     * Finds the first component with the given mapId whose type is exactly
     * "inlineChoiceInteraction" or "textEntryInteraction" and returns 3 or 2 respectively;
     * components with that id but another type are passed over, and no match gives -1.
     */
    @JvmStatic
    fun findInteractionType(id: String, fibFrComponents: List<CellData>): Int {
        var type = -1
        for (fibFrComponent in fibFrComponents) {
            if (id == fibFrComponent.mapId) {
                if ("inlineChoiceInteraction" == fibFrComponent.type) {
                    type = 3
                    break
                } else if ("textEntryInteraction" == fibFrComponent.type) {
                    type = 2
                    break
                }
            }
        }
        return type
    }

    /**
     * Unlike findQuestionInteractionType this never stops early: every part and item is visited
     * and the last matching type wins. Paragraph items are searched one level down against a wider
     * list that includes table and graph types, then each item's own type is checked against a
     * shorter list. A paragraph holding textEntryInteraction followed by a
     * multipleChoiceInteraction item gives multipleChoiceInteraction.
     */
    @JvmStatic
    fun getInteractionType(response: AssessmentQuestionsResponse?): String? {
        var interactionType: String? = null

        if (response != null) {
            val questionBody = response.assessmentItem?.body;
            val parts = questionBody?.parts;
            // A null element in a part's content fails the !! with NullPointerException, while an
            // item with a null type is skipped.
            parts?.forEach { part ->
                val content = part.content;
                content?.forEach { item ->
                    val type = item!!.type ?: return@forEach;
                    if (item!!.type.equals("paragraph", true)) {
                        // An item typed "paragraph" is cast to ParagraphContent, so a different
                        // class carrying that type throws ClassCastException.
                        val paragraphItem = item as ParagraphContent;
                        val paragraphContent = paragraphItem.content;
                        paragraphContent?.forEach { contentItem ->
                            val contentItemType = contentItem.type ?: return@forEach;
                            val inlineInteractionTypes = listOf(
                                "inlineChoiceInteraction",
                                "textEntryInteraction",
                                "multipleChoiceInteraction",
                                "table",
                                "accountingTableInteraction",
                                "sdGrapherInteraction",
                                "xygraph",
                                "matching",
                                "sorting",
                                "journalInteraction",
                                "sharedWritingInteraction",
                                "xycursor"
                            );
                            if (inlineInteractionTypes.any {
                                    it.equals(
                                        contentItemType,
                                        true
                                    )
                                }) {
                                interactionType = contentItemType;
                            }
                        }
                    }
                    val interactionTypes = listOf(
                        "multipleChoiceInteraction",
                        "matching",
                        "sorting",
                        "journalInteraction",
                        "sharedWritingInteraction"
                    );
                    if (interactionTypes.any { it.equals(type, true) }) {
                        interactionType = type;
                    }
                }
            }
        }

        return interactionType;
    }

    /**
     * Same last-match-wins scan as getInteractionType, over a flat CiteContent list instead of a
     * parsed response; a null list gives null.
     */
    @JvmStatic
    fun findContentInteractionType(response: List<CiteContent>?): String? {
        var interactionType: String? = null

        if (response != null) {
            response.forEach { item ->
                val type = item.type ?: return@forEach;
                if (item.type.equals("paragraph", true)) {
                    val paragraphItem = item as ParagraphContent;
                    val paragraphContent = paragraphItem.content;
                    paragraphContent?.forEach { contentItem ->
                        val contentItemType = contentItem.type ?: return@forEach;
                        val inlineInteractionTypes = listOf(
                            "inlineChoiceInteraction",
                            "textEntryInteraction",
                            "multipleChoiceInteraction",
                            "table",
                            "accountingTableInteraction",
                            "sdGrapherInteraction",
                            "xygraph",
                            "matching",
                            "sorting",
                            "journalInteraction",
                            "sharedWritingInteraction",
                            "xycursor"
                        );
                        if (inlineInteractionTypes.any { it.equals(contentItemType, true) }) {
                            interactionType = contentItemType;
                        }
                    }
                }
                val interactionTypes = listOf(
                    "multipleChoiceInteraction",
                    "matching",
                    "sorting",
                    "journalInteraction",
                    "sharedWritingInteraction"
                );
                if (interactionTypes.any { it.equals(type, true) }) {
                    interactionType = type;
                }
            }
        }

        return interactionType;
    }
    /**
     * Pairs an exact application label with the prefix getAppPrefix returns for it.
     */
    enum class AppType(val appName: String, val prefix: String) {
        REVEL_APP("REVEL", "AMEDA"),
        ATIRA_APP("Atira", "ATIRA"),
        ALTAIR_APP("Cypress Preview", "ALTAIR"),
        ETEXT_APP("eText", "ETEXT")

    }
    /**
     * A label equal to one entry's appName yields that entry's prefix plus a hyphen; an unmatched
     * label, or any exception while reading it, yields an empty string with no hyphen.
     */
    @JvmStatic
    fun getAppPrefix(): String {
        var prefix = ""

        try {
            prefix = when (getAppLabel(AssessmentSdk.getInstance().context)) {
                AppType.REVEL_APP.appName -> AppType.REVEL_APP.prefix
                AppType.ATIRA_APP.appName -> AppType.ATIRA_APP.prefix
                AppType.ALTAIR_APP.appName -> AppType.ALTAIR_APP.prefix
                AppType.ETEXT_APP.appName -> AppType.ETEXT_APP.prefix
                else -> ""

            }
        } catch (ex: Exception) {
            AddLogger.logError(TAG, ex.toString())
            prefix = ""
        }
        return if (!TextUtils.isEmpty(prefix)) "$prefix-" else prefix
    }

    /**
     * Matching is exact, so "dark" in lower case gets the light style, unlike readingTheme, which
     * ignores case.
     */
    @JvmStatic
    fun getAssessmentsViewStyle(theme: String): Int {
        return when (theme) {
            "LIGHT" -> R.style.AssessmentsView
            "DARK" -> R.style.AssessmentsViewDark
            else -> R.style.AssessmentsView
        }
    }

    /**
     * Same exact matching as getAssessmentsViewStyle, with unknown themes falling back to the
     * light summary style.
     */
    @JvmStatic
    fun getAssessmentSummaryViewStyle(theme: String): Int {
        return when (theme) {
            "LIGHT" -> R.style.AssessmentSummaryView
            "DARK" -> R.style.AssessmentSummaryViewDark
            else -> R.style.AssessmentSummaryView
        }
    }

    /**
     * assessmentType true selects ThemeState.secondaryTheme, false the primary one. The wrapper is
     * the AppCompat ContextThemeWrapper, which unwrapActivity can walk back through.
     */
    @JvmStatic
    fun wrapWithTheme(context: Context): Context {
        return if (AssessmentSettings.assessmentType)
            ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.secondaryTheme))
        else
            ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    /**
     * Uses the same theme choice as wrapWithTheme, matched exactly, with any value other than
     * "DARK" giving the light colour. It is the default tint in applyStickerColorFilter and the
     * colour for equation-label bitmaps.
     */
    @JvmStatic
    @ColorRes
    fun getPrimaryTextColorRes(): Int {
            val theme = if (AssessmentSettings.assessmentType)
                ThemeState.secondaryTheme
            else
                ThemeState.primaryTheme
            val primaryTextColor: Int
            when (theme) {
                "LIGHT" -> {
                    primaryTextColor = R.color.mojo_assessment_summary_text_primary_color
                }
                "DARK" -> {
                    primaryTextColor = R.color.mojo_assessment_summary_text_primary_color_dark
                }
                else -> {
                    primaryTextColor = R.color.mojo_assessment_summary_text_primary_color
                }
            }
            return primaryTextColor
        }

    /**
     * Same theme choice and exact matching as getPrimaryTextColorRes, returning the secondary text
     * colour resource.
     */
    @JvmStatic
    @ColorRes
    fun getSecondaryTextColorRes(): Int {
            val theme = if (AssessmentSettings.assessmentType)
                ThemeState.secondaryTheme
            else
                ThemeState.primaryTheme
            val secondaryTextColor: Int
            when (theme) {
                "LIGHT" -> {
                    secondaryTextColor = R.color.mojo_assessment_summary_text_secondary_color
                }
                "DARK" -> {
                    secondaryTextColor = R.color.mojo_assessment_summary_text_secondary_color_dark
                }
                else -> {
                    secondaryTextColor = R.color.mojo_assessment_summary_text_secondary_color
                }
            }
            return secondaryTextColor
        }

    /**
     * Reads only the primary theme, ignoring assessmentType, and matches without regard to case;
     * "SEPIA" gets its own player theme and anything unrecognised falls back to LIGHT.
     */
    @JvmStatic
    val readingTheme: AudioPlayerTheme
        get() {
            val primaryTheme = ThemeState.primaryTheme
            return if (primaryTheme.equals("DARK", ignoreCase = true)) {
                AudioPlayerTheme.DARK
            } else if (primaryTheme.equals("LIGHT", ignoreCase = true)) {
                AudioPlayerTheme.LIGHT
            } else if (primaryTheme.equals("SEPIA", ignoreCase = true)) {
                AudioPlayerTheme.SEPIA
            } else AudioPlayerTheme.LIGHT
        }


    /**
     * The function returns the style Color
     *
     * @param context  the environment from which you want to access unique resources
     * @param themeRes values that can be applied to a ContextThemeWrapper
     * @return int the resolved color
     */


    @JvmStatic
    fun getThemeColor(context: Context, @AttrRes themeRes: Int): Int {
        // The Boolean from resolveAttribute is ignored; when the attribute is not in the theme,
        // value keeps resourceId 0 and data 0, so 0 is returned.
        val value = TypedValue()
        context.theme.resolveAttribute(themeRes, value, true)
        // With resolveRefs true, resourceId holds the final resource when the attribute points at
        // one. Otherwise data is the colour itself and is returned as is.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }


    /**
     * Resolves a theme attribute of the given [Context] to a drawable.
     */

    @JvmStatic
    fun getThemeDrawable(context: Context, @AttrRes themeRes: Int): Drawable? {
        val value = TypedValue()
        context.theme.resolveAttribute(themeRes, value, true)
        // A resource the attribute points at, else data used as the id.
        val resourceId = if (value.resourceId != 0) value.resourceId else value.data
        // If the attribute does not resolve, resourceId and data are both 0 and
        // ContextCompat.getDrawable is asked for id 0, which throws Resources.NotFoundException.
        return ContextCompat.getDrawable(context, resourceId)
    }



    /**
     * Only a "DARK" primary theme, in any case, selects HighlightTheme.DarkTheme; "LIGHT", "SEPIA"
     * and every other value select LightTheme, and the secondary theme is not consulted.
     */
    private fun getThemeMode(): HighlightTheme {
        val primaryTheme = ThemeState.primaryTheme
        return if (primaryTheme.equals("DARK", ignoreCase = true)) HighlightTheme.DarkTheme else if (primaryTheme.equals(
                "LIGHT",
                ignoreCase = true
            )
        ) HighlightTheme.LightTheme else if (primaryTheme.equals("SEPIA", ignoreCase = true)) HighlightTheme.LightTheme else HighlightTheme.LightTheme
    }

    /**
     * Needs a non-empty choice type; then a non-empty TextConfig value is returned at once, and
     * otherwise a non-empty EqLabelConfig markup is returned as raw markup, not rendered. A null
     * choice or any other case gives an empty string.
     */
    private fun getChoiceText(choice: TdxChoice?): String {
        var choiceText = ""
        choice?.let { safeChoice ->
            val displayConfig = safeChoice.displayConfig
            if (!TextUtils.isEmpty(safeChoice.type)) {
                if (displayConfig is TextConfig) {
                    val textConfig = displayConfig
                    if (!TextUtils.isEmpty(textConfig.value))
                        return textConfig.value.toString()
                }
                if (displayConfig is EqLabelConfig) {
                    val labelConfig = displayConfig
                    if (!TextUtils.isEmpty(labelConfig.markup))
                        choiceText = labelConfig.markup.toString()
                }
            }
        }
        return choiceText

    }

    // icon, text and background colors for the current theme
    @JvmStatic
    fun getUserPreferenceTheme(): UserPreferenceTheme {
        // Only an exact "DARK" primary theme switches icons to white and text to the platform
        // white colour; otherwise icons stay black and text keeps the default colour resource. The
        // background likewise uses the dark resource only for "DARK".
        val theme = UserPreferenceTheme()
        var textColor = R.color.mojo_assessment_media_card_image_caption_color_dark
        var iconColor = UserPreferenceTheme.IconColor.BLACK
        val primaryTheme = ThemeState.primaryTheme

        if (primaryTheme == "DARK") {
            iconColor = UserPreferenceTheme.IconColor.WHITE
            textColor = android.R.color.white
        }

        theme.iconColor = iconColor
        theme.textColor = textColor

        when (primaryTheme) {
            "LIGHT" -> theme.backgroundColor = R.color.mojo_assessment_media_card_image_bg_color
            "DARK" -> theme.backgroundColor = R.color.mojo_assessment_media_card_image_bg_color_dark
            else -> theme.backgroundColor = R.color.mojo_assessment_media_card_image_bg_color
        }

        return theme
    }


    // create color filter
    @JvmStatic
    fun createColorFilter(context: Context, @ColorRes colorRes: Int): PorterDuffColorFilter {
        // SRC_ATOP keeps the drawable's own alpha and replaces its colours with the resolved
        // colour, so transparent areas stay transparent.
        return PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Requests accessibility focus on the view after 150 ms, using a new single-thread scheduled
     * executor for each call. shutdown still lets the already scheduled task run and then ends the
     * thread. The request runs on that executor thread, and a null view does nothing.
     */
    @JvmStatic
    fun scheduleAccessibilityFocus(title: TextView?) {
        val arg = Runnable { requestAccessibilityFocus(title) }
        val executor = Executors.newSingleThreadScheduledExecutor()
        executor.schedule(arg, 150, TimeUnit.MILLISECONDS)
        executor.shutdown()
    }

    private fun requestAccessibilityFocus(view: TextView?) {
        view?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }

    /**
     * True when the width lies between a quarter and a half of DeviceDisplayState.deviceWidth and
     * is at least 100 below the half. With a 1200 wide device the range is 300 to 600, narrowed by
     * the margin to 300 to 500, so 450 qualifies and 550 does not.
     */
    @JvmStatic
    fun isNarrowSplitScreen(splitScreenWidth: Int): Boolean {
        val deviceWidth = DeviceDisplayState.deviceWidth
        return splitScreenWidth in (deviceWidth / 4)..(deviceWidth / 2) && ((deviceWidth / 2) - splitScreenWidth) >= 100
    }
    /**
     * True when the width lies between half and three quarters of the device width and is at least
     * 185 below three quarters. With a 1200 wide device that is 600 to 900, narrowed to 600 to
     * 715. The narrow check stops 100 below the half, so the two never both hold.
     */
    @JvmStatic
    fun isMediumSplitScreen(splitScreenWidth: Int): Boolean {
        val deviceWidth = DeviceDisplayState.deviceWidth
        return splitScreenWidth in (deviceWidth / 2)..(deviceWidth / 2) + (deviceWidth / 4) && (((deviceWidth / 2) + (deviceWidth / 4)) - splitScreenWidth) >= 185
    }

    /**
     * Returns the larger of outerTableWidth and the widths of tables nested directly in inner
     * cells; deeper nesting is not examined. An outer width of 800 with nested widths 950 and 700
     * gives 950, and null tableData returns the outer width unchanged.
     */
    @JvmStatic
    fun getMaxTableWidth(tableData: TableData?, outerTableWidth: Int): Int {
        var sliderTableWidth = outerTableWidth
        tableData?.tableCellList?.forEach { tableCell ->
            tableCell?.innerRowList?.forEach { innerRow ->
                innerRow.cellDataList.forEach { innerCell ->
                    innerCell.tableData?.let { table ->
                        if (table.tableWidth > sliderTableWidth)
                            sliderTableWidth = table.tableWidth
                    }
                }
            }
        }

        return sliderTableWidth
    }

}
