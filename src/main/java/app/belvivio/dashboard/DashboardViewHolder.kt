/*
 * Binds the dashboard header: two tabs labelled with item counts, three buttons that start a study
 * mode, a subtitle chosen by mastery band and a progress scale that can animate from old to new
 * mastery. bind selects the tab for the current view mode, which fires onTabSelected, so
 * updateDepth lets that handler tell this programmatic selection from a user tap and report only
 * taps. Clicks and tab taps are posted to itemView's queue before reaching the listener.
 * progressAnimator and lastMastery let a rebind with the same target keep a running animation
 * instead of restarting it.
 */
package app.belvivio.dashboard

import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.widget.ProgressScaleView
import app.study.CardType
import highlight2.BubbleTextFormatter
import solmetia.DividerDrawable

/**
 * listener may be null; then clicks and tab taps are dropped.
 */
class DashboardViewHolder(itemView: View, listener: ViewHolderListener?) :
    RecyclerView.ViewHolder(itemView), View.OnClickListener, TabLayout.OnTabSelectedListener {

    interface ViewHolderListener {
        fun onInteractiveSelected(interactive: CardType)

        fun onViewModeSelected(viewMode: Int)
    }

    private val flashcardButton: View = itemView.findViewById(R.id.flashcard)
    private val matchingButton: View = itemView.findViewById(R.id.matching)
    private val prepareButton: View = itemView.findViewById(R.id.prepare)
    private val progressScale: ProgressScaleView = itemView.findViewById(R.id.progress_graph)
    private val subtitleText: TextView = itemView.findViewById(R.id.prepare_subtitle)
    private val tabLayout: TabLayout = itemView.findViewById(R.id.tabs)

    private var progressAnimator: ValueAnimator? = null
    /**
     * Target mastery of the last bind, -1 before the first.
     */
    private var lastMastery = -1F
    /**
     * 8dp converted to pixels, used as the count bubble's corner radius.
     */
    private var tabPadding = 0F
    /**
     * Above zero only while bind runs; onTabSelected ignores selections made then.
     */
    private var updateDepth = 0

    private val listener: ViewHolderListener? = listener

    init {
        flashcardButton.setOnClickListener(this)
        matchingButton.setOnClickListener(this)
        prepareButton.setOnClickListener(this)
        tabLayout.addOnTabSelectedListener(this)
        tabLayout.background = DividerDrawable(itemView.context).apply {
            setBottomDivider(true)
            setShowBackground(false)
            setTopDivider(false)
        }
        tabPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8F,
            itemView.context.resources.displayMetrics
        )
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        // Turns the animated fraction into a whole percent clamped to 0..100; e.g. 0.537 gives 53,
        // since toInt truncates.
        progressScale.percentage = Math.min(100, Math.max(0, (100 * (animation.animatedValue as Float)).toInt()))
    }

    private fun dispatchInteractive(interactive: CardType) {
        listener?.onInteractiveSelected(interactive)
    }

    private fun dispatchViewMode(viewMode: Int) {
        listener?.onViewModeSelected(viewMode)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) = let { }

    override fun onTabReselected(tab: TabLayout.Tab?) = let { }

    override fun onClick(v: View?) {
        v?.let {
            // Unknown view ids map to UNKNOWN and are dropped below.
            val interactive = when (it.id) {
                R.id.flashcard -> CardType.FLASHCARDS
                R.id.matching -> CardType.MATCHING
                R.id.prepare -> CardType.PREPARE
                else -> CardType.UNKNOWN
            }
            if (interactive != CardType.UNKNOWN) {
                // Posting runs the listener after this click handler has returned.
                itemView.post {
                    dispatchInteractive(interactive)
                }
            }
        }
    }

    /**
     * A running animation is cancelled only when the target changed; e.g. one heading to 0.6 and
     * rebound with mastery 0.6 keeps running while labels and buttons are refreshed.
     */
    fun bind(all: Int, favorites: Int, oldMastery: Float, mastery: Float, viewMode: Int, animate: Boolean) {
        val animating = progressAnimator?.isRunning == true && lastMastery == mastery
        if (!animating) {
            progressAnimator?.cancel()
        }
        lastMastery = mastery
        updateDepth++
        val resources = itemView.context.resources
        tabLayout.getTabAt(0)?.apply {
            val string = resources.getString(R.string.belvivio_dashboard_tab_all)
            // The tab matching viewMode gets textStyle 1 and the other 0, with the count drawn in
            // a bubble.
            val formatString = BubbleTextFormatter.format(string, textStyle = if (viewMode == 0) 1 else 0, textInBubble = all.toString(), bubbleCornerRadius = tabPadding)
            setText(formatString)
            if (viewMode == 0) {
                select()
                // Buttons are enabled only when the selected mode has items; a viewMode other than
                // 0 or 1 selects no tab and leaves them unchanged.
                flashcardButton.isEnabled = all != 0
                matchingButton.isEnabled = all != 0
                prepareButton.isEnabled = all != 0
            }
        }
        tabLayout.getTabAt(1)?.apply {
            val string = resources.getString(R.string.belvivio_dashboard_tab_saved)
            setText(BubbleTextFormatter.format(string, textStyle = if (viewMode == 1) 1 else 0, textInBubble = favorites.toString(), bubbleCornerRadius = tabPadding))
            if (viewMode == 1) {
                select()
                flashcardButton.isEnabled = favorites != 0
                matchingButton.isEnabled = favorites != 0
                prepareButton.isEnabled = favorites != 0
            }
        }
        // Rounded then clamped: the default mastery -1 gives 0 and 0.999 gives 100.
        val percent = Math.min(100, Math.max(0, Math.round(100f * mastery)))
        // One subtitle per 20 percent of mastery
        val subtitleIndex = percent / 20
        // percent 100 gives index 5, the sixth entry of subtitleIds.
        subtitleText.setText(subtitleIds[subtitleIndex])
        if (animating) {
            // The running animation already heads to this mastery.
        } else if (animate) {
            var startMastery = oldMastery
            // With no change the bar animates up from zero so a requested animation still shows;
            // e.g. old and new 0.5 runs from 0 to 0.5.
            if (mastery == oldMastery) {
                startMastery = 0F
            }
            val startPercent = Math.min(100, Math.max(0, Math.round(100f * startMastery)))
            // Set at once so the stale percent isn't shown during the 300 ms start delay.
            progressScale.percentage = startPercent

            progressAnimator = ValueAnimator.ofFloat(startMastery, mastery).apply {
                startDelay = 300
                duration = 300
                interpolator = DecelerateInterpolator()
                addUpdateListener { onAnimationUpdate(it) }
                start()
            }
        } else {
            progressScale.percentage = percent
        }
        updateDepth--
    }

    override fun onTabSelected(tab: TabLayout.Tab?) = let {
        // Selections made inside bind are ignored; position 0 maps to mode 0 and any other
        // position to 1.
        if (updateDepth <= 0) {
            tab?.let { selectedTab: TabLayout.Tab ->
                val mode = if (selectedTab.position == 0) 0 else 1
                itemView.post { dispatchViewMode(mode) }
            }
        }
    }
    companion object {
        /**
         * Six entries so percent 100, index 5, still has a subtitle; the last two share one
         * string.
         */
        private val subtitleIds = arrayOf(
            R.string.belvivio_dashboard_practice_subtitle_1,
            R.string.belvivio_dashboard_practice_subtitle_2,
            R.string.belvivio_dashboard_practice_subtitle_3,
            R.string.belvivio_dashboard_practice_subtitle_4,
            R.string.belvivio_dashboard_practice_subtitle_5,
            R.string.belvivio_dashboard_practice_subtitle_5
        )
    }
}
