/*
 * A settings panel for audiobook playback: reading speed stepped with minus and plus buttons, two
 * on/off toggles, a choice between skipping by paragraph or by ten seconds, and a close button.
 * Callers push state in through the public properties and setters, and user actions go back out
 * through one optional lambda per event. setTheme resolves colours, icons and text sizes, taking
 * each value from uiConfiguration when it is not -1 and from the Theme otherwise. It also reads
 * the tablet flag, so setTablet and uiConfiguration should be set before it runs. Only the
 * superclass state survives a save and restore.
 */
package com.melvivik.audiobook.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatToggleButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

import com.melvivik.audiobook.R
import com.melvivik.audiobook.data.audio.DLEAudioSettingsUIConfiguration

import app.accessibility.AccessibilityButtonDelegate
import accessibility.AccessibilityHeaderDelegate
import app.audio.player.PlaybackSpeed
import app.audio.player.SkipOption
import app.audio.player.SpeedStep
import app.media3.PlaylistUtils
import com.dratetia.altair.sdk.util.ViewUtils
import app.auth.util.tintDrawable

import databinding.AudioSettingsBinding

import theme.Theme

/**
 * Audio settings view
 *
 */
class DLEMojoAudioSettingsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout.
     * It is declared before init, and Kotlin runs initializers in declaration order, so init can
     * use it. The initial values of the properties below are written straight to their backing
     * fields and never run their setters, which is why init checks the radio button and assigns
     * the speed explicitly.
     */
    private val binding: AudioSettingsBinding = AudioSettingsBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This setter has no equality guard, so every assignment rewrites the speed label and its
     * spoken description, even when the speed is unchanged. The description is the speed's label
     * put into a format string.
     */
    var currentPlaybackSpeed: PlaybackSpeed = PlaybackSpeed.NORMAL
        set(newSpeed) {
        field = newSpeed
        binding.playbackSpeedLabel.text = newSpeed.label
        val mes = resources.getString(R.string.audiobook_player_playback_speed_format)
        binding.playbackSpeedLabel.contentDescription = String.format(mes, newSpeed.label)
    }
    var mTheme: Theme = Theme.LIGHT
        set(value) {
            if (field != value) {
                field = value
            }
        }
    /**
     * Setting isChecked fires the toggle's change listener from init, so pauseAtEndListener also
     * hears programmatic changes. Taps do not write back to this field, and the guard compares
     * against the field rather than the toggle. For example, if the field is true and the user
     * unchecks the toggle, assigning true changes nothing.
     */
    var pauseAtEndOfPageToggle: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                binding.togglePauseEndOfPage.isChecked = value
                updateToggleDescription(value, binding.togglePauseEndOfPage)
            }
        }
    /**
     * Shows or hides only dividerSyleVik. The guard starts from true, so assigning true first does
     * nothing.
     */
    var playbackSpeedEnable: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                setPlaybackSpeedVisible(value)
            }
        }
    /**
     * Turns both the skip-by section and the syleVik row on or off. setSyleVikVisible runs second,
     * so it has the final say on dividerSyleVik.
     */
    var syleVikEnabled: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                setSkipByEnabled(value)
                setSyleVikVisible(value)
            }
        }
    /**
     * Same pattern as pauseAtEndToggle: programmatic changes reach syleVikListener, and user
     * taps don't update this field.
     */
    var syleVikToggle: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                binding.toggleSyleVik.isChecked = value
                updateToggleDescription(value, binding.toggleSyleVik)
            }
        }
    /**
     * Checking the radio button fires the group listener registered in init, which assigns this
     * property again and calls skipParagraphListener. On that re-entry the field already holds the
     * value, so the guard stops a loop. Values other than PARAGRAPH and SECONDS_10 are stored but
     * leave the radio group as it is.
     */
    var skipParagraph: SkipOption = SkipOption.PARAGRAPH
        set(value) {
            if (field != value) {
                field = value
                when (value) {
                    SkipOption.PARAGRAPH -> {
                        binding.radioGroupSkipBy.check(R.id.radioButtonParagraph)
                    }
                    SkipOption.SECONDS_10 -> {
                        binding.radioGroupSkipBy.check(R.id.radioButton10Sec)
                    }
                    else -> {}
                }
            }
        }

    /**
     * Each listener has a single slot, so calling its setter again replaces the previous lambda. A
     * null slot means that event is ignored.
     */
    private var closeListener: ((syleVikToggle: Boolean, pauseAtEndPage: Boolean, playbackSpeed: PlaybackSpeed, skipBy: SkipOption) -> Unit)? = null
    private var syleVikListener: ((enabled: Boolean) -> Unit)? = null
    private var pauseAtEndListener: ((enabledPause: Boolean) -> Unit)? = null
    private var skipParagraphListener: ((skipparagraph: SkipOption) -> Unit)? = null
    private var speedChangeListener: ((step: SpeedStep, newSpeed: PlaybackSpeed) -> Unit)? = null

    /**
     * Chooses which width rule updateLayoutOrientation applies and whether setTheme styles the
     * rounded background.
     */
    private var tablet = false
    /**
     * Cached flags that let setSkipByEnabled and setPauseAtEndEnabled skip repeated calls. Both
     * start as true, matching the visible state the layout starts with.
     */
    private var skipByEnabled = true
    private var pauseAtEndEnabled = true
    /**
     * Assigning this restyles nothing by itself. Its values take effect the next time setTheme
     * runs.
     */
    var uiConfiguration: DLEAudioSettingsUIConfiguration? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * The end-side compound drawable of the skip label, captured once so that setTheme can tint
     * it.
     */
    private val skipParagraphArrow: Drawable

    init {
        // Asks the framework to call onSaveInstanceState and onRestoreInstanceState for this view.
        isSaveEnabled = true

        // IDs other than the two known buttons leave skipParagraph unchanged, but the listener is
        // still invoked with the current value.
        binding.radioGroupSkipBy.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radioButtonParagraph) {
                skipParagraph = SkipOption.PARAGRAPH
            } else if (checkedId == R.id.radioButton10Sec) {
                skipParagraph = SkipOption.SECONDS_10
            }
            skipParagraphListener?.invoke(skipParagraph)
        }

        // Syncs the radio group with the default option. This check also fires the listener above,
        // but no skipParagraphListener can be registered yet.
        when (skipParagraph) {
            SkipOption.PARAGRAPH -> {
                binding.radioGroupSkipBy.check(R.id.radioButtonParagraph)
            }
            SkipOption.SECONDS_10 -> {
                binding.radioGroupSkipBy.check(R.id.radioButton10Sec)
            }
            else -> {}
        }

        // Index 2 of compoundDrawablesRelative is the end drawable, which is right of the text in
        // left-to-right layouts.
        skipParagraphArrow = binding.skipParagraphLabel.compoundDrawablesRelative[2]

        // Reports the toggles' live isChecked states rather than the syleVikToggle and
        // pauseAtEndOfPageToggle fields, because taps do not update those fields.
        binding.closeButton.setOnClickListener {
            closeListener?.invoke(
                binding.toggleSyleVik.isChecked,
                binding.togglePauseEndOfPage.isChecked,
                currentPlaybackSpeed,
                skipParagraph
            )
        }

        // Assigning currentPlaybackSpeed refreshes the label through its setter before the bounds
        // checks and the announcement below.
        binding.reduceSpeedButton.setOnClickListener { btn ->
            val newDecreaseSpeed = PlaylistUtils.previousPlaybackSpeed(currentPlaybackSpeed)
            currentPlaybackSpeed = newDecreaseSpeed
            // HALF is the lower bound. Reaching it disables and dims this button.
            if (currentPlaybackSpeed == PlaybackSpeed.HALF) {
                btn.isEnabled = false
                btn.alpha = 0.3f
            }
            // Stepping down re-enables the plus button unless the speed still equals TRIPLE.
            if (currentPlaybackSpeed != PlaybackSpeed.TRIPLE) {
                binding.increaseSpeedButton.isEnabled = true
                binding.increaseSpeedButton.alpha = 1.0f
            }
            val mes = btn.resources.getString(R.string.a11y_audiobook_playback_speed_changed)
            val desc = String.format(mes, newDecreaseSpeed.label)
            // Builds a TYPE_ANNOUNCEMENT event so screen readers speak the new speed. Nothing is
            // sent while accessibility is off.
            btn.context?.let { ctx ->
                val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (am.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(desc)
                    am.sendAccessibilityEvent(event)
                }
            }

            // The listener runs after the view has updated, so reading currentPlaybackSpeed inside
            // it gives the new value.
            speedChangeListener?.invoke(SpeedStep.DECREASE, newDecreaseSpeed)
        }

        // Mirrors the minus handler: TRIPLE is the upper bound and disables this button, and
        // stepping up re-enables the minus button unless the speed equals HALF.
        binding.increaseSpeedButton.setOnClickListener { btn ->
            val newIncreaseSpeed = PlaylistUtils.nextPlaybackSpeed(currentPlaybackSpeed)
            currentPlaybackSpeed = newIncreaseSpeed
            if (currentPlaybackSpeed == PlaybackSpeed.TRIPLE) {
                btn.isEnabled = false
                btn.alpha = 0.3f
            }
            if (currentPlaybackSpeed != PlaybackSpeed.HALF) {
                binding.reduceSpeedButton.isEnabled = true
                binding.reduceSpeedButton.alpha = 1.0f
            }
            val mes = btn.resources.getString(R.string.a11y_audiobook_playback_speed_changed)
            val desc = String.format(mes, newIncreaseSpeed.label)
            btn.context?.let { ctx ->
                val am = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (am.isEnabled) {
                    val event = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(desc)
                    am.sendAccessibilityEvent(event)
                }
            }

            speedChangeListener?.invoke(SpeedStep.INCREASE, newIncreaseSpeed)
        }

        // The field already holds NORMAL, but the unguarded setter runs anyway and fills in the
        // initial label text and its description.
        currentPlaybackSpeed = PlaybackSpeed.NORMAL

        // Fires for taps and for programmatic isChecked changes alike. It keeps the spoken
        // description in step with the state, then notifies the caller.
        binding.toggleSyleVik.setOnCheckedChangeListener { _, isChecked: Boolean ->
            updateToggleDescription(
                isChecked,
                binding.toggleSyleVik
            )
            syleVikListener?.invoke(isChecked)
        }

        binding.togglePauseEndOfPage.setOnCheckedChangeListener { _, isChecked: Boolean ->
            updateToggleDescription(
                isChecked,
                binding.togglePauseEndOfPage
            )
            pauseAtEndListener?.invoke(isChecked)
        }

        // A click listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind the panel.
        binding.rootLayout.setOnClickListener {
            // NO-OP.
        }

        // The scroll view is nullable in the binding, so it exists only in some layout variants.
        // Returning false leaves the touch for the scroll view's own handling.
        binding.parentNestedScrollView?.setOnTouchListener { view, event ->
            return@setOnTouchListener false
        }
        ViewCompat.setAccessibilityDelegate(
            binding.audioSettingsHeader,
            AccessibilityHeaderDelegate(
                resources.getString(R.string.ally_audiobook_search_heading)
            )
        )
        ViewCompat.setAccessibilityDelegate(
            binding.closeButton,
            AccessibilityButtonDelegate(binding.closeButton)
        )
        // Gives the syleVik toggle its description for the default checked state before any change
        // event has fired.
        updateToggleDescription(true, binding.toggleSyleVik)
        // Runs with tablet still false, so the phone rule applies until setTablet changes the
        // flag.
        updateLayoutOrientation()
    }

    /**
     * Visibility of audio settings view items
     */
    private fun setPauseAtEndVisible(isVisible: Boolean) {
        // Hides or shows the toggle, its label and its divider together, so no empty row or stray
        // divider is left behind.
        binding.togglePauseEndOfPage.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.pauseEndOfPageLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.dividerPauseAtEndOfPage.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    /**
     * dividerSyleVik is also set by setSyleVikVisible, so whichever runs last decides its
     * visibility.
     */
    private fun setPlaybackSpeedVisible(isVisible: Boolean) {
        binding.dividerSyleVik.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Hides or shows the label, the toggle and the shared divider as one row.
     */
    private fun setSyleVikVisible(isVisible: Boolean) {
        binding.speedSyleVikLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.toggleSyleVik.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.dividerSyleVik.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Public, so it bypasses the skipByEnabled cache. Calling it directly can leave that flag out
     * of step with what is shown.
     */
    fun setSkipParagraphVisible(isVisible: Boolean) {
        binding.skipParagraphLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.skipParagraphValueLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.dividerRewindForwardBy.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    /**
     * Toggle button background mutator
     */
    private fun applyToggleBackground(theme: Theme, toggleButton: AppCompatToggleButton) {
        // -1 in either theme field means there is no custom background, and the toggle keeps its
        // current one. The negated attribute matches the unchecked state, so each state gets its
        // own drawable.
        if (theme.toggleCheckedColor != -1 && theme.toggleUncheckedColor != -1) {
            val drawable = StateListDrawable()
            drawable.addState(
                intArrayOf(android.R.attr.state_checked),
                ContextCompat.getDrawable(context, theme.toggleCheckedColor)
            )
            drawable.addState(
                intArrayOf(-android.R.attr.state_checked),
                ContextCompat.getDrawable(context, theme.toggleUncheckedColor)
            )
            toggleButton.background = drawable
        }
    }

    /**
     * Measures the width of a text
     * @return The measured width
     */
    private fun measureTextWidth(text: String): Int {
        // Measures with a fresh Paint at a text size of 16 pixels rather than the label's own
        // paint. The results are estimates used only for comparison against the thresholds below.
        val textPaint = Paint()
        textPaint.textSize = 16f
        return textPaint.measureText(text).toInt()
    }

    /**
     * Manages radio button orientation for layout used
     */
    private fun updateLayoutOrientation() {
        // Sums the skip label and both radio texts to decide whether the radio buttons fit side by
        // side or must stack.
        val playbackWidth = measureTextWidth(binding.skipParagraphLabel.text.toString())
        val speedWidth = measureTextWidth(binding.radioButtonParagraph.text.toString())
        val rewindWidth = measureTextWidth(binding.radioButton10Sec.text.toString())
        val marginSize = ViewUtils.dpToPx(120)
        if (!tablet) {
            // Phone rule: the sum plus ViewUtils.dpToPx(120) is compared with half the screen
            // width in pixels. For example, with widths 150, 90 and 60 and a margin of 240, the
            // total is 540; on a 1080-pixel screen the limit is 540, so the buttons stack
            // vertically.
            if (playbackWidth + speedWidth + rewindWidth + marginSize >= context.resources.displayMetrics.widthPixels / 2) {
                binding.radioGroupSkipBy.orientation = VERTICAL
                binding.radioButtonParagraph.setPadding(ViewUtils.dpToPx(7), 0, 0, 0)
            } else {
                binding.radioGroupSkipBy.orientation = HORIZONTAL
            }
        } else {
            // Tablet rule: the same sum is compared with a fixed 420 instead of a fraction of the
            // screen.
            if (playbackWidth + speedWidth + rewindWidth + marginSize >= 420) {
                binding.radioGroupSkipBy.orientation = VERTICAL
                binding.radioButtonParagraph.setPadding(ViewUtils.dpToPx(5), 0, 0, 0)
            } else {
                binding.radioGroupSkipBy.orientation = HORIZONTAL
            }
            // Caps the skip label's width in bands: 220 or more gives 130 dp, 200 to 219 gives 140
            // dp, and 170 to 199 gives 150 dp. Below 170, maxWidth is left as it is.
            if(playbackWidth >= 220){
                binding.skipParagraphLabel.maxWidth = ViewUtils.dpToPx(130)
            }else if(playbackWidth >= 200) {
                binding.skipParagraphLabel.maxWidth = ViewUtils.dpToPx(140)
            }else if(playbackWidth >= 170){
                binding.skipParagraphLabel.maxWidth = ViewUtils.dpToPx(150)
            }
        }
    }

    private fun updateToggleDescription(isChecked: Boolean, view: AppCompatToggleButton) {
        // The description combines three strings in one format: the row's label, the toggle-button
        // role, and enabled or disabled.
        val state = if (isChecked) {
            resources.getString(R.string.a11y_audiobook_enabled)
        } else {
            resources.getString(R.string.a11y_audiobook_disabled)
        }
        // Chooses the label by comparing view IDs. A view that is neither toggle gets no
        // description.
        if (view.id == binding.toggleSyleVik.id) {
            binding.toggleSyleVik.contentDescription = resources.getString(
                R.string.a11y_audiobook_three_affiliate_message,
                resources.getString(R.string.audiobook_player_settings_read_along),
                resources.getString(R.string.a11y_audiobook_toggle_button),
                state
            )
        } else if (view.id == binding.togglePauseEndOfPage.id) {
            binding.togglePauseEndOfPage.contentDescription = resources.getString(
                R.string.a11y_audiobook_three_affiliate_message,
                resources.getString(R.string.audiobook_player_settings_pause_at_end_of_page),
                resources.getString(R.string.a11y_audiobook_toggle_button),
                state
            )
        }
    }

    /**
     * Save state & restore it as expected
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        // Unwraps the Bundle written by onSaveInstanceState. A missing entry or a non-Bundle state
        // falls back to EMPTY_STATE before being passed to the superclass.
        if (state is Bundle) {
            super.onRestoreInstanceState(
                state.getParcelable<Parcelable>(INSTANCE_STATE) ?: AbsSavedState.EMPTY_STATE
            )
        } else {
            super.onRestoreInstanceState(AbsSavedState.EMPTY_STATE)
        }
    }

    /**
     * Only the superclass state is stored, under INSTANCE_STATE. Speed, toggles and skip option
     * are not, so callers must set them again after recreation.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(INSTANCE_STATE, super.onSaveInstanceState())
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also runs when an ancestor changes visibility. Each time the panel becomes visible it
        // takes focus and announces that focus to accessibility services.
        if (visibility == View.VISIBLE) {
            requestFocus()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * Listener setters
     */
    fun setPauseAtEndListener(listener: (enabledPause: Boolean) -> Unit) {
        // These setters only store the lambda. Nothing is invoked at registration time.
        pauseAtEndListener = listener
    }

    fun setSpeedChangeListener(listener: (step: SpeedStep, newSpeed: PlaybackSpeed) -> Unit) {
        speedChangeListener = listener
    }

    fun setSyleVikListener(listener: (enabled: Boolean) -> Unit) {
        syleVikListener = listener
    }

    fun setSkipParagraphListener(listener: (skipparagraph: SkipOption) -> Unit) {
        skipParagraphListener = listener
    }

    /**
     * Property setters
     */
    fun setPauseAtEndEnabled(enable: Boolean) {
        // Compared with the cached flag, which starts as true, so a first call with true leaves
        // the row at its layout visibility.
        if (pauseAtEndEnabled != enable) {
            pauseAtEndEnabled = enable
            setPauseAtEndVisible(enable)
        }
    }

    /**
     * Also called from the syleVikEnabled setter.
     */
    fun setSkipByEnabled(skipByEnable: Boolean) {
        // Changes only the skip-by views, leaving the syleVik row alone.
        if (this.skipByEnabled != skipByEnable) {
            this.skipByEnabled = skipByEnable
            setSkipParagraphVisible(skipByEnable)
        }
    }

    /**
     * Registers the lambda that the close button invokes.
     */
    fun setPlaybackChangeListener(listener: (syleVikToggle: Boolean, pauseAtEndPage: Boolean, playbackSpeed: PlaybackSpeed, skipBy: SkipOption) -> Unit) {
        closeListener = listener
    }

    /**
     * Re-measures only when the flag changes. The tablet background styling appears only after
     * setTheme runs again.
     */
    fun setTablet(value: Boolean) {
        if (this.tablet != value) {
            this.tablet = value
            updateLayoutOrientation()
        }
    }

    /**
     * Lets a caller move accessibility focus to the header, for example after opening the panel.
     */
    fun sendHeaderAccessibilityEvent() {
        binding.audioSettingsHeader.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Every call resolves each value again from uiConfiguration and the given theme, so it can be
     * called again after either changes.
     */
    fun setTheme(theme: Theme) {
        this.mTheme = theme

        val uiConfig = this.uiConfiguration
        // -1 marks an unset configuration value. For example, a dividerColor of -1, or a null
        // uiConfiguration, falls back to theme.primaryColor.
        val dividerColorValue = uiConfig?.dividerColor?.takeIf { it != -1 } ?: theme.primaryColor
        val dividerColor = ContextCompat.getColor(context, dividerColorValue)
        val itemLabelTextColorValue =
            uiConfig?.itemLabelTextColor?.takeIf { it != -1 } ?: theme.textColor
        val itemValueTextColorValue =
            uiConfig?.itemValueTextColor?.takeIf { it != -1 } ?: theme.textColor
        val headerTextColorValue =
            uiConfig?.headerTextColor?.takeIf { it != -1 } ?: theme.textColor
        val closeIconId = uiConfig?.closeIcon?.takeIf { it != -1 } ?: R.drawable.ic_audiobook_mojo_close
        val decreaseIconId = uiConfig?.playBackSpeedDecreaseIcon?.takeIf { it != -1 } ?: R.drawable.ic_audiobook_player_minus
        val increaseIconId = uiConfig?.playBackSpeedIncreaseIcon?.takeIf { it != -1 } ?: R.drawable.ic_audiobook_player_plus
        val closeIconTintId = uiConfig?.closeIconTint?.takeIf { it != -1 } ?: theme.iconTintColor
        val closeIconTintColor = ContextCompat.getColor(context, closeIconTintId)
        val increaseDecreaseIconTintId = uiConfig?.increaseDecreaseIconTintColor?.takeIf { it != -1 } ?: theme.iconTintColor

        // On tablets with a GradientDrawable background, that shape is recoloured in place with a
        // 2 dp stroke in the divider colour and a fill colour. A tablet background of any other
        // type is left untouched.
        if (tablet && binding.rootLayout.background != null) {
            if (binding.rootLayout.background is GradientDrawable) {
                val backgroundColor = uiConfig?.backgroundColor?.takeIf { it != -1 } ?: theme.secondaryColor
                val drawable = binding.rootLayout.background as GradientDrawable
                drawable.setStroke(ViewUtils.dpToPx(2), ContextCompat.getColor(context, dividerColorValue ?: theme.primaryColor))
                drawable.setColor(ContextCompat.getColor(context, backgroundColor ?: theme.secondaryColor))
                binding.rootLayout.background = drawable
            }
        } else {
            // In every other case, the background is replaced with a flat colour: the configured
            // backgroundColor, or theme.backgroundColor when that is -1 or absent.
            val root = uiConfig?.backgroundColor?.takeIf { it != -1 } ?: theme.backgroundColor
            binding.rootLayout.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    root ?: theme.backgroundColor
                )
            )
        }

        // Resolved but not applied
        val itemBackgroundColorValue =
            uiConfig?.backgroundColor?.takeIf { it != -1 } ?: theme.tertiaryColor

        // Only positive sizes count as set, so 0 or less falls back to 30, 16 or 15. The textSize
        // property takes scaled pixels.
        val headerTextSize = uiConfig?.headerTextSize?.takeIf { it > 0f } ?: 30.0f
        val playbackSpeedTextSize = uiConfig?.playbackSpeedTextSize?.takeIf { it > 0f } ?: 16.0f
        val itemTextSize = uiConfig?.itemsTextSize?.takeIf { it > 0f } ?: 15.0f
        //divider color setter
        tintDrawable(binding.dividerSpeed.background, dividerColor)
        tintDrawable(binding.dividerSyleVik.background, dividerColor)
        tintDrawable(binding.dividerRewindForwardBy.background, dividerColor)
        tintDrawable(binding.dividerPauseAtEndOfPage.background, dividerColor)
        tintDrawable(binding.dividerRewindForwardBy.background, dividerColor)
        // icon setters
        binding.closeButton.setImageResource(closeIconId!!)
        binding.reduceSpeedButton.setImageResource(decreaseIconId!!)
        binding.increaseSpeedButton.setImageResource(increaseIconId!!)
        val closeTint = ColorStateList.valueOf(closeIconTintColor)
        ImageViewCompat.setImageTintList(binding.closeButton, closeTint)
        val increaseDecreaseIconTint =
            ColorStateList.valueOf(ContextCompat.getColor(context, increaseDecreaseIconTintId))
        ImageViewCompat.setImageTintList(binding.reduceSpeedButton, increaseDecreaseIconTint)
        ImageViewCompat.setImageTintList(binding.increaseSpeedButton, increaseDecreaseIconTint)

        // Recomputes the enabled state of both speed buttons from the current speed, which covers
        // a speed set directly through the property. Disabled buttons are dimmed to 0.5 here.
        if (currentPlaybackSpeed == PlaybackSpeed.HALF) {
            binding.reduceSpeedButton.isEnabled = false
            binding.reduceSpeedButton.alpha = 0.5f
        } else {
            binding.reduceSpeedButton.isEnabled = true
            binding.reduceSpeedButton.alpha = 1.0f
        }
        if (currentPlaybackSpeed == PlaybackSpeed.TRIPLE) {
            binding.increaseSpeedButton.isEnabled = false
            binding.increaseSpeedButton.alpha = 0.5f
        } else {
            binding.increaseSpeedButton.isEnabled = true
            binding.increaseSpeedButton.alpha = 1.0f
        }

        // text color setters
        binding.audioSettingsHeader.setTextColor(
            ContextCompat.getColor(
                context,
                headerTextColorValue ?: theme.textColor
            )
        )
        binding.speedLabel.setTextColor(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.textColor
            )
        )
        binding.speedSyleVikLabel.setTextColor(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.textColor
            )
        )
        binding.pauseEndOfPageLabel.setTextColor(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.textColor
            )
        )
        binding.radioButtonParagraph.setTextColor(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.textColor
            )
        )
        binding.radioButton10Sec.setTextColor(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.textColor
            )
        )
        binding.skipParagraphLabel.setTextColor(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.textColor
            )
        )

        binding.playbackSpeedLabel.setTextColor(
            ContextCompat.getColor(
                context,
                itemValueTextColorValue ?: theme.textColor
            )
        )

        // mTheme was assigned at the start of this method, so this is the same theme that was
        // passed in.
        binding.radioButtonParagraph.buttonTintList =
            ContextCompat.getColorStateList(context, mTheme.toggleTintColor)
        binding.radioButton10Sec.buttonTintList =
            ContextCompat.getColorStateList(context, mTheme.toggleTintColor)

        // text size setters
        binding.audioSettingsHeader.textSize = headerTextSize
        binding.playbackSpeedLabel.textSize = playbackSpeedTextSize
        binding.speedLabel.textSize = itemTextSize
        binding.speedSyleVikLabel.textSize = itemTextSize
        binding.skipParagraphLabel.textSize = itemTextSize

        // The arrow follows the item label colour, so it matches the skip label's text.
        skipParagraphArrow.setTint(
            ContextCompat.getColor(
                context,
                itemLabelTextColorValue ?: theme.toggleTintColor
            )
        )
        // background color setters
        applyToggleBackground(theme, binding.togglePauseEndOfPage)
        applyToggleBackground(theme, binding.toggleSyleVik)
    }

    companion object {
        /**
         * The Bundle key that onSaveInstanceState and onRestoreInstanceState share for the
         * superclass state.
         */
        private const val INSTANCE_STATE = "MojoPlaylistSettingsView.parentState"
    }
}
