/*
 * Shows a guided example as a header, a title and an intro above a list that reveals the current
 * step's content items one swipe at a time. Swipes on the list pass through a GestureDetector to
 * navigate. navigate moves count and stepIndex, reloads stepList when a step boundary is crossed,
 * and pushes count to the adapter and the step indicator. setValues must run before any swipe or
 * step pick, because it sets guidedExample, counts the steps and loads step 0. A second group of
 * members applies reader-page scaling, highlights and selection to the MathML rows inside this
 * view.
 */
package com.dratetia.aquila.basics.guidedexample.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.listener.OnPositionSelectedListener
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.guidedexample.data.GuidedExample
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.GuidedExampleContent
import viewbinding.GuidedExampleBinding
import android.view.ViewGroup
import app.design.DesignVariant
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.ElementViewHolder
import com.dratetia.altair.sdk.view.clearHighlight
import com.dratetia.altair.sdk.view.paintHighlight

class GuidedExampleView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), OnPositionSelectedListener {
    private val binding: GuidedExampleBinding = GuidedExampleBinding.inflate(LayoutInflater.from(context), this, true)
    private var adapter: GuidedExampleAdapter? = null

    private lateinit var guidedExample: GuidedExample
    /**
     * Number of stepList items currently shown. The adapter receives it through setSteps, and the
     * progress bar is count divided by stepList.size.
     */
    private var count = 0
    /**
     * Position among the steps that have content, not a raw index into guidedExample.steps.
     * contentStepIndex converts between the two.
     */
    private var stepIndex = 0
    /**
     * Number of steps with at least one substep that has content, summed in setValues.
     */
    private var stepCount = 0
    /**
     * These two flags are set when a swipe runs past either end, so further swipes in that
     * direction return at once. A swipe the other way clears the flag.
     */
    private var atFirstStep = false
    private var atLastStep = false
    /**
     * True while a downward removal waits for its delayed finish. navigate ignores every swipe
     * until finishStepRemoval clears it.
     */
    private var animating = false
    private var stepList = ArrayList<GuidedExampleContent>()
    /**
     * One set is reused for the looping hint. stopAnimation cancels it, and detaching and
     * reattaching pause and resume it.
     */
    private val animatorSet = AnimatorSet()

