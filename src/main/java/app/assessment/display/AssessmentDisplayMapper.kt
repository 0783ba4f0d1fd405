package app.assessment.display

import android.text.SpannableStringBuilder
import assessment.ui2.SpanTextBuilder
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.AccountTableContent
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.FIBContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.MathMLContent
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.TableContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.tdxassessment.response.Cells
import com.dratetia.assessment.tdxassessment.response.Columns
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser
import com.dratetia.assessment.tdxassessment.response.Rows
import com.dratetia.assessment.models.MediaItem
import android.util.SparseArray
import com.dratetia.assessment.citeassessment.model.table.MatchingContent
import com.dratetia.assessment.citeassessment.model.table.SortingContent
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData

/**
 * Turns CITE question content (the AssessmentQuestionsResponse model) into what the assessment
 * views show: rich text of a content list, table configs for the table parser, and the cards of
 * one question.
 */
object AssessmentDisplayMapper {

    /** The rich text of a content list (statement, caption, sample answer). */
    @JvmStatic
    fun buildStatementText(contents: List<CiteContent?>): SpannableStringBuilder =
        buildContentText(contents, null, null)

    /** Like buildStatementText; media in the content open in the given magnifier. */
    @JvmStatic
    fun parseQuestionContent(contents: List<CiteContent?>, magnifyContent: Any?): SpannableStringBuilder =
        buildContentText(contents, magnifyContent, null)

    /** Appends the content to builder (a new one when null) and returns the built text. */
    @JvmStatic
    fun buildContentText(contents: List<CiteContent?>?, magnifyContent: Any?, builder: SpanTextBuilder?): SpannableStringBuilder {
        val spanBuilder = builder ?: SpanTextBuilder()
        appendContents(contents, spanBuilder, magnifyContent)
        return spanBuilder.build()
    }

    private fun appendContents(contents: List<CiteContent?>?, spanBuilder: SpanTextBuilder, magnifyContent: Any?) {
        contents ?: return
        for (content in contents) {
            when (content) {
                is TextContent -> {
                    val text = if (!content.text.isNullOrEmpty()) content.text else content.value
                    if (text != null) spanBuilder.appendText(text)
                }
                is ParagraphContent -> {
                    // A paragraph starts on a new line when text stands before it.
                    if (spanBuilder.toString().isNotEmpty()) spanBuilder.appendText("\n")
                    appendContents(content.content, spanBuilder, magnifyContent)
                }
                is EqLabelContent -> QuestionContentHelper.appendEqLabel(content, spanBuilder, false)
                is MathMLContent -> content.fallbackImage?.let { QuestionContentHelper.appendFallbackImage(it, spanBuilder) }
                is ContentLink -> QuestionContentHelper.appendContentLink(content, spanBuilder)
                is PreFormattedTextContent ->
                    QuestionContentHelper.formatPreFormattedText(content)?.let { QuestionContentHelper.appendSpannedText(it, spanBuilder) }
                is ImageContent, is VideoContent ->
                    QuestionContentHelper.appendMediaContent(content, spanBuilder, false, magnifyContent)
                else -> {}
            }
        }
    }

    /** A rich table as the TDX table config that TableDataParser reads: one Cells per table cell. */
    fun createRichTableConfig(tableContent: TableContent): RichTableConfig {
        val config = RichTableConfig()
        config.id = tableContent.id
        config.rowCount = tableContent.rowCount
        config.colCount = tableContent.colCount
        config.cellBorderWidth = tableContent.cellBorderWidth
        config.rows = tableContent.rows?.map { row ->
            val rows = Rows()
            rows.cells = row.cells.map { cell ->
                val cells = Cells()
                cells.type = "text"
                cells.text = buildContentText(cell.content, null, null).toString()
                cells.colSpan = cell.colSpan ?: 1
                cells.rowSpan = cell.rowSpan ?: 1
                cells.headerType = cell.headerType
                cells.verticalAlign = cell.verticalAlign
                cells
            }.toTypedArray()
            rows
        }?.toTypedArray()
        return config
    }

