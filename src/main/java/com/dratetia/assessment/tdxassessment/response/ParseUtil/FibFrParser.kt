/*
 * Turns assessment question content into flat lists of CellData for a fill-in-the-blank or
 * free-response screen, and also builds choice maps and media item lists. It reads three input
 * shapes. DisplayItem lists with typed configs go through parse. CiteContent paragraphs go through
 * parseFibFrContents, parseFibChoiceData and parseMediaItem. PUF question content lists go through
 * parsePufFibFrContents, parsePufFibChoiceData and parsePufMediaItem. Each blank's cell gets a
 * mapId taken from the interaction id, and the choice-map methods key their TdxChoice arrays by
 * that same kind of id (or by a generated one on the PUF side), so cells and choices can be joined
 * later. Choice text is rendered by private helpers, which also attach the rendered builder as a
 * code block when preformatted text is present.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import android.graphics.Bitmap
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils

import com.google.gson.Gson
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.table.AudioContent
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.FIBContent
import com.dratetia.assessment.citeassessment.model.table.FigureContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.JsonElementContent
import com.dratetia.assessment.citeassessment.model.table.MathMLContent
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufFIBContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufInlineGroupContent
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent
import com.dratetia.assessment.citeassessment.model.table.SDGraphContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.citeassessment.model.table.XYCursorContent
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.FigureConfig
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.Inputs
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.response.TextData

import display.PufQuestionDisplayBuilder
import app.assessment.display.QuestionContentHelper
import app.assessment.display.QuestionDisplayBuilder

import java.util.Locale

import app.di2.AssessmentSdk

import assessment.ui2.AppHelper

object FibFrParser {
    /**
     * Builds one cell per non-null item whose type is non-null, in input order, matching the type
     * after lowercasing. Items with a null type produce nothing. A figure item first adds one cell
     * per figure object and then its own "figure" cell. Unknown types are still added, with their
     * type replaced by "not supported", so the output length follows the input.
     */
    @JvmStatic
    fun parse(displayItems: List<DisplayItem>): List<CellData> {
        val dataList: MutableList<CellData> = ArrayList()
        for (displayItem in displayItems) {
            // The element type is non-null, but a list handed in from Java can still hold nulls,
            // so those entries are skipped rather than dereferenced.
            if (displayItem == null) {
                continue
            }
            val type = displayItem.type
            val cellData = CellData()
            val config = displayItem.displayConfig
            cellData.type = type
            if (config != null) {
                // The break flag is copied before the type dispatch, so it applies to every item
                // kind, including "tab" and unsupported items.
                cellData.isBreak = config.isConfigBreak
            }
            if (type != null) {
                when (type.lowercase(Locale.getDefault())) {
                    "weblink" -> {
                        if (config is WebLinkConfig) {
                            // The link text becomes the cell's display data, and the target is
                            // kept separately in url.
                            cellData.data = (config as WebLinkConfig).getText()
                            cellData.url = (config as WebLinkConfig).getUrl()
                        }
                    }

                    "inlinechoiceinteraction" -> {
                        if (config is ChoiceConfig) {
                            // The config id becomes mapId so the chosen answer can be matched to
                            // this blank. convertConfigToCellData then fills textDataList from the
                            // config's choices, and it needs those choices to be non-null.
                            cellData.mapId = (config as ChoiceConfig).getId()
                            convertConfigToCellData(config, cellData)
                        }
                    }

                    "textentryinteraction" -> {
                        // A text entry blank carries no choices; only its id is needed to map the
                        // typed answer.
                        if (config != null) cellData.mapId = config.getId()
                    }

                    "figure" -> {
                        if (config is FigureConfig) {
                            // Each figure object becomes a separate cell, added straight to the
                            // output ahead of the figure's own cell. "picture" objects decode
                            // base64 imageData at the object's width and height, "text" objects
                            // copy their content, and other object types keep only their type. A
                            // picture cell is still added when decoding returns null, just without
                            // a bitmap.
                            val objects = (config as FigureConfig).objects
                            if (objects != null) {
                                for (figureObjects in objects) {
                                    val figDataCell = CellData()
                                    figDataCell.type = figureObjects.type
                                    if (figureObjects.type != null &&
                                        "picture".equals(
                                            figureObjects.type,
                                            ignoreCase = true
                                        )
                                    ) {
                                        val imgstring = figureObjects.imageData
                                        if (imgstring != null) {
                                            val bmp = QuestionContentHelper.decodeBase64Bitmap(
                                                imgstring,
                                                figureObjects.width,
                                                figureObjects.height
                                            )
                                            if (bmp != null) {
                                                figDataCell.imgBitmap = bmp
                                            }
                                        }
                                    } else if (figureObjects.type != null &&
                                        "text".equals(
                                            figureObjects.type,
                                            ignoreCase = true
                                        )
                                    ) {
                                        figDataCell.data = figureObjects.content
                                    }
                                    dataList.add(figDataCell)
                                }
                            }
                        }
                    }

                    "text" -> {
                        // The display config is stored for every "text" item, even when it is not
                        // a TextConfig, while data is filled only from a TextConfig.
                        cellData.displayConfig = config
                        if (config is TextConfig) {
                            cellData.data = (config as TextConfig).value
                        }
                    }

                    "eqlabel" -> {
                        if (config is EqLabelConfig) {
                            cellData.displayConfig = config
                            cellData.data = (config as EqLabelConfig).getMarkup()
                            // mapId is overwritten for each input that has a config, so the last
                            // such input wins; with inputs whose config ids are "a" then "b", the
                            // cell ends with mapId "b".
                            val iR: Array<Inputs>? = config.inputs
                            if (iR != null) {
                                for (iRef in iR) {
                                    val configs = iRef.config
                                    if(configs != null)
                                    cellData.mapId = configs.id
                                }
                            }
                        }
                    }

                    "popup" -> {
                        if (config is PopUpConfig) {
                            cellData.title = (config as PopUpConfig).title
                            cellData.linkText = (config as PopUpConfig).linkText
                            cellData.linkType = (config as PopUpConfig).linkType
                            // The popup parser is given a one-element array holding just this
                            // item, so the list holds only this popup's entries.
                            val popupList = PopupParser.extractPopupItems(arrayOf(displayItem))
                            cellData.popupItemList = popupList

                        }
                    }

                    "tab" -> {
                    }

                    else -> cellData.type = "not supported"
                }
                // Reached for every typed item, including "tab" and unsupported ones; only the
                // figure branch adds extra cells of its own.
                dataList.add(cellData)
            }
        }
        return dataList
    }

    /**
     * Maps each inline choice interaction's id to its choices converted to TdxChoice. Every
     * element of partContents is cast to ParagraphContent, so callers must pass only paragraphs.
     * The type match here is exact and case-sensitive, unlike parse. An interaction with null
     * choices or a null id is left out. A repeated id keeps the choices of the last interaction
     * seen.
     */
    @JvmStatic
    fun parseFibChoiceData(partContents: List<CiteContent>): HashMap<String, Array<TdxChoice>> {
        val mappedItems: HashMap<String, Array<TdxChoice>> = HashMap<String, Array<TdxChoice>>()
        for (question in partContents) {
            // Any element that is not a ParagraphContent fails this cast with a ClassCastException
            // instead of being skipped.
            val con = (question as ParagraphContent).content
            if (con != null) {
                for (fib in con) {
                    if ("inlineChoiceInteraction".equals(fib.type)) {
                        val choices = (fib as FIBContent).choices
                        if (choices != null) {
                            val tdxChoiceList = convertToTdxChoices(choices)
                            val id = fib.id
                            if (id != null) {
                                // Plain map assignment, so a later interaction with the same id
                                // replaces the earlier entry.
                                mappedItems[id] = tdxChoiceList.toTypedArray<TdxChoice>()
                            }
                        }
                    }
                }
            }
        }
        return mappedItems
    }

    /**
     * Flattens paragraphs into display cells, element by element, followed by a "<br>" text cell
     * when the paragraph produced any text. Image and mathML elements fetch their scaled bitmap
     * during the call. Figure objects and the line break before preformatted text are added while
     * the element loop runs, so they land in the output at that point in the order. Elements whose
     * type ends up null are dropped.
     */
    fun parseFibFrContents(partContents: List<CiteContent>, itemAttemptId: String?): List<CellData> {
        val dataList: MutableList<CellData> = ArrayList()
        val fibIntId = ArrayList<String>()
        // Declared outside both loops so the check after each paragraph can read the last
        // element's cell. It is assigned only inside the element loop, so reading it before any
        // element has been seen would throw.
        lateinit var cellData: CellData
        for (question in partContents) {
            val con = (question as ParagraphContent).content
            if (con != null) {
                val paraCell = CellData()
                // One shared line-break cell per paragraph. It is added before preformatted text
                // and again at the paragraph's end, so the same instance can appear twice in the
                // output.
                paraCell.data = "<br>"
                paraCell.type = "text"
                // Collects the data of every typed cell in the paragraph; whether it is empty
                // decides if the closing line break is added.
                val b = StringBuilder()
                for (fib in con) {
                    cellData = CellData()
                    cellData.type = fib.type
                    // Types are matched exactly and case-sensitively here, so "mathML" and
                    // "eqLabel" must keep their capitals.
                    when (fib.type) {
                        "text" -> {
                            cellData.data = (fib as TextContent).text
                        }

                        "audio" -> {
                            // Audio and video keep their type but have empty data, so they are
                            // added as cells yet contribute nothing to the paragraph's text.
                            cellData.data = ""
                        }

                        "video" -> {
                            cellData.data = ""
                        }

                        "image" -> {
                            val imageContent = fib as ImageContent
                            cellData.imgSrc = imageContent.src
                            cellData.imgHeight = imageContent.height
                            cellData.imgWidth = imageContent.width
                            cellData.imgHeight = imageContent.height
                            cellData.imgAlt = imageContent.alt
                            val captionList = imageContent.captionList
                            if (captionList != null) {
                                // The caption is first built from the rich caption list, then
                                // replaced by txtCaption whenever that is non-null, so the plain
                                // caption wins when both exist.
                                cellData.caption = QuestionDisplayBuilder.toRichText(captionList)
                                    .toString()
                            }
                            val txtCaption = imageContent.txtCaption
                            if (txtCaption != null) cellData.caption = txtCaption
                            // Width and height arrive as strings. Null or empty becomes -1, and
                            // any other value must be a plain integer for toInt. For example,
                            // "300" gives 300, "" gives -1, and "120.5" throws
                            // NumberFormatException.
                            val iWidth = if (cellData.imgWidth != null && !TextUtils.isEmpty(cellData.imgWidth))
                                cellData.imgWidth!!.toInt() else -1
                            val iHeight = if (cellData.imgHeight != null && !TextUtils.isEmpty(cellData.imgHeight))
                                cellData.imgHeight!!.toInt() else -1
                            val a =
                                QuestionContentHelper.fetchScaledImageSync(cellData.imgSrc, iWidth, iHeight)
                            // Only a Bitmap result is kept; otherwise the cell is still added,
                            // carrying just imgSrc, its size strings and alt text.
                            if (a is Bitmap) cellData.imgBitmap = a
                        }

                        "mathML" -> {
                            // MathML is shown through its fallback image. Without one, the cell
                            // has only its type and is still added, with no data.
                            val fbImg: FallbackImage? = (fib as MathMLContent).fallbackImage
                            if (fbImg != null) {
                                cellData.imgSrc = fbImg.src
                                cellData.imgHeight = fbImg.height
                                cellData.imgWidth = fbImg.width
                                cellData.imgHeight = fbImg.height
                                cellData.imgAlt = fbImg.alt
                                val iWidth = if (cellData.imgWidth != null && !TextUtils.isEmpty(cellData.imgWidth))
                                    cellData.imgWidth!!.toInt() else -1
                                val iHeight = if (cellData.imgHeight != null && !TextUtils.isEmpty(cellData.imgHeight))
                                    cellData.imgHeight!!.toInt() else -1
                                cellData.type = "mathML"
                                val c =
                                    QuestionContentHelper.fetchScaledImageSync(cellData.imgSrc,
                                        iWidth, iHeight)
                                if (c is Bitmap) cellData.imgBitmap = c
                            }
                        }

                        "inlineChoiceInteraction", "textEntryInteraction" -> {
                            // Both blank kinds record the blank id and the attempt id on the cell.
                            // Choice text is attached only when the interaction has a choice list.
                            val mcqInteraction = fib as FIBContent
                            cellData.mapId = mcqInteraction.id
                            cellData.assessmentItemId = itemAttemptId
                            mcqInteraction.id?.let { fibIntId.add(it) }
                            val choices = mcqInteraction.choices
                            if (choices != null) {
                                convertContentChoicesToCellData(choices, cellData)
                            }
                        }

                        "multipleChoiceInteraction" -> {
                            // Only the id is kept for a multiple choice interaction; its choices
                            // are not read here.
                            cellData.mapId = (fib as McqContent).id
                        }

                        "eqLabel" -> {
                            // Builds an EqLabelConfig from the content so the cell carries the
                            // same config shape that parse receives. With a null value, the cell
                            // has only its type and is still added.
                            val eq = (fib as EqLabelContent)
                            val markup = eq.value
                            if (markup != null) {
                                val e = EqLabelConfig()
                                e.markup = markup
                                val iR: List<Inputs>? = eq.inputs
                                if (iR != null) {
                                    e.inputs = iR.toTypedArray()
                                }
                                cellData.displayConfig = e
                                cellData.data = markup
                            }
                        }

                        "preformattedText" -> {
                            // The line-break cell is added before the code cell, so the code
                            // starts on a new line. If formatting returns null, the cell is still
                            // added, without spannedText.
                            val frBdr = fib as PreFormattedTextContent
                            val pre: Spanned? =
                                QuestionContentHelper.formatPreFormattedText(frBdr)
                            if (pre != null) {
                                dataList.add(paraCell)
                                cellData.spannedText = pre
                            }
                        }

                        "figure" -> {
                            // Figure objects become separate cells added right here. The figure
                            // cell itself is excluded from the output by the check after the when,
                            // so only its objects appear.
                            val obj = (fib as FigureContent).objects
                            if (obj != null) {
                                if (obj.isNotEmpty()) {
                                    for (a in obj) {
                                        val figDataCell = CellData()
                                        figDataCell.type = a.type
                                        if (figDataCell.type != null && "picture".equals(
                                                figDataCell.type,
                                                ignoreCase = true
                                            )
                                        ) {
                                            val imgstring = a.imageData
                                            if (imgstring != null) {
                                                val bmp = QuestionContentHelper.decodeBase64Bitmap(
                                                    imgstring,
                                                    a.width,
                                                    a.height
                                                )
                                                if (bmp != null) {
                                                    figDataCell.imgBitmap = bmp
                                                }
                                            }
                                        } else if (figDataCell.type != null && "text".equals(
                                                figDataCell.type,
                                                ignoreCase = true
                                            )
                                        ) {
                                            figDataCell.data = a.content
                                        }
                                        dataList.add(figDataCell)
                                    }
                                }
                            }
                        }

                        "sdGrapherInteraction" -> {
                            // The whole graph content is serialized to JSON as the cell data. Its
                            // non-empty JSON also counts as paragraph text, so a paragraph holding
                            // only a graph still gets a closing break.
                            val sdgrph = fib as SDGraphContent
                            cellData.mapId = sdgrph.name
                            cellData.graphID = sdgrph.graphID
                            val gson = Gson()
                            cellData.data = gson.toJson(sdgrph)
                        }

                        "xycursor" -> {
                            val xygrph = fib as XYCursorContent
                            cellData.mapId = xygrph.name
                            cellData.graphID = xygrph.graphId
                            val gson = Gson()
                            cellData.data = gson.toJson(xygrph)
                        }

                        "contentLink" -> {
                            val contentLink = fib as ContentLink
                            // The link parser may replace the cell's type with "weblink", a popup
                            // display type or null, or leave it as "contentLink" with no data.
                            parseContentLink(contentLink, cellData)
                        }

                        else -> {
                            // Unrecognized types survive only as text content with non-blank text.
                            // Anything else has its type cleared, so it is neither added nor
                            // counted toward the paragraph's text.
                            if (fib is TextContent && !fib.text.isNullOrBlank()) {
                                cellData.data = fib.text
                            } else {
                                cellData.type = null
                            }
                        }
                    }
                    // Typed cells other than text and figure are always added. Text cells are
                    // added only with non-empty data, so an element with text "" is dropped, and
                    // typeless cells are dropped.
                    if (cellData.type != null && cellData.type != "text" && "figure" != cellData.type) {
                        dataList.add(cellData)
                    } else if ("text" == cellData.type) {
                        if (!cellData.data.isNullOrEmpty()) dataList.add(cellData)
                    }

                    // Appends the data of any typed cell, including ones not added to the output,
                    // such as a figure cell or an empty-text cell whose data is empty anyway.
                    if (cellData.type != null) {
                        if (!cellData.data.isNullOrEmpty()) b.append(cellData.data)
                    }
                }
                // An empty paragraph has no last cell and adds no line break
                if (con.isEmpty()) continue
                // Traced case by case, the break is added exactly when b is non-empty, whatever
                // the last cell's type. If the last cell is audio with text present, the second
                // branch adds it; if the last cell is video with text present, the first branch
                // does; and with empty b neither branch adds it.
                if ("audio" != cellData.type && !b.isEmpty()) {
                    dataList.add(paraCell)
                } else if ("video" != cellData.type) {
                    if (!b.isEmpty()) dataList.add(paraCell)
                }
            }
        }
        return dataList
    }

    /**
     * Fills an existing cell from a content link, switching on the link type after lowercasing it
     * with the root locale. A "content" link takes its text from the link's text entries. An
     * "icon" link becomes a button-style popup only when popup items exist. Any other link type,
     * or a missing link, leaves the cell unchanged.
     */
    @JvmStatic
    fun parseContentLink(contentLink: ContentLink, cellData: CellData) {
        val link = contentLink.link
        val type = link?.linkType
        val type1 = type?.lowercase(Locale.ROOT)
        if ("content" == type1) {
            val content = contentLink.link?.content
            if (content != null) {
                // Every text entry with non-null text rewrites the same cell fields, so the last
                // such entry decides the final link text and type.
                for (linkContent in content) {
                    if ("text" == linkContent.type) {
                        val txt = (linkContent as TextContent).text
                        if (txt == null) continue
                        val titleContent = contentLink.title?.content
                        if (titleContent != null) {
                            // The title is rebuilt from the title content on each matching text
                            // entry; when that content is null, any earlier title stays.
                            cellData.title = QuestionDisplayBuilder.buildSpannable(titleContent, null).toString()
                        }
                        cellData.linkText = txt
                        // The link type here comes from the content link's own type field, not
                        // from the link's linkType used for the switch above.
                        cellData.linkType = contentLink.type
                        val popup = contentLink.popup
                        // With no popup, the cell keeps its incoming type but still gets the title
                        // and link text.
                        if (popup != null) {
                            val externalUrl = popup.externalUrl
                            if (externalUrl != null) {
                                // An external URL turns the cell into a web link that reuses the
                                // link text as its data, the same fields parse fills for
                                // "weblink".
                                cellData.type = "weblink"
                                cellData.url = externalUrl
                                cellData.data = txt
                            } else {
                                // Without an external URL, the popup's display type becomes the
                                // cell type, and the popup items are extracted from the whole
                                // content link.
                                cellData.type = popup.displayType
                                val popupList = PopupParser.extractCitePopupItems(contentLink)
                                cellData.popupItemList = popupList

                            }
                        }
                    }
                }
            }
        } else if ("icon" == type1) {
            val popupList = PopupParser.extractCitePopupItems(contentLink)
            if (popupList != null && popupList.isNotEmpty()) {
                cellData.linkType = "button"
                // If the popup is null this sets the type to null, and parseFibFrContents then
                // drops the cell; but that only happens if popup items were extracted.
                cellData.type = contentLink.popup?.displayType
                cellData.popupItemList = popupList

            }
        }
    }

    /**
     * Appends media entries for figures, video, audio, chart data and tables to the caller's list,
     * in content order. It recurses into paragraphs, so media nested in paragraphs at any depth is
     * found and tagged with the same partId. A null list adds nothing.
     */
    fun parseMediaItem(partContents: List<CiteContent>?, mediaItems: ArrayList<MediaItem>, partId: String?) {
        if (partContents != null) {
            for (item in partContents) {
                val mediaType = item.type
                if (mediaType != null) {
                    when (mediaType) {
                        "figure" -> {
                            val figure = item as FigureContent
                            // A figure with an interactive part yields a media item, and a figure
                            // with objects yields another, so one figure can add two items.
                            if (figure.interactive != null) {
                                val a = MediaItem()
                                a.id = null
                                a.source = figure.interactive!!.resourcePath
                                a.thumbnail = figure.interactive!!.posterImage?.resourcePath
                                a.type = (item as FigureContent).figureType
                                a.interactiveFormat = figure.interactive!!.interactiveFormat
                                a.partId = partId
                                mediaItems.add(a)
                            }
                            if ((item as FigureContent).objects != null) {
                                val a = MediaItem()
                                a.type = "xygraph"
                                val gson = Gson()
                                // The whole figure content is serialized as the source of an
                                // "xygraph" item.
                                a.source = gson.toJson(item)
                                mediaItems.add(a)

                            }
                        }

                        "paragraph" -> {
                            val paragraph = item as ParagraphContent
                            // The paragraph itself adds nothing; its children go through the same
                            // dispatch.
                            parseMediaItem(paragraph.content, mediaItems, partId)
                        }

                        "video" -> {
                            val a = MediaItem()
                            a.id = null
                            a.source = (item as VideoContent).src
                            a.thumbnail = item.thumbnail?.src
                            a.type = item.type
                            a.partId = partId
                            a.transcript = item.transcript
                            mediaItems.add(a)
                        }

                        "audio" -> {
                            val a = MediaItem()
                            a.type = item.type
                            a.source = (item as AudioContent).src
                            a.partId = partId
                            mediaItems.add(a)
                        }

                        "xygraph", "barchart", "piechart" -> {
                            // Chart types carry their data as a JSON element string, which becomes
                            // the item source along with the element id.
                            val element = item as JsonElementContent
                            val a = MediaItem()
                            a.id = element.id
                            a.type = item.type
                            a.source = element.data
                            a.partId = partId
                            mediaItems.add(a)
                        }

                        "accountingTableInteraction", "table" -> {
                            // Each entry returned for the table becomes its own media item sharing
                            // the table's id. "accountingTableInteraction" is renamed to
                            // "accountTable"; plain tables keep the type "table".
                            val tableList = QuestionDisplayBuilder.frameTableData(item, null, null)
                            if (tableList != null) {
                                for (cellData in tableList) {
                                    val a = MediaItem()
                                    a.id = item.id
                                    a.type = if (item.type.equals("accountingTableInteraction", ignoreCase = true)
                                    ) "accountTable" else item.type
                                    a.tableData= cellData.tableData
                                    // The safe call skips this copy when an entry has no
                                    // tableData.
                                    a.tableData?.keepOnSameLine = cellData.keepOnSameLine
                                    a.partId = partId
                                    mediaItems.add(a)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns each choice into a TdxChoice of type "text" whose TextConfig value is the plain string
     * of the rendered choice content. When that string is "eqLabel", ignoring case, the config is
     * swapped for an EqLabelConfig built from the choice content. That swap drops any code block
     * set on the TextConfig. The id is set after the swap, so either config carries the choice id.
     */
    private fun convertToTdxChoices(choices: List<AssessmentQuestionsPartsChoices>?): ArrayList<TdxChoice> {
        val tdxChoiceList: ArrayList<TdxChoice> = ArrayList<TdxChoice>()
        if (choices != null) {
            for (cc in choices) {
                val tdxChoice = TdxChoice()
                var config: Config = TextConfig()
                val content = cc.content
                if (content != null) {
                    val fr =
                        QuestionDisplayBuilder.buildSpannable(content, null)
                    (config as TextConfig).value = fr.toString()
                    setCodeBlockTextData(
                        content.filterNotNull(),
                        config,
                        fr
                    )
                }
                // The cast cannot fail here, because config is still the TextConfig created above;
                // when content was null, value is whatever TextConfig starts with.
                if ("eqLabel".equals((config as TextConfig).value, ignoreCase = true)) {
                    config = setEqLabelConfig(cc)
                }
                config.id = cc.id
                tdxChoice.id = cc.id
                tdxChoice.type = "text"
                tdxChoice.displayConfig = config
                tdxChoiceList.add(tdxChoice)
            }
        }
        return tdxChoiceList
    }

    /**
     * Takes the markup from eqLabel entries at the top level or one paragraph deep; each match
     * overwrites the previous one, so the last wins. For [eqLabel A, paragraph[eqLabel B]] the
     * markup is B's value, and with no eqLabel the markup is never set.
     */
    private fun setEqLabelConfig(cc: AssessmentQuestionsPartsChoices): EqLabelConfig {
        val config = EqLabelConfig()
        val ccContent = cc.content
        if (ccContent != null) {
            for (content in ccContent.filterNotNull()) {
                if ("eqLabel" == content.type) {
                    val eq = content as EqLabelContent
                    config.markup = eq.value
                } else if ("paragraph" == content.type) {
                    val con = (content as ParagraphContent).content
                    if (con != null) {
                        for (c in con) {
                            if ("eqLabel" == c.type) {
                                config.markup = (c as EqLabelContent).value
                            }
                        }
                    }
                }
            }
        }
        return config
    }

    // Sets the code block on a TextConfig or TextData when the content holds preformatted text
    private fun setCodeBlockTextData(
        content: List<CiteContent>,
        textData: Any,
        fr: SpannableStringBuilder
    ) {
        // Any preformattedText at the top level or directly inside a paragraph attaches the whole
        // rendered choice builder, not just the code part. Repeated matches assign the same
        // builder again, and a target that is neither TextConfig nor TextData is left alone.
        for (data in content) {
            if ("preformattedText" == data.type) {
                if (textData is TextConfig) {
                    textData.codeSpannableStringBuilder = fr
                } else if (textData is TextData) {
                    textData.codeSpannableStringBuilder = fr
                }
            } else if ("paragraph" == data.type) {
                val con = (data as ParagraphContent).content
                if (con != null) {
                    for (c in con) {
                        if ("preformattedText" == c.type) {
                            if (textData is TextConfig) {
                                textData.codeSpannableStringBuilder = fr
                            } else if (textData is TextData) {
                                textData.codeSpannableStringBuilder = fr
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the display text of each choice in a ChoiceConfig into a new textDataList on the
     * cell, one TextData per choice in order. The choices array must be non-null, and a TextConfig
     * value must be non-null, because both are dereferenced with !!. An EqLabelConfig gives its
     * markup. Any other config gives null data. A non-choice config leaves the cell untouched. The
     * cell passed in is the one returned.
     */
    @JvmStatic
    private fun convertConfigToCellData(config: Config?, cellData: CellData): CellData {
        if (config is ChoiceConfig) {
            val textDataList: MutableList<TextData> = ArrayList()
            val choice: Array<TdxChoice> = config.getChoices()!!
            for (choices in choice) {
                val displayConfig: Config? = choices.displayConfig
                val textData = TextData()
                textData.type = choices.getType()
                var data: String? = null
                textData.data = if (displayConfig is TextConfig) {
                    data = displayConfig.value
                    if (" ".equals(data!!, true)) {
                        Html.fromHtml(data).toString()
                    } else data
                } else if (displayConfig is EqLabelConfig) {
                    data = displayConfig.getMarkup()
                    data
                } else data
                textDataList.add(textData)
            }
            cellData.textDataList = textDataList
            return cellData
        }
        return cellData
    }

    /**
     * Builds one TextData per choice, in order, including choices with null content, which keep
     * type "text" and null data so positions match the choice list. Rendered text equal to
     * "eqLabel" switches the entry to type "eqLabel" and replaces its data with the markup. A null
     * choice list leaves the cell's textDataList as it was.
     */
    @JvmStatic
    private fun convertContentChoicesToCellData(
        choices: List<AssessmentQuestionsPartsChoices>?,
        cellData: CellData
    ): CellData {
        if (choices != null) {
            val textDataList: MutableList<TextData> = ArrayList()
            for (choice in choices) {
                val textData = TextData()
                textData.type = "text"
                val content = choice.content
                if (content != null) {
                    val choiceContent = QuestionDisplayBuilder.buildSpannable(content, null)
                    textData.data = choiceContent.toString()
                    if ("eqLabel".equals(textData.data, ignoreCase = true)) {
                        textData.type = "eqLabel"
                        setEqLabelData(textData, content.filterNotNull())
                    }
                    setCodeBlockTextData(content.filterNotNull(), textData, choiceContent)
                }
                textDataList.add(textData)
            }
            cellData.textDataList = textDataList
            return cellData
        }
        return cellData
    }

    /**
     * Same lookup as setEqLabelConfig but writes into the TextData. If no eqLabel is found, data
     * keeps the rendered string that triggered the call.
     */
    private fun setEqLabelData(
        textData: TextData,
        choiceContent: List<CiteContent>
    ) {
        for (content in choiceContent) {
            if ("eqLabel" == content.type) {
                textData.data = (content as EqLabelContent).value
            } else if ("paragraph" == content.type) {
                val con = (content as ParagraphContent).content
                if (con != null) {
                    for (c in con) {
                        if ("eqLabel" == c.type) {
                            textData.data = (c as EqLabelContent).value
                        }
                    }
                }
            }
        }
    }

    // PUF methods
    private fun parseInlineContents(mulRespInter: List<PufCiteContent>, itemAttemptId: String?,
                                    fibIntId: ArrayList<String>, dataList: MutableList<CellData>
    ) {
        // Appends exactly one cell per inline content, with no filtering by type or data, unlike
        // the Cite path. Unrecognized types keep their type and get data only when they are text
        // content with non-blank text.
        for (content in mulRespInter) {
            val cellData = CellData()
            cellData.type = content.type
            when (content.type) {
                "text" -> {
                    cellData.data = (content as PufTextContent).text
                    // Null or empty text is normalized to "", so every PUF text cell has non-null
                    // data.
                    if (cellData.data.isNullOrEmpty()) cellData.data =
                        ""
                }

                "image" -> {
                    val imgContent = content as PufImageContent
                    cellData.imgSrc = imgContent.src
                    cellData.imgHeight = imgContent.height
                    cellData.imgWidth = imgContent.width
                    cellData.imgHeight = imgContent.height
                    cellData.imgAlt = imgContent.alt
                    // Here the rich caption list wins and txtCaption is used only when that list
                    // is null, the reverse of the Cite path, where txtCaption overrides.
                    cellData.caption = imgContent.captionList?.let { PufQuestionDisplayBuilder.toRichText(it).toString() }
                        ?: imgContent.txtCaption
                    // Same size rule as the Cite path: null or empty becomes -1, and anything else
                    // must parse with toInt.
                    val iWidth = if (cellData.imgWidth != null && !TextUtils.isEmpty(cellData.imgWidth))
                        cellData.imgWidth!!.toInt() else -1
                    val iHeight = if (cellData.imgHeight != null && !TextUtils.isEmpty(cellData.imgHeight))
                        cellData.imgHeight!!.toInt() else -1
                    val a = QuestionContentHelper.fetchScaledImageSync(cellData.imgSrc, iWidth, iHeight)
                    if (a is Bitmap) cellData.imgBitmap = a
                }
                "inlineGroup" -> {
                    // The group cell takes on type "text", the group type and the text of the last
                    // text child; non-text children are ignored. With no text child it stays an
                    // "inlineGroup" cell with null data.
                    val optionalGroupContent = content as PufInlineGroupContent
                    val inlineContents = optionalGroupContent.inlineContents
                    if (inlineContents != null) {
                        for (text in inlineContents) {
                            if (text.type == "text") {
                                cellData.type = text.type
                                cellData.groupType = optionalGroupContent.groupType
                                val textContent = text as PufTextContent
                                cellData.data = if (!textContent.text.isNullOrEmpty()) textContent.text else ""
                            }
                        }
                    }
                }

                "mathExpression" -> {
                    // A math expression is shown through its fallback image path and renamed to
                    // "mathML", so it renders like Cite mathML cells; the MathML markup is kept as
                    // the alt text.
                    val mula = content as PufMathMLContent
                    cellData.imgSrc = mula.fallbackImagePath
                    cellData.imgHeight = mula.height
                    cellData.imgWidth = mula.width
                    cellData.imgAlt = mula.mathml

                    val iWidth = if (cellData.imgWidth != null && !TextUtils.isEmpty(cellData.imgWidth))
                        cellData.imgWidth!!.toInt() else -1
                    val iHeight = if (cellData.imgHeight != null && !TextUtils.isEmpty(cellData.imgHeight))
                        cellData.imgHeight!!.toInt() else -1
                    cellData.type = "mathML"
                    val c = QuestionContentHelper.fetchScaledImageSync(cellData.imgSrc, iWidth, iHeight)
                    if (c is Bitmap) cellData.imgBitmap = c
                }
                "simpleTextEntryInput", "textEntryInteraction", "inlineChoiceInput", "inlineChoiceInteraction" -> {
                    // All four input names share one path: the cell records the blank id and the
                    // attempt id, and it gets choice text only when a choice list exists.
                    val mcqInteraction =  content as PufFIBContent
                    cellData.mapId = mcqInteraction.id
                    cellData.assessmentItemId = itemAttemptId
                    mcqInteraction.id?.let { fibIntId.add(it) }
                    val choices = mcqInteraction.choices
                    if (choices != null) {
                        convertContentChoicesToPufCellData(choices, cellData)
                    }
                }

                else -> {
                    if (content is PufTextContent) {
                        val txtCont = content
                        if (!txtCont.text.isNullOrBlank()) cellData.data = txtCont.text
                    }
                }
            }
            dataList.add(cellData)
        }
    }

    /**
     * Flattens PUF question contents into cells. An entry with inline contents is handed to
     * parseInlineContents, even if its type is "preformattedText". A preformattedText entry
     * without inline contents adds a "<br>" text cell followed by the formatted code cell. Any
     * other entry without inline contents adds nothing.
     */
    fun parsePufFibFrContents(questionContents: List<PufAssessmentQuestionContentList>, itemAttemptId: String?): List<CellData> {
        val dataList: MutableList<CellData> = ArrayList()
        val fibIntId = ArrayList<String>()
        for (data in questionContents) {
            val pufInlineContent = data.inlineContents
            if (pufInlineContent != null) {
                parseInlineContents(pufInlineContent, itemAttemptId, fibIntId, dataList)
            } else if ("preformattedText" == data.type) {
                val preCellData = CellData()
                preCellData.data = "<br>"
                preCellData.type = "text"
                dataList.add(preCellData)

                val cellData = CellData()
                cellData.type = data.type
                // Copies the list entry's code fields into a PufPreFormattedTextContent, the shape
                // formatPufPreFormattedText takes.
                val preTextContent = PufPreFormattedTextContent()
                preTextContent.lines = data.lines
                preTextContent.numbered = data.numbered
                preTextContent.programLanguage = data.programLanguage
                preTextContent.startValue = data.startValue
                val pre: Spanned? = QuestionContentHelper.formatPufPreFormattedText(preTextContent)
                if (pre != null) {
                    cellData.spannedText = pre
                }
                // Added even when formatting returns null, in which case it carries only its type.
                dataList.add(cellData)
            }
        }
        return dataList
    }

    /**
     * Appends one media item for each figure entry that has a video, in order. The id is derived
     * from the resource path with getYoutubeVideoId, and the poster is saved to a temp file as the
     * thumbnail, using the context read from AssessmentSdk.getInstance() on each item.
     */
    fun parsePufMediaItem(questionContents: List<PufAssessmentQuestionContentList>, mediaItems: ArrayList<MediaItem>) {
        for (item in questionContents) {
            if ("figure" == item.type) {
                val figure = item.video
                if (figure != null) {
                    val a = MediaItem()
                    a.id = figure.resourcePath?.let { AppHelper.getYoutubeVideoId(it) }
                    a.source = figure.resourcePath
                    val context = AssessmentSdk.getInstance().context
                    a.thumbnail = QuestionContentHelper.savePosterToTempFile(context, figure)
                    a.type = figure.type
                    mediaItems.add(a)
                }
            }
        }
    }

    /**
     * One TextData of type "text" per choice, in order. Each content list with inline contents
     * re-renders and overwrites data, so the last such list decides the text. Choices without
     * usable content still add an entry with null data.
     */
    private fun convertContentChoicesToPufCellData(
        choices: List<PufAssessmentQuestionChoices>?,
        cellData: CellData
    ): CellData {
        if (choices != null) {
            val textDataList: MutableList<TextData> = ArrayList()
            for (choice in choices) {
                val textData = TextData()
                textData.type = "text"
                val contentLists = choice.contentList
                if (contentLists != null) {
                    for (contentList in contentLists) {
                        val choiceContent = contentList.inlineContents
                        if (choiceContent != null) {
                            val choiceContentS = PufQuestionDisplayBuilder.buildRichText(choiceContent, null)
                            textData.data = choiceContentS.toString()
                            setPufCodeBlockTextData(choiceContent, textData, choiceContentS)
                        }
                    }
                }
                textDataList.add(textData)
            }
            cellData.textDataList = textDataList
            return cellData
        }
        return cellData
    }

    private fun setPufCodeBlockTextData(
        choiceContent: List<PufCiteContent>,
        textData: Any,
        choiceContentS: SpannableStringBuilder
    ) {
        // PUF variant of setCodeBlockTextData: nesting is through inline groups one level deep
        // instead of paragraphs, and any match attaches the whole rendered builder.
        for (content in choiceContent) {
            if ("preformattedText" == content.type) {
                if (textData is TextConfig) {
                    textData.codeSpannableStringBuilder = choiceContentS
                } else if (textData is TextData) {
                    textData.codeSpannableStringBuilder = choiceContentS
                }
            } else if ("inlineGroup" == content.type) {
                val con = (content as PufInlineGroupContent).inlineContents
                if (con != null) {
                    for (c in con) {
                        if ("preformattedText" == c.type) {
                            if (textData is TextConfig) {
                                textData.codeSpannableStringBuilder = choiceContentS
                            } else if (textData is TextData) {
                                textData.codeSpannableStringBuilder = choiceContentS
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps each inline choice's id to its converted choices, accepting both the
     * "inlineChoiceInput" and "inlineChoiceInteraction" names, matched case-sensitively. Entries
     * with null choices or a null id are left out. A repeated id keeps the last set.
     */
    @JvmStatic
    fun parsePufFibChoiceData(questionContents: List<PufAssessmentQuestionContentList>): HashMap<String, Array<TdxChoice>> {
        val mappedItems: HashMap<String, Array<TdxChoice>> = HashMap<String, Array<TdxChoice>>()
        for (optionsQuestion in questionContents) {
            val inlineContent = optionsQuestion.inlineContents
            if (inlineContent != null) {
                for (optionsQuestions in inlineContent) {
                    val type = optionsQuestions.type
                    if ("inlineChoiceInput".equals(type) || "inlineChoiceInteraction".equals(type)) {
                        val choices = (optionsQuestions as PufFIBContent).choices
                        if (choices != null) {
                            val tdxChoiceList = convertToPufTdxChoices(choices)
                            val id = optionsQuestions.id
                            if (id != null) {
                                mappedItems[id] = tdxChoiceList.toTypedArray<TdxChoice>()
                            }
                        }
                    }
                }
            }
        }
        return mappedItems
    }

    /**
     * Choice ids are generated from position, not read from the content: three choices get
     * "choice_0", "choice_1" and "choice_2". Reordering the list therefore changes which id each
     * choice carries. Each value is the plain string of the last inline content list rendered for
     * that choice.
     */
    private fun convertToPufTdxChoices(choices: List<PufAssessmentQuestionChoices>?): ArrayList<TdxChoice> {
        val tdxChoiceList: ArrayList<TdxChoice> = ArrayList<TdxChoice>()
        if (choices != null) {
            for (index in choices.indices) {
                val cc = choices[index]
                val tdxChoice = TdxChoice()
                val config = TextConfig()
                val contentLists = cc.contentList
                if (contentLists != null) {
                    for (contentList in contentLists) {
                        val choiceContent = contentList.inlineContents
                        if (choiceContent != null) {
                            val fr = PufQuestionDisplayBuilder.buildRichText(choiceContent, null)
                            config.value = fr.toString()
                            setPufCodeBlockTextData(choiceContent, config, fr)
                        }
                    }
                }
                // The config and the TdxChoice get the same generated id, so either can be used to
                // look up the selected choice.
                config.id = "choice_${index}"
                tdxChoice.id = "choice_${index}"
                tdxChoice.type = "text"
                tdxChoice.displayConfig = config
                tdxChoiceList.add(tdxChoice)
            }
        }
        return tdxChoiceList
    }
}
