/*
 * Shows the end-of-round summary for a matching quiz. It totals points from the per-term feedback,
 * picks a message for the score band, and fills a list whose header holds a Lottie progress view,
 * a banner and the points. On a fresh creation the rows below the header are pushed down before
 * the first draw. Binding the header then runs a fade-and-scale sequence, and when that sequence
 * ends the rows slide back up. The shared flag pendingEntryAnimation links these steps and is
 * cleared on the first header bind.
 */
package app.lannoza

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dratetia.aquila.quiz.R
import java.util.LinkedList
import kotlin.math.max
import androidx.annotation.Keep
import app.lannoza.LannoZaSummaryFragment.SummaryCallbacks

@Keep
class MatchingSummaryFragment : LannoZaSummaryFragment() {

    /**
     * True only while a freshly created, not restored, fragment still owes its entry animation;
     * set in onActivityCreated and cleared by the first MatchingHeaderHolder.bind.
     */
    private var pendingEntryAnimation: Boolean = false
    /**
     * Sum of every feedback's points plus a 500 bonus when all were first-try; the header shows it
     * as coins.
     */
    private var totalPoints: Int = 0
    private var allFirstTry: Boolean = false
    private val tag: String = "MatchingSummary"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Starts true, so an empty or null feedback map still counts as all first try and earns
        // the bonus; any entry whose attempts is not 1 turns it false.
        allFirstTry = true
        totalPoints = 0
        feedbacks?.values?.forEach {
            totalPoints += it.points
            allFirstTry = allFirstTry && it.attempts == 1
        }

        totalPoints += if (allFirstTry) 500 else 0

        //Pick a random feedback message from the set matching the score band.
        val percentScore = max(0, 100 * correctCount / totalCount).coerceAtMost(100)

        // Scores below 90 draw from messages 0–2, and 90 or above from 3–5. Math.random()*3
        // truncates to 0, 1 or 2, so idx stays in range. For example 7 of 10 correct gives 70 and
        // a message from the first set.
        feedbackResId = if (percentScore < 90) {
            val idx = (Math.random()*3).toInt()
            val resIds = intArrayOf(R.string.belvivio_match_summary_message_0,
                    R.string.belvivio_match_summary_message_1,
                    R.string.belvivio_match_summary_message_2)
            resIds[idx]
        } else {
            val idx = (Math.random()*3).toInt()
            val resIds = intArrayOf(R.string.belvivio_match_summary_message_3,
                    R.string.belvivio_match_summary_message_4,
                    R.string.belvivio_match_summary_message_5)
            resIds[idx]
        }