    /**
     * An accounting table as the TDX account table config: each row of the content is a list of
     * cells (label, amount, input). In "nextline" mode the rows that only break a line are noted
     * in AccountTableHelper, so answer positions can be mapped back.
     */
    fun createAccountTableConfig(accountTableContent: AccountTableContent, newLineMode: String?): AccountTableConfig {
        val config = AccountTableConfig()
        config.id = accountTableContent.id
        config.isInteractive = accountTableContent.readOnly?.equals("true", true) != true
        config.columns = accountTableContent.columns?.map { column ->
            val columns = Columns()
            columns.width = column.width
            columns
        }?.toTypedArray()
        val newLineRows = ArrayList<Int>()
        val contentRows = accountTableContent.rows ?: ArrayList()
        config.rows = contentRows.mapIndexed { index, row ->
            if (row.all { it.text.isNullOrEmpty() && it.listName == null && it.type != "input" }) newLineRows.add(index)
            val rows = Rows()
            rows.cells = row.map { cell ->
                val cells = Cells()
                cells.type = cell.type
                cells.text = cell.text
                cells.isBold = cell.bold
                cells.isItalic = cell.italic
                cells.align = cell.align
                cells.isNumber = cell.isNumber
                cells.colSpan = cell.colSpan ?: 1
                cells.listName = cell.listName
                cells.dollar = cell.currency
                cells.headerType = cell.th
                cells
            }.toTypedArray()
            rows
        }.toTypedArray()
        config.rowCount = contentRows.size
        config.columnCount = accountTableContent.columns?.size ?: 0
        AccountTableHelper.setNewLineRows(if ("nextline" == newLineMode) newLineRows else null)
        return config
    }

    /**
     * The cards of one CITE question: a card per part with its problem statement (stimulus,
     * instructions and the part's text), its media, and its interaction (multiple choice, or
     * blanks and inline choices read by FibFrParser).
     */
    @JvmStatic
    fun buildItems(response: AssessmentQuestionsResponse): DisplayItems {
        val displayItems = DisplayItems()
        val item = response.assessmentItem
        displayItems.id = item?.id
        displayItems.grading = response.settings?.grading
        displayItems.isNative = true
        displayItems.questionHelpItems = response.learningAids
        val cards = ArrayList<SingleDisplayItem>()
        val header = ArrayList<CiteContent?>()
        item?.stimulus?.content?.let { header.addAll(it) }
        item?.instructions?.content?.let { header.addAll(it) }
        // the item's stem (stimulus, instructions) is the problem-statement card (type 0), which offers the item's learning aids
        if (header.isNotEmpty()) {
            val stem = AssessmentData()
            stem.id = item?.id
            stem.type = "text"
            stem.problemStatement = buildStatementText(header)
            stem.statement = stem.problemStatement
            cards.add(SingleDisplayItem().apply { id = item?.id; type = "cite"; assessmentDataList.add(stem) })
        }
        item?.body?.parts?.forEach { part ->
            val card = SingleDisplayItem()
            card.id = part.id
            card.type = "cite"
            val contents = part.content?.filterNotNull() ?: emptyList()
            // Paragraphs holding blanks are the interaction; the other content is the statement.
            val paragraphs = contents.filterIsInstance<ParagraphContent>()
            val hasBlanks = paragraphs.any { paragraph -> paragraph.content?.any { it is FIBContent } == true }
            val statementContents = ArrayList<CiteContent?>()
            statementContents.addAll(contents.filter {
                it is TextContent || it is EqLabelContent || it is MathMLContent || (it is ParagraphContent && !hasBlanks)
            })
            val statement = AssessmentData()
            statement.id = part.id
            statement.type = "text"
            statement.problemStatement = buildStatementText(statementContents)
            // the card shows a plain-text statement (type 6) from its statement
            statement.assessmentType = 6
            statement.statement = statement.problemStatement
            card.assessmentDataList.add(statement)

            val mediaItems = ArrayList<MediaItem>()
            FibFrParser.parseMediaItem(contents, mediaItems, part.id)
            if (mediaItems.isNotEmpty()) statement.mediaItems = mediaItems

            val mcq = contents.filterIsInstance<McqContent>().firstOrNull()
            if (mcq != null) {
                val mcqData = McqData()
                mcqData.id = mcq.id
                mcqData.type = mcq.type
                mcqData.assessmentType = 1
                mcqData.choices = mcq.choices?.mapIndexed { index, source ->
                    val choice = Choice()
                    choice.id = index.toString()
                    choice.text = buildContentText(source.content, null, null).toString()
                    // plain text choices (ChoiceView renders a choice's value by its type)
                    choice.choiceType = 6
                    choice.choiceValue = choice.text
                    choice
                }
                mcqData.choiceEnabled = true
                // no feedback yet (the card reads the question's feedback from this map)
                mcqData.quizFeedBackMapper = HashMap()
                card.assessmentDataList.add(mcqData)
            } else if (hasBlanks) {
                val fibFrData = FibFrData()
                fibFrData.id = part.id
                fibFrData.type = "fibFr"
                fibFrData.assessmentType = 3
                fibFrData.fibFrComponents = FibFrParser.parseFibFrContents(paragraphs, response.itemAttemptId)
                fibFrData.choicesDataHashMap = FibFrParser.parseFibChoiceData(contents)
                fibFrData.isFibFrClickable = true
                card.assessmentDataList.add(fibFrData)
            } else {
                contents.filterIsInstance<MatchingContent>().firstOrNull()?.let { card.assessmentDataList.add(buildMatching(it.id, it.control, 23)) }
                contents.filterIsInstance<SortingContent>().firstOrNull()?.let { card.assessmentDataList.add(buildMatching(it.id, it.control, 24)) }
            }
            cards.add(card)
            // the part's media are a card of their own (the media carousel shows the media of its first data, type 4)
            if (mediaItems.isNotEmpty()) {
                val media = AssessmentData()
                media.id = part.id
                media.assessmentType = 4
                media.mediaItems = mediaItems
                cards.add(SingleDisplayItem().apply { id = part.id; type = "cite"; assessmentDataList.add(media) })
            }
        }
        displayItems.displayItems = cards
        return displayItems
    }

