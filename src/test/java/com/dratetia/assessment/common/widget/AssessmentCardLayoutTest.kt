/*
 * AssessmentCardLayout is given one question that holds a multipart table and then a text
 * statement. The test clicks the table's Next entry and checks that the card's part list still has
 * the table first and the text second. Next therefore rebuilds the table in its own position
 * instead of appending it.
 */
package com.dratetia.assessment.common.widget

import android.app.Application
import android.text.SpannableStringBuilder
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.AssessmentEventListener
import com.dratetia.assessment.common.view.TableCardView
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** A question's card: a multipart table's Next rebuilds the table in its own place among the card's parts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AssessmentCardLayoutTest {

    @Test
    fun nextOnATableFollowedByTextKeepsTheTableBeforeTheText() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The card is inflated with the AssessmentsView style, which its views need.
        val card = AssessmentCardLayout(ContextThemeWrapper(host, R.style.AssessmentsView))
        // A dynamic proxy implements AssessmentEventListener and returns null from every call, so
        // the listener calls the card makes do nothing.
        card.setOnItemListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AssessmentEventListener::class.java)) { _, _, _ -> null } as AssessmentEventListener)
        // A 2x2 table with one input cell; the parser turns this config into a TableData.
        val config = Gson().fromJson("""{"rowCount":2,"colCount":2,"rows":[{"cells":[{"text":"Account"},{"text":"Balance"}]},
            {"cells":[{"text":"Cash"},{"type":"inputfield","width":60}]}]}""", RichTableConfig::class.java)
        // The !! makes the test fail at once if the parser returns null for this item.
        val table = TableDataParser.getInstance().parseTableData(DisplayItem().apply { type = "table"; id = "t1"; displayConfig = config })!!
        table.assessmentType = 7
        table.isMultipartTable = true
        // These flags are set after parsing and make the card show the Next entry for this table.
        table.isShowNextEntry = true
        // newQuestion, with a single row, is what the table switches to on Next.
        table.newQuestion = TableData().apply { rowCount = 1 }
        // A text part placed after the table lets the test detect a rebuilt table that lands at
        // the end.
        val text = AssessmentData().apply { assessmentType = 6; statement = SpannableStringBuilder("Now record the sale.") }
        card.setData(SingleDisplayItem().apply { id = "q1"; assessmentDataList.add(table); assessmentDataList.add(text) })

        card.findViewById<TextView>(R.id.button_assessment_next_entry).performClick()

        val parts = card.findViewById<ViewGroup>(R.id.view_frame_holder_list)
        // The expected order is TableCardView then TextView. A Next that removed the table and
        // appended a new one would give the reverse order.
        assertEquals(listOf(TableCardView::class.java, TextView::class.java), (0 until parts.childCount).map { parts.getChildAt(it).javaClass })
    }
}
