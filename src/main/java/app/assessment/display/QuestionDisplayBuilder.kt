/*
 * Sits between the question response models and the display models and does most of its work by
 * delegating: CITE rich text and table configs go to AssessmentDisplayMapper, PUF rich text to
 * PufQuestionDisplayBuilder, tables to TableDataParser, and blanks and media to FibFrParser.
 * buildItems walks the steps in order, sending each step's statement through toTextData and its
 * interface through either buildCodeInput or the blank parsers. applyCodeFeedback reuses
 * toTextData and then appends compile errors. Framing an accounting table also writes the shared
 * row list in AccountTableHelper through the mapper.
 */
package app.assessment.display

import android.text.SpannableStringBuilder
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.table.AccountTableContent
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCodeInputContent
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.citeassessment.model.table.TableContent
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TextData
import display.PufQuestionDisplayBuilder

/**
 * Builds the cards of a PUF question (PufAssessmentQuestionsResponse) and the rich text, text
 * lists and tables of question content for the parsers and feedback.
 */
object QuestionDisplayBuilder {

    @JvmStatic
    fun toRichText(contents: List<CiteContent?>): SpannableStringBuilder =
        AssessmentDisplayMapper.buildStatementText(contents)

    @JvmStatic
    @JvmName("toPufRichText")
    fun toRichText(contents: List<PufCiteContent>): SpannableStringBuilder =
        PufQuestionDisplayBuilder.toRichText(contents)

    @JvmStatic
    fun buildSpannable(contents: List<CiteContent?>, magnifyContent: Any?): SpannableStringBuilder =
        AssessmentDisplayMapper.parseQuestionContent(contents, magnifyContent)

    /**
     * A rich or accounting table content as table cells (one, holding the parsed TableData);
     * null for other content or a table the parser rejects.
     */
    @JvmStatic
    fun frameTableData(content: CiteContent, newLineMode: String?, magnifyContent: Any?): List<CellData>? {
        val displayItem = DisplayItem()
        // This is assigned in each table branch; the else branch returns first, so it is always
        // set before it is read.
        val keepOnSameLine: Boolean
        // The when is an expression that yields the parser's result, and the trailing elvis
        // returns null when the parser gives null, so a rejected table yields null rather than an
        // empty list.
        val tableData = when (content) {
            is TableContent -> {
                displayItem.type = "table"
                displayItem.displayConfig = AssessmentDisplayMapper.createRichTableConfig(content)
                keepOnSameLine = content.keepOnSameLine
                TableDataParser.getInstance().parseTableData(displayItem)
            }
            is AccountTableContent -> {
                displayItem.type = "accountTable"
                // This also overwrites AccountTableHelper's shared rows, with a list in "nextline"
                // mode or with null otherwise, so any later lookup follows the accounting table
                // framed most recently.
                displayItem.displayConfig = AssessmentDisplayMapper.createAccountTableConfig(content, newLineMode)
                keepOnSameLine = content.keepOnSameLine
                TableDataParser.getInstance().parseAccountTable(displayItem)
            }
            else -> return null
        } ?: return null
        val cellData = CellData()
        cellData.type = displayItem.type
        cellData.tableData = tableData
        cellData.keepOnSameLine = keepOnSameLine
        return listOf(cellData)
    }

    /** Each content list as one text entry (its rich text), figures with their source. */
    @JvmStatic
    fun toTextData(contentLists: List<PufAssessmentQuestionContentList>?): List<TextData> {
        val textDataList = ArrayList<TextData>()
        // Null input returns the empty list rather than null.
        contentLists ?: return textDataList
        for (contentList in contentLists) {
            val textData = TextData()
            textData.type = contentList.type ?: "text"
            textData.id = contentList.id
            // The branches are tried in order and only the first source present is used: inline
            // content wins over src, src over lines, and lines over feedback. For example, an
            // entry with both inline content and a src becomes rich text only, with no url.
            val inline = contentList.inlineContents
            if (inline != null) {
                textData.data = PufQuestionDisplayBuilder.toRichText(inline).toString()
            } else if (contentList.src != null) {
                textData.url = contentList.src
            } else if (contentList.lines != null) {
                textData.data = contentList.lines!!.joinToString("\n")
            } else if (contentList.feedback != null) {
                textData.data = contentList.feedback!!.joinToString("\n")
            } else {
                // An entry with none of the four sources is dropped, so the output can be shorter
                // than the input and indices don't line up with it.
                continue
            }
            textDataList.add(textData)
        }
        return textDataList
    }