    /**
     * A matching interaction (the drag-and-drop card, type 23): each row of its layout holds prompt cells ("content")
     * and drop bins ("bin", by their bin id); its choices are dragged into the bins. A sorting interaction (type 24)
     * has no layout: its choices are sorted into the control's bins, each shown by its title.
     */
    private fun buildMatching(interactionId: String?, control: Control?, cardType: Int): MatchingData {
        val data = MatchingData()
        data.id = interactionId
        data.type = MatchingData.MATCHING_TYPE
        data.assessmentType = cardType
        data.isChoiceReusable = control?.reusableItems == true
        data.choices = ArrayList(control?.choices.orEmpty().mapIndexed { index, choice ->
            ChoiceItem().apply {
                id = index
                assessmentType = cardType
                text = choice.contentList.orEmpty().joinToString(" ") { it.text.orEmpty() }
                choiceSpannedText = SpannableStringBuilder(text)
            }
        })
        data.matchingBins = SparseArray()
        control?.layout?.rows?.forEachIndexed { index, row ->
            data.matchingBins!!.put(index, ArrayList(row.cols.orEmpty().map { col ->
                MatchingBins().apply {
                    id = col.binIdRef ?: col.cellType // a prompt cell has no bin: the graded answer is matched to every cell by id
                    contentType = col.cellType
                    altText = col.contentList.orEmpty().joinToString(" ") { it.text.orEmpty() }
                    altSpannedText = SpannableStringBuilder(altText)
                }
            }))
        }
        data.bins = if (cardType == 24) ArrayList(control?.bins.orEmpty().onEach { bin ->
            bin.altSpannedText = SpannableStringBuilder(bin.title?.inlineContents.orEmpty().joinToString(" ") { it.text.orEmpty() })
        }) else ArrayList((0 until data.matchingBins!!.size()).flatMap { data.matchingBins!![it] }.filter { it.contentType == "bin" })
        data.quizFeedBackMapper = HashMap()
        return data
    }
}
