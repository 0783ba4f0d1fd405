/*
 * Shows a concept check as a card with a question, a label, answer choices, a submit button and a
 * replay thumbnail. setValue rebuilds the choices, passing 1 as maxChoices so each uses the radio
 * layout, with this view as the checked-change listener. Checking any choice reveals submit, which
 * sends the checked button id to the PageNavigationListener. Tapping the thumbnail calls
 * onComplete. setThumbnailUri has to run before showThumbnail(true) for the right image to load.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.collection.ArraySet
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.pager.callback.PageNavigationListener
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlView
import view.binding.VideoQuestionCardBinding

class VideoQuestionCardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
        CompoundButton.OnCheckedChangeListener {

    private val binding = VideoQuestionCardBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: PageNavigationListener? = null
    /**
     * Never assigned here, so it stays null and no choice starts checked.
     */
    private var selectedIds: ArraySet<String>? = null
    private var thumbnailUri: Uri? = null

    init {
        binding.submit.setOnClickListener {
            listener?.onPageSelected(binding.choiceContainer.checkedRadioButtonId)
        }
        binding.thumbnail.setOnClickListener { listener?.onComplete() }
    }

    private fun createChoiceButton(value: Answer, maxChoices: Int, index: Int): CompoundButton {
        val id = index
        val content = Content.from(value.answerLabel)
        // Picks a checkbox layout when more than one choice is allowed and a radio layout
        // otherwise.
        val layout = if (maxChoices > 1) R.layout.aquila_view_choice_checkbox else R.layout.aquila_view_choice_radio
        val choiceView = LayoutInflater.from(context).inflate(layout, binding.choiceContainer, false) as CompoundButton
        (choiceView as MathMlView).setContent(content)
        choiceView.id = index
        // The "== true" turns a null selectedIds into false rather than a null Boolean.
        choiceView.isChecked = selectedIds?.contains(id.toString()) == true
        return choiceView
    }

    private fun buildLabelContent(conceptCheck: ConceptCheck): ArrayList<Content> {
        val content = arrayListOf<Content>()

        // A null or blank label gives an empty list, and so does a null result from Content.from.
        if (!conceptCheck.label.isNullOrBlank()) {
            Content.from(conceptCheck.label)?.let { content.add(it) }
        }

        return content
    }

    private fun buildQuestionContent(conceptCheck: ConceptCheck): ArrayList<Content> {
        val content = arrayListOf<Content>()

        if (!conceptCheck.question.isNullOrBlank()) {
            Content.from(conceptCheck.question)?.let { content.add(it) }
        }

        return content
    }

    /**
     * Clears what setValue filled and hides submit and the thumbnail, so the card is blank until
     * the next setValue.
     */
    fun resetView() {
        binding.question.text = ""
        binding.choiceContainer.removeAllViews()
        binding.submit.visibility = View.GONE
        showThumbnail(false)
    }

    fun showThumbnail(canShowThumbnail: Boolean) {
        if (canShowThumbnail) {
            binding.thumbnail.visibility = VISIBLE
            binding.thumbnail.setOverlay(ContextCompat.getDrawable(context, R.drawable.aquila_ic_video_player_startover_52dp))
            ImageLoader.loadImage(thumbnailUri.toString(), binding.thumbnail, true, true)
        } else {
            binding.thumbnail.visibility = GONE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only ever shows submit; unchecking does not hide it, and only resetView does.
        if (isChecked) binding.submit.visibility = View.VISIBLE
    }

    fun setListener(listener: PageNavigationListener) {
        this.listener = listener
    }

    fun setThumbnailUri(thumbnailUri: Uri?) {
        this.thumbnailUri = thumbnailUri
    }

    fun setValue(conceptCheck: ConceptCheck) {
        val questionContent = buildQuestionContent(conceptCheck)
        val labelContent = buildLabelContent(conceptCheck)

        // Clearing first stops old choices piling up when setValue runs again.
        binding.choiceContainer.removeAllViews()
        conceptCheck.answers?.forEachIndexed { index, value ->
            val answerView = createChoiceButton(value, 1, index)
                    .also {
                        it.buttonTintList = ColorStateList.valueOf(Color.WHITE)
                        it.setOnCheckedChangeListener(this)
                    }
            binding.choiceContainer.addView(answerView, index)
        }
        binding.question.setContent(questionContent)
        binding.label.setContent(labelContent)
        // The placeholder and the question swap, so exactly one of them is visible.
        binding.placeholder.visibility = if (questionContent.isEmpty()) View.VISIBLE else View.GONE
        binding.question.visibility = if (questionContent.isEmpty()) View.GONE else View.VISIBLE
        // Hidden when answers is null or empty, since then no buttons were added.
        binding.choiceContainer.visibility = if (binding.choiceContainer.childCount == 0) GONE else View.VISIBLE
    }
}
