/*
 * Base fragment for study guide screens that forwards analytics events and toolbar changes to its
 * hosting activity and shares one activity-scoped TermDefViewModel. Both references are filled in
 * onActivityCreated, so the forwarding helpers do nothing before that call. Favorite toggles
 * coming from a TermDefView are recorded on the host, applied to the view model and reported as a
 * Study Guide event.
 */
package app.belvivio

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.annotation.Keep
import app.content.ActionType
import app.study.StudyAction
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.common.Feedback
import solmetia.TermDefView

@Keep
open class BaseBelvivioFragment : Fragment(), TermDefView.Listener {

    /**
     * Scoped to the activity, so every fragment of the same activity gets the same instance; null
     * until onActivityCreated runs.
     */
    protected var viewModel: TermDefViewModel? = null
        private set

    /**
     * Stays null when the activity does not implement BelvivioCallbacks, so all forwarding calls
     * become no-ops.
     */
    @JvmField
    protected var host: BelvivioCallbacks? = null

    protected fun sendEvent(tag: String, screenName: String, state: ActionType, eventLabelExtras: Bundle? = null, extras: Bundle? = null) {
        val callbacks = this.host
        if (callbacks != null) {
            callbacks.sendEvent(tag, screenName, state, eventLabelExtras, extras)
        }

    }

    protected fun sendInteractiveEvent(interactive: String, screenName: String) {
        val callbacks = this.host
        if (callbacks != null) {
            callbacks.logInteractive(interactive, screenName)
        }

    }

    /**
     * Public so code outside the fragment can set the title through it; the defaults match those
     * of BelvivioCallbacks.setToolbarTitle.
     */
    fun setToolbarTitle(title: CharSequence?, color: Int = DEFAULT_COLOR, typeface: Int = 0, notify: Boolean = false) {
        val callbacks = this.host
        if (callbacks != null) {
            callbacks.setToolbarTitle(title, color, typeface, notify)
        }

    }

    /**
     * Returns false by default, meaning the fragment does not consume a back press; subclasses
     * override it to claim one.
     */
    open fun isBackHandled(): Boolean {
        return false
    }

    /**
     * Each toggle does three things in order. It records FAVORITE or UN_FAVORITE on the host with
     * score 0, then updates the view model, then sends an event whose label is the term text and
     * whose value is 1 for saved or 0 for unsaved. For example, saving a term sends TERM_SAVED
     * with value 1.
     */
    override fun onFavoriteToggled(eventSource: String, termDef: TermDef, favorited: Boolean) {
        var action: StudyAction
        if (favorited) {
            action = StudyAction.FAVORITE
        } else {
            action = StudyAction.UN_FAVORITE
        }

        host?.onActivityRecorded(termDef, action, 0)
        val vm = viewModel
        if (vm != null) {
            vm.updateFavorite(termDef, favorited)
        }

        val data = Bundle()
        data.putString("label", termDef.term.toString())
        data.putInt("value", if (favorited) 1 else 0)
        val debug = Bundle()
        debug.putString("event_source", eventSource)
        val eventAction = if (favorited) ActionType.TERM_SAVED else ActionType.TERM_UNSAVED
        sendEvent("Study Guide", eventSource, eventAction, data, debug)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.host =
            getActivity() as? BelvivioCallbacks
        this.viewModel = ViewModelProvider(requireActivity()).get(TermDefViewModel::class.java)
    }

    interface BelvivioCallbacks {
        fun logInteractive(interactive: String, screenName: String)

        fun sendEvent(tag: String, screenName: String, state: ActionType, eventLabelExtras: Bundle? = null, extras: Bundle? = null)

        fun setToolbarTitle(title: CharSequence?, color: Int = DEFAULT_COLOR, typeface: Int = 0, notify: Boolean = false)

        fun onPageChanged(pageIndex: Int, totalPages: Int)

        fun onActivityRecorded(termDef: TermDef, activityType: StudyAction, score: Int)

        fun onScrolled2(firstVisibleItemPosition: Int, top: Int)

        fun onTermsUpdated(input: ArrayList<TermDef>)

        fun showFeedback(input: ArrayList<TermDef>, feedbackMap: Map<String, Feedback>)
    }

    companion object BaseCompanion {
        private const val TAG: String = "BaseBelvivioFragment"
        private const val SCREEN_NAME: String = "Study Guide"
        private const val EVENT_SOURCE_KEY: String = "event_source"
        /**
         * Default toolbar color, passed when a caller gives none.
         */
        private const val DEFAULT_COLOR: Int = -14342875
    }
}
