/*
 * Builds a themed popup of text-selection actions as a ConstraintLayout. The popup holds a
 * highlighter plus rows for note, flashcard, share, search, translate, dictionary, audio, copy,
 * delete, AI study and customize, and each row click goes to a lambda the owner registers. The
 * owner sets state flags and limits, then calls bindData. bindData stores the color mode and the
 * optional ContentSelectorScreenInfoList, restyles every row, badge and divider, and lets
 * updateAllVisibility and updateLayoutHeights decide what shows and how tall the scroll area is.
 * Per-row customization comes from items found by ContentSelectorItemType, where -1 in a color or
 * icon field means the theme default applies. Only in landscape on a non-tablet do the rows get a
 * fixed-height scroll area with up and down arrows.
 */
package contentselector

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import com.dratetia.contentselector.R
import com.dratetia.contentselector.widget.HighlighterView
import highlight3.ContentSelectorBinding
import app.contentselector2.ContentSelectorItemType
import app.contentselector2.ContentSelectorScreenInfoList
import app.contentselector2.CreateOrEditAction
import app.contentselector2.CreateOrEditMode
import app.contentselector2.HighlightColor
import contentselector.colors.ColorMode
import contentselector.colors.ContentSelectorStyles
import contentselector.popup.applyInfoIconTheme
import ui.viewutils.ClipboardUtils
import ui.viewutils.clearTint
import ui.viewutils.getScreenX
import ui.viewutils.setTintColor
import kotlin.math.roundToInt

/**
 * The view is also the scroll listener for contentScrollView, which drives the arrows, and the
 * click listener for the three info icons wired at the end of init. Kotlin property initializers
 * do not run custom setters. So the defaults declared below never touch the view fields before
 * init assigns them.
 */
@SuppressLint("ClickableViewAccessibility")
class FeedbackPopup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle), NestedScrollView.OnScrollChangeListener, View.OnClickListener {

    /**
     * Like nearly every setter here, it acts only when the value really changes, so assigning the
     * same value again refreshes nothing. Turning it on pushes the stored highlightColor into the
     * highlighter and shows the share row if shareEnabled is set. Turning it off leaves both as
     * they were. In both directions the note label is recomputed.
     */
    var highlighted: Boolean = false
        set(isHighlighted) {
            if (field != isHighlighted) {
                field = isHighlighted
                if (isHighlighted) {
                    highlighterView.highlightColor = highlightColor
                    // Inside this branch isHighlighted is already true, so the result depends on
                    // shareEnabled alone.
                    shareLayout.visibility = if (isHighlighted && shareEnabled) View.VISIBLE else View.GONE
                }
                // The edit-note text needs both an active highlight and an existing note. Example:
                // highlighted true with noteCreated false still shows the create text.
                setNoteTextImageMode(isHighlighted && noteCreated)
            }
        }

    var noteShared: Boolean = false
        set(noteShared) {
            if (field != noteShared) {
                field = noteShared
            }
        }

    /**
     * While highlighted is false the new color is only stored. The highlighted setter pushes it to
     * the highlighter later. The shareNoteClicked setter also assigns it, BLUE or YELLOW, through
     * this setter.
     */
    var highlightColor: HighlightColor = HighlightColor.NOCOLOR
        set(highlightColor) {
            if (field != highlightColor) {
                field = highlightColor
                if (highlighted) highlighterView.highlightColor = highlightColor
            }
        }

    /**
     * A change refreshes the two labels that depend on a note existing. The note row switches
     * between create and edit text, and the delete row between its two strings. Both calls pass
     * highlighted && noteCreated, so a note without an active highlight keeps the create and
     * plain-delete texts. Example: highlighted true, noteCreated false to true gives the edit-note
     * and delete-highlight-and-note labels.
     */
    var noteCreated: Boolean = false
        set(noteCreated) {
            if (field != noteCreated) {
                field = noteCreated
                setNoteTextImageMode(highlighted && noteCreated)
                setDeleteTextImageMode(highlighted && noteCreated)
            }
        }

    /**
     * Switches the flashcard label between new and edit, which also needs highlighted to be true.
     * While flashcardLimitReached holds, setFlashCardTextImageMode draws the grey limit state
     * instead, and this flag has no visible effect.
     */
    var flashcardCreated: Boolean = false
        set(flashcardCreated) {
            if (field != flashcardCreated) {
                field = flashcardCreated
                setFlashCardTextImageMode(highlighted && flashcardCreated)
            }
        }

    /**
     * This setter only refreshes the delete label. The delete row's visibility is computed once in
     * init from removeEnabled, highlighted and noteCreated, and nothing in this class recomputes
     * it.
     */
    var removeEnabled: Boolean = false
        set(removeEnabled) {
            if (field != removeEnabled) {
                field = removeEnabled
                setDeleteTextImageMode(highlighted && noteCreated)
            }
        }

    /**
     * Chooses among the dark, light and fallback resources in the getTheme helpers. It is a plain
     * field, so changing it restyles nothing until bindData runs, and bindData overwrites it with
     * its own argument.
     */
    var theme: ColorMode = ColorMode.LIGHT_MODE

    /**
     * The value is forwarded to the highlighter. It also gates the landscape scroll layout:
     * updateLayoutHeights and onScrollChange apply fixed heights and arrows only when this is
     * false.
     */
    var tablet: Boolean = false
        set(istablet) {
            if (field != istablet) {
                field = istablet
                highlighterView.tablet = istablet
            }
        }

