package app.assessment.display

import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TextData

/** CITE content (feedback, popups) as the TextData list that the feedback views show. */
object CiteContentConverter {

    /** The same flat list that a content popup holds; empty for null or empty content. */
    @JvmStatic
    fun createTextData(content: List<CiteContent>?): List<TextData> {
        val holder = PopupItem()
        PopupParser.parsePopupDataContents(content, holder)
        return holder.textDataList ?: ArrayList()
    }
}
