/*
 * Shows one concept check as a card with a question, an optional label, one choice button per
 * answer, a submit button and an optional thumbnail. setValue fills the card from a ConceptCheck
 * and lays it out by the current mode, so setMode and any colours for new choices must be set
 * before it is called. Checking a choice records the matching answer as selectedAnswer and enables
 * submit. Submit then reports the checked button id, which is the answer index, to the
 * PageNavigationListener. A thumbnail click reports completion, and reset empties the card so the
 * next setValue rebuilds the choices.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.collection.ArraySet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isVisible

import app.content.ImageLoader
import app.pager.callback.PageNavigationListener

import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlView

import view.binding.QuestionCardBinding

class NVPEmbeddedQuestionCardView constructor(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs), CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated and attached to this view at construction, so all child views exist before init
     * runs.
     */
    private val binding = QuestionCardBinding.inflate(LayoutInflater.from(context), this, true)

    private var thumbnailUri: Uri? = null
    private var conceptCheck: ConceptCheck? = null
    private var checkedIds: ArraySet<String>? = null
    private var listener: PageNavigationListener? = null
    /**
     * Colour resource id, not a resolved colour; createChoiceButton and setValue resolve it for
     * each new choice, and setCompoundButtonTint replaces it.
     */
    private var textColor = R.color.aquila_text_color
    /**
     * Read only by setValue: 0 selects the fixed-height layout, 1 the bottom-anchored one, and any
     * other value leaves the layout params unchanged.
     */
    private var mode = 0

    private var cardHeight = 0

    init {
        binding.submit.setOnClickListener {
            // Button ids are answer indexes, so this passes the chosen answer's index, or -1 when
            // nothing is checked; the selection is cleared only after the listener has it.
            listener?.onPageSelected(binding.choiceContainer.checkedRadioButtonId)
            conceptCheck?.apply {
                selectedAnswer = null
            }
        }
        binding.thumbnail.setOnClickListener {
            listener?.onComplete()
        }
        // Read once here; mode 0 uses it as the scroll area height on every setValue.
        cardHeight =
            context.resources.getDimensionPixelSize(R.dimen.nvp_question_card_height)
    }

    /**
     * Creates the choice with its id set to the answer index so onCheckedChanged can map it back;
     * answerCount above 1 picks the checkbox layout, and setValue always passes 1, so its choices
     * use the radio layout.
     */
    private fun createChoiceButton(answer: Answer, answerCount: Int, indx: Int): CompoundButton {
        val layoutRes = if (answerCount > 1) {
            R.layout.nvp_view_choice_checkbox_new
        } else {
            R.layout.nvp_view_choice_radio_new
        }

        val content = Content.from(answer.answerLabel)
        val button = LayoutInflater.from(context)
            .inflate(layoutRes, binding.choiceContainer, false) as CompoundButton
        (button as MathMlView).setContent(content)
        button.setTextColor(ContextCompat.getColor(context, textColor))
        button.id = indx
        // Checked only if checkedIds holds the index as a string, for example "2" for index 2; a
        // null set leaves it unchecked.
        button.isChecked = checkedIds?.contains(indx.toString()) ?: false

        return button
    }

    /**
     * Gives an empty list when the label is null or blank or Content.from returns null, and a
     * single item otherwise.
     */
    private fun buildLabelContent(conceptCheck: ConceptCheck): List<Content> =
        mutableListOf<Content>().apply {
            if (conceptCheck.label != null && conceptCheck.label!!.isNotBlank()) {
                Content.from(conceptCheck.label).let {
                    if (it != null) {
                        add(it)
                    }
                }
            }
        }

    /**
     * Same rule as buildLabelContent; an empty result makes setValue show the placeholder and hide
     * the question.
     */
    private fun buildQuestionContent(conceptCheck: ConceptCheck) =
        mutableListOf<Content>().apply {
            if (conceptCheck.question != null && conceptCheck.question!!.isNotBlank()) {
                Content.from(conceptCheck.question).let {
                    if (it != null) {
                        add(it)
                    }
                }
            }
        }

    fun reset() {
        binding.question.text = ""
        conceptCheck?.selectedAnswer = null
        // With no child buttons left, the next setValue always rebuilds the choices.
        binding.choiceContainer.removeAllViews()
        binding.choiceContainer.clearCheck()
        binding.submit.isEnabled = false
        setThumbnailVisible(false)
    }

    fun setButtonColors(buttonPressedBgColor: Int, buttonNotPressBgColor: Int, textColor: Int) {
        // The pressed state must come before the empty catch-all state, because ColorStateList
        // uses the first matching state set.
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf())
        val colors = intArrayOf(
            ContextCompat.getColor(context, buttonPressedBgColor),
            ContextCompat.getColor(context, buttonNotPressBgColor)
        )

        val stateListColors = ColorStateList(states, colors)
        // Mutated so the tint does not spread to other views sharing this drawable; throws if
        // submit has no background.
        val assignedDrawable = binding.submit.background?.mutate()!!
        DrawableCompat.setTintList(assignedDrawable, stateListColors)
        binding.submit.background = assignedDrawable
        binding.submit.setTextColor(
            ContextCompat.getColor(context, textColor)
        )
    }

    fun setBorderColors(bgColor: Int, borderColor: Int) {
        var drawable =
            ContextCompat.getDrawable(context, R.drawable.nvp_vertical_thumb)!!.mutate()
        DrawableCompat.setTint(
            drawable,
            ContextCompat.getColor(context, borderColor)
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The scrollbar thumb setter exists only from API 29, so older devices keep the
            // default thumb while the dividers and card are still coloured.
            binding.scrollContainer.verticalScrollbarThumbDrawable = drawable
        }

        binding.divider1.setBackgroundColor(
            ContextCompat.getColor(context, borderColor)
        )

        binding.divider2.setBackgroundColor(
            ContextCompat.getColor(context, borderColor)
        )

        setCardBackground(32f, bgColor, borderColor)
    }

    /**
     * Both colours are resource ids; the border is a 2dp stroke and this replaces any background
     * set by setRadius.
     */
    fun setCardBackground(radius: Float, bgColor: Int, borderColor: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(
            ContextCompat.getColor(
                context,
                bgColor
            )
        )
        shape.setStroke(
            context.resources.getDimensionPixelSize(R.dimen.aquila_2dp),
            ContextCompat.getColor(
                context,
                borderColor
            )
        )

        // The radius is truncated to whole pixels
        shape.cornerRadius = radius.toInt().toFloat()
        shape.mutate()
        binding.root.background = shape
    }

    fun setThumbnailVisible(canShowThumbnail: Boolean) {
        if (canShowThumbnail) {
            binding.thumbnail.visibility = View.VISIBLE
            binding.thumbnail.setOverlay(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.aquila_ic_video_player_startover_52dp
                )
            )
            // Loads whatever setThumbnailUri last stored, so that must be called before showing
            // the thumbnail.
            ImageLoader.loadImage(thumbnailUri.toString(), binding.thumbnail, true, true)
        } else {
            binding.thumbnail.visibility = View.GONE
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Unchecks are ignored, so a selection is only replaced, never cleared here, and submit
        // stays enabled once any choice was checked.
        if (isChecked) {
            binding.submit.isEnabled = true
            conceptCheck?.apply {
                // Button ids are the answer indexes
                selectedAnswer = buttonView?.id?.let { id -> conceptCheck?.answers?.get(id) }
            }
        }
    }

    /**
     * Takes a colour resource id, recolours the choices already shown and keeps the id for choices
     * built later.
     */
    fun setCompoundButtonTint(color: Int) {
        binding.choiceContainer.children.forEach { v ->
            if (v is CompoundButton) {
                v.buttonTintList =
                    ContextCompat.getColorStateList(context, color)
                (v as MathMlView).setTextColor(ContextCompat.getColor(context, color))
            }
        }
        this.textColor = color
    }

    fun setListener(listener: PageNavigationListener) {
        this.listener = listener
    }

    /**
     * Takes effect on the next setValue call, not immediately.
     */
    fun setMode(mode: Int) {
        this.mode = mode
    }

    /**
     * setValue replaces the scroll area's layout params in modes 0 and 1, so a height set here
     * before setValue is lost.
     */
    fun setNVPQuestionScrollHeight(height: Int) {
        val scrollLayoutParam = binding.scrollContainer.layoutParams
        scrollLayoutParam.height = height
        binding.scrollContainer.layoutParams = scrollLayoutParam
    }

    /**
     * Uses a fixed white fill and a fixed border colour, and replaces any background set by
     * setCardBackground.
     */
    fun setRadius(radius: Float) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.setColor(Color.WHITE)
        shape.setStroke(
            context.resources.getDimensionPixelSize(R.dimen.aquila_2dp),
            Color.parseColor("#CBD2E2")
        )
        shape.setCornerRadius(radius.toInt().toFloat())
        shape.mutate()
        binding.root.background = shape
    }

    /**
     * Colours only the question and label; choices use setCompoundButtonTint.
     */
    fun setTextColor(i: Int) {
        binding.question.setTextColor(ContextCompat.getColor(context, i))
        binding.label.setTextColor(ContextCompat.getColor(context, i))
    }

    fun setThumbnailUri(thumbnailUri: Uri?) {
        this.thumbnailUri = thumbnailUri
    }

    fun setValue(conceptCheck: ConceptCheck) {
        this.conceptCheck = conceptCheck
        val questionContent = buildQuestionContent(conceptCheck)
        val labelContent = buildLabelContent(conceptCheck)
        // Choices are rebuilt only when answers is null or its size differs from the current
        // button count; for example 4 buttons and 4 new answers keep the old buttons, labels and
        // checks.
        if (conceptCheck.answers == null || binding.choiceContainer.childCount != conceptCheck.answers?.size) {
            binding.choiceContainer.removeAllViews()
            binding.choiceContainer.clearCheck()
            conceptCheck.answers?.forEachIndexed() { idx, answer ->
                val button = createChoiceButton(
                    answer,
                    1,
                    idx
                ).apply {
                    // The listener is attached before the saved answer is rechecked below, so that
                    // check runs onCheckedChanged and sets selectedAnswer and submit again.
                    setOnCheckedChangeListener(this@NVPEmbeddedQuestionCardView)
                    buttonTintList =
                        ContextCompat.getColorStateList(context, textColor)
                }
                binding.choiceContainer.addView(button, idx)

                // The saved selection is matched by answerLabel equality, not by identity or
                // index.
                if (answer.answerLabel?.equals(conceptCheck.selectedAnswer?.answerLabel) == true) {
                    button.isChecked = true
                }
            }
        }

        // Mode 0: fixed-height scroll area with the submit button below it;
        // mode 1: wrapping scroll area with the submit button at the bottom
        if (mode == 0) {
            binding.scrollContainer.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                cardHeight
            )

            val q_container_params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            q_container_params.removeRule(ABOVE)
            binding.container.layoutParams = q_container_params

            val ans_submit_lp = binding.submit.layoutParams as LayoutParams
            ans_submit_lp.removeRule(ALIGN_PARENT_BOTTOM)
            // The submit params are changed in place and are not reassigned, so they apply on the
            // next layout pass.
            ans_submit_lp.addRule(BELOW, binding.container.id)
        } else if (mode == 1) {
            binding.scrollContainer.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )

            val q_container_params = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            q_container_params.addRule(ABOVE, binding.submit.id)
            binding.container.layoutParams = q_container_params

            val ans_submit_lp = binding.submit.layoutParams as LayoutParams
            ans_submit_lp.removeRule(BELOW)
            ans_submit_lp.addRule(ALIGN_PARENT_BOTTOM, TRUE)
            binding.root.setBackgroundColor(Color.WHITE)
        }

        binding.question.setContent(questionContent)
        binding.label.setContent(labelContent)
        // The placeholder replaces the question when there is no question content.
        binding.placeholder.isVisible = questionContent.isEmpty()
        binding.question.isGone = questionContent.isEmpty()
        binding.choiceContainer.isGone = binding.choiceContainer.childCount == 0
        binding.scrollContainer.scrollTo(0, 0)
        // Submit is enabled only when a selection survived, including one restored by the recheck
        // above.
        binding.submit.isEnabled = conceptCheck.selectedAnswer != null
    }

    companion object
}