    companion object {
        private fun handleTouch(gestureDetector: GestureDetector, view: View, motionEvent: MotionEvent): Boolean =
            gestureDetector.onTouchEvent(motionEvent)

        fun getAnimatorSet(guidedExampleView: GuidedExampleView) = guidedExampleView.animatorSet

        fun dispatchSwipe(guidedExampleView: GuidedExampleView, direction: SwipeDetector.Direction) {
            guidedExampleView.navigate(direction)
        }

        private fun applyAnimatedTranslation(
            guidedExampleView: GuidedExampleView,
            valueAnimator: ValueAnimator
        ) {
            // Moves the hint by the animator's current value, which runs from 0 to -200.
            guidedExampleView.binding.scrollUp.translationY = valueAnimator.animatedValue as Float
        }

        private fun announceLastItem(guidedExampleView: GuidedExampleView) {
            // Sends a focus event on the last shown row, index count-1. If that row is not laid
            // out, getChildAt returns null and nothing is sent.
            val lastItem = guidedExampleView.binding.list.getChildAt(guidedExampleView.count - 1)
            lastItem?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        // Runs 300 ms after a downward swipe. count was already decremented, so
        // notifyItemRemoved(count) removes the row just past the new last one. Swipes are then
        // accepted again.
        private fun finishStepRemoval(guidedExampleView: GuidedExampleView) {
            guidedExampleView.refreshList()
            guidedExampleView.adapter?.let {
                it.notifyItemRemoved(guidedExampleView.count)
            }
            guidedExampleView.animating = false
            val lastItem = guidedExampleView.binding.list.getChildAt(guidedExampleView.count - 1)
            lastItem?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    init {
        // Tells the list its own size does not depend on adapter content, so item changes do not
        // resize it.
        binding.list.setHasFixedSize(true)

        adapter = GuidedExampleAdapter()
        binding.list.adapter = adapter

        (binding.list.itemAnimator as SimpleItemAnimator).apply {
            // Zero durations make rows appear and vanish at once; the pause before a removal comes
            // from the delay in navigate.
            addDuration = 0L
            removeDuration = 0L
        }

        binding.list.layoutManager =
            object : LinearLayoutManager(context, VERTICAL, false) {
                // The list itself never scrolls. stackFromEnd lays rows out from the bottom, so
                // newly revealed items sit at the bottom.
                override fun canScrollVertically(): Boolean = false
            }.apply {
                stackFromEnd = true
            }

        // Each recognised swipe goes to navigate; returning true marks it as handled.
        val gestureDetector = GestureDetector(context, object : SwipeDetector() {
            override fun onSwipe(direction: Direction): Boolean {
                dispatchSwipe(this@GuidedExampleView, direction)
                return true
            }
        })

        val onTouchListener = OnTouchListener { view, motionEvent ->
            handleTouch(gestureDetector, view, motionEvent)
        }
        binding.list.setOnTouchListener(onTouchListener)
    }

    private fun startScrollAnimation() {
        // Over 1500 ms the scrollUp hint drifts up 200 px while fading from opaque to clear.
        val upTransAnimator = ValueAnimator.ofFloat(0f, -200f)
        upTransAnimator.addUpdateListener { valueAnimator ->
            applyAnimatedTranslation(
                this@GuidedExampleView,
                valueAnimator
            )
        }
        upTransAnimator.interpolator = LinearInterpolator()

        val alphaAnim = ObjectAnimator.ofFloat(binding.scrollUp, ALPHA, 1f, 0f)
        alphaAnim.interpolator = AccelerateInterpolator()

        // The duration set on the AnimatorSet applies to both of its child animators.
        animatorSet.duration = 1500
        upTransAnimator.let {
            animatorSet.play(it)
                .with(alphaAnim)
        }

        // Restart the hint animation each time it finishes
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                getAnimatorSet(this@GuidedExampleView).start()
            }
        })
        animatorSet.start()
    }

