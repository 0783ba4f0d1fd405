package com.dratetia.aqua.mojo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import assessment.ui2.ReaderTheme
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.Assessment
import org.robolectric.Robolectric

/** Opens [assessment] of course-101 on the assessment screen (CiteAssessmentActivity), in the light theme. */
fun openAssessment(app: Context, assessment: Assessment): CiteAssessmentActivity =
    Robolectric.buildActivity(CiteAssessmentActivity::class.java, CiteAssessmentActivity.createIntent(app,
        CiteAssessmentActivity.createArguments(assessment, "course-101", ReaderTheme.LIGHT))).setup().get()

/** The texts of the text views under [view] that are shown. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The text view under [view] whose text is [text], else null. */
fun textView(view: View, text: String): TextView? = when (view) {
    is TextView -> view.takeIf { it.text.toString() == text }
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
    else -> null
}
