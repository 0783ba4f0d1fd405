/*
 * Base fragment for study screens that must sit inside a parent fragment implementing Callback;
 * onAttach stores that parent, and subclasses send their events through it while sharing the
 * activity's view model.
 */
package study

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.viewmodels.StudyViewModelInternal
import java.util.ArrayList

open class StudyBaseFragment : Fragment() {
    /**
     * Scoped to the host activity, so fragments in the same activity share one instance.
     */
    val viewModel: StudyViewModelInternal by activityViewModels()
    var callback: Callback? = null
    private var delayMillis: Long = 1000

    interface Callback {
        fun onCancel()
        fun getExpandMode(): StudyExpandMode
        fun onChapterSelected(chapter: StudyChapterItem?, studyExpertTextFilterList: ArrayList<String>)
        fun onExpandModeChanged(expandMode: StudyExpandMode)
        fun onExtrasReceived(extras: Bundle)
    }

    companion object

    /**
     * Does nothing while callback is null, for example before onAttach runs.
     */
    protected fun deliverExtras(extras: Bundle, context: Context?) {
        callback?.onExtrasReceived(extras)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checks the parent fragment, not the activity, so a fragment with no parent also throws
        // here.
        if (parentFragment !is Callback) {
            throw RuntimeException(context.toString() + " must implement Callback")
        }
        callback = parentFragment as Callback
    }
}