    private fun stopAnimation() {
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would restart the loop. The hint's container is hidden only when the set was running.
        if (animatorSet.isRunning) {
            animatorSet.removeAllListeners()
            animatorSet.cancel()
            binding.bottomContainer.visibility = INVISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        // Pausing, rather than cancelling, lets onAttachedToWindow resume the hint from where it
        // stopped.
        animatorSet.pause()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (animatorSet.isPaused) animatorSet.resume()
    }

    // Collects the first content item of every non-empty substep of the given step
    private fun loadStepContents(guidedExampleStepIndex: Int) {
        stepList = ArrayList()
        // The position is mapped through contentStepIndex so steps without content are skipped.
        // Each substep must have at least one contentList entry.
        val step = guidedExample.steps[contentStepIndex(guidedExampleStepIndex)]
        for (i in 0 until step.substepGroups.size) {
            val subStepGroup = step.substepGroups[i]

            for (x in 0 until subStepGroup.substeps.size) {
                val subStep = subStepGroup.substeps[x]
                // Only the first inline item of a substep's first content entry is taken. A
                // substep whose first entry is empty adds nothing.
                if (subStep.contentList[0].inlineContents.isNotEmpty()) {
                    val content = subStep.contentList[0].inlineContents[0]
                    // Only the first substep of a group carries the group's separator. For
                    // example, a group of three substeps with showSeparator true marks only the
                    // first item.
                    content.showSeparator = x == 0 && subStepGroup.showSeparator
                    content.alignment = subStep.alignment
                    stepList.add(content)
                }
            }
        }
    }

    // Maps a position among the steps that have content to its index in guidedExample.steps
    private fun contentStepIndex(position: Int): Int {
        // For example, if steps 0 and 2 have content and step 1 does not, position 1 returns 2.
        var seen = -1
        for (i in 0 until guidedExample.steps.size) {
            if (guidedExample.steps[i].substepGroups.any { group -> group.substeps.any { it.contentList[0].inlineContents.isNotEmpty() } }) {
                seen++
                if (seen == position) return i
            }
        }
        // When fewer than position+1 steps qualify, the position itself is returned unchanged.
        return position
    }

    private fun showNewStep() {
        // Pushes the grown count to the adapter, then inserts the row at count-1, which is the
        // newly revealed last item.
        refreshList()
        adapter?.let {
            it.notifyItemInserted(count - 1)
        }
        // The new row is announced after 700 ms, giving the insertion time to lay out.
        Handler().postDelayed({ announceLastItem(this) }, 700)
    }

    private fun navigate(direction: SwipeDetector.Direction) {
        if (animating) return
        if (direction == SwipeDetector.Direction.UP) {
            // Any upward swipe ends the hint animation, even at the last step.
            stopAnimation()

            if (atLastStep) return

            atFirstStep = false

            // For example, with three items and count 3, count becomes 4 and exceeds the list, so
            // the view moves to the next step. At the final step, count is restored and atLastStep
            // is set instead.
            count++
            if (count > stepList.size) {
                stepIndex++

                if (stepIndex >= stepCount) {
                    stepIndex = stepCount - 1
                    atLastStep = true
                    count--
                } else {
                    // A new step starts with one item shown, and the whole list is rebound.
                    count = 1
                    loadStepContents(stepIndex)
                    notifyDataChanged()
                }
            } else {
                showNewStep()
            }

        } else if (direction == SwipeDetector.Direction.DOWN) {
            if (atFirstStep) return

            atLastStep = false

            // For example, count 2 becomes 1 and the row at position 1 is removed after 300 ms.
            // From count 1, count reaches 0, and the previous step loads fully shown. At step 0
            // the list empties instead and atFirstStep is set.
            count--
            if (count <= 0) {
                if (stepIndex != 0) {
                    stepIndex--
                    loadStepContents(stepIndex)
                    count = stepList.size
                } else {
                    count = 0
                    atFirstStep = true
                }
                notifyDataChanged()
            } else {
                // The row at the new count is the one being hidden. It is rebound with false now,
                // and finishStepRemoval removes it later.
                val vh = binding.list.findViewHolderForAdapterPosition(count)
                if (vh is GuidedExampleAdapter.GuidedExampleViewHolder) {
                    val viewHolder = binding.list.findViewHolderForAdapterPosition(count) as GuidedExampleAdapter.GuidedExampleViewHolder
                    val content: GuidedExampleContent = stepList[count]
                    viewHolder.bind(content, false)
                    animating = true
                    Handler().postDelayed({ finishStepRemoval(this) }, 300)
                }
            }
        }
    }

    /**
     * Used when the step changes, so every row is rebound rather than one row being inserted or
     * removed.
     */
    private fun notifyDataChanged() {
        refreshList()
        adapter?.let {
            it.notifyDataSetChanged()
        }
    }

    private fun refreshList() {
        // The cache size matches the current step's item count, so off-screen rows of this step
        // are retained.
        binding.list.setItemViewCacheSize(stepList.size)
        adapter?.let {
            it.setSteps(stepList, count)
        }
        updateProgressBar()
    }

    private fun updateProgressBar() {
        // For example, 2 of 5 items shown gives 40, which is sent to the indicator with stepIndex.
        // An empty stepList gives NaN, which toInt turns into 0.
        val progress = (count.toFloat() / stepList.size) * 100
        binding.stepsIndicator.updateProgress(stepIndex, progress.toInt())
    }

    override fun onPositionSelected(position: Int) {
        // Called by the step indicator when a step is tapped. Picking the current step does
        // nothing. Otherwise the list is emptied and redrawn, then the chosen step loads with its
        // first item inserted.
        if (this.stepIndex == position) return
        stopAnimation()

        stepIndex = position
        atLastStep = false
        atFirstStep = false
        stepList = ArrayList()
        notifyDataChanged()
        count = 1
        loadStepContents(position)
        showNewStep()
    }

    fun setValues(guidedExample: GuidedExample) {
        this.guidedExample = guidedExample
        // The label is shown only when both label and displayMarker are non-empty; otherwise it is
        // hidden.
        if (!guidedExample.label.isNullOrEmpty()) {
            if (!guidedExample.displayMarker.isNullOrEmpty()) {
                binding.label.text =
                    resources.getString(
                        R.string.guided_example_header,
                        guidedExample.label,
                        guidedExample.displayMarker
                    )
            } else {
                binding.label.visibility = GONE
            }
        } else {
            binding.label.visibility = GONE
        }

        // Only the first title entry and the first intro entry are shown. Each inline item is
        // converted with GuidedExampleContent.from.
        guidedExample.titles[0].inlineContents.run {
            val parsedTitle: MutableList<Content> = mutableListOf()

            for (t in this) {
                parsedTitle.add(GuidedExampleContent.from(t))
            }
            binding.title.setContent(parsedTitle)
        }
        guidedExample.intro[0].inlineContents.run {
            val parsedIntro: MutableList<Content> = mutableListOf()

            for (i in this) {
                parsedIntro.add(GuidedExampleContent.from(i))
            }
            binding.intro.setContent(parsedIntro)
        }

        // The hint loop starts here and runs until the first upward swipe or step pick.
        startScrollAnimation()

        // A step counts only if at least one of its substeps has content
        for (i in 0 until guidedExample.steps.size) {
            for (j in 0 until guidedExample.steps[i].substepGroups.size) {
                // The loop breaks at the first group with content, so each step adds at most one
                // to stepCount. For example, a step with content in groups 0 and 1 is counted
                // once.
                var shouldIncrementStepCount = false
                for (x in 0 until guidedExample.steps[i].substepGroups[j].substeps.size) {
                    if (guidedExample.steps[i].substepGroups[j].substeps[x].contentList[0].inlineContents.isNotEmpty()) {
                        shouldIncrementStepCount = true
                        break
                    }
                }
                if (shouldIncrementStepCount) {
                    stepCount++
                    break
                }
            }
        }

        // The indicator gets one entry per counted step, and taps on it come back through
        // onPositionSelected.
        binding.stepsIndicator.setAdapter(stepCount)
        binding.stepsIndicator.setOnStepClickListener(this)

        // Step 0 loads while count is still 0, so no rows are listed until the first upward swipe,
        // and the progress bar starts at 0.
        loadStepContents(0)

        updateProgressBar()

        // When accessibility is enabled, the a11y_guided_example_scroll_up string is sent as an
        // announcement event.
        val announcement = context.getString(R.string.a11y_guided_example_scroll_up)
        context?.let {
            val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (accessibilityManager.isEnabled) {
                val accessibilityEvent = AccessibilityEvent.obtain()
                accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                accessibilityEvent.text.add(announcement)
                accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
            }
        }
    }

    // The reader page's form (altair GuidedExampleViewHolder): the members that holder calls. The page's text rows
    // are this view's MathML rows; highlights, search, scaling and the page number act on them.
    private var readerHolder: ElementViewHolder? = null
    /**
     * Set by bindGuidedExample; updatePageNumber does nothing while it is null.
     */
    private var readerElement: com.dratetia.altair.sdk.model.GuidedExample? = null
    /**
     * Stays -1 until setScaleValue is called.
     */
    private var readerScale = -1f
    private var readerAllCaps = false
    private var readerFromQuickView = false
    private var readerSelectionEnabled = false
    private var readerHighlightConfig: HighlightConfig? = null
    private var readerSelectionListener: SelectionActionListener? = null
    private var readerParseListener: ElementLookup? = null
    private var readerTapListener: StudyToolListener? = null
    /**
     * The theme mode and design variant take effect only in applyHighlight.
     */
    private var readerThemeMode = 0
    private var readerDesignVariant = DesignVariant.DESIGN_1

    fun setScaleValue(scaleValue: Float) { readerScale = scaleValue }
    fun setAllCapsValue(allCaps: Boolean) { readerAllCaps = allCaps }
    fun setSelectionEnabled(enabled: Boolean) { readerSelectionEnabled = enabled }
    fun setHighlightConfig(highlightConfig: HighlightConfig?) { readerHighlightConfig = highlightConfig }
    fun setTextSelectionListener(listener: SelectionActionListener?) { readerSelectionListener = listener }
    fun setTextSelectionListerner(listener: SelectionActionListener?) = setTextSelectionListener(listener)
    fun setFromQuickView(fromQuickView: Boolean) { readerFromQuickView = fromQuickView }
    fun setParseListener(listener: ElementLookup?) { readerParseListener = listener }
    fun setInteractiveTapListener(listener: StudyToolListener?) { readerTapListener = listener }
    fun setThemeMode(themeMode: Int) { readerThemeMode = themeMode }
    fun setAppDesignType(designVariant: DesignVariant) { readerDesignVariant = designVariant }

    /** Shows the page element's question as the header; its page number goes to the same label's tag. */
    fun bindGuidedExample(holder: ElementViewHolder, element: com.dratetia.altair.sdk.model.GuidedExample?) {
        // The holder is kept for selectTextRange and the element for updatePageNumber. A null
        // element sets the label to an empty string.
        readerHolder = holder
        readerElement = element
        binding.label.text = element?.question.orEmpty()
    }

    /**
     * Walks the view tree depth first from this view and collects each MathMlTextView in child
     * order; a match is not searched further. The list is rebuilt on every call, so it covers only
     * the rows attached at that moment.
     */
    private fun readerRows(group: ViewGroup = this, out: MutableList<MathMlTextView> = ArrayList()): List<MathMlTextView> {
        for (i in 0 until group.childCount) {
            when (val child = group.getChildAt(i)) {
                is MathMlTextView -> out.add(child)
                is ViewGroup -> readerRows(child, out)
            }
        }
        return out
    }

    fun applyScale() {
        // A scale of -1 or lower leaves the text size as it is.
        if (readerScale > -1) ViewUtils.scaleViewText(this, readerScale, readerFromQuickView)
    }

    fun applyAllCaps() = ViewUtils.setAllCapsRecursive(this, readerAllCaps)

    fun setLineSpacing(lineSpacing: Float) = ViewUtils.scaleLineSpacing(context, this, lineSpacing)

    fun updatePageNumber(holder: ElementViewHolder, citPageNumber: CitPageNumber) {
        // Applies the page number to the first row only, using the bound element's resourceId and
        // tags. Nothing happens before bindGuidedExample or when there are no rows.
        val element = readerElement ?: return
        val rows = readerRows()
        if (rows.isNotEmpty()) holder.applyCitPageNumber(element.resourceId, element.tags, citPageNumber, rows.first())
    }

    /** The holder's clearing call (addHighlight). */
    fun refreshHighlights(highlight: CITHighlight) = clearHighlight(readerRows(), highlight)

    /** The holder's painting call (removeHighlight, the name the page list paints with). */
    fun applyHighlight(highlight: CITHighlight) = paintHighlight(readerRows(), highlight, readerDesignVariant, readerThemeMode)

    /**
     * Clears highlights on every row without regard to any particular highlight.
     */
    fun resetHighlightState() = readerRows().forEach { it.clearHighlights() }

    /** Sets the colour the next selection in any row takes. */
    fun moveToNextSelection(view: View?, selectionColor: Int) = readerRows().forEach { it.setDefaultSelectionColor(selectionColor) }

    /**
     * Delegates to the holder stored by bindGuidedExample and returns null before that call.
     */
    fun selectTextRange(resourceId: String, color: Int, start: Int, end: Int): View? =
        readerHolder?.selectTextRange(this, resourceId, color, start, end)

    /**
     * Each row is searched for the term through the holder passed in, not the stored one.
     */
    fun highlightMatchingText(holder: ElementViewHolder, text: String) = readerRows().forEach { holder.highlightSearchTerm(it, text) }

    /**
     * True when any row has an active cursor. The tree is walked again on each read.
     */
    val isTextSelected: Boolean
        get() = readerRows().any { it.isCursorActive }
}
