/*
 * The CITE assessment screen reuses the base AssessmentFragment and supplies its own presenter,
 * built in createPresenter with the grading string from the fragment's arguments. loadAssessment
 * keeps a CiteAssessment and its starting index. loadCurrentQuestion fetches the item at that
 * index, from the ACS service for GLP and from the CITE service otherwise, converts it to display
 * items on an io thread and shows them on the main thread. Multiple-choice answers arrive through
 * onAnswerSubmitted; matching answers come through the fragment's override into submitMatching.
 * Both go through submit, which posts the answer and shows the graded items. Navigation moves the
 * index and reloads. Only one request is active at a time, held in itemDisposable.
 */
package com.dratetia.assessment.citeassessment.view

import android.os.Bundle
import app.assessment.display.AssessmentFeedbackHelper
import app.assessment.display.QuestionContentHelper
import app.di2.AssessmentSdk
import assessment.question.QuestionPresenter
import assessment.ui2.ProgramKind
import assessment.view.AssessmentFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.CiteAssessment
import com.dratetia.assessment.common.presenter.AssessmentView
import com.dratetia.assessment.common.presenter.BasePresenter
import com.dratetia.assessment.common.presenter.BasePresenter2
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.Assessment
import com.dratetia.assessment.models.Data
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The CITE assessment screen: the questions (items) of one attempt, one at a time, loaded from
 * the CITE (or, for GLP, the ACS) back end and shown as cards.
 */
class CiteAssessmentFragment : AssessmentFragment() {

    /**
     * Kept so that onAnswerSubmitted can reach submitMatching, which BasePresenter2 does not
     * declare. It stays null until createPresenter runs.
     */
    private var citePresenter: CiteQuestionsPresenter? = null

    /**
     * The grading is null when the fragment came from newInstance, or from arguments without the
     * grading key.
     */
    override fun createPresenter(): BasePresenter2 =
        CiteQuestionsPresenter(this, arguments?.getString(ARG_GRADING)).also { citePresenter = it }

    /**
     * A matching card's answer has no raw data: its bins' choices (matchingAnswerList) go to the presenter as they are.
     * During maintenance downtime the base class shows its notice and submits nothing.
     */
    override fun onAnswerSubmitted(data: AnswerData) {
        // If the SDK lookup or the downtime check throws, this counts as no downtime, so the
        // submission goes ahead.
        val downtime = runCatching { AssessmentSdk.getInstance().hasMaintenanceDowntime() }.getOrDefault(false)
        // Example: a matching answer with null rawData and a non-null matchingAnswerList goes to
        // submitMatching. Every other answer goes to the base class, including that same matching
        // answer during downtime.
        if (!downtime && data.rawData == null && data.matchingAnswerList != null) citePresenter?.submitMatching(data) else super.onAnswerSubmitted(data)
    }

    /** Walks the item ids of a CiteAssessment; each item's details become its cards. */
    private class CiteQuestionsPresenter(private val view: AssessmentView, private val grading: String?) :
        BasePresenter(), BasePresenter2 {
        /**
         * Holds the presenter's request subscriptions. dispose removes an entry from here, and
         * removing it from the CompositeDisposable also disposes it.
         */
        private val disposables = CompositeDisposable()
        /**
         * The single request in flight, either a load or a submit. Each new request disposes the
         * previous one, so a stale response can never replace the newer result.
         */
        private var itemDisposable: Disposable? = null
        private var assessment: CiteAssessment? = null
        /**
         * A zero-based index into itemIds; the screen shows it plus one.
         */
        private var currentQuestionNo = 0
        /**
         * The items shown last. submit grades against them and does nothing until a question has
         * been shown.
         */
        private var items: DisplayItems? = null

        override fun loadAssessment(assessment: Assessment) {
            // Other assessment types are ignored; loadCurrentQuestion then does nothing.
            if (assessment is CiteAssessment) {
                this.assessment = assessment
                // The walk starts at the index the assessment carries, not at zero.
                currentQuestionNo = assessment.currentQuestionNo
            }
        }

        override fun loadCurrentQuestion() {
            val assessment = assessment ?: return
            val itemIds = assessment.itemIds ?: return
            val attemptId = assessment.attemptId
            // Returns quietly, without showing loading, when the index is out of range. With 3
            // items, indices 0 to 2 load and index 3 returns here.
            if (attemptId == null || currentQuestionNo !in itemIds.indices) return
            // Loading is cleared either by showItems or by the error handler below.
            view.setLoading(true)
            dispose(disposables, itemDisposable)
            val sdk = AssessmentSdk.getInstance()
            val itemId = itemIds[currentQuestionNo]
            val details = if (assessment.platformType == ProgramKind.GLP) {
                sdk.acsApiService.fetchCiteAssessmentDetails(attemptId, itemId)
            } else {
                sdk.citeAssessmentService.fetchCiteAssessmentDetails(attemptId, itemId)
            }
            // map runs upstream of observeOn, so the JSON is parsed on the io thread.
            itemDisposable = details
                .map { response -> QuestionPresenter.toDisplayItems(response, assessment.questionContentType) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> showItems(items, itemIds.size) }, {
                    // After the view detaches, a failure changes nothing on screen.
                    if (view.isViewAttached) {
                        view.setLoading(false)
                        view.showErrorDialog(R.string.label_server_error, R.string.message_server_error)
                    }
                })
            itemDisposable?.let { disposables.add(it) }
        }

