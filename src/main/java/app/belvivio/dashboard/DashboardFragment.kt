/*
 * Shows a study set's dashboard as a RecyclerView fed from two view models: the base fragment's
 * TermDefViewModel supplies the term list and session updates, while an activity-scoped
 * DashboardViewModel keeps the last InputInfo so a recreated view starts from it. onViewCreated
 * finds the views and shows the progress bar; onActivityCreated then subscribes, and the first
 * term list swaps the progress bar for the list. Session updates go through updateMastery, which
 * compares new and stored mastery to decide whether the header animates. Header clicks and tab
 * changes come back through the adapter callback and go to the activity or the TermDefViewModel.
 */
package app.belvivio.dashboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.ActionType
import app.study.CardType
import app.belvivio.BaseBelvivioFragment
import app.belvivio.TermDefViewModel
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.common.data.TermDef
import io.reactivex.disposables.CompositeDisposable

class DashboardFragment : BaseBelvivioFragment(), BelviVioDashboardAdapter.Callback2 {

    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar

    /**
     * Created lazily with this fragment as its callback; as a fragment field it keeps its items
     * and stats across view recreation.
     */
    private val adapter by lazy { BelviVioDashboardAdapter(this) }
    /**
     * Disposed in onDestroy, so its lifetime follows the fragment rather than its view.
     */
    private val disposables by lazy { CompositeDisposable() }

    @SuppressLint("Range")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val termDefViewModel = viewModel
        val fragmentActivity = requireActivity()
        // Scoped to the activity, so the stored InputInfo outlives this fragment's view.
        val dashboardViewModel = ViewModelProvider(fragmentActivity).get(DashboardViewModel()::class.java)
        // viewModel may be null; then nothing is observed and the progress bar stays visible.
        if (termDefViewModel != null) {
            // Before any session update the adapter gets an empty InputInfo, whose mastery is -1.
            adapter.stats = dashboardViewModel.input ?: InputInfo()
            // Observing with viewLifecycleOwner stops callbacks once the view is destroyed; null
            // lists and session infos are ignored.
            termDefViewModel.terms.observe(viewLifecycleOwner) { list -> if (list != null) showTerms(termDefViewModel, list) }
            termDefViewModel.observeSession().observe(viewLifecycleOwner) { info -> if (info != null) updateMastery(dashboardViewModel, info) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View = inflater.inflate(R.layout.fragment_belvivio_dashboard, container, false)

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        progressBar = view.findViewById(R.id.progressbar)
        recyclerView = view.findViewById<RecyclerView>(R.id.list).apply {
            setHasFixedSize(true)
            adapter = this@DashboardFragment.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Reports findFirstVisibleItemPosition() and the first child's top to the host; -1 is sent when the layout
            // manager is not a LinearLayoutManager and offset 0 when there are no children.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    val manager = rv.layoutManager as? LinearLayoutManager
                    val view = rv.getChildAt(0)
                    val pos = manager?.findFirstVisibleItemPosition() ?: -1
                    val offset = view?.top ?: 0
                    val indent = view?.left
                    host?.onScrolled2(pos, offset)
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            })
        }
        // The list stays hidden until showTerms runs for the first term list.
        showProgressBar()
    }

    /**
     * Uses an empty title when the view model has no term set, then hands the list to the adapter
     * and reveals it.
     */
    private fun showTerms(termDefViewModel: TermDefViewModel, list: ArrayList<TermDef>) {
        val termDefSet: TermDefSet? = termDefViewModel.termDefSet
        val title = termDefSet?.title ?: ""
        setToolbarTitle(title)
        adapter.submitItems(list)
        showRecyclerView()
    }

    /**
     * Stores the info and pushes it to the adapter. shouldAnimate is OR-ed, so a later update with
     * equal mastery doesn't clear a pending request; e.g. stored 0.4 then 0.6 sets it, and a
     * following 0.6 leaves it true. With no stored info oldMastery counts as 0, so a first mastery
     * of 0 is no change.
     */
    private fun updateMastery(dashboardViewModel: DashboardViewModel, info: InputInfo?) {
        if (info != null) {
            val mastery = info.mastery
            val previous = dashboardViewModel.input
            val oldMastery = previous?.mastery ?: 0F
            val masteryChanged = mastery != oldMastery
            dashboardViewModel.input = info
            adapter.stats = info
            adapter.shouldAnimate = adapter.shouldAnimate or masteryChanged
            // Before the first layout there are no holders; the adapter's stored stats are used
            // when it binds.
            if (recyclerView.isLaidOut) {
                // The cast relies on the LinearLayoutManager set in onViewCreated.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // When findFirstVisibleItemPosition() returns 0 the holder from findViewHolderForAdapterPosition(0) is rebound directly with old and new
                // mastery so it can animate between them; otherwise position 0 is refreshed
                // through the adapter.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(0)
                    if (holder is DashboardViewHolder) {
                        holder.bind(info.allItemCount, info.favoritesCount, oldMastery, info.mastery, info.viewMode, masteryChanged)
                    }
                } else {
                    adapter.notifyItemChanged(0)
                }
            }
        }
    }

    private fun showRecyclerView() {
        recyclerView.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
    }

    private fun showProgressBar() {
        recyclerView.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Forwarded only when the activity implements Callback; otherwise the tap has no effect.
     */
    override fun onInteractiveSelected(interactive: CardType) {
        val act = activity
        if (act is Callback) {
            act.openInteractive(interactive)
        }
    }

    override fun onViewModeSelected(viewMode: Int) {
        val termDefViewModel = viewModel
        if (termDefViewModel != null) {
            termDefViewModel.viewMode = viewMode
        }
        // viewMode 1 is reported as saved terms and every other value as all terms.
        sendEvent("Study Tools", "BelviVio_Dashboard", if (viewMode == 1) ActionType.VIEW_SAVED_TERMS else ActionType.VIEW_ALL_TERMS)
    }

    interface Callback : BaseBelvivioFragment.BelvivioCallbacks {
        fun openInteractive(interactive: CardType)
    }

    class DashboardViewModel : ViewModel() {
        /**
         * Null until the first session update reaches updateMastery.
         */
        var input: InputInfo? = null
    }

    companion object
}