        // A non-null bundle means the fragment was recreated, so no entry animation runs and rows
        // keep their normal places.
        pendingEntryAnimation = savedInstanceState == null
        if (pendingEntryAnimation) {
            //Translate items below the header down before the first frame draws.
            recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removed at once so the offset is applied on the first frame only, not on
                    // every redraw.
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    val h: Int = recyclerView.height
                    (0 until recyclerView.childCount).map {
                        recyclerView.getChildAt(it)
                    }.filter {
                        // Adapter position 0 is the header, so only rows after it move, by the
                        // full list height so they start out of view.
                        recyclerView.getChildAdapterPosition(it) > 0
                    }
                    .forEach {
                        it.translationY = h.toFloat()
                    }
                    return true
                }

            })
        }

        // feedbackResId is already chosen at this point, and createAdapter passes that value to
        // the adapter.
        attachAdapter()
    }

    /**
     * -1 until onActivityCreated picks a message string.
     */
    private var feedbackResId: Int = -1

    override fun createAdapter(): SummaryAdapter {
        return MatchingSummaryAdapter(correctCount, totalCount, feedbackResId, callbacks)
    }

    private fun animateItemsIn(animate: Boolean) {
        // Animates only when asked and the fragment is at least started; otherwise rows jump
        // straight back to zero offset.
        val willAnimate = animate && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val animators = if (willAnimate) LinkedList<Animator>() else null

        //Animate items below the header.
        (0 until recyclerView.childCount).map {
            recyclerView.getChildAt(it)
        }.filter {
            recyclerView.getChildAdapterPosition(it) > 0
        }
        .forEach {
            if (willAnimate) {
                animators?.add(ObjectAnimator.ofFloat(it, "translationY", 0f))
            } else {
                it.translationY = 0f
            }
        }

        // No set is started when no row qualifies; all row slides share 300 ms and a decelerating
        // curve.
        if (animators != null && animators.size > 0) {
            val set = AnimatorSet().apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                playTogether(animators)
            }
            set.start()
        }
    }

    inner class MatchingSummaryAdapter(correctItemCount: Int, totalItemCount: Int, matchFeedbackResId: Int, callback: SummaryCallbacks?) :
            SummaryAdapter(correctItemCount, totalItemCount, matchFeedbackResId, callback) {

        /**
         * Keeps the chosen message id for the header, since the base class holds its copy
         * privately.
         */
        private val feedbackResId2 = matchFeedbackResId

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MatchingHeaderHolder) {
                // pendingEntryAnimation is read here before bind clears it, so only the first
                // header bind animates.
                holder.bind(totalPoints, feedbackResId2, pendingEntryAnimation)

            } else if (holder is SummaryAdapter.SectionHeaderHolder) {
                // The first section reads as aced-first-try when some answers are correct; any
                // other section header reads as needs-practice.
                val titleRes = if (this@MatchingSummaryFragment.correctCount > 0 && position == getHeaderCount()) R.string.belvivio_match_summary_aced_firsttry else R.string.belvivio_match_summary_needs_practice
                holder.titleView.text = holder.titleView.context.getString(titleRes)
            } else if (holder is FeedbackViewHolder) {
                holder.updateButtonVisibility(callback?.isAllLearned() ?: false, callback?.shouldShowList() ?: true)
            } else {
                super.onBindViewHolder(holder, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // 0 is the base adapter's summary header type, so it gets the matching header layout
            // and holder here; every other type goes to the base.
            return if (viewType == 0) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_belvivio_matching_summary_header, parent, false)
                MatchingHeaderHolder(v)
            } else {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    inner class MatchingHeaderHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val statusView: TextView = itemView.findViewById(R.id.status)
        private val progressView: LottieAnimationView = itemView.findViewById(R.id.progress)
        private val bannerView: View = itemView.findViewById(R.id.banner)
        private val pointsView: TextView = itemView.findViewById(R.id.points)

        fun bind(coins: Int, matchFeedbackResId: Int, animate: Boolean) {
            // Cleared first so a later rebind, for example after scrolling the header back into
            // view, shows the finished state instead of replaying.
            pendingEntryAnimation = false
            pointsView.text = pointsView.context.resources.getString(R.string.belvivio_coins, coins)
            statusView.text = statusView.context.resources.getString(matchFeedbackResId)

            if (animate) {
                // Start hidden: progress at 0, texts and banner transparent, banner at 60% size.
                progressView.progress = 0f
                statusView.alpha = 0f
                pointsView.alpha = 0f
                bannerView.alpha = 0f
                bannerView.scaleX = 0.6f
                bannerView.scaleY = 0.6f
                // After 400 ms the status fades in over 150 ms, the banner grows and fades in over
                // 200 ms, and the points fade in from 150 ms to 300 ms. When the points fade ends,
                // the rows pushed down in onPreDraw slide back.
                itemView.postDelayed({
                    statusView.animate().alpha(1f).setDuration(150).start()
                    bannerView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200).start()
                    pointsView.animate().alpha(1f).setStartDelay(150).setDuration(150)
                            .setListener(object : AnimatorListenerAdapter() {
                                override fun onAnimationEnd(animation: Animator) {
                                    animateItemsIn(true)
                                }
                            }).start()
                    progressView.playAnimation()
                }, 400)
            } else {
                // Without animation the progress view is shown at its end frame.
                progressView.progress = 1f
            }
        }
    }
}