        private fun showItems(items: DisplayItems, total: Int) {
            // The response can arrive after the screen is gone, so the result is dropped if the
            // view is detached.
            if (!view.isViewAttached) return
            // A grading passed in the fragment's arguments replaces the grading the items carried.
            if (grading != null) items.grading = grading
            // the cards of a rapid-view (item analysis) assessment show their feedback as rapid view
            items.displayItems?.forEach { it.isIxnoRiaQuestion = assessment?.isIxnoRiaQuestion == true }
            this.items = items
            view.setLoading(false)
            // Example with 3 items: at index 0 the screen shows 1 of 3, with previous off and next
            // on. At index 2 it shows 3 of 3, with next off and the last-question flag true.
            view.setQuestionProgress(currentQuestionNo + 1, total)
            view.setNavigationEnabled(currentQuestionNo > 0, currentQuestionNo < total - 1)
            view.showDisplayItems(items)
            view.updateNextButton(true, currentQuestionNo + 1 >= total, assessment?.isEmbedded == true)
        }

        /** A multiple-choice answer is submitted to the question's back end; the question's cards come back graded. */
        override fun onAnswerSubmitted(answer: Data?) {
            // Answer data that is not MCQ is ignored.
            if (answer is McqAnswerData) submit(AssessmentFeedbackHelper.buildMcqSubmission(answer)!!)
        }

        /** A matching answer (each bin's choices) is submitted as the question's matching interaction, likewise. */
        fun submitMatching(answer: AnswerData) {
            // Nothing is sent if no items have been shown yet, or if the helper builds no
            // submission.
            AssessmentFeedbackHelper.buildMatchingSubmission(items ?: return, answer)?.let { submit(it) }
        }

        private fun submit(contentItem: Any) {
            // These guards mirror loadCurrentQuestion. A missing attempt, or an index with no item
            // id, drops the answer silently.
            val assessment = assessment ?: return
            val items = items ?: return
            val attemptId = assessment.attemptId ?: return
            val itemId = assessment.itemIds?.getOrNull(currentQuestionNo) ?: return
            // The body is a submission that carries exactly one content item, the built answer.
            val body = PostBodyRequest().apply {
                type = "submission"
                contentItems = arrayListOf(contentItem)
            }
            val sdk = AssessmentSdk.getInstance()
            val submit = if (assessment.platformType == ProgramKind.GLP) sdk.acsApiService.submitData(attemptId, itemId, body)
                else sdk.citeAssessmentService.submitData(attemptId, itemId, body)
            // Cancels any load or earlier submit still running, so only this response shows.
            dispose(disposables, itemDisposable)
            itemDisposable = submit
                .map { response -> QuestionPresenter.grade(items, QuestionContentHelper.parseQuestionsResponse(response, assessment.questionContentType)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ graded -> showItems(graded, assessment.itemIds?.size ?: 0) }, {
                    // Unlike a load error, loading is not touched here, because submit never
                    // turned it on.
                    if (view.isViewAttached) view.showErrorDialog(R.string.label_server_error, R.string.message_server_error)
                })
            itemDisposable?.let { disposables.add(it) }
        }

        override fun onNavigationClick(id: Int) {
            // Several layouts use different view ids for the same next and previous actions.
            if (id == R.id.nextBtn || id == R.id.action_next || id == R.id.next_page || id == R.id.ic_nextBtn || id == R.id.tabletNextButton) {
                goNext()
            } else if (id == R.id.action_previous || id == R.id.prev_page || id == R.id.tabletPrevButton) {
                goPrevious()
            } else if (id == android.R.id.home) {
                view.onHomeClicked()
            }
        }

        override fun goNext() {
            val total = assessment?.itemIds?.size ?: 0
            // Example with 3 items: from index 1 this moves to 2 and loads. From index 2 it ends
            // the quiz instead.
            if (currentQuestionNo < total - 1) {
                currentQuestionNo++
                loadCurrentQuestion()
            } else {
                view.onQuizEnd()
            }
            // Called after both outcomes, unlike goPrevious, which calls it only when it moved.
            view.onNavigationFinished()
        }

        override fun goPrevious() {
            // At index 0 nothing happens, and onNavigationFinished is not called either.
            if (currentQuestionNo > 0) {
                currentQuestionNo--
                loadCurrentQuestion()
                view.onNavigationFinished()
            }
        }

        /**
         * Nothing is recorded when a CITE question is left.
         */
        override fun recordUnload() {
        }
    }

    companion object {
        /**
         * The key that newGradingBundle writes and createPresenter reads.
         */
        private const val ARG_GRADING = "grading"

        @JvmStatic
        fun newInstance(): CiteAssessmentFragment = CiteAssessmentFragment()

        /**
         * Given a bundle from newGradingBundle, the new fragment's presenter gets that grading.
         */
        @JvmStatic
        fun newInstanceWithArgs(args: Bundle?): CiteAssessmentFragment =
            CiteAssessmentFragment().apply { arguments = args }

        /** The arguments of a fragment whose questions carry the given grading. */
        @JvmStatic
        fun newGradingBundle(grading: String?): Bundle = Bundle().apply { putString(ARG_GRADING, grading) }
    }
}