    /** Code-input feedback (messages, compile errors) becomes the feedback's message popup. */
    @JvmStatic
    fun applyCodeFeedback(contentLists: List<PufAssessmentQuestionContentList>, feedBack: FeedBack) {
        // The converted entries come first, then each content list's compile errors in list order.
        val textDataList = toTextData(contentLists).toMutableList()
        for (contentList in contentLists) {
            contentList.compErr?.forEach { error ->
                val textData = TextData()
                textData.type = "compileError"
                textData.data = error.toString()
                textDataList.add(textData)
            }
        }
        // When nothing converts, the feedback's existing message is left as it was rather than
        // cleared.
        if (textDataList.isNotEmpty()) {
            val message = PopupItem()
            message.textDataList = textDataList
            feedBack.feedbackMessage = message
        }
    }

    /**
     * The cards of a PUF question: the introduction (and the item's stimulus) as the first card's
     * statement, then a card per step with its statement, media and blanks (FibFrParser).
     */
    @JvmStatic
    fun buildItems(response: PufAssessmentQuestionsResponse): DisplayItems {
        val displayItems = DisplayItems()
        val item = response.assessmentItem
        displayItems.id = item?.id
        displayItems.grading = response.settings?.grading
        displayItems.isNative = true
        displayItems.questionHelpItems = response.learningAids
        val cards = ArrayList<SingleDisplayItem>()
        // The item stimulus comes before the introduction; with no steps, no card is built and
        // this intro is never shown.
        val intro = ArrayList<PufAssessmentQuestionContentList>()
        item?.stimulus?.contentList?.let { intro.addAll(it) }
        item?.body?.introduction?.contentList?.let { intro.addAll(it) }
        val steps = item?.body?.steps ?: emptyList()
        for ((index, step) in steps.withIndex()) {
            val card = SingleDisplayItem()
            card.id = step.id
            card.type = step.type
            val statementLists = ArrayList<PufAssessmentQuestionContentList>()
            // Only the first step prepends the intro, so on a two-step question the second card
            // shows just its own stimulus.
            if (index == 0) statementLists.addAll(intro)
            step.stimulus?.contentList?.let { statementLists.addAll(it) }
            val statement = AssessmentData()
            statement.id = step.id
            statement.type = "text"
            statement.problemStatementComponents = ArrayList(toTextData(statementLists))
            // a plain-text statement (type 6), as in AssessmentDisplayMapper: the card's answer check (onDismiss) knows no type 0
            statement.assessmentType = 6
            val mediaItems = ArrayList<MediaItem>()
            // Media are read from the same statement lists, so intro media appear on the first
            // card only.
            FibFrParser.parsePufMediaItem(statementLists, mediaItems)
            if (mediaItems.isNotEmpty()) statement.mediaItems = mediaItems
            card.assessmentDataList.add(statement)

            val interaction = step.`interface`?.contentList
            // The inline contents of all interface entries are flattened, and only the first code
            // input is kept. Its presence makes the whole step a code card, so no blanks are built
            // from the same interface.
            val code = interaction?.flatMap { it.inlineContents.orEmpty() }?.filterIsInstance<PufCodeInputContent>()?.firstOrNull()
            if (code != null) {
                card.assessmentDataList.add(buildCodeInput(code, response.attemptId, response.itemAttemptId))
            } else if (!interaction.isNullOrEmpty()) {
                val fibFrData = FibFrData()
                fibFrData.id = step.id
                fibFrData.type = "fibFr"
                fibFrData.assessmentType = 3
                fibFrData.fibFrComponents = FibFrParser.parsePufFibFrContents(interaction, response.itemAttemptId)
                fibFrData.choicesDataHashMap = FibFrParser.parsePufFibChoiceData(interaction)
                fibFrData.isFibFrClickable = true
                card.assessmentDataList.add(fibFrData)
            }
            cards.add(card)
        }
        displayItems.displayItems = cards
        return displayItems
    }

    /** A code input (card type 25) or a code to compile and run (26): its editor, as the card's code view (CodeInputView2) draws it. */
    private fun buildCodeInput(content: PufCodeInputContent, attemptId: String?, itemAttemptId: String?): CodeInputData {
        val type = content.type ?: "codeInput"
        val data = CodeInputData()
        data.id = content.id
        data.type = type
        data.assessmentType = if (type == "codeCompile") 26 else 25
        data.inputType = type
        // The editor settings travel as a single Activity.Data entry of type codeInputEditor, and
        // the input type is repeated inside the editor data.
        data.questionData = listOf(Activity.Data().apply {
            this.type = "codeInputEditor"
            codeInputEditorViewData = CodeInputEditorViewData(showLineNumbers = content.showLineNumbers,
                initialLineNumber = content.initialLineNumber, language = content.language, isSimple = content.isSimple,
                editorId = content.id, initialCode = content.initialCode?.toMutableList(), hasSampleAnswer = content.hasSampleAnswer,
                cursorInitialRow = content.cursorInitialRow, cursorInitialCol = content.cursorInitialCol, inputType = type,
                attemptId = attemptId, itemAttemptId = itemAttemptId)
        })
        return data
    }
}
