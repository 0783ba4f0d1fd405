/*
 * Implements the reader's side tool bar. It is a LinearLayout that inflates its own layout, turns
 * taps on its icons into calls on a ToolOptionController, and repaints icons to show the selected
 * tool, audio playback and resource download state. Tool taps pass through onToolClicked. On
 * tablets it resets all icons, paints one as selected and calls selectOption; on phones it calls
 * removeOption. Both paths then call refreshState, which posts updateSelectedToolState to repaint
 * the audio icon from AudioBookManager's player and sheet states. collapse and expand swap the
 * tool column for a compact "more" button, and the currentTheme field set by applyTheme picks icon
 * and colour variants for most other painting.
 */
package com.melvivik.vegareader.bar

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Animatable
import android.graphics.drawable.AnimatedVectorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.audiobook.AudioBookManager
import app.binding3.FeatureBarBinding
import app.tools.ToolOptionController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.applyThemeBackground
import com.melvivik.vegareader.view.ToolLayoutView.ToolOption
import com.melvivik.vegareader.view.VegaReaderActivity

class FeatureBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Property names passed to ObjectAnimator, which resolves them by reflection to
     * setTranslationX and setTranslationY on the animated view.
     */
    companion object {
        private const val TRANSLATION_X = "translationX"
        private const val TRANSLATION_Y = "translationY"
    }

    /**
     * Null until setSidePanelCallback. Every use is a safe call, so before that, taps still
     * repaint icons but select, remove, open or close nothing. Animation offsets then fall back to
     * the defaults in collapse and startOpenAnimation.
     */
    private var callback: ToolOptionController? = null

    /**
     * Theme code from the last applyTheme call. It is null before that call, and every "!= 3"
     * check treats null like any non-3 theme.
     */
    private var currentTheme: Int? = null

    /**
     * One shared listener serves all the tool icons, so performToolClick can replay a tap through
     * exactly the same path, including the isAnimating gate.
     */
    private val toolClickListener = View.OnClickListener { onToolClicked(it) }

    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * LinearLayout. Bindings accessed with ?. are views that view binding marks nullable because
     * some layout variants lack them, so those safe calls must stay.
     */
    private val binding: FeatureBarBinding = FeatureBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The collapse arrow, "more" and "more audio" go to onClick. Home closes through the callback
     * directly. Every tool icon goes through toolClickListener.
     */
    init {
        binding.sidePanelCollapseIcon?.setOnClickListener(this)
        binding.sidePanelAudio.setOnClickListener(toolClickListener)
        binding.sidePanelHome?.setOnClickListener { callback?.close() }
        binding.sidePanelMore?.setOnClickListener(this)
        binding.sidePanelMoreAudio?.setOnClickListener(this)
        binding.sidePanelToc.setOnClickListener(toolClickListener)
        binding.sidePanelSearch.setOnClickListener(toolClickListener)
        binding.sidePanelNotesPanel.setOnClickListener(toolClickListener)
        binding.sidePanelLannoZa.setOnClickListener(toolClickListener)
        binding.sidePanelFontSettings.setOnClickListener(toolClickListener)
        binding.sidePanelBrisaBex.setOnClickListener(toolClickListener)
        binding.sidePanelResourceLayout?.setOnClickListener(toolClickListener)
    }

    /**
     * Each tool branch follows one pattern. On tablets, reset repaints every icon plain, then the
     * tapped one is painted selected and selectOption is called. On phones only removeOption is
     * called and no icon is painted. refreshState(tool) then repaints the audio icon with the
     * tapped tool in mind, and refreshResourceUi repaints the resource icon; the resource and AI
     * tutor branches skip that second step.
     */
    private fun onToolClicked(view: View) {
        // Taps are dropped while the tool panel slides (isAnimating); with no callback they go on.
        if (callback?.isAnimating == true) {
            return
        }

        if (view === binding.sidePanelToc) {
            if (isTablet) {
                // reset must come before setImageResource. Otherwise resetIcons inside it would
                // paint the plain icon over the selected one.
                reset()
                binding.sidePanelToc.setImageResource(R.drawable.ic_side_panel_toc_selected)
                binding.sidePanelToc.applyThemeBackground()
                callback?.selectOption(ToolOption.TABLE_OF_CONTENT)
            } else {
                callback?.removeOption(ToolOption.TABLE_OF_CONTENT)
            }
            refreshState(toolOption = ToolOption.TABLE_OF_CONTENT)
            refreshResourceUi()
        } else if (view === binding.sidePanelSearch) {
            if (isTablet) {
                reset()
                binding.sidePanelSearch.setImageResource(R.drawable.ic_side_panel_search_selected)
                binding.sidePanelSearch.applyThemeBackground()
                callback?.selectOption(ToolOption.SEARCH)
            } else {
                callback?.removeOption(ToolOption.SEARCH)
            }
            refreshState(toolOption = ToolOption.SEARCH)
            refreshResourceUi()
        } else if (view === binding.sidePanelNotesPanel) {
            if (isTablet) {
                reset()
                binding.sidePanelNotesPanel.setImageResource(R.drawable.ic_side_panel_notebook_selected)
                binding.sidePanelNotesPanel.applyThemeBackground()
                callback?.selectOption(ToolOption.NOTES_PANEL)
            } else {
                callback?.removeOption(ToolOption.NOTES_PANEL)
            }
            refreshState(toolOption = ToolOption.NOTES_PANEL)
            AnalyticsEvents.trackNotebookLaunch(AnalyticsEvents.NotebookAction.LAUNCH_NOTEBOOK)
            refreshResourceUi()
        } else if (view === binding.sidePanelLannoZa) {
            if (isTablet) {
                reset()
                binding.sidePanelLannoZa.setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                binding.sidePanelLannoZa.applyThemeBackground()
                callback?.selectOption(ToolOption.STUDY_GUIDE)
            } else {
                callback?.removeOption(ToolOption.STUDY_GUIDE)
            }
            refreshState(toolOption = ToolOption.STUDY_GUIDE)
            refreshResourceUi()
        } else if (view === binding.sidePanelFontSettings) {
            if (isTablet) {
                reset()
                binding.sidePanelFontSettings.setImageResource(R.drawable.ic_side_panel_font_settings_selected)
                binding.sidePanelFontSettings.applyThemeBackground()
                callback?.selectOption(ToolOption.FONT_SETTINGS)
            } else {
                callback?.removeOption(ToolOption.FONT_SETTINGS)
            }
            refreshState(toolOption = ToolOption.FONT_SETTINGS)
            refreshResourceUi()
            // The font icon's contentDescription is sent as text with the open event, after the
            // icons have been repainted.
            AnalyticsEvents.trackFontSettingsOpen(AnalyticsEvents.DisplayPreferenceAction.OPEN, binding.sidePanelFontSettings.contentDescription.toString())
        } else if (view === binding.sidePanelAudio) {
            // Audio takes its own path. It logs the launch and hands selection to selectAudio,
            // which calls resetIcons rather than reset.
            val audioAction = AnalyticsEvents.AudioAction.LAUNCH_AUDIOBOOK
            AnalyticsEvents.trackAudiobookLaunch(audioAction, null, null, null, true, false, null, "LeftNav", null, null, false)
            selectAudio()
            refreshResourceUi()
        } else if (view === binding.sidePanelResourceLayout) {
            if (isTablet) {
                reset()
                binding.sidePanelResource?.setImageResource(R.drawable.ic_side_panel_resource_selected)
                binding.sidePanelResource?.applyThemeBackground()
                callback?.selectOption(ToolOption.RESOURCE)
            } else {
                callback?.removeOption(ToolOption.RESOURCE)
            }
            refreshState(toolOption = ToolOption.RESOURCE)
        } else if (view === binding.sidePanelBrisaBex) {
            if (isTablet) {
                reset()
                binding.sidePanelBrisaBex.setImageResource(R.drawable.ic_side_panel_ai_study_tool_selected)
                binding.sidePanelBrisaBex.applyThemeBackground()
                callback?.selectOption(ToolOption.AI_TUTOR)
            } else {
                callback?.removeOption(ToolOption.AI_TUTOR)
            }
            refreshState(toolOption = ToolOption.AI_TUTOR)
        }
    }

    /**
     * Repaints only the audio icon, and the first matching branch wins, so reordering the branches
     * changes the results. On tablets, a selected AUDIO tool shows the selected icon; otherwise a
     * remote or local player state of 6 or 3 shows the pulse. On phones, a sheet state of 6 or 3
     * shows the selected icon. Sheet 4 or 5 with a player at 6 or 3 shows the pulse, and sheet 4
     * with a player at 0 or 2 shows the selected icon. Example: a phone with sheet 5 and both
     * players at 0 fails every test and lands in the default branch.
     */
    private fun updateSelectedToolState(tool: ToolOption?) {
        if (isTablet && tool == ToolOption.AUDIO) {
            binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_audio_selected)
            binding.sidePanelAudio.applyThemeBackground()
        } else if ((isTablet && tool != ToolOption.AUDIO) && (AudioBookManager.getInstance().remoteAudioPlayerState == 6 || AudioBookManager.getInstance().remoteAudioPlayerState == 3 || AudioBookManager.getInstance().localAudioPlayerState == 6 || AudioBookManager.getInstance().localAudioPlayerState == 3)) {
            binding.sidePanelAudio.loadPulseAnimation(tool)
            binding.sidePanelAudio.clearBackground()
        } else if (!isTablet && (AudioBookManager.getInstance().remoteAudioPlayerSheetState == 6 || AudioBookManager.getInstance().remoteAudioPlayerSheetState == 3)) {
            binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_audio_selected)
            binding.sidePanelAudio.applyThemeBackground()
        } else if (!isTablet && (AudioBookManager.getInstance().remoteAudioPlayerSheetState == 4 || AudioBookManager.getInstance().remoteAudioPlayerSheetState == 5) && (AudioBookManager.getInstance().remoteAudioPlayerState == 6 || AudioBookManager.getInstance().remoteAudioPlayerState == 3 || AudioBookManager.getInstance().localAudioPlayerState == 6 || AudioBookManager.getInstance().localAudioPlayerState == 3)) {
            binding.sidePanelAudio.loadPulseAnimation(tool)
            binding.sidePanelAudio.clearBackground()
        } else if (!isTablet && (AudioBookManager.getInstance().remoteAudioPlayerSheetState == 4 && (AudioBookManager.getInstance().remoteAudioPlayerState == 0 || AudioBookManager.getInstance().remoteAudioPlayerState == 2 || AudioBookManager.getInstance().localAudioPlayerState == 0 || AudioBookManager.getInstance().localAudioPlayerState == 2))) {
            binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_audio_selected)
            binding.sidePanelAudio.applyThemeBackground()
        } else {
            // The theme here is read from DataManager.currentTheme. With 3, the selected drawable
            // serves as the plain icon, as in resetIcons, and the background is cleared in both
            // cases.
            if (DataManager.currentTheme == 3) {
                binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_audio_selected)
            } else {
                binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_headphones)
            }
            binding.sidePanelAudio.clearBackground()
        }
        // Runs after every audio repaint so the collapsed bar's audio shortcut follows the same
        // player state.
        updateResourceUi()
    }

    /**
     * The "more audio" shortcut shows only while sidePanelMore is visible, that is, while the bar
     * is collapsed, and a player state equals 3. Every other case hides it, including a null
     * sidePanelMore. Example: collapsed with remote 6 and local 3 shows the pulsing shortcut;
     * expanded with the same states hides it.
     */
    private fun updateResourceUi() {
        if (binding.sidePanelMore?.visibility == VISIBLE) {
            if (AudioBookManager.getInstance().remoteAudioPlayerState == 3 || AudioBookManager.getInstance().localAudioPlayerState == 3) {
                binding.sidePanelMoreAudio?.loadPulseAnimation(null)
                show(binding.sidePanelMoreAudio)
                return
            }
        }
        hide(binding.sidePanelMoreAudio)
    }

    /**
     * Opening counterpart of collapse's animation. The arrow turns from -45° to 0 and slides from
     * the controller's offset back to 0, along X for phones in landscape and along Y otherwise.
     * Phones also fade the whole bar in from alpha 0, while tablets keep the bar opaque. With no
     * callback the offset is 0, so the arrow only rotates. No listener is attached, so nothing
     * runs when it ends.
     */
    private fun startOpenAnimation(animatingOpen: Boolean) {
        val translation = callback?.getAnimationOffset(animatingOpen) ?: 0f
        val selfAnimation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        val arrowRotateAnimation = ObjectAnimator.ofFloat(binding.sidePanelCollapseIcon, "rotation", -45f, 0f)
        val arrowTranslationAnimation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            !isTablet
        ) ObjectAnimator.ofFloat(binding.sidePanelCollapseIcon, TRANSLATION_X, translation, 0f) else ObjectAnimator.ofFloat(binding.sidePanelCollapseIcon, TRANSLATION_Y, translation, 0f)
        val animatorSet = AnimatorSet()
        if (!isTablet) {
            animatorSet.playTogether(selfAnimation, arrowTranslationAnimation, arrowRotateAnimation)
        } else {
            animatorSet.playTogether(arrowTranslationAnimation, arrowRotateAnimation)
        }
        // 350 ms with a linear interpolator, the same timing collapse uses.
        animatorSet.duration = 350
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.start()
    }

    /**
     * Called from applyTheme. reset repaints every icon in the new theme, then on tablets the
     * current tool is painted selected again and announced once more through selectOption. On
     * phones, and for RESOURCE or null, only the reset happens.
     */
    private fun updateToolButtonState(tool: ToolOption?) {
        reset()
        when (tool) {
            ToolOption.STUDY_GUIDE ->
                if (isTablet) {
                    binding.sidePanelLannoZa.setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                    binding.sidePanelLannoZa.applyThemeBackground()
                    callback?.selectOption(ToolOption.STUDY_GUIDE)
                }

            ToolOption.TABLE_OF_CONTENT ->
                if (isTablet) {
                    binding.sidePanelToc.setImageResource(R.drawable.ic_side_panel_toc_selected)
                    binding.sidePanelToc.applyThemeBackground()
                    callback?.selectOption(ToolOption.TABLE_OF_CONTENT)
                }

            ToolOption.SEARCH ->
                if (isTablet) {
                    binding.sidePanelSearch.setImageResource(R.drawable.ic_side_panel_search_selected)
                    binding.sidePanelSearch.applyThemeBackground()
                    callback?.selectOption(ToolOption.SEARCH)
                }

            ToolOption.NOTES_PANEL ->
                if (isTablet) {
                    binding.sidePanelNotesPanel.setImageResource(R.drawable.ic_side_panel_notebook_selected)
                    binding.sidePanelNotesPanel.applyThemeBackground()
                    callback?.selectOption(ToolOption.NOTES_PANEL)
                }

            ToolOption.FONT_SETTINGS ->
                if (isTablet) {
                    binding.sidePanelFontSettings.setImageResource(R.drawable.ic_side_panel_font_settings_selected)
                    binding.sidePanelFontSettings.applyThemeBackground()
                    callback?.selectOption(ToolOption.FONT_SETTINGS)
                }

            ToolOption.AUDIO ->
                if (isTablet) {
                    binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_audio_selected)
                    binding.sidePanelAudio.applyThemeBackground()
                    callback?.selectOption(ToolOption.AUDIO)
                }

            ToolOption.AI_TUTOR ->
                if (isTablet) {
                    binding.sidePanelBrisaBex.setImageResource(R.drawable.ic_side_panel_ai_study_tool_selected)
                    binding.sidePanelBrisaBex.applyThemeBackground()
                    callback?.selectOption(ToolOption.AI_TUTOR)
                }

            else -> {}
        }
    }

    /**
     * Repaints the six tool icons to their unselected look and clears their backgrounds. The audio
     * and resource icons are left to updateSelectedToolState and refreshResourceUi. Under theme 3
     * the *_selected drawables are the unselected look, so selection shows only through the
     * background from applyThemeBackground.
     */
    private fun resetIcons() {
        if (currentTheme != 3) {
            binding.sidePanelSearch.setImageResource(R.drawable.ic_side_panel_search)
            binding.sidePanelToc.setImageResource(R.drawable.ic_side_panel_toc)
            binding.sidePanelNotesPanel.setImageResource(R.drawable.ic_side_panel_notebook)
            binding.sidePanelLannoZa.setImageResource(R.drawable.ic_side_panel_study_tool)
            binding.sidePanelFontSettings.setImageResource(R.drawable.ic_side_panel_font_settings)
            binding.sidePanelBrisaBex?.setImageResource(R.drawable.ic_side_panel_ai_study_tool)
        } else {
            binding.sidePanelSearch.setImageResource(R.drawable.ic_side_panel_search_selected)
            binding.sidePanelToc.setImageResource(R.drawable.ic_side_panel_toc_selected)
            binding.sidePanelNotesPanel.setImageResource(R.drawable.ic_side_panel_notebook_selected)
            binding.sidePanelLannoZa.setImageResource(R.drawable.ic_side_panel_study_tool_selected)
            binding.sidePanelFontSettings.setImageResource(R.drawable.ic_side_panel_font_settings_selected)
            // Only theme 3 recolours the dividers here; for other themes the divider colours come
            // from applyTheme alone.
            binding.menuDivider1?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
            binding.menuDivider2?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
            binding.sidePanelBrisaBex?.setImageResource(R.drawable.ic_side_panel_ai_study_tool_selected)
        }
        binding.sidePanelToc.clearBackground()
        binding.sidePanelSearch.clearBackground()
        binding.sidePanelNotesPanel.clearBackground()
        binding.sidePanelLannoZa.clearBackground()
        binding.sidePanelFontSettings.clearBackground()
        binding.sidePanelBrisaBex.clearBackground()
    }

    /**
     * The receiver must be an ImageView, or the cast throws ClassCastException. Each caller here
     * passes a view it also sets image resources on.
     */
    private fun View.clearBackground() {
        (this as ImageView).setBackgroundResource(android.R.color.transparent)
    }

    /**
     * Accepts null so optional bindings can be passed straight in; a null view is simply ignored.
     */
    private fun hide(view: View?) {
        view?.visibility = GONE
    }

    private fun show(view: View?) {
        view?.visibility = VISIBLE
    }

    /**
     * Read from resources on every access, so it follows the current configuration's resource
     * qualifiers instead of a cached value.
     */
    private val isTablet: Boolean
        get() = resources.getBoolean(R.bool.is_tablet)

    /**
     * Without animation the bar switches state at once. With animation, the state change (reset,
     * swap to "more", tablet resize, callback open) waits for onAnimationEnd. For those 350 ms the
     * tool column stays visible while the arrow turns from 0 to 45° and slides away, and on phones
     * the bar fades to alpha 0.
     */
    fun collapse(animate: Boolean = false) {
        if (animate) {
            // Fallback offset used when there is no callback: 40 dp on phones and 0 on tablets.
            // Example: at a display density of 2.0 the phone offset is 80 px.
            val translation = if (isTablet) 0f else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics)
            val arrowTranslation = callback?.getAnimationOffset(false) ?: (translation + 0f)

            val selfAnimation = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            val arrowRotateAnimation = ObjectAnimator.ofFloat(binding.sidePanelCollapseIcon, "rotation", 0f, 45f)
            val arrowTranslateAnimation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !isTablet
            ) ObjectAnimator.ofFloat(binding.sidePanelCollapseIcon, TRANSLATION_X, 0f, arrowTranslation) else ObjectAnimator.ofFloat(binding.sidePanelCollapseIcon, TRANSLATION_Y, 0f, arrowTranslation)
            val animatorSet = AnimatorSet()
            if (!isTablet) {
                animatorSet.playTogether(selfAnimation, arrowTranslateAnimation, arrowRotateAnimation)
            } else {
                animatorSet.playTogether(arrowTranslateAnimation, arrowRotateAnimation)
            }
            animatorSet.duration = 350
            animatorSet.interpolator = LinearInterpolator()
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    reset()
                    hide(binding.sidePanelToolContainer)
                    show(binding.sidePanelMore)
                    // On tablets the arrow is hidden, and the bar and its container shrink to
                    // WRAP_CONTENT so only the compact column remains; expand restores
                    // MATCH_PARENT. Both device types then call callback.open.
                    if (isTablet) {
                        hide(binding.sidePanelCollapseIcon)
                        val paramFeatureBar: ViewGroup.LayoutParams = layoutParams
                        paramFeatureBar.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        binding.sidePanelContainer?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        callback?.open()
                    } else {
                        callback?.open()
                    }
                    // Runs last so it sees sidePanelMore already visible and can show the pulsing
                    // audio shortcut.
                    updateResourceUi()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        } else {
            // collapse does not write DataManager.sideBarCollapsed. onClick sets it before calling
            // here, while expand clears it itself.
            reset()
            hide(binding.sidePanelToolContainer)
            show(binding.sidePanelMore)
            if (isTablet) {
                hide(binding.sidePanelCollapseIcon)
                val paramFeatureBar: ViewGroup.LayoutParams = layoutParams
                paramFeatureBar.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.sidePanelContainer?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                callback?.open()
            } else {
                callback?.open()
            }
            updateResourceUi()
        }
    }

    /**
     * Unlike collapse, expand applies the layout change first and animates afterwards. It hides
     * both "more" buttons, clears the collapsed flag and sets the bar and the tool column to
     * MATCH_PARENT.
     */
    fun expand(animate: Boolean = false) {
        show(binding.sidePanelToolContainer)
        hide(binding.sidePanelMore)
        hide(binding.sidePanelMoreAudio)
        DataManager.sideBarCollapsed = false
        val paramFeatureBar: ViewGroup.LayoutParams = layoutParams
        paramFeatureBar.height = ViewGroup.LayoutParams.MATCH_PARENT
        binding.sidePanelToolContainer?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        show(binding.sidePanelCollapseIcon)
        if (animate) {
            startOpenAnimation(true)
        } else {
            // Without animation these values are written back directly. This undoes what an
            // animated collapse leaves behind: alpha 0 on phones, a 45° rotation and a translated
            // arrow.
            alpha = 1f
            binding.sidePanelCollapseIcon.rotation = 0f
            binding.sidePanelCollapseIcon.translationX = 0f
            binding.sidePanelCollapseIcon.translationY = 0f
        }
        // Posts an audio repaint with no tool, so the newly shown audio icon matches the current
        // player and sheet state.
        refreshState()
    }

    /**
     * Replays a tap as if the user had pressed the matching icon, so it passes the same
     * isAnimating gate and logs the same analytics. The when has no else branch, so each new
     * ToolOption constant needs a branch here. A null option does nothing.
     */
    fun performToolClick(toolOption: ToolOption?) {
        if (toolOption == null) {
            return
        }
        val toolView = when (toolOption) {
            ToolOption.TABLE_OF_CONTENT -> binding.sidePanelToc
            ToolOption.SEARCH -> binding.sidePanelSearch
            ToolOption.NOTES_PANEL -> binding.sidePanelNotesPanel
            ToolOption.STUDY_GUIDE -> binding.sidePanelLannoZa
            ToolOption.FONT_SETTINGS -> binding.sidePanelFontSettings
            ToolOption.AUDIO -> binding.sidePanelAudio
            ToolOption.AI_TUTOR -> binding.sidePanelBrisaBex
            ToolOption.RESOURCE -> binding.sidePanelResourceLayout
        }
        toolClickListener.onClick(toolView)
    }

    /**
     * Nothing outside the bar reacts to taps until this is called; see the callback field.
     */
    fun setSidePanelCallback(sidePanelCallback: ToolOptionController) {
        this.callback = sidePanelCallback
    }

    /**
     * show(this) resolves to the private show(View?) overload because this is a View, not a
     * Boolean. Without animation alpha is left as it was. Afterwards the audio and resource icons
     * are repainted.
     */
    fun show(animate: Boolean = false) {
        show(this)
        if (animate) {
            startOpenAnimation(true)
        }
        refreshState()
        refreshResourceUi()
    }

    /**
     * Only sets GONE, with no animation, repaint or callback call.
     */
    fun hideSelf() {
        hide(this)
    }

    /**
     * On tablets this uses resetIcons, not reset, so the resource icon is not refreshed here.
     * refreshState(AUDIO) then posts the audio repaint, whose first branch keeps the selected
     * audio icon on tablets. On phones AUDIO is only removed through the callback.
     */
    fun selectAudio() {
        if (isTablet) {
            resetIcons()
            binding.sidePanelAudio.setImageResource(R.drawable.ic_side_panel_audio_selected)
            binding.sidePanelAudio.applyThemeBackground()
            callback?.selectOption(ToolOption.AUDIO)
        } else {
            callback?.removeOption(ToolOption.AUDIO)
        }
        refreshState(toolOption = ToolOption.AUDIO)
    }

    /**
     * The collapse arrow records the collapsed flag before animating, and the "more" button
     * expands with animation. The "more audio" shortcut expands at once and then selects audio, so
     * the tool column is visible before the audio icon is painted.
     */
    override fun onClick(view: View?) {
        if (view === binding.sidePanelCollapseIcon) {
            DataManager.sideBarCollapsed = true
            collapse(true)
        } else if (view === binding.sidePanelMore) {
            expand(true)
        } else if (view === binding.sidePanelMoreAudio) {
            expand(false)
            selectAudio()
        }
    }

    /**
     * These visibility setters only change visibility and never touch selection or the callback.
     */
    fun setSettingIconVisibility(isVisible: Boolean) {
        if (isVisible) show(binding.sidePanelFontSettings) else hide(binding.sidePanelFontSettings)
    }

    fun setStudyIconVisibility(isVisible: Boolean) {
        // Hides the wrapping layout lytSidePanelLannoZa rather than the icon itself.
        if (isVisible) show(binding.lytSidePanelLannoZa) else hide(binding.lytSidePanelLannoZa)
    }

    fun onLannoZaSelected(toolOption: ToolOption) {
        // Uses the same gate as onToolClicked. Unlike a tap, this only repaints the icon and never
        // calls selectOption.
        if (callback?.isAnimating == true) {
            return
        }
        // Only STUDY_GUIDE on a tablet does anything. Every other option, and any call on a phone,
        // is a no-op.
        when (toolOption) {
            ToolOption.STUDY_GUIDE ->
                if (isTablet) {
                    reset()
                    binding.sidePanelLannoZa.setImageResource(R.drawable.ic_side_panel_study_tool_selected)
                    binding.sidePanelLannoZa.applyThemeBackground()
                }

            else -> {}
        }
    }

    /**
     * Focusable is set first because requestFocus returns false for a view that cannot take focus.
     * The focused event then lets accessibility services announce the home button.
     */
    fun focusHomeForAccessibility() {
        binding.sidePanelHome?.isFocusable = true
        binding.sidePanelHome?.requestFocus()
        binding.sidePanelHome?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Loads the pulse animation into this icon with Glide. It returns early when the icon's
     * context is a destroyed VegaReaderActivity, since Glide rejects loads for a destroyed
     * activity. Theme 3 picks the dark animation and placeholder, and any other theme picks the
     * light ones.
     */
    private fun ImageView.loadPulseAnimation(tool: ToolOption?) {
        val context = this.context
        if (context != null) {
            if (context is VegaReaderActivity && context.isDestroyed) return
            val animationResId: Int
            val placeholderColorResId: Int
            val animationSize: Int
            if (currentTheme == 3) {
                animationResId = R.drawable.audio_pulse_animation_dark
                placeholderColorResId = R.drawable.audio_pulse_placeholder_dark
            } else {
                animationResId = R.drawable.audio_pulse_animation_light
                placeholderColorResId = R.drawable.audio_pulse_placeholder_light
            }
            // 28 dp is converted to pixels and truncated, so at density 3.0 this gives 84 px, used
            // as both width and height of the load.
            animationSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                28f,
                resources.displayMetrics,
            ).toInt()
            // For TABLE_OF_CONTENT nothing is loaded, so the icon keeps whatever image it had.
            if (tool != ToolOption.TABLE_OF_CONTENT) {
                Glide.with(this.context).load(animationResId)
                    .override(animationSize, animationSize)
                    .placeholder(placeholderColorResId)
                    .fitCenter().into(DrawableImageViewTarget(this))
                // Reads whatever drawable the view holds right after into() returns, which may be
                // the placeholder, and starts it only if it is Animatable.
                val drawable = this.drawable
                if (drawable is Animatable) {
                    (drawable as Animatable).start()
                }
            }
        }
    }

    /**
     * Paints search as selected without reset or a callback call, so other icons keep their
     * current look.
     */
    fun selectSearchIcon() {
        binding.sidePanelSearch.setImageResource(R.drawable.ic_side_panel_search_selected)
        binding.sidePanelSearch.applyThemeBackground()
    }

    /**
     * Runs on tablets only, and only when the overlay view exists. isAdded chooses the add or
     * delete animation, and theme 3 chooses the dark variant, giving four possible drawables. Each
     * must be an AnimatedVectorDrawable, because the background is cast to one before start.
     */
    fun animateNotepanelIcon(isAdded: Boolean) {
        if (isTablet) {
            val animationView = binding.addAnimationNotesPanel
            if (animationView != null) {
                animationView.background = if (isAdded) if (currentTheme != 3) ContextCompat.getDrawable(animationView.context, R.drawable.add_animation) else ContextCompat.getDrawable(animationView.context, R.drawable.add_animation_dark) else if (currentTheme != 3) ContextCompat.getDrawable(animationView.context, R.drawable.delete_animation) else ContextCompat.getDrawable(animationView.context, R.drawable.delete_animation_dark)
                val drawable = animationView.background
                (drawable as AnimatedVectorDrawable).start()
            }
        }
    }

    /**
     * Applies the same drawable choice and cast rule as animateNotepanelIcon to the study icon's
     * overlay view.
     */
    fun animateStudyIcon(isAdded: Boolean) {
        if (isTablet) {
            val animationView = binding.addAnimationStudy
            if (animationView != null) {
                animationView.background = if (isAdded) if (currentTheme != 3) ContextCompat.getDrawable(animationView.context, R.drawable.add_animation) else ContextCompat.getDrawable(animationView.context, R.drawable.add_animation_dark) else if (currentTheme != 3) ContextCompat.getDrawable(animationView.context, R.drawable.delete_animation) else ContextCompat.getDrawable(animationView.context, R.drawable.delete_animation_dark)
                val drawable = animationView.background
                (drawable as AnimatedVectorDrawable).start()
            }
        }
    }

    /**
     * Nothing is scheduled while the remote sheet state is 1 or 2. Otherwise the repaint is posted
     * to the audio icon's message queue, so it runs after the current call finishes. When one pass
     * makes several calls, such as reset and then refreshState(tool), their posts run in the order
     * they were made.
     */
    fun refreshState(
        isAudioStopped: Boolean = false,
        toolOption: ToolOption? = null
    ) {
        if (AudioBookManager.getInstance().remoteAudioPlayerSheetState != 1 && AudioBookManager.getInstance().remoteAudioPlayerSheetState != 2) {
            binding.sidePanelAudio.post { updateSelectedToolState(toolOption) }
        }
    }

    /**
     * Repaints every tool icon plain and refreshes the resource and audio icons. It never calls
     * the callback, so the controller's selected option is unchanged.
     */
    fun reset() {
        resetIcons()
        refreshResourceUi()
        refreshState()
    }

    fun setAudioBookIconVisibility(isVisible: Boolean) {
        if (isVisible) show(binding.sidePanelAudio) else hide(binding.sidePanelAudio)
    }

    fun setBrisaBexIconVisibility(isVisible: Boolean) {
        if (isVisible) show(binding.sidePanelBrisaBex) else hide(binding.sidePanelBrisaBex)
    }

    fun setResourceIconVisibility(isVisible: Boolean) {
        if (isVisible) show(binding.sidePanelResourceLayout) else hide(binding.sidePanelResourceLayout)
    }

    /**
     * With no callback, currentOption and isVisible are both null, so the first two tests fail and
     * the plain-icon case applies. Under theme 3 that plain case uses the selected drawable,
     * matching resetIcons, while the downloading case always clears the background.
     */
    fun refreshResourceUi() {
        // Show resource progress drawable (default, dark) if "ResourcePage" is not active and "SidePanel" is visible
        if (callback?.currentOption === ToolOption.RESOURCE) {
            binding.sidePanelResProgress?.visibility = GONE
            binding.sidePanelResource?.setImageResource(R.drawable.ic_side_panel_resource_selected)
            binding.sidePanelResource?.applyThemeBackground()
        } else if (!(callback?.currentOption === ToolOption.RESOURCE) && callback?.isVisible == true) {
            binding.sidePanelResProgress?.visibility = VISIBLE
            if (currentTheme != 3) {
                binding.sidePanelResProgress?.indeterminateTintList =
                    binding.sidePanelResProgress?.context?.let { ColorStateList.valueOf(ContextCompat.getColor(it, R.color.sidepanel_res_progress_default)) }
                binding.sidePanelResource?.setImageResource(R.drawable.ic_side_panel_res_downloading_default)
                binding.sidePanelResource?.clearBackground()
            } else {
                binding.sidePanelResProgress?.indeterminateTintList =
                    binding.sidePanelResProgress?.context?.let { ColorStateList.valueOf(ContextCompat.getColor(it, R.color.sidepanel_res_progress_dark)) }
                binding.sidePanelResource?.setImageResource(R.drawable.ic_side_panel_res_downloading_dark)
                binding.sidePanelResource?.clearBackground()
            }
        } else {
            binding.sidePanelResProgress?.visibility = GONE
            if (currentTheme != 3) {
                binding.sidePanelResource?.setImageResource(R.drawable.ic_side_panel_resource)
            } else {
                binding.sidePanelResource?.setImageResource(R.drawable.ic_side_panel_resource_selected)
            }
            binding.sidePanelResource?.clearBackground()
        }
    }

    /**
     * The theme is stored first so the reset inside updateToolButtonState, and later repaints,
     * pick the right variants. Any code other than 3 or 2 falls into the default branch. Tablets
     * colour the root, container, home and "more" icons and the home divider, while phones set
     * only a root background drawable. Both recolour the dividers and the collapse arrow.
     */
    fun applyTheme(
        currentTheme: Int,
        currentToolOption: ToolOption?
    ) {
        this.currentTheme = currentTheme
        // 3 is the dark theme, 2 the sepia theme
        when (currentTheme) {
            3 -> {
                if (isTablet) {
                    binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_dark_theme))
                    binding.sidePanelContainer?.setBackgroundResource(R.drawable.tab_feature_bar_bg_night)
                    binding.sidePanelHome?.setImageResource(R.drawable.ic_home_24_dark)
                    binding.sidePanelMore?.setImageResource(R.drawable.ic_show_all_menu_dark_theme)
                    binding.homeDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_dark_theme))
                } else {
                    binding.root.setBackgroundResource(R.drawable.feature_bar_bg_dark_theme)
                }
                binding.menuDivider1?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
                binding.menuDivider2?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_black_theme))
                binding.sidePanelCollapseIcon.setImageResource(R.drawable.ic_side_drawer_close_black)
            }

            2 -> {
                if (isTablet) {
                    binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_sepia_theme))
                    binding.sidePanelContainer?.setBackgroundResource(R.drawable.tab_feature_bar_bg_sepia)
                    binding.sidePanelHome?.setImageResource(R.drawable.ic_home_24)
                    binding.sidePanelMore?.setImageResource(R.drawable.ic_show_all_menu_default_theme)
                    binding.homeDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_sepia_theme))
                } else {
                    binding.root.setBackgroundResource(R.drawable.feature_bar_bg_sepia)
                }
                binding.menuDivider1?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_sepia_theme))
                binding.menuDivider2?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_sepia_theme))
                binding.sidePanelCollapseIcon.setImageResource(R.drawable.ic_side_drawer_close)
            }

            else -> {
                if (isTablet) {
                    binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.color_default_theme))
                    binding.sidePanelContainer?.setBackgroundResource(R.drawable.tab_feature_bar_bg_default)
                    binding.sidePanelHome?.setImageResource(R.drawable.ic_home_24)
                    binding.sidePanelMore?.setImageResource(R.drawable.ic_show_all_menu_default_theme)
                    binding.homeDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_home_divider_default_theme))
                } else {
                    binding.root.setBackgroundResource(R.drawable.feature_bar_bg_default)
                }
                binding.menuDivider1?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_white_theme))
                binding.menuDivider2?.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_color_white_theme))
                binding.sidePanelCollapseIcon.setImageResource(R.drawable.ic_side_drawer_close)
            }
        }
        updateToolButtonState(currentToolOption)
    }
}
