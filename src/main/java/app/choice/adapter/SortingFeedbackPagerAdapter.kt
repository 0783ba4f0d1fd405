/*
 * Shows one ViewPager page per sorting feedback entry in a bottom sheet. Each page lists, as the
 * correct answer, every bin whose id is a key in the entry choice's answerBins. It shows the
 * entry's bin as the user answer only if that bin recorded the choice's index among its
 * selections. The correct-answer zoom opens bin media and the user-answer zoom opens the choice's
 * own media, both through MediaLauncher. setData must run before pages are built, and
 * setBottomSheet supplies the dialog the close button dismisses.
 */
package app.choice.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter
import assessment.ui2.MediaLauncher
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage

class SortingFeedbackPagerAdapter(private val context: Context) : PagerAdapter() {
    private var feedbackList: List<com.dratetia.assessment.models.SortingFeedbackBottomSheetData>? =
        null
    /**
     * Read only inside feedbackList?.let, and setData assigns it together with feedbackList.
     */
    private lateinit var matchingData: com.dratetia.assessment.models.MatchingData
    private var bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    override fun getCount(): Int {
        return feedbackList?.size ?: 0
    }

    fun setBottomSheet(bottomSheet: com.google.android.material.bottomsheet.BottomSheetDialog?) {
        this.bottomSheet = bottomSheet
    }

    fun setData(
        matchingData: com.dratetia.assessment.models.MatchingData,
        feedbackList: ArrayList<com.dratetia.assessment.models.SortingFeedbackBottomSheetData>
    ) {
        this.matchingData = matchingData
        this.feedbackList = feedbackList
        // Makes the pager query getCount again and rebuild its pages.
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val viewObject = inflater.inflate(
            R.layout.matching_feedback_content_layout,
            container,
            false
        )
        val userAnswer = viewObject.findViewById<TextView>(R.id.user_answer)
        val correctAnswer = viewObject.findViewById<TextView>(R.id.correct_answer)
        val bottomSheetCloseButton = viewObject.findViewById<ImageView>(R.id.bottomSheetCloseButton)
        val userAnswerZoom = viewObject.findViewById<ImageView>(R.id.zoomIconUserAnswer)
        val correctAnswerZoom = viewObject.findViewById<ImageView>(R.id.zoomIconCorrectAnswer)
        // This placeholder remains unless the entry's bin is found and lists this choice's index.
        userAnswer.text = context.getString(R.string.sorting_answer_not_selected_txt)
        feedbackList?.let {
            val choiceItem = it[position].choiceItem
            val binId = it[position].binId
            val stringBuilder = SpannableStringBuilder()
            // Keeps the bins whose id is a key of answerBins, in bins order. For example, bins A,
            // B and C with keys {A, C} produce the text "A\nC".
            matchingData.bins?.filter { bin -> choiceItem.answerBins.containsKey(bin.id) }
                ?.forEach { bins: com.dratetia.assessment.models.MatchingBins ->
                    if (stringBuilder.isNotEmpty()) {
                        stringBuilder.append("\n")
                        stringBuilder.append(bins.altSpannedText)
                    } else stringBuilder.append(bins.altSpannedText)
                    // Each matched bin overwrites the icon's visibility and click target, so the
                    // last matched bin decides both. For example, if A has an image and C has
                    // none, the icon is hidden and a click opens C's media.
                    correctAnswerZoom.let { imageView ->
                        if (bins.magnifyImage != null)
                            updateMagnifyIcon(
                                bins.magnifyImage,
                                imageView
                            )
                        else imageView.visibility = View.GONE

                        imageView.setOnClickListener { view -> openBinMagnifier(bins, view) }
                    }
                }

            // With no matched bins, correct_answer keeps its layout text.
            if (stringBuilder.isNotEmpty()) {
                correctAnswer.text = stringBuilder
                // Allows up to 12 lines so that several joined bin names fit.
                correctAnswer.maxLines = 12
            }
            // indexOf gives -1 when choiceItem is not in choices; that is still non-null, so the
            // block runs.
            matchingData.choices?.indexOf(choiceItem)?.let { index ->
                matchingData.bins?.firstOrNull { bin -> bin.id!! == binId!! }
                    ?.let { selectionBin ->
                        if (selectionBin.userSelectedChoiceIndexes.contains(index)) {
                            userAnswer.text = selectionBin.altSpannedText
                            userAnswerZoom.let { imageView ->
                                selectionBin.magnifyImage?.let { it ->
                                    updateMagnifyIcon(
                                        it,
                                        imageView
                                    )
                                }
                                    ?: run { imageView.visibility = View.GONE }
                            }
                        }
                    }
                // Set whenever choices is non-null, even if no user answer was shown. It opens the
                // choice's media, not the bin's.
                userAnswerZoom.let { imageView ->
                    imageView.setOnClickListener { view ->
                        openChoiceMagnifier(
                            choiceItem,
                            view
                        )
                    }
                }
            }
        }
        // Does nothing when no bottom sheet has been set.
        bottomSheetCloseButton.setOnClickListener { view -> dismissBottomSheet(view) }
        container.addView(viewObject)
        return viewObject
    }


    /**
     * Casts the container to ViewPager, so this adapter expects to be hosted by one.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Visible only for MediaType "Video" or "Image", ignoring case. Any other value, or a null
     * magnifyImage, hides the icon.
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

    private fun openChoiceMagnifier(
        choice: com.dratetia.assessment.models.ChoiceItem,
        view: View
    ) {
        MediaLauncher.openChoiceMedia(context, choice)
    }

    private fun openBinMagnifier(
        bins: com.dratetia.assessment.models.MatchingBins,
        view: View
    ) {
        MediaLauncher.openMatchingBins(context, bins)
    }

    private fun dismissBottomSheet(v: View?) {
        bottomSheet?.dismiss()
    }
}
