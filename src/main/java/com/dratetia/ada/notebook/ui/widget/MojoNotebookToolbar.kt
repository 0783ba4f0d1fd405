/*
 * Custom toolbar view that inflates one layout holding a chapter filter label, a colors filter
 * label, an export button with a circular progress ring over it, and a create-note button, and
 * passes taps to callbacks the host registers. Most public properties have setters that push state
 * straight into these views: export progress, tablet visibility, two ConstraintLayout
 * arrangements, filter counts and the icon set. disableFilterMode and enableFilterMode work as a
 * pair around a filter dropdown: the first locks or dims the other controls and the second gives
 * them back. The filter-count setters read filterDropDownMode and the labels' clickable state, so
 * those should be set before the counts.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import app.notebook.databinding.MojoNotebookToolbarBinding
import app.ui.ActionButtonAccessibilityDelegate
import app.glossary.text.dpToPx
import app.ui.isWideLayout
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import com.dratetia.ada.notebook.model.MojoFilterClickActionMode
import com.dratetia.ada.notebook.model.NotebookScreenInfoList

class MojoNotebookToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "MojoNotebookToolbar"
    }

    /**
     * Assigned first in init. The two layout methods take binding.rootContainer's id as the parent
     * id for every constraint they set.
     */
    private lateinit var binding: MojoNotebookToolbarBinding

    /**
     * Non-null with no initializer, so Kotlin needs init to assign these view fields, which it
     * does with findViewById on the inflated layout.
     */
    private var txtFilterChapter: TextView
    private var txtFilterColors: TextView
    /**
     * Public, so the host can reach the ring directly. The exportProgress setter otherwise owns
     * its visibility and progress.
     */
    var toolbarExportProgressBar: CircularProgressBar

    private var exportStatusImage: ImageView
    private var createNoteImage: ImageView

    /**
     * Called by the chapter and colors click handlers with the tapped filter type and the mode
     * they just stored. While it is null, a tap only updates filterClickMode.
     */
    private var filterCallback: ((FilterType, MojoFilterClickActionMode) -> Unit)? = null
    /**
     * Receives Action.Add from the create button and Action.Export from the export button. Nothing
     * is sent while it is unset.
     */
    private var actionCallback: ((Action) -> Unit)? = null

    /**
     * Worked example: 45 shows the ring at 45 and makes the export button unclickable. 0, 100 or
     * anything above 100 hides the ring, resets its progress to 0 and makes the button clickable
     * again. Negative values pass the test below and count as in progress.
     */
    var exportProgress = 0
        set(value) {
            // Assigning the value already held does nothing. A repeated 0 or 100 therefore does
            // not restore clickability that another method has removed.
            if (field != value) {
                field = value
                if (value < 100 && value != 0) {
                    toolbarExportProgressBar.visibility = View.VISIBLE
                    toolbarExportProgressBar.progress = value
                    exportStatusImage.isClickable = false
                } else {
                    toolbarExportProgressBar.progress = 0
                    toolbarExportProgressBar.visibility = View.GONE
                    exportStatusImage.isClickable = true
                }
            }
        }

    /**
     * Shows or hides both action buttons together. init reads this while it still holds false, so
     * the buttons start GONE until the host sets it to true.
     */
    var toolbarViewTablet = false
        set(value) {
            if (value != field) {
                field = value
                if (value) {
                    exportStatusImage.visibility = View.VISIBLE
                    createNoteImage.visibility = View.VISIBLE
                } else {
                    exportStatusImage.visibility = View.GONE
                    createNoteImage.visibility = View.GONE
                }
            }
        }

    /**
     * Any change, to true or to false, runs applyFullScreenLayout. That method never reads this
     * flag.
     */
    var fullScreenView = false
        set(value) {
            if (value != field) {
                field = value
                applyFullScreenLayout()
            }
        }

    /**
     * Any change, in either direction, runs applyBisectLayout. That method does not read the flag.
     */
    var bisectEnabled = false
        set(value) {
            if (value != field) {
                field = value
                applyBisectLayout()
            }
        }

    /**
     * Plain flag with no setter. Only the two count setters read it, to choose the open, blank or
     * expand wording they pass on.
     */
    var filterDropDownMode = false

    /**
     * Label choice: 1 uses the singular count format, 0 or -1 the bare chapter label, and any
     * other value the plural format. For example, 3 formats chapters_filter_count with 3, and -2
     * also takes the plural branch. There is no equality guard, so assigning the same count again
     * still rewrites the text and the accessibility delegate.
     */
    var filterCount: Int = -1
        set(value) {
            field = value
            // With the dropdown open, a clickable label gets the collapse string and a locked one
            // gets an empty string. With the dropdown closed, the label gets the expand string.
            val isOpen: String = if (filterDropDownMode && txtFilterChapter.isClickable) {
                resources.getString(R.string.ally_notebook_filter_collapse)
            } else if (filterDropDownMode && !txtFilterChapter.isClickable) {
                ""
            } else {
                resources.getString(R.string.ally_notebook_filter_expand)
            }
            if (value == 1) {
                txtFilterChapter.text = resources.getString(
                    R.string.mojo_notebook_filter_chapter_count,
                    value
                )
            } else if (value == 0 || value == -1) {
                txtFilterChapter.text = resources.getString(R.string.mojo_notebook_filter_chapter)
            } else {
                txtFilterChapter.text = resources.getString(
                    R.string.mojo_notebook_chapters_filter_count,
                    value
                )
            }
            // Runs after the text is set, so the spoken description uses the same count as the
            // label.
            updateChapterAccessibility(isOpen, value)
        }

    /**
     * Same three-way label rule as filterCount, with the colors strings. For example, 1 gives
     * color_count, and 0 or -1 gives the bare colors label.
     */
    var filterColorsCount: Int = -1
        set(value) {
            field = value
            val isOpen: String = if (filterDropDownMode && txtFilterColors.isClickable) {
                resources.getString(R.string.ally_notebook_filter_collapse)
            } else if (filterDropDownMode && !txtFilterColors.isClickable) {
                ""
            } else {
                resources.getString(R.string.ally_notebook_filter_expand)
            }
            if (value == 1) {
                txtFilterColors.text = resources.getString(
                    R.string.mojo_notebook_filter_color_count,
                    value
                )
            } else if (value == 0 || value == -1) {
                txtFilterColors.text = resources.getString(R.string.mojo_notebook_filter_colors)
            } else {
                txtFilterColors.text = resources.getString(
                    R.string.mojo_notebook_colors_filter_count,
                    value
                )
            }
            updateColorAccessibility(isOpen, value)
        }

    /**
     * Only true has an effect: it sends a TYPE_VIEW_FOCUSED event from the colors label. false
     * just stores the value.
     */
    var colorFocus = false
        set(value) {
            field = value
            if (value) {
                txtFilterColors.sendAccessibilityEvent(
                    AccessibilityEvent.TYPE_VIEW_FOCUSED
                )
            }
        }

    /**
     * The click handlers overwrite this just before they call filterCallback. It stays readable
     * afterwards as the last filter tapped.
     */
    var filterClickMode = MojoFilterClickActionMode.DEFAULT

    /**
     * Two-row arrangement: the container wraps its content, create sits at the top end, export
     * sits to its start with the ring centred on export, chapter takes the top row up to export,
     * and colors sits below chapter. Both labels are 47dp tall with a 10dp end margin.
     */
    private fun applyBisectLayout() {
        val parentId = binding.rootContainer.id
        val chapterFilterId = txtFilterChapter.id
        val exportsId = exportStatusImage.id
        val addNoteId = createNoteImage.id

        // Outer container: hug content
        val containerParams = binding.rootContainer.layoutParams
        // WRAP_CONTENT lets the container grow to hold both rows of filters.
        containerParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        binding.rootContainer.layoutParams = containerParams

        // All buttons top-anchored to container
        createNoteImage.updateLayoutParams<LayoutParams> {
            topToTop = parentId
            // Constraining a view to both the parent top and the parent bottom centres it
            // vertically. Unsetting the bottom constraint pins it to the top.
            bottomToBottom = LayoutParams.UNSET
            endToEnd = parentId
        }

        exportStatusImage.updateLayoutParams<LayoutParams> {
            // Clears the link to the colors label that applyFullScreenLayout sets, in case the
            // full-screen arrangement was applied before.
            startToEnd = LayoutParams.UNSET
            topToTop = parentId
            bottomToBottom = LayoutParams.UNSET
            endToStart = addNoteId
            // Sets the absolute rightToLeft constraint next to the relative endToStart, so both
            // kinds of constraint point at the create button.
            rightToLeft = addNoteId
        }

        // Progress ring is centred on the export button
        toolbarExportProgressBar.updateLayoutParams<LayoutParams> {
            startToEnd = LayoutParams.UNSET
            topToTop = parentId
            bottomToBottom = LayoutParams.UNSET
            endToStart = addNoteId
            rightToLeft = addNoteId
            // circleConstraint centres the ring on the export button. The radius and angle are not
            // set here.
            circleConstraint = exportsId
        }

        // Chapter filter: top row, left of the export button
        txtFilterChapter.updateLayoutParams<LayoutParams> {
            startToStart = parentId
            topToTop = parentId
            endToStart = exportsId
            height = 47.dpToPx()
            bottomToBottom = LayoutParams.UNSET
            marginEnd = 10.dpToPx()
        }

        // Colors filter: below the chapter filter
        txtFilterColors.updateLayoutParams<LayoutParams> {
            startToStart = parentId
            // topToBottom takes over the vertical placement. Clearing topToTop stops the old
            // parent-top constraint from competing with it.
            topToTop = LayoutParams.UNSET
            topToBottom = chapterFilterId
            // Tying the lower label to the parent bottom lets the wrap_content container size
            // itself to cover both rows.
            bottomToBottom = parentId
            endToStart = exportsId
            height = 47.dpToPx()
            marginStart = 0
            marginEnd = 10.dpToPx()
            topMargin = 10.dpToPx()
        }
    }

    /**
     * Count 1 builds a three-part message from the select string, the chapter_count string and the
     * count text with the number appended. Any other value except 0 and -1 uses the filter_chapter
     * label instead. 0 and -1 build a two-part message with no count. For example, 4 gives a third
     * part of the filter_count string followed by "4".
     */
    private fun updateChapterAccessibility(isOpen: String, value: Int) {
        if (value == 1) {
            txtFilterChapter.contentDescription =
                resources.getString(
                    R.string.a11y_affiliate_message_3,
                    resources.getString(R.string.a11y_notebook_filter_select),
                    resources.getString(R.string.mojo_notebook_chapter_count),
                    resources.getString(R.string.ally_notebook_filter_count) + value
                )
        } else if (value != 0 && value != -1) {
            txtFilterChapter.contentDescription =
                resources.getString(
                    R.string.a11y_affiliate_message_3,
                    resources.getString(R.string.a11y_notebook_filter_select),
                    resources.getString(R.string.mojo_notebook_filter_chapter),
                    resources.getString(R.string.ally_notebook_filter_count) + value
                )
        } else {
            txtFilterChapter.contentDescription =
                resources.getString(
                    R.string.a11y_affiliate_message,
                    resources.getString(R.string.a11y_notebook_filter_select),
                    resources.getString(R.string.mojo_notebook_filter_chapter)
                )
        }
        // Installs a new delegate instance on every call, replacing the one set before.
        ViewCompat.setAccessibilityDelegate(
            txtFilterChapter,
            ActionButtonAccessibilityDelegate(txtFilterChapter)
        )
    }

    /**
     * Same message rules as the chapter version, using the colors strings and the colors label.
     */
    private fun updateColorAccessibility(isOpen: String, value: Int) {
        if (value == 1) {
            txtFilterColors.contentDescription =
                resources.getString(
                    R.string.a11y_affiliate_message_3,
                    resources.getString(R.string.a11y_notebook_filter_select),
                    resources.getString(R.string.mojo_notebook_color_text),
                    resources.getString(R.string.ally_notebook_filter_count) + value
                )
        } else if (value != 0 && value != -1) {
            txtFilterColors.contentDescription =
                resources.getString(
                    R.string.a11y_affiliate_message_3,
                    resources.getString(R.string.a11y_notebook_filter_select),
                    resources.getString(R.string.mojo_notebook_filter_colors),
                    resources.getString(R.string.ally_notebook_filter_count) + value
                )
        } else {
            txtFilterColors.contentDescription =
                resources.getString(
                    R.string.a11y_affiliate_message,
                    resources.getString(R.string.a11y_notebook_filter_select),
                    resources.getString(R.string.mojo_notebook_filter_colors)
                )
        }
        ViewCompat.setAccessibilityDelegate(
            txtFilterColors,
            ActionButtonAccessibilityDelegate(txtFilterColors)
        )

    }

    /**
     * A non-null value refreshes both icons from its configured ids, always picking the enabled
     * variants whatever exportViewEnabledDisabled holds. Assigning null stores it and leaves the
     * current icons as they are.
     */
    var noteScreenInfo: NotebookScreenInfoList? = null
        set(value) {
            field = value
            if (value != null) {
                updateExportIcon()
                updateCreateIcon()
            }
        }
    /**
     * A configured id is used unless it is null or -1, and a null noteScreenInfo also counts as
     * not configured. For example, notebookCreateDisabledIcon = -1 falls back to the built-in
     * plus_button_disable drawable.
     */
    private fun updateCreateDisabledIcon() {
        val iconId = if (
            noteScreenInfo?.notebookCreateDisabledIcon != null &&
            noteScreenInfo?.notebookCreateDisabledIcon != -1
        ) {
            noteScreenInfo?.notebookCreateDisabledIcon
        } else {
            null
        }
        if (iconId != null) {
            createNoteImage.setImageResource(iconId)
        } else {
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_disable)
        }
    }

    /**
     * Same fallback rule for the disabled export icon, with export_button_disable as the default.
     */
    private fun updateExportDisabledIcon() {
        val iconId = if (
            noteScreenInfo?.notebookExportDisabledIcon != null &&
            noteScreenInfo?.notebookExportDisabledIcon != -1
        ) {
            noteScreenInfo?.notebookExportDisabledIcon
        } else {
            null
        }
        if (iconId != null) {
            exportStatusImage.setImageResource(iconId)
        } else {
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_disable)
        }
    }

    /**
     * Same fallback rule for the enabled create icon, with plus_button_enable as the default.
     */
    private fun updateCreateIcon() {
        val iconId = if (
            noteScreenInfo?.notebookCreateIcon != null &&
            noteScreenInfo?.notebookCreateIcon != -1
        ) {
            noteScreenInfo?.notebookCreateIcon
        } else {
            null
        }
        if (iconId != null) {
            createNoteImage.setImageResource(iconId)
        } else {
            createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
        }
    }

    /**
     * Same fallback rule for the enabled export icon, with export_button_enable as the default.
     * init, enableFilterMode and two setters call it.
     */
    private fun updateExportIcon() {
        val iconId = if (
            noteScreenInfo?.notebookExportIcon != null &&
            noteScreenInfo?.notebookExportIcon != -1
        ) {
            noteScreenInfo?.notebookExportIcon
        } else {
            null
        }
        if (iconId != null) {
            exportStatusImage.setImageResource(iconId)
        } else {
            exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
        }
    }

    /**
     * 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES. It undoes the IMPORTANT_FOR_ACCESSIBILITY_NO that
     * disableFilterMode sets, and enableFilterMode runs it through postDelayed.
     */
    private fun enableChapterAccessibility(toolbar: MojoNotebookToolbar) {
        toolbar.txtFilterChapter.importantForAccessibility = 1
    }

    private fun enableColorAccessibility(toolbar: MojoNotebookToolbar) {
        toolbar.txtFilterColors.importantForAccessibility = 1
    }

    /**
     * disableFilterMode calls this on narrow tablet layouts. showColorFilter makes the label
     * visible again.
     */
    private fun hideColorFilter() {
        txtFilterColors.visibility = View.GONE
    }

    /**
     * Enables or disables the export button and switches its icon accordingly.
     */
    var exportViewEnabledDisabled = true
        set(value) {
            // Both isEnabled and isClickable follow the flag. The icon switches between the
            // configured enabled and disabled variants using the same -1/null fallback.
            field = value
            exportStatusImage.isEnabled = value
            exportStatusImage.isClickable = value
            if (value) {
                updateExportIcon()
            } else {
                updateExportDisabledIcon()
            }
        }

    /**
     * enableFilterMode counts the items of each FilterType in this list to build the filters'
     * spoken counts.
     */
    var selectedFilters: MutableList<FilterItem> = ArrayList<FilterItem>()
    var allFilters: MutableList<FilterItem> = ArrayList<FilterItem>()

    /**
     * The mode is stored before the callback runs, so the callback and any later reader see
     * CHAPTER.
     */
    private fun onChapterClick(toolbar: MojoNotebookToolbar, view: View) {
        toolbar.filterClickMode = MojoFilterClickActionMode.CHAPTER
        toolbar.filterCallback?.invoke(FilterType.CHAPTERS, toolbar.filterClickMode)
    }

    private fun onColorClick(toolbar: MojoNotebookToolbar, view: View) {
        toolbar.filterClickMode = MojoFilterClickActionMode.COLOR
        toolbar.filterCallback?.invoke(FilterType.COLORS, toolbar.filterClickMode)
    }

    /**
     * Sends Action.Add only. It does not check the enabled flags; blocking taps relies on
     * isClickable being false.
     */
    private fun onCreateClick(toolbar: MojoNotebookToolbar, view: View) {
        toolbar.actionCallback?.invoke(Action.Add)
    }

    /**
     * Sends Action.Export. While an export is in progress, the exportProgress setter makes the
     * button unclickable.
     */
    private fun onExportClick(toolbar: MojoNotebookToolbar, view: View) {
        toolbar.actionCallback?.invoke(Action.Export)
    }

    /**
     * Single-row arrangement: chapter starts at the parent, then colors, export and create follow
     * one after another, all centred vertically. Both labels are a fixed 200dp wide and the ring
     * sits on export.
     */
    private fun applyFullScreenLayout() {
        val parentId = binding.rootContainer.id
        val chapterFilterId = txtFilterChapter.id
        val colorsFilterId = txtFilterColors.id
        val exportStatusImageId = exportStatusImage.id

        txtFilterChapter.updateLayoutParams<LayoutParams> {
            topToTop = parentId
            bottomToBottom = parentId
            startToStart = parentId
            // Clearing endToStart leaves the label's start anchor and fixed width to set its
            // position and size.
            endToStart = LayoutParams.UNSET
            width = 200.dpToPx()
        }

        txtFilterColors.updateLayoutParams<LayoutParams> {
            startToEnd = chapterFilterId
            topToTop = parentId
            bottomToBottom = parentId
            endToStart = LayoutParams.UNSET
            width = 200.dpToPx()
        }

        exportStatusImage.updateLayoutParams<LayoutParams> {
            startToEnd = colorsFilterId
            topToTop = parentId
            bottomToBottom = parentId
            endToStart = LayoutParams.UNSET
        }

        // Progress ring is centred on the export button
        toolbarExportProgressBar.updateLayoutParams<LayoutParams> {
            startToEnd = colorsFilterId
            topToTop = parentId
            bottomToBottom = parentId
            endToStart = LayoutParams.UNSET
            circleConstraint = exportStatusImageId
        }
        createNoteImage.updateLayoutParams<LayoutParams> {
            startToEnd = exportStatusImageId
            topToTop = parentId
            bottomToBottom = parentId
            // Releases the create button from the parent end that applyBisectLayout attached it
            // to, so it follows the export button.
            endToEnd = LayoutParams.UNSET
        }
    }

    /**
     * mode "CHAPTER" or "COLOR" names the filter whose dropdown is open, and any other string
     * disables both filters. selectedCount sets the spoken count for the open filter. rootView is
     * passed to isWideLayout to decide whether a tablet hides the colors label.
     */
    fun disableFilterMode(mode: String, selectedCount: Int, rootView: View) {
        val context = this.context
        val filterDropDownAvailableAsset =
            R.drawable.ic_mojo_notebook_filter_up_arrow_6dp
        val filterDropDownPaddingDimension =
            R.dimen.notecard_filter_arrow_padding
        when (mode) {
            "CHAPTER" -> {
                // disable the colors filter
                txtFilterColors.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
                // Update drawable and padding for chapter filter
                txtFilterChapter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    filterDropDownAvailableAsset,
                    0
                )
                // The up-arrow drawable and its padding mark the chapter label as the open
                // dropdown.
                txtFilterChapter.compoundDrawablePadding =
                    resources.getDimensionPixelSize(filterDropDownPaddingDimension)

                // The colors label and both action buttons lose click and focus. The colors label
                // also drops out of the accessibility tree until enableFilterMode restores it.
                txtFilterColors.isClickable = false
                txtFilterColors.isFocusable = false
                txtFilterColors.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                exportStatusImage.isClickable = false
                createNoteImage.isClickable = false
                exportStatusImage.isFocusable = false
                createNoteImage.isFocusable = false

                // These use the configured disabled icons from noteScreenInfo, falling back to the
                // built-in drawables.
                updateExportDisabledIcon()
                updateCreateDisabledIcon()
                // Update content descriptions
                val isOpen = resources.getString(R.string.ally_notebook_filter_collapse)
                // The chapter description is built from selectedCount, not from the label's text.
                updateChapterAccessibility(isOpen, selectedCount)

                // Pairs the colors label's current text with the disabled string, replacing the
                // description set by the count setter.
                txtFilterColors.contentDescription = resources.getString(
                    R.string.a11y_affiliate_message,
                    txtFilterColors.text,
                    resources.getString(R.string.ally_notebook_filter_disabled)
                )
                // Only a tablet toolbar whose layout isWideLayout rejects loses the colors label
                // entirely.
                if (toolbarViewTablet) {
                    if (!isWideLayout(context, rootView)) {
                        hideColorFilter()
                    }
                }
            }

            "COLOR" -> {
                // disable the chapter filter
                txtFilterChapter.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
                // Update drawable and padding for colors filter
                txtFilterColors.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    filterDropDownAvailableAsset,
                    0
                )
                // Mirror of the CHAPTER branch: colors gets the up arrow, and the chapter label
                // and action buttons are locked.
                txtFilterColors.compoundDrawablePadding =
                    resources.getDimensionPixelSize(filterDropDownPaddingDimension)

                txtFilterChapter.isClickable = false
                txtFilterChapter.isFocusable = false
                txtFilterChapter.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
                exportStatusImage.isClickable = false
                createNoteImage.isClickable = false
                exportStatusImage.isFocusable = false
                createNoteImage.isFocusable = false

                updateExportDisabledIcon()
                updateCreateDisabledIcon()
                // Update content descriptions
                val isOpen = resources.getString(R.string.ally_notebook_filter_collapse)
                updateColorAccessibility(isOpen, selectedCount)

                txtFilterChapter.contentDescription = resources.getString(
                    R.string.a11y_affiliate_message,
                    txtFilterChapter.text,
                    resources.getString(R.string.ally_notebook_filter_disabled)
                )
            }

            else -> {
                // make the chapter, colors, export and create icons as disabled
                txtFilterChapter.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
                // In this branch the action buttons get the built-in enabled drawables directly,
                // not the noteScreenInfo icons. Their clickability is left as it was.
                txtFilterColors.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group_disable)
                exportStatusImage.setImageResource(R.drawable.ic_mojo_notebook_export_button_enable)
                createNoteImage.setImageResource(R.drawable.ic_mojo_notebook_plus_button_enable)
                // Update drawable and padding for chapter and colors filter
                txtFilterChapter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                    0
                )
                txtFilterChapter.compoundDrawablePadding =
                    resources.getDimensionPixelSize(filterDropDownPaddingDimension)
                txtFilterColors.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_mojo_notebook_filter_down_arrow_6dp,
                    0
                )
                txtFilterColors.compoundDrawablePadding =
                    resources.getDimensionPixelSize(filterDropDownPaddingDimension)
                // Only click is removed here. The labels stay focusable and remain in the
                // accessibility tree.
                txtFilterChapter.isClickable = false
                txtFilterColors.isClickable = false
                // Update content descriptions
                val isOpen = resources.getString(R.string.ally_notebook_filter_collapse)
                // The description this call sets is replaced a few statements below. What lasts is
                // the new delegate it installs on the colors label.
                updateColorAccessibility(isOpen, 0)

                txtFilterChapter.contentDescription = resources.getString(
                    R.string.a11y_affiliate_message,
                    txtFilterChapter.text,
                    resources.getString(R.string.ally_notebook_filter_disabled)
                )
                txtFilterColors.contentDescription = resources.getString(
                    R.string.a11y_affiliate_message,
                    txtFilterColors.text,
                    resources.getString(R.string.ally_notebook_filter_disabled)
                )

                // enableFilterMode's fallback branch restores alpha to 1. Its CHAPTER and COLOR
                // branches do not change alpha.
                txtFilterChapter.setAlpha(0.5f)
                txtFilterColors.setAlpha(0.5f)
            }
        }
    }

    /**
     * Any mode other than "CHAPTER" counts COLORS selections, including unknown strings. Worked
     * example: with 2 CHAPTERS items and 1 COLORS item selected, enableFilterMode("CHAPTER") gives
     * the chapter description a count of 2 and the colors description a count of 1.
     */
    fun enableFilterMode(mode: String) {
        val mClick: FilterType =
            if (mode == "CHAPTER") FilterType.CHAPTERS else FilterType.COLORS

        val filtered: MutableList<FilterItem> = ArrayList<FilterItem>()
        for (item in this.selectedFilters) {
            if (item.type == mClick) {
                filtered.add(item)
            }
        }

        // Count of selected filters for mClick
        val count = filtered.size

        val filterDropDownAvailableAsset =
            R.drawable.ic_mojo_notebook_filter_down_arrow_6dp
        val filterDropDownPaddingDimension =
            R.dimen.notecard_filter_arrow_padding
        // Closing the chapter dropdown restores the colors label, both action buttons and the
        // configured enabled icons. The chapter label switches back to the down arrow.
        if (mode == "CHAPTER") {
            // make the colors filter to default
            txtFilterColors.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            updateExportIcon()
            updateCreateIcon()
            createNoteImage.isClickable = true
            exportStatusImage.isClickable = true
            createNoteImage.isFocusable = true
            exportStatusImage.isFocusable = true
            // Update drawable and padding for chapter filter
            txtFilterChapter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                filterDropDownAvailableAsset,
                0
            )
            txtFilterChapter.compoundDrawablePadding =
                resources.getDimensionPixelSize(filterDropDownPaddingDimension)

            // Click and focus return at once. The accessibility importance comes back 300 ms
            // later, when the posted runnable runs on the view's message queue.
            txtFilterColors.isClickable = true
            txtFilterColors.isFocusable = true
            val toolbar = this@MojoNotebookToolbar
            postDelayed({ enableColorAccessibility(toolbar) }, 300)
            // Update content descriptions
            val isOpen = resources.getString(R.string.ally_notebook_filter_expand)
            // count holds only the CHAPTERS items from the filter above. The colors count is
            // gathered separately just below.
            updateChapterAccessibility(isOpen, count)
            val colorFilterOnly: MutableList<FilterItem> = ArrayList<FilterItem>()
            for (item in this.selectedFilters) {
                if (item.type == FilterType.COLORS) {
                    colorFilterOnly.add(item)
                }
            }
            val colorFilterOnlySize = colorFilterOnly.size
            updateColorAccessibility(isOpen, colorFilterOnlySize)
            // display the colors filter and focus the chapter filter
            showColorFilter()
            // Input focus returns to the label whose dropdown just closed.
            txtFilterChapter.requestFocus()
        } else if (mode == "COLOR") {
            // make the chapter filter to default
            txtFilterChapter.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            updateExportIcon()
            updateCreateIcon()
            createNoteImage.isClickable = true
            exportStatusImage.isClickable = true
            createNoteImage.isFocusable = true
            exportStatusImage.isFocusable = true
            // Update drawable and padding for colors filter
            txtFilterColors.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                filterDropDownAvailableAsset,
                0
            )
            // Mirror of the CHAPTER branch for closing the colors dropdown, restoring the chapter
            // label after the same 300 ms delay.
            txtFilterColors.compoundDrawablePadding =
                resources.getDimensionPixelSize(filterDropDownPaddingDimension)

            txtFilterChapter.isClickable = true
            txtFilterChapter.isFocusable = true
            val toolbar = this@MojoNotebookToolbar
            postDelayed({ enableChapterAccessibility(toolbar) }, 300)
            // Update content descriptions
            val isOpen = resources.getString(R.string.ally_notebook_filter_expand)
            updateColorAccessibility(isOpen, count)
            val chapterFilterOnly: MutableList<FilterItem> = ArrayList<FilterItem>()
            for (item in this.selectedFilters) {
                if (item.type == FilterType.CHAPTERS) {
                    chapterFilterOnly.add(item)
                }
            }
            val chapterFilterOnlySize = chapterFilterOnly.size
            // The chapter description gets its own CHAPTERS count, while the colors one above used
            // count.
            updateChapterAccessibility(isOpen, chapterFilterOnlySize)
            // focus the colors filter
            txtFilterColors.requestFocus()
        } else {
            // make the chapter, colors, export and create icons as default
            txtFilterChapter.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)
            // Fallback for any other mode: both labels are restored to the normal background, down
            // arrow, click and full opacity. The action buttons' clickability and focus are left
            // as they are.
            txtFilterColors.setBackgroundResource(R.drawable.bg_mojo_notebook_toolbar_filter_group)

            updateExportIcon()
            updateCreateIcon()
            // Update drawable and padding for chapter and colors filter
            txtFilterChapter.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                filterDropDownAvailableAsset,
                0
            )
            txtFilterChapter.compoundDrawablePadding =
                resources.getDimensionPixelSize(filterDropDownPaddingDimension)
            txtFilterColors.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                filterDropDownAvailableAsset,
                0
            )
            txtFilterColors.compoundDrawablePadding =
                resources.getDimensionPixelSize(filterDropDownPaddingDimension)

            // Enable the filters
            txtFilterChapter.isClickable = true
            txtFilterColors.isClickable = true
            txtFilterChapter.alpha = 1f
            txtFilterColors.alpha = 1f
        }
    }

    private fun showColorFilter() {
        txtFilterColors.visibility = View.VISIBLE
    }

    /**
     * Passing null detaches the listener, after which filter taps only update filterClickMode.
     */
    fun setFilterCallback(filterCallback: ((FilterType, MojoFilterClickActionMode) -> Unit)?) {
        this.filterCallback = filterCallback
    }

    fun setActionCallback(actionCallback: (Action) -> Unit) {
        this.actionCallback = actionCallback
    }

    /**
     * attachToParent true makes the inflated layout a child of this view, which findViewById then
     * searches.
     */
    init {
        binding = MojoNotebookToolbarBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        txtFilterChapter = findViewById(R.id.txt_filter_chapter)
        txtFilterColors = findViewById(R.id.txt_filter_colors)
        toolbarExportProgressBar = findViewById(R.id.toolbar_circular_progress)
        exportStatusImage = findViewById(R.id.toolbar_export_status_image)
        createNoteImage = findViewById(R.id.toolbar_create_note)
        // Nothing sets the property before this block runs, so it still holds its initial 0 here.
        if (exportProgress == 0) {
            exportStatusImage.isEnabled = true
            exportStatusImage.isClickable = true
            updateExportIcon()
            val toolbar = this@MojoNotebookToolbar
            exportStatusImage.setOnClickListener { view ->
                onExportClick(
                    toolbar,
                    view
                )
            }
        } else {
            exportStatusImage.isEnabled = false
            exportStatusImage.isClickable = false
        }
        // Fixed spoken labels for the action buttons, each paired with an
        // ActionButtonAccessibilityDelegate.
        exportStatusImage.contentDescription =
            exportStatusImage.resources.getString(R.string.ally_notebook_export_notes)
        ViewCompat.setAccessibilityDelegate(
            exportStatusImage,
            ActionButtonAccessibilityDelegate(exportStatusImage)
        )

        createNoteImage.contentDescription =
            createNoteImage.resources.getString(R.string.ally_notebook_create_notes)
        ViewCompat.setAccessibilityDelegate(
            createNoteImage,
            ActionButtonAccessibilityDelegate(createNoteImage)
        )

        updateCreateIcon()
        val toolbar = this@MojoNotebookToolbar
        createNoteImage.setOnClickListener { view -> onCreateClick(toolbar, view) }

        // Reads the flag's initial false, so both action buttons start GONE.
        if (toolbarViewTablet) {
            exportStatusImage.visibility = View.VISIBLE
            createNoteImage.visibility = View.VISIBLE
        } else {
            exportStatusImage.visibility = View.GONE
            createNoteImage.visibility = View.GONE
        }


        // setup click listeners
        if (!txtFilterChapter.isClickable) {
            txtFilterChapter.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                txtFilterChapter.text,
                txtFilterChapter.resources.getString(R.string.ally_notebook_filter_disabled)
            )
        }
        txtFilterChapter.setOnClickListener { view -> onChapterClick(toolbar, view) }
        if (!txtFilterColors.isClickable) {
            txtFilterColors.contentDescription = resources.getString(
                R.string.a11y_affiliate_message,
                txtFilterColors.text,
                txtFilterColors.resources.getString(R.string.ally_notebook_filter_disabled)
            )
        }
        txtFilterColors.setOnClickListener { view -> onColorClick(toolbar, view) }

    }

    /**
     * Restores the focusability that disableFilterMode removes. It then moves accessibility focus
     * first and input focus second to the export button.
     */
    fun focusExportButton() {
        exportStatusImage.isFocusable = true
        exportStatusImage.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        exportStatusImage.requestFocus()
    }
}
