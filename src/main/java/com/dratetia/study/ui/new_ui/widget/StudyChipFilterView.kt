/*
 * Shows one toggleable text chip for each deck type of a chosen chapter and reports the selected
 * deck-type names to a listener. setChapter stores the chapter and calls populateChips, which
 * rebuilds the chips, decides which start selected and wires each chip's click handler. Both chip
 * clicks and the end of each rebuild go through notifyListener. selectedChips holds the current
 * names, while selectedFiltersOverChapters keeps a snapshot under TEMP_SELECTED_CHIP_TITLE so the
 * selection carries over when another chapter is set. The chapter, the live set and the snapshot
 * map are written to a SavedState and read back across instance-state saves.
 */
package com.dratetia.study.ui.new_ui.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.dratetia.study.R
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.getDeckTypeByLabelName
import com.dratetia.study.model.ext.getColorFromAttribute
import study.view.ChipTouchDelegate
import study.view.StudyActionAccessibilityDelegate

class StudyChipFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each chip click fires onChipToggled with the chip's new state and deck type, then
     * onSelectedChipsChanged with the whole set; a rebuild in populateChips fires only
     * onSelectedChipsChanged.
     */
    interface OnFilterChangeListener {
        /**
         * hasFilter is true when selectedChips is non-empty, and selectedChips is the view's own
         * live set passed directly.
         */
        fun onSelectedChipsChanged(hasFilter: Boolean, selectedChips: Set<String>)
        fun onChipToggled(isSelected: Boolean, deckType: DeckType)
    }

    private val chipContainer: LinearLayoutCompat
    private val filterContainer: LinearLayoutCompat
    private var chapterFilterLabel: TextView

    /**
     * Holds the cardTypeName values of the selected chips; populateChips clears and refills it,
     * and chip clicks add or remove single names.
     */
    private var selectedChips: MutableSet<String> = mutableSetOf()
    private var selectedChapter: StudyChapterItem? = null
    /**
     * The only key written here is TEMP_SELECTED_CHIP_TITLE, and each value stored under it is an
     * immutable copy made with toSet().
     */
    private var selectedFiltersOverChapters = hashMapOf<String, Set<String>>()

    private var listener: OnFilterChangeListener? = null

    /**
     * Chip clicks check this flag: while it is true, a click changes selectedChips but leaves the
     * cross-chapter snapshot as it was; resume() sets it back to false.
     */
    private var restoring: Boolean = false

    init {
        // attachToRoot true adds the layout's children to this LinearLayout, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_study_chip_filter, this, true)

        chapterFilterLabel = findViewById<TextView>(R.id.chapterFilterLabel)
        chipContainer = findViewById<LinearLayoutCompat>(R.id.chipContainer)
        filterContainer = findViewById<LinearLayoutCompat>(R.id.filterContainer)
    }

    private fun populateChips(
        selectedStudyChapter: StudyChapterItem?,
        preSelectedChips: Set<String>? = null
    ) {
        // One LayoutParams instance is shared by every chip created in this call; the margin of 8
        // and the chip padding values are raw pixels.
        val LP = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
            LinearLayoutCompat.LayoutParams.WRAP_CONTENT
        ).also {
            it.marginEnd = 8
        }
        // A null chapter, or one with no deck types, only hides the label and filter row; old
        // chips, selectedChips and the snapshot stay as they were, and the listener is not called.
        if (selectedStudyChapter != null && selectedStudyChapter.deckTypes.isNotEmpty()) {
            chapterFilterLabel.visibility = VISIBLE
            filterContainer.visibility = VISIBLE
            chipContainer.removeAllViews()
            // selectedChips is rebuilt from the chips marked below.
            selectedChips.clear()

            // Read previously selected chips if available, otherwise fall back to the pre-selected ones
            var previouslySelectedChipsOverChapter: Set<String>? = preSelectedChips
            // Once any chapter has been populated, the snapshot wins over preSelectedChips for
            // marking chips. For example, preSelected {A} with snapshot {B} marks only B's chip.
            if (selectedFiltersOverChapters.containsKey(TEMP_SELECTED_CHIP_TITLE)) {
                previouslySelectedChipsOverChapter = selectedFiltersOverChapters[TEMP_SELECTED_CHIP_TITLE]
            }
            for (type in selectedStudyChapter.deckTypes) { // Selected chapter's deck types are used to create chip views
                val chip = TextView(context)
                // The visible label comes from the deck type's string resource, and the tag holds
                // its cardTypeName.
                val label = chip.resources.getString(type.cardTypeResId)
                chip.text = label
                chip.tag = type.cardTypeName
                chip.setPadding(16, 8, 16, 8)
                chip.setBackgroundResource(R.drawable.ic_study_chip)

                if (previouslySelectedChipsOverChapter != null) {
                    // Select chip that matches with names in previouslySelectedChipsOverChapter
                    if (previouslySelectedChipsOverChapter.contains(type.cardTypeName)) {
                        setSelected(chip)

                        // Maps the displayed label back to a DeckType, so the name added is
                        // derived from the label text rather than taken from type directly.
                        val cardType = getDeckTypeByLabelName(chip.text.toString(), chip.resources)
                        selectedChips.add(cardType.cardTypeName)
                    } else {
                        // A new chip is not selected yet, so no deselection is announced here.
                        setNotSelected(chip)
                    }
                } else {
                    when (type) { // In this block, first selection is made
                        // Used only when there is neither a snapshot nor preSelectedChips: these
                        // five deck types start selected and any other type starts unselected.
                        DeckType.PRACTICE, DeckType.KEY_TERMS, DeckType.CUSTOM, DeckType.AI_PRACTICE, DeckType.AI -> {
                            setSelected(chip)

                            val cardType = getDeckTypeByLabelName(chip.text.toString(), chip.resources)
                            selectedChips.add(cardType.cardTypeName)
                        }
                        else -> setNotSelected(chip)
                    }
                }

                // Rewritten on every iteration, so after the loop it reflects the selected chips
                // of this chapter.
                selectedFiltersOverChapters[TEMP_SELECTED_CHIP_TITLE] = selectedChips.toSet()

                // A click flips the chip, updates selectedChips by name, reports the toggle,
                // refreshes the snapshot unless restoring, and then reports the full set. For
                // example, clicking a selected PRACTICE chip announces the deselection, removes
                // its name and calls onChipToggled(false, PRACTICE).
                chip.setOnClickListener {
                    if (chip.isSelected) {
                        setNotSelected(chip)

                        val cardType = getDeckTypeByLabelName(chip.text.toString(), chip.resources)
                        selectedChips.remove(cardType.cardTypeName)
                    } else {
                        setSelected(chip)

                        val cardType = getDeckTypeByLabelName(chip.text.toString(), chip.resources)
                        selectedChips.add(cardType.cardTypeName)
                    }
                    // chip.isSelected already holds the new state set just above.
                    listener?.onChipToggled(chip.isSelected, getDeckTypeByLabelName(chip.text.toString(), chip.resources))
                    if (!restoring) {
                        selectedFiltersOverChapters[TEMP_SELECTED_CHIP_TITLE] = selectedChips.toSet()
                    }
                    notifyListener()
                }
                ViewCompat.setAccessibilityDelegate(chip, StudyActionAccessibilityDelegate(chip))
                val selectedText = if(chip.isSelected) chip.resources.getString(R.string.a11y_study_filter_view_selected) else chip.resources.getString(
                    R.string.a11y_study_filter_view_unselected)
                // Writes the same text that setSelected or setNotSelected already produced, so the
                // description matches the chip's final state.
                chip.setContentDescription("${chip.text} $selectedText")
                ViewCompat.setAccessibilityDelegate(chip, ChipTouchDelegate())
                chip.layoutParams = LP

                chipContainer.addView(chip)
            }
            // Reports the rebuilt set once, after all chips have been added.
            notifyListener()
        } else {
            chapterFilterLabel.visibility = GONE
            filterContainer.visibility = GONE
        }
    }

    /**
     * Passes the live set, so a listener that keeps a reference to it sees later changes.
     */
    private fun notifyListener() {
        listener?.onSelectedChipsChanged(selectedChips.isNotEmpty(), selectedChips)
    }

    /**
     * Only changes the view; callers add the chip's name to selectedChips themselves.
     */
    private fun setSelected(textView: TextView) {
        textView.isSelected = true
        textView.setTextColor(textView.context.getColorFromAttribute(R.attr.studyMatchSummaryTextLightColor))
        val selectedText = textView.resources.getString(R.string.a11y_study_filter_view_selected)
        textView.setContentDescription("${textView.text} $selectedText")
    }

    private fun setNotSelected(textView: TextView) {
        // Read before the flag is cleared, so the announcement below fires only on a real change
        // from selected to unselected; chips that populateChips has just created are unselected
        // and never announce.
        val wasSelected = textView.isSelected
        textView.isSelected = false
        textView.setTextColor(textView.context.getColorFromAttribute(R.attr.studyButtonTextColor))
        val text = textView.resources.getString(R.string.a11y_study_filter_view_unselected)
        textView.setContentDescription("${textView.text} $text")
        // Announce the deselection to accessibility services
        val announcement = "${textView.text} $text"
        val viewContext = textView.context
        if (viewContext != null) {
            val accessibilityManager = viewContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // The announcement is only sent when the chip was selected and an accessibility service is enabled.
            if (wasSelected && accessibilityManager.isEnabled) {
                // A TYPE_ANNOUNCEMENT event carries the label plus the localized unselected text
                // for a screen reader to speak.
                val event = AccessibilityEvent.obtain()
                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                event.text.add(announcement)
                accessibilityManager.sendAccessibilityEvent(event)
            }
        }
    }

    /**
     * Every call rebuilds all chips; preSelectedChips only takes effect until the snapshot key
     * exists.
     */
    fun setChapter(selectedStudyChapter: StudyChapterItem?,
                   preSelectedChips: Set<String>? = null) {
        selectedChapter = selectedStudyChapter
        populateChips(selectedStudyChapter, preSelectedChips)
    }

    /**
     * Reads the chip views rather than selectedChips, so it returns display labels in chip order.
     */
    fun selectedChipLabels(): List<String> {
        return chipContainer.children
            .filterIsInstance<TextView>()
            .filter { it.isSelected }
            .map { it.text.toString() }
            .toList()
    }

    /**
     * Returns the live set, so changing it alters the view's state without notifying the listener
     * or restyling chips.
     */
    fun getSelectedChips(): MutableSet<String> {
        return selectedChips
    }

    /**
     * Only replaces the reference; chips and the snapshot are not updated, and the next
     * populateChips clears this very set and refills it.
     */
    fun setSelectedChips(selectedChips: MutableSet<String>) {
        this.selectedChips = selectedChips
    }

    fun setListener(listener: OnFilterChangeListener) {
        this.listener = listener
    }

    /** View calls onRestoreInstanceState & onSaveInstanceState internally (for default Android components)
     *  Still override to extend functionality, to go with the default nature of save and restore.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        // Fields are restored before setChapter, so populateChips finds the restored snapshot and
        // re-marks those chips; selectedChips is then cleared and rebuilt from them.
        state as SavedState
        super.onRestoreInstanceState(state.parentState)
        selectedChapter = state.chapter
        selectedChips = state.selectedChips
        selectedFiltersOverChapters = state.selectedFiltersOverChapters
        setChapter(selectedChapter)
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        // Throws NullPointerException if the parent returns no state.
        return SavedState(superState!!, selectedChapter, selectedChips, selectedFiltersOverChapters)
    }

    /** Clears the restoring flag so chip clicks are recorded across chapters again. */
    fun resume() {
        restoring = false
    }

    /**
     * The parcel holds, in order: the parent state; a 0/1 flag followed by the chapter's fields;
     * the count and strings of selectedChips; then the map size and, for each entry, its key, set
     * size and strings. createFromParcel must read back in exactly this order.
     */
    private class SavedState : BaseSavedState {

        val parentState: Parcelable
        val chapter: StudyChapterItem?
        val selectedChips: MutableSet<String>
        val selectedFiltersOverChapters: HashMap<String, Set<String>>

        constructor(
            parentState: Parcelable,
            studyChapter: StudyChapterItem?,
            selectedChips: MutableSet<String>,
            selectedFiltersOverChapters: HashMap<String, Set<String>>
        ): super(parentState) {
            this.parentState = parentState
            this.chapter = studyChapter
            this.selectedChips = selectedChips
            this.selectedFiltersOverChapters = selectedFiltersOverChapters
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            when (chapter) {
                null -> parcel.writeInt(0)
                else -> {
                    parcel.writeInt(1)
                    chapter.writeToParcel(parcel, flags)
                }
            }
            val selected = selectedChips
            parcel.writeInt(selected.size)
            selected.forEach { parcel.writeString(it) }
            val selectedFiltersOverChapters = selectedFiltersOverChapters
            parcel.writeInt(selectedFiltersOverChapters.size)
            selectedFiltersOverChapters.forEach { (chipTitle, chipInner) ->
                parcel.writeString(chipTitle)
                parcel.writeInt(chipInner.size)
                chipInner.forEach { chip ->
                    parcel.writeString(chip)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {

            override fun createFromParcel(parcel: Parcel): SavedState {
                val parentState = parcel.readParcelable<Parcelable>(SavedState::class.java.getClassLoader())!!
                val chapter = when(parcel.readInt()) {
                    0 -> null
                    else -> StudyChapterItem.CREATOR.createFromParcel(parcel)
                }
                val selectedSize = parcel.readInt()
                val selected = mutableSetOf<String>()
                // toString() on a null readString() result gives the text "null" rather than
                // throwing.
                repeat(selectedSize) { selected.add(parcel.readString().toString()) }
                val selectedFiltersOverChaptersSize = parcel.readInt()
                val selectedFiltersOverChapters = hashMapOf<String, Set<String>>()
                repeat(selectedFiltersOverChaptersSize) {
                    val chipTitle = parcel.readString().toString()
                    val selectedFiltersOverChaptersInnerSize = parcel.readInt()
                    val chips = mutableSetOf<String>()
                    repeat(selectedFiltersOverChaptersInnerSize) { chips.add(parcel.readString().toString()) }
                    selectedFiltersOverChapters[chipTitle] = chips
                }
                return SavedState(parentState, chapter, selected, selectedFiltersOverChapters)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Key under which the cross-chapter snapshot of selected names is stored in
         * selectedFiltersOverChapters.
         */
        const val TEMP_SELECTED_CHIP_TITLE = "filters persist across chapters"
    }
}
