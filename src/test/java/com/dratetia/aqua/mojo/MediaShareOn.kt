package com.dratetia.aqua.mojo

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.view.CiteAssessmentActivity
import com.dratetia.assessment.models.MediaShareAssessment
import stubs.server.StubServer

/** The views under [view] (laid out on a tall screen, so that every row of a list is bound) that [match] picks. */
fun viewsUnder(view: View, match: (View) -> Boolean): List<View> {
    if (view.parent !is ViewGroup || view.rootView == view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 4000)
    }
    return (if (match(view)) listOf(view) else emptyList()) +
        if (view is ViewGroup) (0 until view.childCount).flatMap { viewsUnder(view.getChildAt(it), match) } else emptyList()
}

/** Opens the media-share assignment [id] of course-101 (stubdata/assessment/mediashare.json) on the assessment screen and waits for its submissions. */
fun openMediaShare(app: Context, server: StubServer, id: String, title: String): CiteAssessmentActivity {
    val assignment = MediaShareAssessment().apply {
        courseId = "course-101"
        assessmentId = id
        assignmentId = id
        assessmentTitle = title
        mediaMetaDatas = arrayListOf()
    }
    val router = openAssessment(app, assignment)
    awaitRequest(server, "/mobile/sections/course-101/assignments/$id/submissions")
    return router
}

/** Clicks the upload of the student's card (no media yet), labelled [label] (e.g. R.string.add_audio). */
fun clickUpload(router: CiteAssessmentActivity, label: Int) {
    val add = { viewsUnder(router.window.decorView) { it is TextView && it.text.toString() == router.getString(label) } }
    waitFor { add().isNotEmpty() }
    (add().single().parent as View).findViewById<View>(R.id.upload_icon).performClick()
}
