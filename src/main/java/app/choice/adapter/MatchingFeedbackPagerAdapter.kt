/*
 * Shows one ViewPager page per matching bin inside a bottom sheet, with the bin's text as the
 * title, the choice the user placed in that bin, the correct choice, and zoom icons that open the
 * bin's media through MediaLauncher. setData stores the bins and matching data together and tells
 * the pager to rebuild. Each page is then built in instantiateItem from the bin at that position.
 * setBottomSheet supplies the dialog that every page's close button dismisses.
 */
package app.choice.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter
import assessment.ui2.MediaLauncher
import assessment.ui2.ThemeState
import app.assessment.display.QuestionContentHelper
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage

class MatchingFeedbackPagerAdapter(mContext: Context) : PagerAdapter() {
    private val context: Context
    private var _bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    /**
     * Stays null until setData runs, so getCount returns 0 and the pager builds no pages before
     * data arrives.
     */
    private var bins: ArrayList<com.dratetia.assessment.models.MatchingBins>? = null
    /**
     * Read only inside bins?.let, and setData assigns it in the same call as bins, so it is set
     * whenever bins is non-null.
     */
    private lateinit var matchingData: com.dratetia.assessment.models.MatchingData

    init {
        context = mContext
        // The themed wrapper is built but not kept; views inflate with the plain context.
        ContextThemeWrapper(mContext, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    override fun getCount(): Int {
        return bins?.size ?: 0
    }

    fun setBottomSheet(bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog?) {
        _bottomSheet = bottomSheet
    }

    fun setData(
        matchingData: com.dratetia.assessment.models.MatchingData,
        feedbackList: ArrayList<com.dratetia.assessment.models.MatchingBins>
    ) {
        this.matchingData = matchingData
        this.bins = feedbackList
        // Makes the pager query getCount again and rebuild its pages from the new list.
        notifyDataSetChanged()
    }

    /**
     * Inflates with attachToRoot false and then adds the view to the container itself. The
     * returned view is the page key that isViewFromObject compares.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val viewObject = inflater.inflate(
            R.layout.matching_feedback_content_layout,
            container,
            false
        )
        val questionTitle = viewObject.findViewById<TextView>(R.id.question_title)
        val userAnswer = viewObject.findViewById<TextView>(R.id.user_answer)
        val correctAnswer = viewObject.findViewById<TextView>(R.id.correct_answer)
        val bottomSheetCloseButton = viewObject.findViewById<ImageView>(R.id.bottomSheetCloseButton)
        val userAnswerZoom = viewObject.findViewById<ImageView>(R.id.zoomIconUserAnswer)
        val correctAnswerZoom = viewObject.findViewById<ImageView>(R.id.zoomIconCorrectAnswer)
        // This placeholder stays when the bin has no user selection, which is
        // userSelectedChoiceIndex -1.
        userAnswer.text = context.getString(R.string.sorting_answer_not_selected_txt)
        bins?.let {
            // The position indexes bins directly; this is in range because getCount reports
            // bins.size.
            val bin = it[position]
            // When choices is null, the title and both answers keep their layout or placeholder
            // text, but the zoom listeners below are still attached.
            matchingData.choices?.let { choices ->
                val altSpannedText = bin.altSpannedText
                QuestionContentHelper.applyStickerColorFilter(altSpannedText, context)
                questionTitle.text = altSpannedText
                // -1 marks an empty bin. Otherwise the index selects from choices; for example,
                // index 2 shows choices[2].choiceSpannedText after the sticker color filter is
                // applied.
                if (bin.userSelectedChoiceIndex != -1) {
                    val selectionChoice = choices[bin.userSelectedChoiceIndex].choiceSpannedText
                    QuestionContentHelper.applyStickerColorFilter(selectionChoice, context)
                    userAnswer.text = selectionChoice
                    // Visibility follows the bin's magnifyImage, not the chosen choice.
                    // updateMagnifyIcon returns Unit, which is non-null, so the run branch hides
                    // the icon only when magnifyImage is null.
                    userAnswerZoom.let { imageView ->
                        (bin.magnifyImage?.let { updateMagnifyIcon(it, imageView) }
                            ?: run { imageView.visibility = View.GONE })
                    }
                }
                // When correctChoiceIndex is -1, correct_answer and its zoom icon keep their
                // layout state.
                if (bin.correctChoiceIndex != -1) {
                    val truthChoice = choices[bin.correctChoiceIndex].choiceSpannedText
                    QuestionContentHelper.applyStickerColorFilter(truthChoice, context)
                    correctAnswer.text = truthChoice
                    correctAnswerZoom.let { imageView ->
                        (bin.magnifyImage?.let { updateMagnifyIcon(it, imageView) }
                            ?: run { imageView.visibility = View.GONE })
                    }
                }
            }
            // Attached whatever the indexes are. Both icons open the same bin's media.
            userAnswerZoom.let { imageView ->
                imageView.setOnClickListener { view -> openUserAnswerMagnifier(bin, view) }
            }
            correctAnswerZoom.let { imageView ->
                imageView.setOnClickListener { view -> openCorrectAnswerMagnifier(bin, view) }
            }
        }

        // Does nothing when no bottom sheet has been set.
        bottomSheetCloseButton.setOnClickListener { dismissBottomSheet(it) }
        container.addView(viewObject)
        return viewObject
    }


    /**
     * Casts the container to ViewPager, so this adapter expects to be hosted by one.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    /**
     * instantiateItem returns the page view itself, so a page matches its key only when the two
     * are the same view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Shows the icon only when MediaType is "Video" or "Image", ignoring case. For example,
     * "IMAGE" makes it visible, while "Audio", a null MediaType or a null magnifyImage hides it.
     */
    private fun updateMagnifyIcon(magnifyImage: MatchingMagnifyImage?, imageView: ImageView?) {
        if ("Video".equals(magnifyImage?.MediaType, ignoreCase = true) ||
            "Image".equals(magnifyImage?.MediaType, ignoreCase = true)
        ) {
            imageView?.visibility = View.VISIBLE
        } else {
            imageView?.visibility = View.GONE
        }
    }

    /**
     * Opens the bin's media, the same as the correct-answer icon does, rather than the media of
     * the chosen choice.
     */
    private fun openUserAnswerMagnifier(bins: com.dratetia.assessment.models.MatchingBins, view: View) {
        MediaLauncher.openMatchingBins(context, bins)
    }

    private fun openCorrectAnswerMagnifier(bins: com.dratetia.assessment.models.MatchingBins, view: View) {
        MediaLauncher.openMatchingBins(context, bins)
    }

    private fun dismissBottomSheet(v: View?) {
        _bottomSheet?.dismiss()
    }
}