    /**
     * Optional customization that every styling method searches with find on itemType; null means
     * every row uses theme defaults. Assigning it directly restyles nothing. bindData stores it
     * and then reruns all the styling methods.
     */
    var contentSelectorScreenInfoList: ContentSelectorScreenInfoList? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }

    /**
     * The highlighter keeps its own copy of this limit flag, so the value is pushed to it on every
     * change.
     */
    var highlightLimitReached: Boolean = false
        set(highlightLimitReached) {
            if (field != highlightLimitReached) {
                field = highlightLimitReached
                highlighterView.highlightLimitReached = highlightLimitReached
            }
        }

    /**
     * Toggles noteLayout.isEnabled, so a disabled row delivers no clicks while the limit holds. It
     * does not restyle the row. The grey state appears on the next setNoteTextImageMode call, for
     * example from bindData or noteCreated, and the info icon on the next measure pass.
     */
    var noteLimitReached: Boolean = false
        set(noteLimitReached) {
            if (field != noteLimitReached) {
                field = noteLimitReached
                updateNoteEnabledState()
            }
        }

    /**
     * Same pattern as noteLimitReached, for the flashcard row. The grey look and the info icon
     * come later, from setFlashCardTextImageMode and updateLimitInfoPositions.
     */
    var flashcardLimitReached: Boolean = false
        set(flashcardLimitReached) {
            if (field != flashcardLimitReached) {
                field = flashcardLimitReached
                updateFlashcardEnabledState()
            }
        }

    /**
     * These callbacks are registered through the setOn methods. Every click handler calls its
     * callback with ?.invoke, so a callback that was never set turns that click into a no-op.
     */
    private var primaryListener: (() -> Unit)? = null
    private var highlightColorListener: ((HighlightColor) -> Unit)? = null
    private var noteClickListener: ((CreateOrEditAction) -> Unit)? = null
    private var newPostListener: (() -> Unit)? = null
    private var aiStudyToolListener: (() -> Unit)? = null
    private var flashcardListener: ((CreateOrEditMode) -> Unit)? = null
    private var searchListener: (() -> Unit)? = null
    private var translateListener: (() -> Unit)? = null
    private var dictionaryListener: (() -> Unit)? = null
    private var deleteListener: (() -> Unit)? = null
    private var shareNoteListener: (() -> Unit)? = null
    private var menuOptionsListener: (() -> Unit)? = null
    private var audioListener: (() -> Unit)? = null
    private var copyListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var toolTipListener: ((View, Int, Int, String) -> Unit)? = null

    /**
     * Inflated in init with this view as parent. The badge setters and the greyed audio state use
     * it directly; the other view fields are found with findViewById in the same inflated tree.
     */
    private lateinit var binding: ContentSelectorBinding
    /**
     * Counts the VISIBLE direct children of contentSelectorView. updateLayoutHeights recomputes it
     * in the landscape phone case and leaves it at 0 otherwise. The arrow click handlers and
     * onScrollChange read it to size scroll steps and decide whether arrows are needed.
     */
    var visibleItemCount = 0
    /**
     * Owner-side switches that updateAllVisibility ANDs with the matching enabled flag, so a row
     * shows only when both are true. They are plain fields, so a change applies only on the next
     * updateAllVisibility or bindData. showHighlight, showNote and showAIStudyTool default to true
     * and the rest to false. For example, the search row stays hidden until showSearch is set,
     * even when searchEnabled is true.
     */
    var showHighlight: Boolean = true
    var showNote: Boolean = true
    var showAIStudyTool: Boolean = true
    var showFlashCard: Boolean = false
    var showSearch: Boolean = false
    var showSocialPost: Boolean = false
    var showDictionary: Boolean = false
    var showHideOption: Boolean = false
    var showAudioOption: Boolean = false
    var showCopyOption: Boolean = false
    var showTranslateOption: Boolean = false


    /**
     * Each of these enabled flags reruns updateLayoutHeights on change but leaves its row's
     * visibility alone. A row appears or disappears only when updateAllVisibility runs, which
     * recounts the heights again afterwards.
     */
    var highlightEnabled: Boolean = true
        set(highlightEnabled) {
            if (field != highlightEnabled) {
                field = highlightEnabled
                updateLayoutHeights()
            }
        }
    /**
     * Besides sizing, this flag gates the share row in the highlighted setter, the
     * shareNoteClicked setter and the highlight color listener.
     */
    var shareEnabled: Boolean = false
        set(shareEnabled) {
            if (field != shareEnabled) {
                field = shareEnabled
                updateLayoutHeights()
            }
        }
    /**
     * Switches the highlighter between a one-color share mode and the normal three colors.
     * updateLayoutHeights runs before the share row's visibility is set here, so it counts that
     * row as it was before this change.
     */
    var shareNoteClicked: Boolean = false
        set(shareNoteClicked) {
            if(field != shareNoteClicked){
                field = shareNoteClicked
                updateLayoutHeights()
                if(shareNoteClicked) {
                    shareLayout.visibility = if (shareEnabled) View.VISIBLE else View.GONE
                    shareText.text = resources.getString(R.string.content_selector_text_unshare_note)
                    // In share mode the yellow radio stands in for blue. It is checked, given the
                    // blue drawable and the blue accessibility label, and made unclickable so the
                    // user cannot change it.
                    highlighterView.rdYellow.isChecked = true
                    highlighterView.rdYellow.setBackgroundResource(R.drawable.ic_cs_highlight_blue)
                    highlighterView.radioColorGroup.visibility = VISIBLE
                    highlighterView.rdYellow.isClickable = false
                    highlighterView.rdYellow.visibility = VISIBLE
                    highlighterView.rdYellow.contentDescription =
                        resources.getText(R.string.a11y_content_selector_highlight_blue)
                    // INVISIBLE rather than GONE keeps the space of the green and pink radios, so
                    // the highlighter's layout does not shift when they hide.
                    highlighterView.rdGreen.visibility = View.INVISIBLE
                    highlighterView.rdPink.visibility = View.INVISIBLE
                    // This goes through the highlightColor setter, so the highlighter receives
                    // BLUE only if highlighted is already true.
                    highlightColor = HighlightColor.BLUE
                } else {
                    shareLayout.visibility = if (shareEnabled) View.VISIBLE else View.GONE
                    shareText.text = resources.getString(R.string.content_selector_text_share_note)
                    highlighterView.rdYellow.isChecked = false
                    highlighterView.rdYellow.setBackgroundResource(R.drawable.ic_cs_highlight_yellow)
                    highlighterView.rdYellow.contentDescription =
                        resources.getText(R.string.a11y_content_selector_highlight_yellow)
                    highlighterView.rdYellow.isClickable = true
                    highlighterView.rdYellow.visibility = VISIBLE
                    highlighterView.rdGreen.visibility = View.VISIBLE
                    highlighterView.rdPink.visibility = View.VISIBLE
                    highlightColor = HighlightColor.YELLOW

                }
            }
        }
    /**
     * Greyed-out states that bindData reads when it restyles the copy, audio and translate rows.
     * The click handlers read them too and drop clicks while a flag is set. There are no setters,
     * so changing one repaints nothing until the next bindData.
     */
    var copyGreyedOut: Boolean = false
    var startAudioHereGreyOut: Boolean = false
    var translateGrayedOut: Boolean = false
    var copyEnabled: Boolean = false
        set(copyEnabled) {
            if (field != copyEnabled) {
                field = copyEnabled
                updateLayoutHeights()
            }
        }
    var dictionaryEnabled: Boolean = false
        set(dictionaryEnabled) {
            if (field != dictionaryEnabled) {
                field = dictionaryEnabled
                updateLayoutHeights()
            }
        }
    var flashcardEnabled: Boolean = false
        set(flashcardEnabled) {
            if (field != flashcardEnabled) {
                field = flashcardEnabled
                updateLayoutHeights()
            }
        }
    var noteEnabled: Boolean = true
        set(noteEnabled) {
            if (field != noteEnabled) {
                field = noteEnabled
                updateLayoutHeights()
            }
        }
    var isAIStudyEnabled: Boolean = true
        set(aiStudyEnabled) {
            if (field != aiStudyEnabled) {
                field = aiStudyEnabled
                updateLayoutHeights()
            }
        }
    var socialPostEnabled: Boolean = false
        set(socialPostEnabled) {
            if (field != socialPostEnabled) {
                field = socialPostEnabled
                updateLayoutHeights()
            }
        }
    var searchEnabled: Boolean = false
        set(searchEnabled) {
            if (field != searchEnabled) {
                field = searchEnabled
                updateLayoutHeights()
            }
        }
    var translateEnable: Boolean = false
        set(translateEnabled) {
            if (field != translateEnabled) {
                field = translateEnabled
                updateLayoutHeights()
            }
        }
    var showHideOptionsMenuEnabled: Boolean = false
        set(menuOptionsEnabled) {
            if (field != menuOptionsEnabled) {
                field = menuOptionsEnabled
                updateLayoutHeights()
            }
        }
    var startAudiobookEnabled: Boolean = false
        set(startAudioEnabled) {
            if (field != startAudioEnabled) {
                field = startAudioEnabled
                updateLayoutHeights()
            }
        }

    /**
     * The new-badge flags below show or hide the badge view directly through the binding; the
     * update*Badge methods in bindData style it separately. In the grey or limit state,
     * updateCopy, updateStartAudio, setNoteTextImageMode and setFlashCardTextImageMode hide their
     * badge whatever the flag says. The greyed translate row forces its badge visible.
     */
    var newCopyBadgeEnabled: Boolean = false
        set(newCopyBadgeEnabledFlag) {
            if (field != newCopyBadgeEnabledFlag) {
                field = newCopyBadgeEnabledFlag
                binding.textNewCopyBadge.visibility = if (newCopyBadgeEnabledFlag) View.VISIBLE else View.GONE
            }
        }
    var newDeleteBadgeEnabled: Boolean = false
        set(newDeleteBadgeEnabledFlag) {
            if (field != newDeleteBadgeEnabledFlag) {
                field = newDeleteBadgeEnabledFlag
                binding.textNewDeleteBadge.visibility = if (newDeleteBadgeEnabledFlag) View.VISIBLE else View.GONE
            }
        }
    var newDictionaryBadgeEnabled: Boolean = false
        set(newDictionaryBadgeEnabled) {
            if (field != newDictionaryBadgeEnabled) {
                field = newDictionaryBadgeEnabled
                binding.textNewDictionaryBadge.visibility =
                    if (newDictionaryBadgeEnabled) View.VISIBLE else View.GONE
            }
        }
    var newFlashcardBadgeEnabled: Boolean = false
        set(newFlashcardBadgeEnabledFlag) {
            if (field != newFlashcardBadgeEnabledFlag) {
                field = newFlashcardBadgeEnabledFlag
                binding.textNewFlashcardBadge.visibility =
                    if (newFlashcardBadgeEnabledFlag) View.VISIBLE else View.GONE
            }
        }
    var newNoteBadgeEnabled: Boolean = false
        set(newNoteBadgeEnabledFlag) {
            if (field != newNoteBadgeEnabledFlag) {
                field = newNoteBadgeEnabledFlag
                binding.textNewNoteBadge.visibility =
                    if (newNoteBadgeEnabledFlag) View.VISIBLE else View.GONE
            }
        }
    var newSearchBadgeEnabled: Boolean = false
        set(newSearchBadgeFlag) {
            if (field != newSearchBadgeFlag) {
                field = newSearchBadgeFlag
                binding.textNewSearchBadge.visibility =
                    if (newSearchBadgeFlag) View.VISIBLE else View.GONE
            }
        }
    var newStartAudiobookBadgeEnabled: Boolean = false
        set(newAudioBadgeEnabledFlag) {
            if (field != newAudioBadgeEnabledFlag) {
                field = newAudioBadgeEnabledFlag
                binding.textNewAudioBadge.visibility =
                    if (newAudioBadgeEnabledFlag) View.VISIBLE else View.GONE
            }
        }
    var newTranslateBadgeEnabled: Boolean = false
        set(newTransBadgeEnabled) {
            if (field != newTransBadgeEnabled) {
                field = newTransBadgeEnabled
                binding.textNewTranslateBadge.visibility =
                    if (newTransBadgeEnabled) View.VISIBLE else View.GONE
            }
        }
    var socialPostNewBadgeEnabled: Boolean = false
        set(newPostBadgeEnabled) {
            if (field != newPostBadgeEnabled) {
                field = newPostBadgeEnabled
                binding.textNewBadge.visibility =
                    if (newPostBadgeEnabled) View.VISIBLE else View.GONE
            }
        }
    /**
     * This badge is nullable in the binding, so the safe call does nothing when the view is
     * absent.
     */
    var isAIStudyToolBadgeEnabled: Boolean = false
        set(aiStudyToolNewBadgeEnabled) {
            if (field != aiStudyToolNewBadgeEnabled) {
                field = aiStudyToolNewBadgeEnabled
                binding.textNewBadgeAIStudyTool?.visibility =
                    if (aiStudyToolNewBadgeEnabled) View.VISIBLE else View.GONE
            }
        }
    var showHideOptionsMenuBadgeEnabled: Boolean = false
        set(menuOptionsnewBadgeEnabled) {
            if (field != menuOptionsnewBadgeEnabled) {
                field = menuOptionsnewBadgeEnabled
                binding.textMenuOptionsBadge.visibility =
                    if (menuOptionsnewBadgeEnabled) View.VISIBLE else View.GONE
            }
        
    }

    // Views

    private var noteImage: AppCompatImageView
    /**
     * These view references are all assigned by findViewById in init, before any listener or
     * styling method can read them. Most styling goes through them rather than through the
     * binding.
     */
    private var aiStudyImage: AppCompatImageView
    private var shareImage: AppCompatImageView
    private var noteText: TextView
    private var aiStudyText: TextView
    private var newPostText: TextView

    /**
     * Scroll container for the rows. updateLayoutHeights sets its height, and it reports scroll
     * changes to onScrollChange.
     */
    private var contentScrollView: NestedScrollView

    /**
     * Arrows shown only in the landscape phone case with more than four visible items.
     * updateLayoutHeights and onScrollChange switch them.
     */
    private var scrollUpArrow: AppCompatImageView
    private var scrollDownArrow: AppCompatImageView

    /**
     * These badge fields use the same ids as the binding's badge fields and so refer to the same
     * views. The update*Badge methods style them.
     */
    private var newSocialPostBadge: AppCompatTextView
    private var newNoteBadge: AppCompatTextView
    private var newFlashcardBadge: AppCompatTextView
    private var newAIStudyToolBadge: AppCompatTextView
    private var newSearchBadge: AppCompatTextView
    private var newTranslateBadge: AppCompatTextView
    private var newDeleteBadge: AppCompatTextView
    private var newDictionaryBadge: AppCompatTextView
    private var menuOptionsBadge: AppCompatTextView
    private var newAudioBadge: AppCompatTextView
    private var newCopyBadge: AppCompatTextView
    private var newPostImage: AppCompatImageView

    private var flashcardText: TextView
    private var flashcardImage: AppCompatImageView

    private var deleteText: TextView
    /**
     * The delete row's visibility is set once in init. After that only its label and icon change.
     */
    private var deleteLayout: RelativeLayout
    /**
     * The share row. Its visibility follows shareEnabled together with highlight or share-mode
     * state, set from the setters and the color listener.
     */
    private var shareLayout: RelativeLayout
    private var deleteImage: AppCompatImageView
    /**
     * The row container. updateLayoutHeights counts its VISIBLE direct children and sets its
     * height.
     */
    private var contentSelectorView: ConstraintLayout

    /**
     * Carries the popup background, which updateContentBackground either tints or replaces.
     */
    private var contentSelectorMainView: ConstraintLayout

    private var searchText: TextView
    private var translateText: TextView

    private var searchImage: AppCompatImageView
    private var translateImage: AppCompatImageView

    private var dictionaryText: TextView
    private var dictionaryImage: AppCompatImageView

    private var menuOptionsText: TextView
    private var menuOptionsImage: AppCompatImageView

    private var audioText: TextView
    private var copyText: AppCompatTextView
    private var shareText: AppCompatTextView
    private var audioImage: AppCompatImageView
    private var copyImage: AppCompatImageView

    /**
     * Dividers between rows. updateDividers colors them and updateDividerVisibility shows or hides
     * them.
     */
    private var noteDivider: View
    private var aiStudyDivider: View
    private var shareNoteDivider: View
    private var newPostDivider: View
    private var flashcardDivider: View
    private var searchDivider: View
    private var translateDivider: View
    private var audioDivider: View
    private var copyDivider: View
    private var deleteDivider: View
    private var dictionaryDivider: View
    private var menuOptionsDivider: View

    /**
     * Info icons next to limited or greyed rows. Their clicks go to onClick, which asks
     * toolTipListener to show a message.
     */
    private var noteMaxLimitInfo: AppCompatImageView
    private var flashcardMaxLimitInfo: AppCompatImageView
    private var translateInfo: AppCompatImageView
    private var shareNoteInfo : AppCompatImageView
    /**
     * The color picker, with rdYellow, rdGreen and rdPink exposed. This view re-skins those radios
     * for share mode.
     */
    private var highlighterView: HighlighterView

    /**
     * Row containers. Their visibility comes from updateAllVisibility and their clicks from the
     * listeners set in init.
     */
    private var noteLayout: RelativeLayout
    private var aiStudyLayout: RelativeLayout
    private var newPostLayout: RelativeLayout
    private var flashcardLayout: RelativeLayout
    private var searchLayout: RelativeLayout
    private var translateLayout: RelativeLayout
    private var dictionaryLayout: RelativeLayout
    private var menuOptionsLayout: RelativeLayout
    private var audioLayout: RelativeLayout
    private var copyLayout: RelativeLayout

    /**
     * Applies the AI_STUDY_TOOL item if one exists. Its name, font and a text color other than -1
     * override the defaults. A missing item or an icon of -1 falls back to the themed bot
     * drawable, and an iconTintColor other than -1 is then laid over whichever drawable ended up
     * in place. Example: an item with textColor -1 and a custom icon gets the theme text color and
     * the custom icon.
     */
    private fun updateAIStudyTool() {
        val aiStudyItem = contentSelectorScreenInfoList
            ?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.AI_STUDY_TOOL }

        // -1 marks an unset color: takeIf turns it into null so the elvis falls through to the
        // mode's text color.
        val color = aiStudyItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = aiStudyItem?.fontFamily ?: Typeface.DEFAULT
        val name = aiStudyItem?.name ?: context.resources.getString(R.string.content_selector_text_ai_study)

        aiStudyText.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
        }

        // A custom icon replaces the drawable outright. It carries no theme, so only a custom
        // iconTintColor colors it.
        if (aiStudyItem != null && aiStudyItem.icon != -1) {
            aiStudyImage.setImageResource(aiStudyItem.icon)
        } else {
            // Clears any tint set earlier on the current drawable, then replaces it with one
            // resolved through the mode's icon style.
            aiStudyImage.drawable.clearTint()
            aiStudyImage.setThemedImage(R.drawable.ic_ai_study_bot, getThemeStyle())
        }

        // Runs after either branch, so a custom tint also colors the default themed icon.
        if (aiStudyItem != null && aiStudyItem.iconTintColor != -1) {
            aiStudyImage.drawable.setTintColor(aiStudyItem.iconTintColor)
        }
    }

    /**
     * A backgroundColor other than -1 tints whatever background drawable the main view already
     * has. Otherwise the drawable ContentSelectorStyles picks for theme.value replaces it, so
     * going back from a custom color to the default swaps the drawable rather than clearing a
     * tint.
     */
    private fun updateContentBackground() {
        contentSelectorScreenInfoList?.backgroundColor?.takeIf { it != -1} ?.let{
            contentSelectorMainView.background.setTintColor(it)

        }?: run {
            contentSelectorMainView.setBackgroundResource(ContentSelectorStyles.getBackgroundDrawable(theme.value))
        }
    }

    /**
     * Styles the copy row in one of two states. Normal: the COPY item overrides name, font, color,
     * icon and tint like the other rows, and the spoken label wraps the text in the button phrase.
     * Greyed: text and icon turn darker_gray and the copy badge is hidden.
     */
    private fun updateCopy() {
        if (!copyGreyedOut) {
            context.let{
                val copyItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
                    ?.find { item -> item.itemType == ContentSelectorItemType.COPY }

                val color = copyItem?.textColor?.takeIf { textColor -> textColor != -1 } ?: getThemeTextColor()
                val typeface = copyItem?.fontFamily ?: Typeface.DEFAULT
                val name = copyItem?.name ?: resources.getString(R.string.content_selector_text_copy)

                val a11yLabel = it.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    copyText.text,
                    it.resources.getString(R.string.ally_content_selector_button)
                )
                copyText.apply {
                    text = name
                    this.typeface = typeface
                    setTextColor(color)
                    contentDescription = a11yLabel
                }

                if (copyItem != null && copyItem.icon != -1) {
                    copyImage.setImageResource(copyItem.icon)
                } else {
                    copyImage.drawable.clearTint()
                    copyImage.setThemedImage(
                        R.drawable.ic_content_selector_copy,
                        getThemeStyle()
                    )
                }

                if (copyItem != null && copyItem.iconTintColor != -1) {
                    copyImage.drawable.setTintColor(copyItem.iconTintColor)
                }

            }
        } else {
            // The grey branch keeps the current text and font and only changes colors, so a custom
            // name from an earlier bind stays.
            copyText.apply{
                setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            newCopyBadge.visibility = View.GONE
            copyImage.setThemedImage(R.drawable.ic_content_selector_copy, getThemeStyle())
            copyImage.drawable.setTintColor(resources.getColor(android.R.color.darker_gray))
        }
    }

    /**
     * Same override steps as the other rows, for the DICTIONARY item. No spoken label is set here;
     * init sets one from the default string.
     */
    private fun updateDictionary() {
        val dictionaryItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.DICTIONARY }

        val color = dictionaryItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = dictionaryItem?.fontFamily ?: Typeface.DEFAULT
        val name = dictionaryItem?.name ?: resources.getString(R.string.content_selector_text_dictionary)

        dictionaryText.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
        }

        if (dictionaryItem != null && dictionaryItem.icon != -1) {
            dictionaryImage.setImageResource(dictionaryItem.icon)
        } else {
            dictionaryImage.drawable.clearTint()
            dictionaryImage.setThemedImage(
                R.drawable.ic_content_selector_dictionary,
                getThemeStyle()
            )
        }

        if (dictionaryItem != null && dictionaryItem.iconTintColor != -1) {
            dictionaryImage.drawable.setTintColor(dictionaryItem.iconTintColor)
        }
    }

    /**
     * Restyles the twelve dividers. hasCustomColor is false when the list is null, so the -1
     * fallback in dividerColor is never applied as a tint.
     */
    private fun updateDividers() {
        val dividerColor = contentSelectorScreenInfoList?.dividerColor ?: -1
        val hasCustomColor = contentSelectorScreenInfoList?.dividerColor != null && contentSelectorScreenInfoList?.dividerColor != -1

        val dividers = listOf(
            noteDivider,
            aiStudyDivider,
            newPostDivider,
            flashcardDivider,
            searchDivider,
            translateDivider,
            dictionaryDivider,
            deleteDivider,
            menuOptionsDivider,
            audioDivider,
            copyDivider,
            shareNoteDivider
        )

        // Clear tint first
        dividers.forEach {
            // Every divider's tint is cleared first, so a color from an earlier bind does not stay
            // when the default drawable or a new color follows.
            it.background.clearTint()
        }

        // All dividers receive the same treatment: one custom color for all of them, or the
        // default divider drawable for all.
        if (hasCustomColor) {
            dividers.forEach {
                it.background.setTintColor(dividerColor)
            }
        } else {
            dividers.forEach {
                it.setBackgroundResource(R.drawable.bg_content_selector_divider)
            }
        }
    }

    /**
     * Badge styling differs from row styling. The default text color is the dark constant in every
     * mode, and the item's icon fields set the badge background instead of an image. Without a
     * custom icon, the default badge drawable is loaded through the mode's new-badge style via
     * setTextBackground.
     */
    private fun updateMenuOptionsBadge() {
        val menuOptionsBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.SHOW_HIDE_MENU_OPTIONS_BADGE }

        // The fallback is the dark text color whatever the mode, unlike rows, which use
        // getThemeTextColor.
        val color = menuOptionsBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = menuOptionsBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = menuOptionsBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        menuOptionsBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = menuOptionsBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (menuOptionsBadgeItem != null && menuOptionsBadgeItem.icon != -1) {
            menuOptionsBadge.setBackgroundResource(menuOptionsBadgeItem.icon)
        } else {
            menuOptionsBadge.background.clearTint()
            // The badge drawable's theme attributes resolve against IconNewBadgeTheme for the
            // current mode.
            menuOptionsBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (menuOptionsBadgeItem != null && menuOptionsBadgeItem.iconTintColor != -1) {
            menuOptionsBadge.background.setTintColor(menuOptionsBadgeItem.iconTintColor)
        }
    }


    /**
     * Same override steps for the SHOW_HIDE_MENU_OPTIONS row, with the customize string and menu
     * icon as defaults. The spoken label wraps menuOptionsText's text in the button phrase.
     */
    private fun updateMenuOptions() {
        val menuOptionsItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.SHOW_HIDE_MENU_OPTIONS }

        val color = menuOptionsItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = menuOptionsItem?.fontFamily ?: Typeface.DEFAULT
        val name = menuOptionsItem?.name ?: resources.getString(R.string.content_selector_text_customize)

        val a11yLabel = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            menuOptionsText.text,
            resources.getString(R.string.ally_content_selector_button)
        )

        menuOptionsText.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = a11yLabel
        }

        if (menuOptionsItem != null && menuOptionsItem.icon != -1) {
            menuOptionsImage.setImageResource(menuOptionsItem.icon)
        } else {
            menuOptionsImage.drawable.clearTint()
            menuOptionsImage.setThemedImage(
                R.drawable.ic_content_selector_customize_menu,
                getThemeStyle()
            )
        }

        if (menuOptionsItem != null && menuOptionsItem.iconTintColor != -1) {
            menuOptionsImage.drawable.setTintColor(menuOptionsItem.iconTintColor)
        }
    }

    /**
     * Badge steps as in updateMenuOptionsBadge, for the AI_STUDY_TOOL_BADGE item.
     */
    private fun updateAIStudyToolBadge() {
        val aiStudyToolBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.AI_STUDY_TOOL_BADGE }

        val color = aiStudyToolBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = aiStudyToolBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = aiStudyToolBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newAIStudyToolBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newAIStudyToolBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (aiStudyToolBadgeItem != null && aiStudyToolBadgeItem.icon != -1) {
            newAIStudyToolBadge.setBackgroundResource(aiStudyToolBadgeItem.icon)
        } else {
            newAIStudyToolBadge.background.clearTint()
            newAIStudyToolBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (aiStudyToolBadgeItem != null && aiStudyToolBadgeItem.iconTintColor != -1) {
            newAIStudyToolBadge.background.setTintColor(aiStudyToolBadgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEW_COPY_BADGE item. updateCopy may hide this badge again when copy is
     * greyed.
     */
    private fun updateCopyBadge() {
        val copyBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEW_COPY_BADGE }

        val color = copyBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = copyBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = copyBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newCopyBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newCopyBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (copyBadgeItem != null && copyBadgeItem.icon != -1) {
            newCopyBadge.setBackgroundResource(copyBadgeItem.icon)
        } else {
            newCopyBadge.background.clearTint()
            newCopyBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (copyBadgeItem != null && copyBadgeItem.iconTintColor != -1) {
            newCopyBadge.background.setTintColor(copyBadgeItem.iconTintColor)
        }
    }


    /**
     * Badge steps for the NEWDELETEBADGE item.
     */
    private fun updateDeleteBadge() {
        val deleteBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEWDELETEBADGE }

        val color = deleteBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = deleteBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = deleteBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newDeleteBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newDeleteBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (deleteBadgeItem != null && deleteBadgeItem.icon != -1) {
            newDeleteBadge.setBackgroundResource(deleteBadgeItem.icon)
        } else {
            newDeleteBadge.background.clearTint()
            newDeleteBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (deleteBadgeItem != null && deleteBadgeItem.iconTintColor != -1) {
            newDeleteBadge.background.setTintColor(deleteBadgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEWDICTIONARYBADGE item.
     */
    private fun updateDictionaryBadge() {
        val dictionaryBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEWDICTIONARYBADGE }

        val color = dictionaryBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = dictionaryBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = dictionaryBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newDictionaryBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newDictionaryBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (dictionaryBadgeItem != null && dictionaryBadgeItem.icon != -1) {
            newDictionaryBadge.setBackgroundResource(dictionaryBadgeItem.icon)
        } else {
            newDictionaryBadge.background.clearTint()
            newDictionaryBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (dictionaryBadgeItem != null && dictionaryBadgeItem.iconTintColor != -1) {
            newDictionaryBadge.background.setTintColor(dictionaryBadgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEWFLASHCARDBADGE item. The same item also supplies the flashcard limit
     * info icon and the limit message.
     */
    private fun updateFlashcardBadge() {
        val flashcardBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEWFLASHCARDBADGE }

        val color = flashcardBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = flashcardBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = flashcardBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newFlashcardBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newFlashcardBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (flashcardBadgeItem != null && flashcardBadgeItem.icon != -1) {
            newFlashcardBadge.setBackgroundResource(flashcardBadgeItem.icon)
        } else {
            newFlashcardBadge.background.clearTint()
            newFlashcardBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (flashcardBadgeItem != null && flashcardBadgeItem.iconTintColor != -1) {
            newFlashcardBadge.background.setTintColor(flashcardBadgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEWNOTEBADGE item.
     */
    private fun updateNoteBadge() {
        val noteBadgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEWNOTEBADGE }

        val color = noteBadgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = noteBadgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = noteBadgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newNoteBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newNoteBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (noteBadgeItem != null && noteBadgeItem.icon != -1) {
            newNoteBadge.setBackgroundResource(noteBadgeItem.icon)
        } else {
            newNoteBadge.background.clearTint()
            newNoteBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (noteBadgeItem != null && noteBadgeItem.iconTintColor != -1) {
            newNoteBadge.background.setTintColor(noteBadgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEWPOSTBADGE item, which styles the social post badge.
     */
    private fun updateSocialPostBadge() {
        val badgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEWPOSTBADGE }

        val color = badgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = badgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = badgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newSocialPostBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newSocialPostBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (badgeItem != null && badgeItem.icon != -1) {
            newSocialPostBadge.setBackgroundResource(badgeItem.icon)
        } else {
            newSocialPostBadge.background.clearTint()
            newSocialPostBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (badgeItem != null && badgeItem.iconTintColor != -1) {
            newSocialPostBadge.background.setTintColor(badgeItem.iconTintColor)
        }
    }

    /**
     * Same override steps for the POST row, with the post-a-question string and new-post icon as
     * defaults. Its spoken label is set once in init from the default string.
     */
    private fun updatePostQuestion() {
        val postItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.POST }

        val color = postItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = postItem?.fontFamily ?: Typeface.DEFAULT
        val name = postItem?.name ?: resources.getString(R.string.content_selector_text_post_a_question)

        newPostText.text = name
        newPostText.typeface = typeface
        newPostText.setTextColor(color)

        if (postItem != null && postItem.icon != -1) {
            newPostImage.setImageResource(postItem.icon)
        } else {
            newPostImage.drawable.clearTint()
            newPostImage.setThemedImage(
                R.drawable.ic_content_selector_new_post,
                getThemeStyle()
            )
        }

        if (postItem != null && postItem.iconTintColor != -1) {
            newPostImage.drawable.setTintColor(postItem.iconTintColor)
        }
    }


    /**
     * Badge steps for the NEWSEARCHBADGE item.
     */
    private fun updateSearchBadge() {
        val badgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEWSEARCHBADGE }

        val color = badgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = badgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = badgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newSearchBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newSearchBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (badgeItem != null && badgeItem.icon != -1) {
            newSearchBadge.setBackgroundResource(badgeItem.icon)
        } else {
            newSearchBadge.background.clearTint()
            newSearchBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (badgeItem != null && badgeItem.iconTintColor != -1) {
            newSearchBadge.background.setTintColor(badgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEW_START_AUDIO_BOOK_BADGE item. updateStartAudio hides this badge when
     * audio is greyed.
     */
    private fun updateStartAudioBadge() {
        val badgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEW_START_AUDIO_BOOK_BADGE }

        val color = badgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = badgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = badgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newAudioBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newAudioBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (badgeItem != null && badgeItem.icon != -1) {
            newAudioBadge.setBackgroundResource(badgeItem.icon)
        } else {
            newAudioBadge.background.clearTint()
            newAudioBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (badgeItem != null && badgeItem.iconTintColor != -1) {
            newAudioBadge.background.setTintColor(badgeItem.iconTintColor)
        }
    }

    /**
     * Badge steps for the NEW_TRANSLATE_BADGE item. updateTranslate recolors and shows this badge
     * when translate is greyed.
     */
    private fun updateTranslateBadge() {
        val badgeItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.NEW_TRANSLATE_BADGE }

        val color = badgeItem?.textColor?.takeIf { it != -1 } ?: resources.getColor(R.color.content_selector_text_color_dark)
        val typeface = badgeItem?.fontFamily ?: Typeface.DEFAULT
        val name = badgeItem?.name ?: resources.getString(R.string.content_selector_text_new_badge)

        newTranslateBadge.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = newTranslateBadge.resources.getString(R.string.a11y_content_selector_text_new_badge_label)
        }

        if (badgeItem != null && badgeItem.icon != -1) {
            newTranslateBadge.setBackgroundResource(badgeItem.icon)
        } else {
            newTranslateBadge.background.clearTint()
            newTranslateBadge.setTextBackground(R.drawable.ic_content_selector_new_badge, getNewBadgeTheme())
        }

        if (badgeItem != null && badgeItem.iconTintColor != -1) {
            newTranslateBadge.background.setTintColor(badgeItem.iconTintColor)
        }
    }

    /**
     * Same override steps for the SEARCH row, with the search string and icon as defaults.
     */
    private fun updateSearch() {
        val searchItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.SEARCH }

        val color = searchItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = searchItem?.fontFamily ?: Typeface.DEFAULT
        val name = searchItem?.name ?: resources.getString(R.string.content_selector_text_search)

        searchText.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
        }

        if (searchItem != null && searchItem.icon != -1) {
            searchImage.setImageResource(searchItem.icon)
        } else {
            searchImage.drawable.clearTint()
            searchImage.setThemedImage(
                R.drawable.ic_content_selector_search,
                getThemeStyle()
            )
        }

        if (searchItem != null && searchItem.iconTintColor != -1) {
            searchImage.drawable.setTintColor(searchItem.iconTintColor)
        }
    }

    /**
     * Sets font, color, icon and tint for the share row. The label text itself is switched between
     * share and unshare by the shareNoteClicked setter, the highlight color listener and the share
     * click handler.
     */
    private fun updateShareNote() {
        val shareItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.SHARE_NOTE }

        val color = shareItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = shareItem?.fontFamily ?: Typeface.DEFAULT
        val name = shareItem?.name ?: resources.getString(R.string.content_selector_text_share_note)

        // The text is left as it is, so the share or unshare state chosen elsewhere survives a
        // rebind.
        shareText.typeface = typeface
        shareText.setTextColor(color)

        if (shareItem != null && shareItem.icon != -1) {
            shareImage.setImageResource(shareItem.icon)
        } else {
            shareImage.drawable.clearTint()
            shareImage.setThemedImage(
                R.drawable.ic_share_annotation,
                getThemeStyle()
            )
        }

        if (shareItem != null && shareItem.iconTintColor != -1) {
            shareImage.drawable.setTintColor(shareItem.iconTintColor)
        }
    }

    /**
     * Styles the audio row in normal or greyed form.
     */
    private fun updateStartAudio() {
        if (!startAudioHereGreyOut) {
            val audioItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ContentSelectorItemType.START_AUDIO_BOOK }

            val color = audioItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
            val typeface = audioItem?.fontFamily ?: Typeface.DEFAULT
            val name = audioItem?.name ?: resources.getString(R.string.content_selector_text_start_audiobook)

            audioText.apply {
                text = name
                this.typeface = typeface
                setTextColor(color)
            }

            if (audioItem != null && audioItem.icon != -1) {
                audioImage.setImageResource(audioItem.icon)
            } else {
                audioImage.drawable.clearTint()
                audioImage.setThemedImage(
                    R.drawable.ic_content_selector_start_audio,
                    getThemeStyle()
                )
            }

            if (audioItem != null && audioItem.iconTintColor != -1) {
                audioImage.drawable.setTintColor(audioItem.iconTintColor)
            }

            // Alpha is reset to 1 here because the greyed branch lowers it and nothing else raises
            // it again.
            audioLayout.alpha = 1f
        } else {
            // Greyed form: 60% alpha, grey text, hidden badge and the plain themed icon. Unlike
            // copy, the icon gets no extra grey tint.
            audioLayout.alpha = 0.6f
            audioText.setTextColor(resources.getColor(android.R.color.darker_gray))
            binding.textNewAudioBadge.visibility = View.GONE
            audioImage.setThemedImage(R.drawable.ic_content_selector_start_audio, getThemeStyle())
        }
    }

    /**
     * In normal form the TRANSLATE item overrides the row and the info icon is hidden. In greyed
     * form the mode's info icon is shown, and the text, badge text and icon turn grey. The greyed
     * badge is made visible whatever newTranslateBadgeEnabled says.
     */
    private fun updateTranslate() {
        val translateItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.TRANSLATE }

        if (!translateGrayedOut) {
            val color = translateItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
            val typeface = translateItem?.fontFamily ?: Typeface.DEFAULT
            val name = translateItem?.name ?: resources.getString(R.string.content_selector_text_translate)

            translateText.apply {
                text = name
                this.typeface = typeface
                setTextColor(color)
            }

            if (translateItem != null && translateItem.icon != -1) {
                translateImage.setImageResource(translateItem.icon)
            } else {
                translateImage.drawable.clearTint()
                translateImage.setThemedImage(
                    R.drawable.ic_content_selector_translation,
                    getThemeStyle()
                )
            }

            translateItem?.iconTintColor?.takeIf { it != -1 }?.let {
                translateImage.drawable.setTintColor(it)
            }
            translateInfo.visibility = View.GONE
        } else {
            // The info icon follows the mode: white in dark mode, black for every other ColorMode.
            val infoIconRes = when (theme) {
                ColorMode.DARK_MODE -> R.drawable.ic_content_selector_info_white
                else -> R.drawable.ic_content_selector_info_black
            }
            translateInfo.setImageResource(infoIconRes)

            translateInfo.visibility = View.VISIBLE
            translateText.setTextColor(resources.getColor(android.R.color.darker_gray))
            newTranslateBadge.setTextColor(resources.getColor(android.R.color.darker_gray))
            newTranslateBadge.visibility = View.VISIBLE
            translateImage.setThemedImage(R.drawable.ic_content_selector_translation, getThemeStyle())
            translateImage.drawable.setTintColor(resources.getColor(android.R.color.darker_gray))
        }
    }

    /**
     * Sets the delete row's label, font, color, icon and spoken text. The parameter is highlighted
     * && noteCreated from every caller, and it picks between the delete-highlight-and-note and
     * delete-highlight strings unless the DELETE item supplies a name.
     */
    private fun setDeleteTextImageMode(isHighlighted: Boolean) {
        val deleteItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
            ?.find { it.itemType == ContentSelectorItemType.DELETE }

        val color = deleteItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
        val typeface = deleteItem?.fontFamily ?: Typeface.DEFAULT
        // A custom name wins over both default strings, so a customized delete row reads the same
        // with or without a note.
        val name = deleteItem?.name ?: if (isHighlighted) {
            context.getString(R.string.content_selector_text_delete_highlight_note)
        } else {
            context.getString(R.string.content_selector_text_delete_highlight)
        }

        val a11yLabel = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            deleteText.text,
            resources.getString(R.string.ally_content_selector_button)
        )

        deleteText.apply {
            text = name
            this.typeface = typeface
            setTextColor(color)
            contentDescription = a11yLabel
        }

        if (deleteItem != null && deleteItem.icon != -1) {
            deleteImage.setImageResource(deleteItem.icon)
        } else {
            deleteImage.drawable.clearTint()
            deleteImage.setThemedImage(
                R.drawable.ic_content_selector_delete,
                getThemeStyle()
            )
        }

        if (deleteItem != null && deleteItem.iconTintColor != -1) {
            deleteImage.drawable.setTintColor(deleteItem.iconTintColor)
        }
    }

    /**
     * The label switches between edit and new flashcard text unless the FLASHCARD item supplies a
     * name. At the limit the row is drawn grey with no badge, and the limit info icon can be
     * customized.
     */
    private fun setFlashCardTextImageMode(isFlashcardCreated: Boolean) {
        if (!flashcardLimitReached) {
            val flashCardItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ContentSelectorItemType.FLASHCARD }

            val color = flashCardItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
            val typeface = flashCardItem?.fontFamily ?: Typeface.DEFAULT
            val name = flashCardItem?.name ?: if (isFlashcardCreated) {
                context.getString(R.string.content_selector_edit_flashcard)
            } else {
                context.getString(R.string.content_selector_text_new_flashcard)
            }

            val a11yLabel = resources.getString(
                R.string.a11y_content_selector_affiliate_message,
                flashcardText.text,
                resources.getString(R.string.ally_content_selector_button)
            )

            flashcardText.apply {
                text = name
                this.typeface = typeface
                setTextColor(color)
                contentDescription = a11yLabel
            }

            if (flashCardItem != null && flashCardItem.icon != -1) {
                flashcardImage.setImageResource(flashCardItem.icon)
            } else {
                flashcardImage.drawable.clearTint()
                flashcardImage.setThemedImage(
                    R.drawable.ic_content_selector_new_flashcard_updated,
                    getThemeStyle()
                )
            }

            if (flashCardItem != null && flashCardItem.iconTintColor != -1) {
                flashcardImage.drawable.setTintColor(flashCardItem.iconTintColor)
            }
        } else {
            // Limit state keeps the current text and only greys the color and icon.
            // updateLimitInfoPositions shows the info icon during measurement.
            flashcardText.setTextColor(resources.getColor(android.R.color.darker_gray))
            newFlashcardBadge.visibility = View.GONE
            flashcardImage.setThemedImage(
                R.drawable.ic_content_selector_new_flashcard_updated,
                getThemeStyle()
            )
            flashcardImage.drawable.setTintColor(resources.getColor(android.R.color.darker_gray))

            // The limit info icon takes its drawable and tint from the NEWFLASHCARDBADGE item
            // rather than the FLASHCARD item. -1 in either field leaves the current one in place.
            contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ContentSelectorItemType.NEWFLASHCARDBADGE }
                ?.also {
                    if (it.infoIcon != -1) {
                        flashcardMaxLimitInfo.setImageResource(it.infoIcon)
                    }
                    if (it.infoIconTintColor != -1) {
                        flashcardMaxLimitInfo.drawable.setTintColor(it.infoIconTintColor)
                    }
                }
        }
    }


    /**
     * Note counterpart of setFlashCardTextImageMode. Below the limit it applies NOTE overrides and
     * the edit or create label; at the limit it greys the row and hides the note badge.
     */
    private fun setNoteTextImageMode(isHighlighted: Boolean) {

        if(!noteLimitReached){
            val noteItem = contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ContentSelectorItemType.NOTE }

            val color = noteItem?.textColor?.takeIf { it != -1 } ?: getThemeTextColor()
            val typeface = noteItem?.fontFamily ?: Typeface.DEFAULT
            val name = noteItem?.name ?: if (isHighlighted) {
                context.getString(R.string.content_selector_text_edit_note)
            } else {
                context.getString(R.string.content_selector_text_note)
            }

            // The spoken label is built from the name chosen above.
            val a11yLabel = resources.getString(
                R.string.a11y_content_selector_affiliate_message,
                name,
                resources.getString(R.string.ally_content_selector_button)
            )

            noteText.apply {
                setTextColor(color)
                this.typeface = typeface
                text = name
                contentDescription = a11yLabel
            }

            if (noteItem != null && noteItem.icon != -1) {
                noteImage.setImageResource(noteItem.icon)
            } else {
                noteImage.drawable.clearTint()
                noteImage.setThemedImage(
                    R.drawable.ic_content_selector_new_note_updated,
                    getThemeStyle()
                )
            }

            if (noteItem != null && noteItem.iconTintColor != -1) {
                noteImage.drawable.setTintColor(noteItem.iconTintColor)
            }
        } else {
            noteText.apply {
                setTextColor(resources.getColor(android.R.color.darker_gray))
            }
            newNoteBadge.visibility = View.GONE
            noteImage.setThemedImage(
                R.drawable.ic_content_selector_new_note_updated,
                getThemeStyle()
            )
            noteImage.drawable.setTintColor(resources.getColor(android.R.color.darker_gray))

            // Here the info icon drawable and tint come from the NOTE item itself, unlike the
            // flashcard row.
            contentSelectorScreenInfoList?.contentScreenItemInfoList
                ?.find { it.itemType == ContentSelectorItemType.NOTE }
                ?.also {
                    if (it.infoIcon != -1) {
                        noteMaxLimitInfo.setImageResource(it.infoIcon)
                    }
                    if (it.infoIconTintColor != -1) {
                        noteMaxLimitInfo.drawable.setTintColor(it.infoIconTintColor)
                    }
                }
        }
    }

    /**
     * Loads the drawable against a theme built from styleRes, so theme attributes inside it
     * resolve to the current mode's values. The wrapper exists only for this call.
     */
    private fun TextView.setTextBackground(drawableId: Int, styleRes: Int) {
        val wrapper = ContextThemeWrapper(this@FeedbackPopup.context, styleRes)
        background = ResourcesCompat.getDrawable(this@FeedbackPopup.resources, drawableId, wrapper.theme)
    }

    /**
     * Image version of setTextBackground. It is used for every default row icon and for the scroll
     * arrows.
     */
    private fun ImageView.setThemedImage(drawableId: Int, styleRes: Int) {
        val wrapper = ContextThemeWrapper(this@FeedbackPopup.context, styleRes)
        setImageDrawable(ResourcesCompat.getDrawable(this@FeedbackPopup.resources, drawableId, wrapper.theme))
    }

    /**
     * Any ColorMode other than dark and light falls through to the sepia badge style.
     */
    private fun getNewBadgeTheme(): Int = when (theme) {
        ColorMode.DARK_MODE -> R.style.IconNewBadgeThemeDark
        ColorMode.LIGHT_MODE -> R.style.IconNewBadgeThemeLight
        else -> R.style.IconNewBadgeThemeSepia
    }

    /**
     * Icon style per mode; the else branch covers every mode besides dark and light.
     */
    private fun getThemeStyle(): Int = when (theme) {
        ColorMode.DARK_MODE -> R.style.IconHighlightedThemeDark
        ColorMode.LIGHT_MODE -> R.style.IconHighlightedTheme
        else -> R.style.IconHighlightedThemeSephai
    }

    /**
     * Default row text color per mode. Custom textColor values other than -1 override it in each
     * styling method.
     */
    private fun getThemeTextColor(): Int = when (theme) {
        ColorMode.DARK_MODE -> resources.getColor(R.color.content_selector_text_color_dark)
        ColorMode.LIGHT_MODE -> resources.getColor(R.color.content_selector_text_color)
        else -> resources.getColor(R.color.content_selector_text_color_sephia)
    }

    /**
     * Starts by making every divider visible. Only when the highlighter is hidden does it then
     * hide one divider: that of the first row in this fixed order whose enabled flag is true, or
     * whose layout is VISIBLE for delete. Example: highlighter hidden, noteEnabled false and
     * socialPostEnabled true, so only newPostDivider becomes GONE.
     */
    private fun updateDividerVisibility(isHighlightEnabled: Boolean) {
        noteDivider.visibility = VISIBLE
        aiStudyDivider.visibility = VISIBLE
        newPostDivider.visibility = VISIBLE
        flashcardDivider.visibility = VISIBLE
        searchDivider.visibility = VISIBLE
        dictionaryDivider.visibility = VISIBLE
        deleteDivider.visibility = VISIBLE
        shareNoteDivider.visibility = VISIBLE
        menuOptionsDivider.visibility = VISIBLE
        audioDivider.visibility = VISIBLE
        copyDivider.visibility = VISIBLE
        translateDivider.visibility = VISIBLE

        // A when without a subject stops at its first true branch, so at most one divider is
        // hidden.
        if (!isHighlightEnabled) {
            when {
                noteEnabled -> noteDivider.visibility = View.GONE
                socialPostEnabled -> newPostDivider.visibility = View.GONE
                flashcardEnabled -> flashcardDivider.visibility = View.GONE
                startAudiobookEnabled -> audioDivider.visibility = View.GONE
                copyEnabled -> copyDivider.visibility = View.GONE
                searchEnabled -> searchDivider.visibility = View.GONE
                translateEnable -> translateDivider.visibility = View.GONE
                dictionaryEnabled -> dictionaryDivider.visibility = View.GONE
                deleteLayout.visibility == View.VISIBLE -> deleteDivider.visibility = View.GONE
                showHideOptionsMenuEnabled -> menuOptionsDivider.visibility = View.GONE
                isAIStudyEnabled -> aiStudyDivider.visibility = View.GONE
                shareEnabled -> shareNoteDivider.visibility = View.GONE
            }
        }
    }

    /**
     * isEnabled false stops the row from delivering clicks. The grey look is drawn separately by
     * setFlashCardTextImageMode.
     */
    private fun updateFlashcardEnabledState(){
        flashcardLayout.isEnabled = !flashcardLimitReached
    }

    /**
     * Same for the note row, whose grey look comes from setNoteTextImageMode.
     */
    private fun updateNoteEnabledState(){
        noteLayout.isEnabled = !noteLimitReached
    }

    /**
     * Read-only views of shareEnabled and shareNoteClicked. The highlight color listener reads
     * isShareEnabled.
     */
    val isShareEnabled: Boolean
        get() = shareEnabled
    val isShareNoteClicked: Boolean
        get() = shareNoteClicked

    /**
     * Inflates the layout, finds every view, sets initial visibility from the flag defaults and
     * wires the click handlers. All flags still hold their declared defaults here. Every badge
     * starts GONE, and only the highlighter, the note row and the AI study row start visible until
     * updateAllVisibility applies the real flags.
     */
    init {
        // attachToRoot true makes this view the parent, so the findViewById calls below search the
        // inflated tree.
        binding = ContentSelectorBinding.inflate(LayoutInflater.from(context), this, true)
        noteImage = findViewById(R.id.imageNote)
        aiStudyImage = findViewById(R.id.imageAIStudyTool)
        shareImage = findViewById(R.id.imageShare)
        noteText = findViewById(R.id.textNote)
        aiStudyText = findViewById(R.id.textAIStudyTool)
        newPostText = findViewById(R.id.textNewPost)
        contentScrollView = findViewById(R.id.contentScroll)
        // Registering the view itself routes scroll events to onScrollChange, which keeps the
        // arrows in step with the scroll position.
        contentScrollView.setOnScrollChangeListener(this)
        scrollUpArrow = findViewById(R.id.uparrow)
        scrollUpArrow.setOnClickListener { contentScrollView.smoothScrollTo(contentScrollView.height / visibleItemCount, scrollUpArrow.scrollY) }
        scrollDownArrow = findViewById(R.id.downarrow)
        // Steps down by the height updateLayoutHeights gives the visible area: 24dp in pixels,
        // times 2, times a slot count. The mapping matches updateLayoutHeights except that counts
        // 2 to 4 are halved too. Example at density 2: margin 48 and visibleItemCount 7 give
        // (3.5).roundToInt() = 4, so the view scrolls by 48 * 2 * 4 = 384 px.
        scrollDownArrow.setOnClickListener {
            val margin = TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    scrollDownArrow.resources.displayMetrics
                ).toInt()
            val visibleItemCountFinal = when (visibleItemCount) {
                // 9 uses integer division (9 / 2 = 4) and 10 uses 10 / 2.5 = 4.0, so 8, 9 and 10
                // items all step by four slots.
                9 -> visibleItemCount/2
                10 -> (visibleItemCount/2.5).roundToInt()
                else -> (visibleItemCount.toFloat()/2).roundToInt()
            }
            contentScrollView.smoothScrollBy(
                scrollDownArrow.scrollX,
                margin * 2 * visibleItemCountFinal
            )
        }
        // Each badge's starting visibility comes from its flag's default, which is false for all
        // of them, so all start GONE.
        newSocialPostBadge = findViewById(R.id.textNewBadge)
        newSocialPostBadge.visibility = if(socialPostNewBadgeEnabled) View.VISIBLE else View.GONE

        newNoteBadge = findViewById(R.id.textNewNoteBadge)
        newNoteBadge.visibility = if(newNoteBadgeEnabled) View.VISIBLE else View.GONE

        newFlashcardBadge = findViewById(R.id.textNewFlashcardBadge)
        newFlashcardBadge.visibility = if(newFlashcardBadgeEnabled) View.VISIBLE else View.GONE

        newAIStudyToolBadge = findViewById(R.id.textNewBadgeAIStudyTool)
        newAIStudyToolBadge.visibility = if(isAIStudyToolBadgeEnabled) View.VISIBLE else View.GONE

        newSearchBadge = findViewById(R.id.textNewsearchBadge)
        newSearchBadge.visibility = if(newSearchBadgeEnabled) View.VISIBLE else View.GONE

        newTranslateBadge = findViewById(R.id.textNewTranslateBadge)
        newTranslateBadge.visibility = if(newTranslateBadgeEnabled) View.VISIBLE else View.GONE

        newDeleteBadge = findViewById(R.id.textNewDeleteBadge)
        newDeleteBadge.visibility = if(newDeleteBadgeEnabled) View.VISIBLE else View.GONE

        newDictionaryBadge = findViewById(R.id.textNewDictionaryBadge)
        newDictionaryBadge.visibility = if(newDictionaryBadgeEnabled) View.VISIBLE else View.GONE

        menuOptionsBadge = findViewById(R.id.textMenuOptionsBadge)
        menuOptionsBadge.visibility = if(showHideOptionsMenuBadgeEnabled) View.VISIBLE else View.GONE

        newAudioBadge = findViewById(R.id.textNewAudioBadge)
        newAudioBadge.visibility = if(newStartAudiobookBadgeEnabled) View.VISIBLE else View.GONE

        newCopyBadge = findViewById((R.id.textNewCopyBadge))
        newCopyBadge.visibility = if(newCopyBadgeEnabled) View.VISIBLE else View.GONE
        newPostImage = findViewById(R.id.imageNewPost)
        flashcardText = findViewById(R.id.textFlashcard)
        flashcardImage = findViewById(R.id.imageFlashcard)
        deleteText = findViewById(R.id.textDelete)
        deleteLayout = findViewById(R.id.layoutDelete)
        shareLayout = findViewById(R.id.layoutShare)
        deleteImage = findViewById(R.id.imageDelete)
        contentSelectorView = findViewById(R.id.contentSelector)

        contentSelectorMainView = findViewById(R.id.contentSelectorMain)
        searchText = findViewById(R.id.textSearch)
        translateText = findViewById(R.id.textTranslate)
        searchImage = findViewById(R.id.imageSearch)
        translateImage = findViewById(R.id.imageTranslate)
        dictionaryText = findViewById(R.id.textDictionary)
        dictionaryImage = findViewById(R.id.imageDictionary)
        menuOptionsText = findViewById(R.id.textMenuOptions)
        menuOptionsImage = findViewById(R.id.imageMenuOptions)
        audioText = findViewById(R.id.textAudio)
        copyText = findViewById(R.id.textCopy)
        shareText = findViewById(R.id.textShare)
        audioImage = findViewById(R.id.imageAudio)
        copyImage = findViewById(R.id.imageCopy)
        noteDivider = findViewById(R.id.dividerNote)
        aiStudyDivider = findViewById(R.id.dividerAIStudyTool)
        shareNoteDivider = findViewById(R.id.dividerShareNote)
        newPostDivider = findViewById(R.id.dividerNewPost)
        flashcardDivider = findViewById(R.id.dividerFlashcard)
        searchDivider = findViewById(R.id.dividerSearch)
        translateDivider = findViewById(R.id.dividerTranslate)
        deleteDivider = findViewById(R.id.dividerDelete)
        dictionaryDivider = findViewById(R.id.dividerDictionary)
        menuOptionsDivider = findViewById(R.id.dividerMenuOptions)
        audioDivider = findViewById(R.id.dividerAudio)
        copyDivider = findViewById(R.id.dividerCopy)

        noteMaxLimitInfo = findViewById(R.id.imageNoteMaxLimitInfo)
        flashcardMaxLimitInfo = findViewById(R.id.imageFlashcardMaxLimitInfo)

        translateInfo = findViewById(R.id.textTranslateInfo)
        shareNoteInfo = findViewById(R.id.textShareInfo)

        // Initial highlighter visibility follows highlightEnabled alone. updateAllVisibility later
        // also requires showHighlight.
        highlighterView = findViewById(R.id.highlighter_view)
        highlighterView.visibility = if(highlightEnabled) View.VISIBLE else View.GONE

        // Both flags are false at this point, so this draws the create-note state. It runs before
        // noteLayout is found, which it does not use.
        setNoteTextImageMode(highlighted && !noteCreated)
        // Reports the picked color to the owner, re-skins the radios and decides whether the share
        // row shows.
        highlighterView.setOnHighlightColorChangeListener { highlightColor ->
            if(shareNoteClicked && highlighterView.highlightColor == HighlightColor.NOCOLOR ) {
                // In share mode with no color currently set in the highlighter, the owner receives
                // BLUE instead of the incoming color.
                highlightColorListener?.invoke(HighlightColor.BLUE)
            }else{
                highlightColorListener?.invoke(highlightColor)
            }

            // The share row needs shareEnabled, plus either share mode or a checked highlight.
            shareLayout.visibility = if((shareNoteClicked || highlighterView.highlightChecked) && isShareEnabled) View.VISIBLE else View.GONE
            // A BLUE pick switches to the one-color share look and the unshare label. Any other
            // color restores all three radios and the share label.
            if(highlightColor == HighlightColor.BLUE) {
                highlighterView.rdYellow.setBackgroundResource(R.drawable.ic_cs_highlight_blue)
                highlighterView.rdYellow.isClickable = false
                highlighterView.rdYellow.visibility = VISIBLE
                highlighterView.rdGreen.visibility = View.INVISIBLE
                highlighterView.rdPink.visibility = View.INVISIBLE
                shareText.setText(highlighterView.resources.getString(R.string.content_selector_text_unshare_note))
            }else{
                highlighterView.rdYellow.setBackgroundResource(R.drawable.ic_cs_highlight_yellow)
                highlighterView.rdYellow.isClickable = true
                highlighterView.rdYellow.visibility = VISIBLE
                highlighterView.rdGreen.visibility = View.VISIBLE
                highlighterView.rdPink.visibility = View.VISIBLE
                shareText.setText(highlighterView.resources.getString(R.string.content_selector_text_share_note))

            }
            // Runs last, because the share row's visibility may have just changed the number of
            // visible children.
            updateLayoutHeights()
        }

        // The highlighter's limit tap is forwarded to toolTipListener unchanged; a null view is
        // dropped.
        highlighterView.setOnMaxLimitClickListener { view, width, x, message ->
            view?.let { toolTipListener ?. invoke(it, width, x, message) }
        }

        // Toggles share mode based on the label currently shown. An unshare label switches back to
        // three colors and applies YELLOW; any other label switches to the blue-only look and
        // applies BLUE. The handler works on the highlighter directly and assigns neither
        // shareNoteClicked nor highlightColor.
        shareLayout.setOnClickListener {
            if (shareText.text.toString() == shareLayout.resources.getString(R.string.content_selector_text_unshare_note)) {
                shareText.text = shareLayout.resources.getString(R.string.content_selector_text_share_note)
                highlighterView.rdYellow.isChecked = true
                highlighterView.rdYellow.setBackgroundResource(R.drawable.ic_cs_highlight_yellow)
                highlighterView.rdYellow.isClickable = true
                highlighterView.rdYellow.visibility = VISIBLE
                highlighterView.rdGreen.visibility = View.VISIBLE
                highlighterView.rdPink.visibility = View.VISIBLE
                highlighterView.applyHighlightColor(HighlightColor.YELLOW)
            } else {
                shareText.text = shareLayout.resources.getString(R.string.content_selector_text_unshare_note)
                highlighterView.rdYellow.setBackgroundResource(R.drawable.ic_cs_highlight_blue)
                highlighterView.rdYellow.isClickable = false
                highlighterView.rdYellow.visibility = VISIBLE
                highlighterView.rdGreen.visibility = View.INVISIBLE
                highlighterView.rdPink.visibility = View.INVISIBLE
                highlighterView.applyHighlightColor(HighlightColor.BLUE)
            }
            // The owner is notified after the radios and label have changed.
            shareNoteListener?.invoke()
        }

        // Found only now, after the handlers above. Its visibility follows noteEnabled's default,
        // which is true during construction.
        noteLayout = findViewById(R.id.layoutNote)
        noteLayout.visibility = if (noteEnabled) VISIBLE else GONE

        // Reset the state of the note layout
        setNoteTextImageMode(highlighted && noteCreated)

        // The action depends on noteCreated alone, not on highlighted, so it can be EDIT while the
        // label still reads as create.
        noteLayout.setOnClickListener {
            // Determine the action based on whether the note is created
            val action = if (noteCreated) CreateOrEditAction.EDIT else CreateOrEditAction.CREATE

            // Notify listeners
            noteClickListener?.invoke(action)
        }

        // Starts visible or gone according to isAIStudyEnabled's default, true here.
        aiStudyLayout = findViewById(R.id.layoutAIStudyTool)
        aiStudyLayout.visibility = if(isAIStudyEnabled) View.VISIBLE else View.GONE
        aiStudyLayout.setOnClickListener {
            aiStudyToolListener?.invoke()
        }
        newPostLayout = findViewById(R.id.layoutNewPost)
        newPostLayout.visibility = if(socialPostEnabled) View.VISIBLE else View.GONE
        newPostLayout.setOnClickListener {
            newPostListener?.invoke()
        }
        // Spoken labels in init are built from the default strings, so a name from a customization
        // item does not change what is announced for this row.
        val a11yLabelForNewPost = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            newPostLayout.resources.getString(R.string.content_selector_text_post_a_question),
            newPostLayout.resources.getString(R.string.ally_content_selector_button)
        )
        newPostLayout.contentDescription = a11yLabelForNewPost
        flashcardLayout = findViewById(R.id.layoutFlashcard)
        flashcardLayout.visibility = if(flashcardEnabled) View.VISIBLE else View.GONE
        setFlashCardTextImageMode(highlighted && flashcardCreated)
        flashcardLayout.setOnClickListener{
            // As with notes, the mode follows flashcardCreated only. While the layout is disabled
            // at the limit, this click is not delivered.
            val mode = if(flashcardCreated) CreateOrEditMode.EDIT else CreateOrEditMode.CREATE
            flashcardListener?.invoke(mode)
        }

        searchLayout = findViewById(R.id.layoutSearch)
        searchLayout.visibility = if(searchEnabled) View.VISIBLE else View.GONE
        searchLayout.setOnClickListener { searchListener ?.invoke() }
        val a11yLabelForSearch = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            searchLayout.resources.getString(R.string.content_selector_text_search),
            searchLayout.resources.getString(R.string.ally_content_selector_button)
        )
        searchLayout.contentDescription = a11yLabelForSearch
        translateLayout = findViewById(R.id.layoutTranslate)
        translateLayout.visibility = if(translateEnable) View.VISIBLE else View.GONE
        // While greyed, the row still looks tappable but the click is dropped; its info icon
        // explains why.
        translateLayout.setOnClickListener{
            if(!translateGrayedOut) {
                translateListener ?. invoke()
            }
        }
        val a11yLabelForTranslate = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            translateLayout.resources.getString(R.string.content_selector_text_translate),
            translateLayout.resources.getString(R.string.ally_content_selector_button)
        )
        translateLayout.contentDescription = a11yLabelForTranslate
        dictionaryLayout = findViewById(R.id.layoutDictionary)
        dictionaryLayout.visibility = if(dictionaryEnabled) View.VISIBLE else View.GONE
        dictionaryLayout.setOnClickListener { dictionaryListener ?.invoke() }
        val a11yLabelForDictionary = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            dictionaryLayout.resources.getString(R.string.content_selector_text_dictionary),
            dictionaryLayout.resources.getString(R.string.ally_content_selector_button)
        )
        dictionaryLayout.contentDescription = a11yLabelForDictionary
        // During construction all three flags are still false, so the row starts GONE.
        deleteLayout.visibility = if (removeEnabled || highlighted || noteCreated) View.VISIBLE else View.GONE // Show when removal is enabled or there is a highlight or note
        setDeleteTextImageMode(highlighted && noteCreated)
        deleteLayout.setOnClickListener { deleteListener ?.invoke() }

        menuOptionsLayout = findViewById(R.id.layoutMenuOptions)
        menuOptionsLayout.visibility = if(showHideOptionsMenuEnabled) View.VISIBLE else View.GONE
        menuOptionsLayout.setOnClickListener{ menuOptionsListener ?.invoke() }
        val a11yLabelForMenu = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            menuOptionsLayout.resources.getString(R.string.content_selector_text_customize),
            menuOptionsLayout.resources.getString(R.string.ally_content_selector_button)
        )
        menuOptionsLayout.contentDescription = a11yLabelForMenu
        audioLayout = findViewById(R.id.layoutAudio)
        audioLayout.visibility = if(startAudiobookEnabled) View.VISIBLE else View.GONE
        // Clicks are dropped while startAudioHereGreyOut is set, matching the greyed look from
        // updateStartAudio.
        audioLayout.setOnClickListener{ if(!startAudioHereGreyOut) audioListener ?.invoke() }
        val a11yLabelForStartAudio = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            audioLayout.resources.getString(R.string.content_selector_text_start_audiobook),
            audioLayout.resources.getString(R.string.ally_content_selector_button)
        )
        audioLayout.contentDescription = a11yLabelForStartAudio
        copyLayout = findViewById(R.id.layoutCopy)
        copyLayout.visibility = if (copyEnabled) View.VISIBLE else View.GONE
        // While copy is greyed nothing happens. Otherwise the copy-to-clipboard announcement
        // string is passed to ClipboardUtils.copyToClipboard, and then copyListener runs.
        copyLayout.setOnClickListener{
            if(!copyGreyedOut){
                val announcement = copyLayout.resources.getString(R.string.a11y_content_selector_copy_clipboard)
                ClipboardUtils.copyToClipboard(context, announcement)
                copyListener ?.invoke()
            }
        }
        val a11yLabelForCopy = resources.getString(
            R.string.a11y_content_selector_affiliate_message,
            copyLayout.resources.getString(R.string.content_selector_text_copy),
            copyLayout.resources.getString(R.string.ally_content_selector_button)
        )
        copyLayout.contentDescription = a11yLabelForCopy

        // The three info icons share this view's onClick, which tells them apart by view id.
        findViewById<AppCompatImageView>(R.id.imageNoteMaxLimitInfo).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.imageFlashcardMaxLimitInfo).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.textTranslateInfo).setOnClickListener(this)
    }

    fun setOnPrimaryListener(action: () -> Unit) {
        primaryListener = action
    }

    /**
     * The callback receives colors from the highlighter listener, including the BLUE substitution
     * made in share mode.
     */
    fun setOnHighlightColorListener(action: (HighlightColor) -> Unit) {
        highlightColorListener = action
    }
    fun setOnNewPostClickListener(action: () -> Unit) {
        newPostListener = action
    }
    /**
     * The callback receives CREATE or EDIT, decided from noteCreated when the row is clicked.
     */
    fun setOnNoteClickListener(action: (CreateOrEditAction) -> Unit) {
        noteClickListener = action
    }
    fun setOnDeleteClickListener(action: () -> Unit) {
        deleteListener = action
    }
    fun setOnSearchClickListener(action: () -> Unit) {
        searchListener = action
    }
    fun setOnShareNoteClickListener(action: () -> Unit) {
        shareNoteListener = action
    }

    /**
     * The callback gets the anchor view, the row's width, the row's screen x from getScreenX and
     * the message. Both the info icons and the highlighter's limit taps use it.
     */
    fun setOnToolTipListener(action: (view: View, width: Int, x: Int, string: String) -> Unit) {
        toolTipListener = action
    }

    /**
     * Sets both the scroll view and the row container to margin * 2 * slots in landscape on a
     * non-tablet; elsewhere both heights become 0 and the arrows hide. It must run after row
     * visibilities change, because it counts them. The layout params are changed in place.
     */
    fun updateLayoutHeights() {
        visibleItemCount = 0
        // Outside this branch, visibleItemCount stays 0 after the reset above.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !tablet) {
            for (i in 0 until contentSelectorView.childCount) {
                val childView = contentSelectorView.getChildAt(i)
                if (childView.visibility == View.VISIBLE) {
                    visibleItemCount += 1
                }
            }
            // 24dp converted to pixels; at density 3 this is 72.
            val margin = TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    resources.displayMetrics
                ).toInt()

            val nestedScrollViewParams = contentScrollView.layoutParams
            val contentSelectorParams =  contentSelectorView.layoutParams
            // Counts 2 to 4 keep a slot per item. 9 and 10 map to 4, and other counts are halved
            // with .5 rounded up. Examples: 5 gives 3, 7 gives 4, 11 gives 6, 1 gives 1 and 0
            // gives 0. At density 3 with 7 items, the height is 72 * 2 * 4 = 576 px.
            val visibleItemCountFinal = when (visibleItemCount) {
                2 -> visibleItemCount
                3 -> visibleItemCount
                4 -> visibleItemCount
                9 -> visibleItemCount/2
                10 -> (visibleItemCount/2.5).roundToInt()
                else -> (visibleItemCount.toFloat()/2).roundToInt()
            }
            nestedScrollViewParams.height = margin * 2 * visibleItemCountFinal
            contentSelectorParams.height = margin * 2 * visibleItemCountFinal

            // Up to four items need no scrolling, so both arrows hide. Above that, the arrows are
            // reset here only when the view sits at the top; otherwise onScrollChange keeps them
            // current.
            if (visibleItemCount <= 4) {
                scrollUpArrow.visibility = View.GONE
                scrollDownArrow.visibility = View.GONE
            }else{
                if(contentScrollView.scrollY == 0) {
                    scrollUpArrow.visibility = View.GONE
                    scrollDownArrow.visibility = View.VISIBLE
                }
            }

        } else {
            scrollUpArrow.visibility = View.GONE
            scrollDownArrow.visibility = View.GONE
            val nestedScrollViewParams = contentScrollView.layoutParams
            val contentSelectorParams =  contentSelectorView.layoutParams
            // In this branch both views get height 0.
            nestedScrollViewParams.height = 0
            contentSelectorParams.height = 0
        }
    }

    /**
     * Updates the arrows after each scroll, only in landscape on a non-tablet with more than four
     * items. At the bottom only the up arrow shows, at the top only the down arrow, and in between
     * both. If everything fits, both canScrollVertically checks are false and the bottom case
     * applies.
     */
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !tablet) {
            if(visibleItemCount <= 4){
                scrollUpArrow.visibility = View.GONE
                scrollDownArrow.visibility = View.GONE
            } else {
                if (scrollY == 0) {
                    scrollUpArrow.visibility = View.GONE
                    scrollDownArrow.visibility = View.VISIBLE
                }
                //if scrolled to the bottom hide just the down  arrow
                if (!v.canScrollVertically(1)) {
                    // The bottom check comes first, so it wins whenever both directions are
                    // blocked.
                    scrollUpArrow.visibility = View.VISIBLE
                    scrollDownArrow.visibility = View.GONE
                    //if scrolled to the top hide only the up arrow
                } else if (!v.canScrollVertically(-1)) {
                    scrollUpArrow.visibility = View.GONE
                    scrollDownArrow.visibility = View.VISIBLE
                } else {
                    scrollUpArrow.visibility = View.VISIBLE
                    scrollDownArrow.visibility = View.VISIBLE
                }
            }
        } else {
            // On tablets and in portrait the arrows never show.
            scrollUpArrow.visibility = View.GONE
            scrollDownArrow.visibility = View.GONE
        }
    }

    /**
     * The one place where row visibilities follow the flags: each row shows only when its show and
     * enabled flags are both true. Delete and share rows are not touched here.
     */
    fun updateAllVisibility() {
        highlighterView.visibility = if(showHighlight && highlightEnabled) View.VISIBLE else View.GONE
        noteLayout.visibility = if(showNote && noteEnabled) View.VISIBLE else View.GONE
        aiStudyLayout.visibility = if(showAIStudyTool && isAIStudyEnabled) View.VISIBLE else View.GONE
        newPostLayout.visibility = if(showSocialPost && socialPostEnabled) View.VISIBLE else View.GONE
        flashcardLayout.visibility = if(showFlashCard && flashcardEnabled) View.VISIBLE else View.GONE
        searchLayout.visibility = if(showSearch && searchEnabled) View.VISIBLE else View.GONE
        audioLayout.visibility = if(showAudioOption && startAudiobookEnabled) View.VISIBLE else View.GONE
        copyLayout.visibility = if(showCopyOption && copyEnabled) View.VISIBLE else View.GONE
        translateLayout.visibility = if(showTranslateOption && translateEnable) View.VISIBLE else View.GONE
        dictionaryLayout.visibility = if(showDictionary && dictionaryEnabled) View.VISIBLE else View.GONE
        menuOptionsLayout.visibility = if(showHideOption && showHideOptionsMenuEnabled) View.VISIBLE else View.GONE

        // Divider logic reads the highlighter's resulting visibility, so it has to run after the
        // line that sets it.
        updateDividerVisibility(highlighterView.visibility == View.VISIBLE)
        // Heights come last because they count the visibilities set above.
        updateLayoutHeights()
    }

    /**
     * Rebinds the whole popup to a color mode and an optional customization list. Labels that
     * depend on state read highlighted, noteCreated, flashcardCreated, the limit flags and the
     * greyed flags as they stand, so set those before calling. Dividers are restyled before
     * updateAllVisibility, so visibility and heights are settled last.
     */
    fun bindData(isETextTheme: ColorMode, updatedScreenInfo: ContentSelectorScreenInfoList?) {
        // Stored first because every styling method below reads theme and the list.
        this.theme = isETextTheme
        this.contentSelectorScreenInfoList = updatedScreenInfo

        // Apply highlighter theme and info
        highlighterView.applyThemeAndInfo(isETextTheme, updatedScreenInfo)

        // Apply background theme
        updateContentBackground()

        // The edit-note label needs both highlighted and noteCreated.
        setNoteTextImageMode(highlighted && noteCreated)

        updateAIStudyTool()

        updateAIStudyToolBadge()
        updatePostQuestion()
        updateSocialPostBadge()
        updateNoteBadge()
        updateFlashcardBadge()
        updateSearchBadge()
        updateDictionaryBadge()
        updateDeleteBadge()
        updateStartAudioBadge()
        updateCopyBadge()
        updateTranslateBadge()

        // The edit-flashcard label likewise needs both highlighted and flashcardCreated; at the
        // flashcard limit the grey form is drawn instead.
        setFlashCardTextImageMode(highlighted && flashcardCreated)
        updateSearch()
        updateTranslate()
        updateDictionary()
        setDeleteTextImageMode(highlighted && noteCreated)
        updateMenuOptions()
        updateMenuOptionsBadge()
        updateStartAudio()
        updateCopy()
        updateShareNote()

        // Divider colors are applied before updateDividerVisibility decides which ones show.
        updateDividers()

        updateAllVisibility()

        // The arrow icons are reloaded so they follow the new mode.
        scrollUpArrow.setThemedImage(R.drawable.ic_content_selector_up_arrow, getThemeStyle())
        scrollDownArrow.setThemedImage(R.drawable.ic_content_selector_down_arrow, getThemeStyle())
    }

    /**
     * Picks the tooltip text for the tapped info icon. The note message comes from the NOTE item
     * and the flashcard message from NEWFLASHCARDBADGE. The anchor width and x belong to the whole
     * row rather than the icon, which lets the tooltip align with the row.
     */
    override fun onClick(view: View?) {
        val flashcardLimitMessage = contentSelectorScreenInfoList ?.contentScreenItemInfoList?.find { it.itemType == ContentSelectorItemType.NEWFLASHCARDBADGE }

        val noteLimitMessage = contentSelectorScreenInfoList ?.contentScreenItemInfoList?.find { it.itemType == ContentSelectorItemType.NOTE }

        // The lookups above run before this check, so a null view only skips the dispatch.
        if (view == null) return

        when (view.id) {
            R.id.imageNoteMaxLimitInfo -> {
                // A custom message is used only when the limit is reached and the item has an
                // infoMessage; otherwise the default limit string is used.
                if (noteLimitReached && noteLimitMessage?.infoMessage != null) {
                    toolTipListener ?. invoke(view, noteLayout.width, noteLayout.getScreenX(), noteLimitMessage.infoMessage.toString())
                } else {
                    toolTipListener ?. invoke(view, noteLayout.width, noteLayout.getScreenX(),
                        resources.getString(R.string.content_selector_text_highlight_max_limit))
                }
            }
            R.id.imageFlashcardMaxLimitInfo -> {
                if (flashcardLimitReached && flashcardLimitMessage?.infoMessage != null) {
                    toolTipListener ?. invoke(view, flashcardLayout.width, flashcardLayout.getScreenX(), flashcardLimitMessage.infoMessage.toString())
                } else {
                    toolTipListener ?. invoke(view, flashcardLayout.width, flashcardLayout.getScreenX(),
                        resources.getString(R.string.content_selector_text_flashcard_max_limit))
                }
            }
            R.id.textTranslateInfo -> {
                // Translate always shows the fixed info_translation string, with no customization
                // lookup.
                toolTipListener ?. invoke(view, translateLayout.width, translateLayout.getScreenX(), context.getString(R.string.info_translation))
            }
        }
    }

    /**
     * After the normal measure, this adjusts the limit info icons and label widths. It runs on
     * every measure pass, so the widths it reads are those from the previous layout.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        updateLimitInfoPositions()
    }

    /**
     * While a limit holds, it themes and shows that row's info icon and caps the label width so
     * the text leaves room for the icon. The cap is the info container width minus the icon width
     * and the left and right margins of both views; margins count as 0 when the layout params are
     * not MarginLayoutParams. Example: container 300 px, icon 48, label margins 16 and 0, icon
     * margins 8 and 8 give maxWidth 220.
     */
    private fun updateLimitInfoPositions() {

        if(noteLimitReached) {
            val noteLimitInfoLayout = findViewById<ConstraintLayout>(R.id.layoutNoteInfo)
            val noteMaxLimitInfoImage = findViewById<ImageView>(R.id.imageNoteMaxLimitInfo)

            noteMaxLimitInfoImage.applyInfoIconTheme(noteMaxLimitInfoImage, theme)
            noteMaxLimitInfoImage.visibility = View.VISIBLE

            // Each margin term uses a safe cast, so any layout params type works without a cast
            // failure.
            val noteTextWidth = noteLimitInfoLayout.width - noteMaxLimitInfoImage.width -
                    ((noteText.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((noteText.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) -
                    ((noteMaxLimitInfoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((noteMaxLimitInfoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            noteText.maxWidth = noteTextWidth
        }
        if(flashcardLimitReached) {
            val flashcardLimitInfoLayout = findViewById<ConstraintLayout>(R.id.layoutFlashcardInfo)
            val flashcardMaxLimitInfoImage =
                findViewById<ImageView>(R.id.imageFlashcardMaxLimitInfo)

            flashcardMaxLimitInfoImage.applyInfoIconTheme(flashcardMaxLimitInfoImage, theme)
            flashcardMaxLimitInfoImage.visibility = View.VISIBLE

            val flashcardTextWidth = flashcardLimitInfoLayout.width - flashcardMaxLimitInfoImage.width -
                    ((flashcardText.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((flashcardText.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0) -
                    ((flashcardMaxLimitInfoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((flashcardMaxLimitInfoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            flashcardText.maxWidth = flashcardTextWidth
        }
    }

    /**
     * Lets the owner fire the close callback. Within this class only this method invokes
     * closeListener.
     */
    fun notifyClose() {
        closeListener?.invoke()
    }

    /**
     * The callback runs on a tap of the customize row; it is not blocked by any greyed flag.
     */
    fun setOnMenuOptionsClickListener(action: () -> Unit) {
        menuOptionsListener = action
    }

    /**
     * The audio row calls this only while startAudioHereGreyOut is false.
     */
    fun setOnAudioClickListener(action: () -> Unit) {
        audioListener = action
    }

    /**
     * The translate row calls this only while translateGrayedOut is false.
     */
    fun setOnTranslateClickListener(action: () -> Unit) {
        translateListener = action
    }

    fun setOnAIStudyToolClickListener(action: () -> Unit) {
        aiStudyToolListener = action
    }

    /**
     * Runs after the clipboard call in the copy row's handler, and only while copy is not greyed.
     */
    fun setOnCopyClickListener(action: () -> Unit) {
        copyListener = action
    }

    fun setOnDictionaryClickListener(action: () -> Unit) {
        dictionaryListener = action
    }

    fun setOnCloseListener(action: () -> Unit) {
        closeListener = action
    }

    /**
     * The callback receives CREATE or EDIT, decided from flashcardCreated when the row is clicked.
     */
    fun setOnFlashcardClickListener(action: (CreateOrEditMode) -> Unit) {
        flashcardListener = action
    }

}
