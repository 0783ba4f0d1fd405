/*
 * Builds a themed customization panel of nine content-selection actions (highlight, note, AI
 * study, new post, flashcard, search, start audiobook, copy and translate), each with an icon, a
 * label and a toggle, all inflated from one layout. A host calls bindAll with a ColorMode to apply
 * text colours, icon styles, backgrounds and toggle drawables, uses the show* properties to hide
 * rows, and uses the set*Enabled methods to check or uncheck toggles. Every toggle change
 * refreshes that row's spoken description and reports the item type and new state to the action
 * listener. A tap on the outer area or the close icon calls dispatchState, which sends all nine
 * visible-and-checked flags at once to the state listener. The theme is read only while styling,
 * so a new ColorMode shows up only after another bindAll.
 */
package app.contentselector

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatToggleButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dratetia.contentselector.R
import app.contentselector2.ContentSelectorItemType
import app.contentselector2.ContentSelectorScreenInfoList
import contentselector.colors.ColorMode
import contentselector.colors.ContentSelectorStyles
import ui.viewutils.clearTint
import ui.viewutils.configureTextView

/**
 * The view owns every child it looks up in init, and it keeps two callback slots: a per-toggle
 * action listener and a nine-flag state listener. Styling comes only from bindAll; until bindAll
 * runs, the children keep whatever the inflated layout gives them.
 */
class EquationTextRenderer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val noteImage: AppCompatImageView
    private val aiStudyImage: AppCompatImageView
    private val highlightImage: AppCompatImageView
    private val highlightText: TextView
    private val noteText: TextView
    private val aiStudyText: TextView
    private val newPostText: TextView
    private val newPostImage: AppCompatImageView
    private val flashcardText: TextView
    private val flashcardImage: AppCompatImageView
    private val cardLayout: CardView
    private val searchText: TextView
    private val searchImage: AppCompatImageView
    private val noteDivider: View
    private val aiStudyDivider: View
    private val newPostDivider: View
    private val flashcardDivider: View
    private val searchDivider: View
    private val headerDivider: View

    private val startAudiobookText: TextView
    private val copyText: TextView
    private val translateText: TextView
    private val startAudiobookImage: AppCompatImageView
    private val copyImage: AppCompatImageView
    private val translateImage: AppCompatImageView
    private val startAudiobookDivider: View
    private val outerLayout: RelativeLayout
    private val closeImage: AppCompatImageView
    private val titleText: TextView
    private val descriptionText: TextView
    private val highlightToggle: AppCompatToggleButton
    private val newPostToggle: AppCompatToggleButton
    private val noteToggle: AppCompatToggleButton
    private val aiStudyToggle: AppCompatToggleButton
    private val searchToggle: AppCompatToggleButton
    private val flashcardToggle: AppCompatToggleButton
    private val startAudiobookToggle: AppCompatToggleButton
    private val copyToggle: AppCompatToggleButton
    private val translateToggle: AppCompatToggleButton
    private val highlightLayout: RelativeLayout
    private val newPostLayout: RelativeLayout
    private val flashcardLayout: RelativeLayout
    private val searchLayout: RelativeLayout
    private val noteLayout: RelativeLayout
    private val aiStudyLayout: RelativeLayout
    private val startAudiobookLayout: RelativeLayout
    private val copyLayout: RelativeLayout
    private val translateLayout: RelativeLayout
    /**
     * The nine booleans arrive in dispatchState's order: highlight, note, flashcard, search, new
     * post, start audiobook, copy, translate, AI study. This differs from the order of the fields
     * and of the set*Data calls, so a receiver must map them by position.
     */
    private var submitListener: Function9<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Unit>? =
        null
    /**
     * Called from every toggle handler with the row's ContentSelectorItemType and the new checked
     * state. It fires for user taps and also for programmatic isChecked changes made by the
     * set*Enabled methods.
     */
    private var actionListener: ((ContentSelectorItemType, Boolean) -> Unit)? = null
    /**
     * These nine flags record the last value given to the matching set*Enabled method and start as
     * true. A user tapping a toggle does not update them. Only setDividers reads them, to choose
     * which divider to hide.
     */
    private var highlightEnabled = true
    private var noteEnabled = true
    private var aiStudyEnabled: Boolean = true
    private var flashcardEnabled = true
    private var searchEnabled = true
    private var socialPostEnabled: Boolean = true
    private var startAudiobookEnabled: Boolean = true
    private var copyEnabled: Boolean = true
    private var translateEnabled: Boolean = true
    /**
     * Read by themeStyle, themeTextColor, setBackground and setToggleStateDrawable each time they
     * run. Assigning it directly restyles nothing until bindAll or the styling methods run again.
     */
    var theme: ColorMode = ColorMode.LIGHT_MODE

    /**
     * Every lateinit-free val must be assigned here, so each findViewById must find its id in
     * view_custom_menu. Listeners are attached after all lookups so that no handler can run
     * against an unassigned field.
     */
    init {
        // Inflating with this as the root attaches the layout's children directly to this
        // ConstraintLayout, which is why findViewById on this view can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_custom_menu, this)
        noteImage = findViewById(R.id.imageNote)
        aiStudyImage = findViewById(R.id.imageAIStudyTool)
        highlightImage = findViewById(R.id.imageHighLight)
        highlightText = findViewById(R.id.textHighLight)
        noteText = findViewById(R.id.textNote)
        aiStudyText = findViewById(R.id.textAIStudyTool)
        newPostText = findViewById(R.id.textNewPost)
        newPostImage = findViewById(R.id.imageNewPost)
        flashcardText = findViewById(R.id.textFlashcard)
        flashcardImage = findViewById(R.id.imageFlashcard)
        cardLayout = findViewById(R.id.layoutParent)
        searchText = findViewById(R.id.textSearch)
        searchImage = findViewById(R.id.imageSearch)
        noteDivider = findViewById(R.id.dividerNote)
        aiStudyDivider = findViewById(R.id.dividerAIStudyTool)
        newPostDivider = findViewById(R.id.dividerNewPost)
        flashcardDivider = findViewById(R.id.dividerFlashcard)
        searchDivider = findViewById(R.id.dividerSearch)
        headerDivider = findViewById(R.id.dividerHeader)
        startAudiobookText = findViewById(R.id.textStartAudiobook)
        copyText = findViewById(R.id.textCopy)
        translateText = findViewById(R.id.textTranslate)
        startAudiobookImage = findViewById(R.id.imageStartAudiobook)
        copyImage = findViewById(R.id.imageCopy)
        translateImage = findViewById(R.id.imageTranslate)
        startAudiobookDivider = findViewById(R.id.dividerStartAudiobook)
        outerLayout = findViewById(R.id.layoutOuterView)
        closeImage = findViewById(R.id.imageClose)
        titleText = findViewById(R.id.textTitle)
        descriptionText = findViewById(R.id.textDescription)
        highlightToggle = findViewById(R.id.toggle_highlight)
        newPostToggle = findViewById(R.id.toggle_new_post)
        noteToggle = findViewById(R.id.toggle_note)
        aiStudyToggle = findViewById(R.id.toggle_ai_study_tool)
        searchToggle = findViewById(R.id.toggle_search)
        flashcardToggle = findViewById(R.id.toggle_flashcard)
        startAudiobookToggle = findViewById(R.id.toggle_start_audio_book)
        copyToggle = findViewById(R.id.toggle_copy)
        translateToggle = findViewById(R.id.toggle_translate)
        highlightLayout = findViewById(R.id.layoutHighLight)
        newPostLayout = findViewById(R.id.layoutNewPost)
        flashcardLayout = findViewById(R.id.layoutFlashcard)
        searchLayout = findViewById(R.id.layoutSearch)
        noteLayout = findViewById(R.id.layoutNote)
        aiStudyLayout = findViewById(R.id.layoutAIStudyTool)
        startAudiobookLayout = findViewById(R.id.layoutStartAudiobook)
        copyLayout = findViewById(R.id.layoutCopy)
        translateLayout = findViewById(R.id.layoutTranslate)
        // The outer area and the close icon both route to dispatchState. Neither one hides or
        // removes this view here.
        outerLayout.setOnClickListener { outerLayoutClick ->
            this@EquationTextRenderer.onOuterLayoutClick(
                outerLayoutClick
            )
        }
        closeImage.setOnClickListener { closeImageClick ->
            this@EquationTextRenderer.onCloseClick(
                closeImageClick
            )
        }
        // Each toggle forwards to its own handler, which pairs the toggle with a fixed
        // ContentSelectorItemType. Android calls these listeners when the checked state changes,
        // whether a user tap or a setChecked call caused it.
        highlightToggle.setOnCheckedChangeListener { button, isChecked ->
            this@EquationTextRenderer.onHighlightToggled(
                button,
                isChecked
            )
        }
        newPostToggle.setOnCheckedChangeListener { button, isChecked ->
            this@EquationTextRenderer.onNewPostToggled(
                button,
                isChecked
            )
        }
        noteToggle.setOnCheckedChangeListener { button, isChecked ->
            this@EquationTextRenderer.onNoteToggled(
                button,
                isChecked
            )
        }
        aiStudyToggle.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            this@EquationTextRenderer.onAiStudyToggled(
                button,
                isChecked
            )
        }
        flashcardToggle.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            this@EquationTextRenderer.onFlashcardToggled(
                button,
                isChecked
            )
        }
        searchToggle.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            this@EquationTextRenderer.onSearchToggled(
                button,
                isChecked
            )
        }
        startAudiobookToggle.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            this@EquationTextRenderer.onStartAudiobookToggled(
                button,
                isChecked
            )
        }
        copyToggle.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            this@EquationTextRenderer.onCopyToggled(
                button,
                isChecked
            )
        }
        translateToggle.setOnCheckedChangeListener { button: CompoundButton, isChecked: Boolean ->
            this@EquationTextRenderer.onTranslateToggled(
                button,
                isChecked
            )
        }
        // All nine rows start labelled as enabled, matching the true defaults of the *Enabled
        // flags, whatever checked state the layout gives the toggles. Later toggle changes relabel
        // the rows through the handlers.
        setToggleDescription(true, highlightToggle)
        setToggleDescription(true, noteToggle)
        setToggleDescription(true, aiStudyToggle)
        setToggleDescription(true, newPostToggle)
        setToggleDescription(true, flashcardToggle)
        setToggleDescription(true, searchToggle)
        setToggleDescription(true, startAudiobookToggle)
        setToggleDescription(true, copyToggle)
        setToggleDescription(true, translateToggle)
        // configureTextView is applied only to the title and description, not to the nine row
        // labels.
        titleText.configureTextView()
        descriptionText.configureTextView()
    }

    /**
     * Every toggle handler follows the same order: it refreshes the row's content description
     * first, then notifies actionListener. Screen-reader text is therefore already current when
     * the listener runs. If no listener is set, only the description changes.
     */
    private fun onStartAudiobookToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, startAudiobookToggle)
        actionListener?.invoke(ContentSelectorItemType.START_AUDIO_BOOK, isChecked)
    }

    private fun onCopyToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, copyToggle)
        actionListener?.invoke(ContentSelectorItemType.COPY, isChecked)
    }

    private fun onTranslateToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, translateToggle)
        actionListener?.invoke(ContentSelectorItemType.TRANSLATE, isChecked)
    }

    /**
     * Highlight maps to ContentSelectorItemType.HIGHLIGHT. The new-post toggle below reports POST,
     * and the AI study toggle reports AI_STUDY_TOOL.
     */
    private fun onHighlightToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, highlightToggle)
        actionListener?.invoke(ContentSelectorItemType.HIGHLIGHT, isChecked)
    }

    private fun onNewPostToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, newPostToggle)
        actionListener?.invoke(ContentSelectorItemType.POST, isChecked)
    }

    private fun onNoteToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, noteToggle)
        actionListener?.invoke(ContentSelectorItemType.NOTE, isChecked)
    }

    private fun onAiStudyToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, aiStudyToggle)
        actionListener?.invoke(ContentSelectorItemType.AI_STUDY_TOOL, isChecked)
    }

    private fun onFlashcardToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, flashcardToggle)
        actionListener?.invoke(ContentSelectorItemType.FLASHCARD, isChecked)
    }

    private fun onSearchToggled(view: View, isChecked: Boolean) {
        setToggleDescription(isChecked, searchToggle)
        actionListener?.invoke(ContentSelectorItemType.SEARCH, isChecked)
    }

    /**
     * The drawable is loaded with the Resources.Theme of a ContextThemeWrapper built on the given
     * style, so theme attributes inside the drawable resolve against that style instead of the
     * activity theme. The parameter named theme is a style resource id and hides the ColorMode
     * property of the same name.
     */
    private fun clearTintAndSetIconDrawable(
        appCompatImageView: ImageView,
        drawableId: Int,
        theme: Int
    ) {
        val contextThemeWrapper = ContextThemeWrapper(
            context,
            theme
        )
        appCompatImageView.setImageDrawable(
            ResourcesCompat.getDrawable(
                this.resources,
                drawableId,
                contextThemeWrapper.theme
            )
        )
    }

    /**
     * A tap on the panel's outer area reports the current state. Together with onCloseClick, this
     * is the only place in the view that calls dispatchState.
     */
    private fun onOuterLayoutClick(view: View) {
        dispatchState()
    }

    private fun onCloseClick(view: View) {
        dispatchState()
    }

    /**
     * Every set*Data method follows the same pattern: it sets the label's colour, default typeface
     * and string, clears the tint on the icon's current drawable, loads the themed icon, and gives
     * the toggle a theme-specific checked/unchecked background. Each depends on theme having been
     * set already, which bindAll does first.
     */
    private fun setFlashcardData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = context.getString(R.string.content_selector_text_new_or_edit_flashcard)
        flashcardText.setTextColor(themeTextColor)
        flashcardText.typeface = defaultFont
        flashcardText.text = string
        // The tint is cleared on the drawable that is about to be replaced, before the new icon is
        // loaded.
        val drawable = flashcardImage.drawable
        drawable.clearTint()
        val appCompatImageView = flashcardImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_new_flashcard_updated,
            themeStyle
        )
        // Each call builds a new StateListDrawable, so re-binding with another ColorMode replaces
        // the old toggle background instead of changing it in place.
        setToggleStateDrawable(flashcardToggle)
    }

    /**
     * Picks the icon style for clearTintAndSetIconDrawable. LIGHT_MODE and DARK_MODE have their
     * own styles, and every other ColorMode value falls through to the Sephai style. For example,
     * DARK_MODE gives IconHighlightedThemeDark.
     */
    private val themeStyle: Int
        get() = when (theme) {
            ColorMode.LIGHT_MODE -> R.style.IconHighlightedTheme
            ColorMode.DARK_MODE -> R.style.IconHighlightedThemeDark
            else -> R.style.IconHighlightedThemeSephai
        }

    /**
     * Resolved again on each read. Like themeStyle, any ColorMode other than LIGHT_MODE or
     * DARK_MODE uses the sephia colour. Callers copy it into a local so one method uses a single
     * value.
     */
    private val themeTextColor: Int
        get() = when (theme) {
            ColorMode.LIGHT_MODE -> resources.getColor(R.color.content_selector_text_color)
            ColorMode.DARK_MODE -> resources.getColor(R.color.content_selector_text_color_dark)
            else -> resources.getColor(R.color.content_selector_text_color_sephia)
        }

    /**
     * The search label comes from the same content_selector_text_search string that
     * setToggleDescription uses, so the spoken name matches the visible text. The other rows pair
     * their strings the same way.
     */
    private fun setSearchData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = this.resources.getString(R.string.content_selector_text_search)
        searchText.text = string
        searchText.typeface = defaultFont
        searchText.setTextColor(themeTextColor)
        val drawable = searchImage.drawable
        drawable.clearTint()
        val appCompatImageView = searchImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_search,
            themeStyle
        )
        setToggleStateDrawable(searchToggle)
    }

    private fun setStartAudioBookData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = this.resources.getString(R.string.content_selector_text_start_audiobook)
        startAudiobookText.text = string
        startAudiobookText.typeface = defaultFont
        startAudiobookText.setTextColor(themeTextColor)
        val drawable = startAudiobookImage.drawable
        drawable.clearTint()
        val appCompatImageView = startAudiobookImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_start_audio,
            themeStyle
        )
        setToggleStateDrawable(startAudiobookToggle)
    }

    private fun setCopyData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = this.resources.getString(R.string.content_selector_text_copy)
        copyText.text = string
        copyText.typeface = defaultFont
        copyText.setTextColor(themeTextColor)
        val drawable = copyImage.drawable
        drawable.clearTint()
        val appCompatImageView = copyImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_copy,
            themeStyle
        )
        setToggleStateDrawable(copyToggle)
    }

    private fun setTranslateData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = this.resources.getString(R.string.content_selector_text_translate)
        translateText.text = string
        translateText.typeface = defaultFont
        translateText.setTextColor(themeTextColor)
        val drawable = translateImage.drawable
        drawable.clearTint()
        val appCompatImageView = translateImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_translation,
            themeStyle
        )
        setToggleStateDrawable(translateToggle)
    }

    /**
     * The AI study row uses the ic_ai_study_bot icon. Otherwise it follows the same themed pattern
     * as the other rows.
     */
    private fun setAiStudyData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = context.getString(R.string.content_selector_text_ai_study)
        aiStudyText.setTextColor(themeTextColor)
        aiStudyText.typeface = defaultFont
        aiStudyText.text = string
        val drawable = aiStudyImage.drawable
        drawable.clearTint()
        val appCompatImageView = aiStudyImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_ai_study_bot,
            themeStyle
        )
        setToggleStateDrawable(aiStudyToggle)
    }

    /**
     * Resets seven dividers: the note, AI study, new post, flashcard, search and start audiobook
     * row dividers, plus the header divider. It first clears the tint on each current background,
     * then replaces every background with the same divider drawable. The copy and translate rows
     * have no divider field here.
     */
    private fun clearDividerBackground() {
        val background = noteDivider.background
        background.clearTint()
        val background2 = aiStudyDivider.background
        background2.clearTint()
        val background3 = newPostDivider.background
        background3.clearTint()
        val background4 = flashcardDivider.background
        background4.clearTint()
        val background5 = searchDivider.background
        background5.clearTint()
        val background6 = startAudiobookDivider.background
        background6.clearTint()
        val background7 = headerDivider.background
        background7.clearTint()
        // Despite its name, this local holds the divider background resource applied to all seven
        // dividers below.
        val startAudiobookIcon = R.drawable.bg_content_selector_divider
        noteDivider.setBackgroundResource(startAudiobookIcon)
        aiStudyDivider.setBackgroundResource(startAudiobookIcon)
        newPostDivider.setBackgroundResource(startAudiobookIcon)
        flashcardDivider.setBackgroundResource(startAudiobookIcon)
        searchDivider.setBackgroundResource(startAudiobookIcon)
        startAudiobookDivider.setBackgroundResource(startAudiobookIcon)
        headerDivider.setBackgroundResource(startAudiobookIcon)
    }

    /**
     * Highlight is the row that setDividers treats specially. When it is hidden, one of the other
     * rows loses its divider.
     */
    private fun setHighlightData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = context.getString(R.string.content_selector_text_highlight)
        highlightText.setTextColor(themeTextColor)
        highlightText.typeface = defaultFont
        highlightText.text = string
        val drawable = highlightImage.drawable
        drawable.clearTint()
        val appCompatImageView = highlightImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_highlighter_default,
            themeStyle
        )
        setToggleStateDrawable(highlightToggle)
    }

    private fun setNewPostData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = this.resources.getString(R.string.content_selector_text_post_a_question)
        newPostText.text = string
        newPostText.typeface = defaultFont
        newPostText.setTextColor(themeTextColor)
        val drawable = newPostImage.drawable
        drawable.clearTint()
        val appCompatImageView = newPostImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_new_post,
            themeStyle
        )
        setToggleStateDrawable(newPostToggle)
    }

    private fun setNoteData() {
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val string = context.getString(R.string.content_selector_text_new_or_edit_note)
        noteText.setTextColor(themeTextColor)
        noteText.typeface = defaultFont
        noteText.text = string
        val drawable = noteImage.drawable
        drawable.clearTint()
        val appCompatImageView = noteImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_new_note_updated,
            themeStyle
        )
        setToggleStateDrawable(noteToggle)
    }

    /**
     * The drawable id comes from ContentSelectorStyles, looked up by the ColorMode's value, and is
     * applied to the card container rather than to this view.
     */
    private fun setBackground() {
        cardLayout.setBackgroundResource(ContentSelectorStyles.getBackgroundDrawable(theme.value))
    }

    /**
     * Styles the header: the title and description get the theme text colour and default typeface,
     * and the title gets a composed content description and input focus. The close icon is then
     * reloaded with the themed style.
     */
    private fun setTitleAndDescription() {
        // Slot 0 takes the visible title and slot 1 takes the heading suffix. Both are passed to
        // the same format string that setToggleDescription fills with a row label and an
        // enabled/disabled word.
        val formatArgs = arrayOfNulls<Any>(2)
        val string = context.getString(R.string.content_selector_text_customize)
        formatArgs[0] = string
        val themeTextColor = themeTextColor
        val defaultFont: Typeface = Typeface.DEFAULT
        val descriptionString =
            context.getString(R.string.content_selector_text_customize_screen_description)
        val themeTextColor2 = themeTextColor
        val defaultFont2: Typeface = Typeface.DEFAULT
        titleText.text = string
        titleText.setTextColor(themeTextColor)
        titleText.typeface = defaultFont
        val title: TextView = titleText
        val resources = title.resources
        // Despite its name, this local is the id of the format string used for the title's content
        // description.
        val startAudiobookIcon = R.string.a11y_content_selector_affiliate_message
        formatArgs[1] = titleText.resources.getString(R.string.ally_content_selector_heading)
        // The spread passes both array elements as format arguments. The spoken title is the
        // customize text combined with the heading string through that format.
        title.contentDescription = resources.getString(startAudiobookIcon, *formatArgs)
        // Runs on every bindAll, so focus moves to the title each time the panel is bound.
        titleText.requestFocus()
        descriptionText.text = descriptionString
        descriptionText.setTextColor(themeTextColor2)
        descriptionText.typeface = defaultFont2
        val drawable = closeImage.drawable
        drawable.clearTint()
        val appCompatImageView = closeImage
        clearTintAndSetIconDrawable(
            appCompatImageView,
            R.drawable.ic_content_selector_close,
            themeStyle
        )
    }

    /**
     * The constant is added once as it is and once negated. In a StateListDrawable a negated entry
     * matches only when that state is absent, so exactly one of the two backgrounds applies at any
     * moment, and the toggle switches between them by itself as its state changes.
     */
    private fun setToggleStateDrawable(toggleButton: AppCompatToggleButton) {
        val stateList = StateListDrawable()
        val checkedState = intArrayOf(16842912)
        // ContentSelectorStyles returns drawable resource ids keyed by the ColorMode value. They
        // are loaded through ContextCompat so the lookup works the same on every API level.
        val drawable = ContentSelectorStyles.getToggleOnBackground(theme.value)
        stateList.addState(checkedState, ContextCompat.getDrawable(context, drawable))
        val uncheckedState = intArrayOf(-16842912)
        val drawable2 = ContentSelectorStyles.getToggleOffBackground(theme.value)
        stateList.addState(uncheckedState, ContextCompat.getDrawable(context, drawable2))
        toggleButton.background = stateList
    }

    /**
     * Builds a row's spoken description from the shared format string, the row's visible label and
     * an enabled/disabled word. The description is set on the row layout, not on the toggle.
     */
    private fun setToggleDescription(
        isChecked: Boolean,
        toggleButton: AppCompatToggleButton
    ) {
        // The word follows isChecked only. For example, unchecking the copy toggle labels
        // copyLayout with the copy text plus the disabled word.
        val string = if (isChecked) {
            this.resources.getString(R.string.a11y_content_selector_enabled)
        } else {
            this.resources.getString(R.string.a11y_content_selector_disabled)
        }
        // The toggle is matched by view id, checking highlight first. If two toggles shared an id,
        // the earlier branch would win. A toggle that matches none of the nine changes nothing.
        if (toggleButton.id == highlightToggle.id) {
            highlightLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_highlight),
                    string
                )
        } else if (toggleButton.id == newPostToggle.id) {
            newPostLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_post_a_question),
                    string
                )
        } else if (toggleButton.id == flashcardToggle.id) {
            flashcardLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_new_or_edit_flashcard),
                    string
                )
        } else if (toggleButton.id == noteToggle.id) {
            noteLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_new_or_edit_note),
                    string
                )
        } else if (toggleButton.id == aiStudyToggle.id) {
            aiStudyLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_ai_study),
                    string
                )
        } else if (toggleButton.id == searchToggle.id) {
            searchLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_search),
                    string
                )
        } else if (toggleButton.id == startAudiobookToggle.id) {
            startAudiobookLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_start_audiobook),
                    string
                )
        } else if (toggleButton.id == copyToggle.id) {
            copyLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_copy),
                    string
                )
        } else if (toggleButton.id == translateToggle.id) {
            translateLayout.contentDescription =
                this.resources.getString(
                    R.string.a11y_content_selector_affiliate_message,
                    this.resources.getString(R.string.content_selector_text_translate),
                    string
                )
        }
    }

    // Without the highlight row, the divider of the first enabled item is hidden.
    private fun setDividers(showHighLight: Boolean) {
        // Five row dividers are first made visible, so a divider hidden by an earlier bind
        // returns. The start audiobook and header dividers are not touched. When the highlight row
        // is not shown, the first true flag in the order note, social post, flashcard, search, AI
        // study picks the divider to hide. For example, with noteEnabled false and
        // socialPostEnabled true, only newPostDivider becomes GONE. If all five flags are false,
        // every divider stays visible.
        noteDivider.visibility = View.VISIBLE
        aiStudyDivider.visibility = View.VISIBLE
        newPostDivider.visibility = View.VISIBLE
        flashcardDivider.visibility = View.VISIBLE
        searchDivider.visibility = View.VISIBLE
        // The check uses the *Enabled flags set by the set*Enabled methods, not the show*
        // properties and not the toggles' current checked state.
        if (!showHighLight) {
            if (noteEnabled) {
                noteDivider.visibility = View.GONE
            } else if (socialPostEnabled) {
                newPostDivider.visibility = View.GONE
            } else if (flashcardEnabled) {
                flashcardDivider.visibility = View.GONE
            } else if (searchEnabled) {
                searchDivider.visibility = View.GONE
            } else if (aiStudyEnabled) {
                aiStudyDivider.visibility = View.GONE
            }
        }
    }

    /**
     * The single entry point that styles the whole panel. It can be called again to restyle it for
     * another ColorMode.
     */
    fun bindAll(
        colorMode: ColorMode,
        menuScreenInfoList: ContentSelectorScreenInfoList?
    ) {
        // This must come first: every styling call below reads theme through themeStyle,
        // themeTextColor or theme.value.
        theme = colorMode
        // The assignment has no effect, because the property's setter discards the value.
        customMenuScreenInfoList = menuScreenInfoList
        setBackground()
        setTitleAndDescription()
        setHighlightData()
        setNoteData()
        setAiStudyData()
        setNewPostData()
        setFlashcardData()
        setSearchData()
        setStartAudioBookData()
        setCopyData()
        setTranslateData()
        // Divider backgrounds are reset before setDividers decides which divider to hide, so the
        // two steps together leave every divider restyled and the right ones visible.
        clearDividerBackground()
        // The showHighlight property is passed in, so its current value decides whether one
        // divider is hidden. Changing showHighlight later does not redo this until the next
        // bindAll.
        setDividers(showHighlight)
    }

    /**
     * Each reported flag is true only when its row is shown and its toggle is checked. For
     * example, with showSearch false and the search toggle checked, the fourth argument is false.
     * If no listener is set, nothing is sent.
     */
    fun dispatchState() {
        submitListener?.invoke(
            showHighlight && highlightToggle.isChecked,
            showNote && this.noteToggle.isChecked,
            showFlashCard && this.flashcardToggle.isChecked,
            showSearch && this.searchToggle.isChecked,
            showSocialPost && this.newPostToggle.isChecked,
            showAudioOption && this.startAudiobookToggle.isChecked,
            showCopyOption && this.copyToggle.isChecked,
            showTranslateOption && this.translateToggle.isChecked,
            showAIStudy && this.aiStudyToggle.isChecked
        )
    }

    /**
     * Replaces any earlier listener, and null removes it. Only dispatchState calls it.
     */
    fun setOnStateChangedListener(listener: Function9<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Unit>?) {
        submitListener = listener
    }

    /**
     * Replaces any earlier per-toggle listener, and null stops notifications. The toggles still
     * update their descriptions without one.
     */
    fun setOnActionListener(listener: ((ContentSelectorItemType, Boolean) -> Unit)?) {
        actionListener = listener
    }

    // The list is not kept; reading it always yields null.
    var customMenuScreenInfoList: ContentSelectorScreenInfoList?
        get() = null
        set(value) {
        }

    /**
     * Each show* property changes the row's visibility only when the new value differs from the
     * stored one. The field starts true, so setting true first touches no view and the layout's
     * own visibility stands. Hiding a row also forces its flag in dispatchState to false.
     */
    var showHighlight: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                highlightLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    /**
     * Hiding the note row does not affect setDividers, which looks at noteEnabled instead.
     */
    var showNote: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                noteLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showAIStudy: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                aiStudyLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showFlashCard: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                flashcardLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showSearch: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                searchLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showSocialPost: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                newPostLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showAudioOption: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                startAudiobookLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showCopyOption: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                copyLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    var showTranslateOption: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                translateLayout.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    /**
     * Each set*Enabled method acts only when the value differs from its stored flag, not from the
     * toggle's current checked state. When it does act, setting isChecked fires the toggle's
     * listener, which refreshes the row description and notifies actionListener, as a user tap
     * would.
     */
    fun setAIStudyEnabled(value: Boolean) {
        if (aiStudyEnabled != value) {
            aiStudyEnabled = value
            // This goes through the checked-change listener registered in init, so
            // onAiStudyToggled runs with the same value.
            aiStudyToggle.isChecked = value
        }
    }

    fun setCopyEnabled(value: Boolean) {
        if (copyEnabled != value) {
            copyEnabled = value
            copyToggle.isChecked = value
        }
    }

    fun setFlashcardEnabled(value: Boolean) {
        if (flashcardEnabled != value) {
            flashcardEnabled = value
            flashcardToggle.isChecked = value
        }
    }

    /**
     * The highlight flag is stored, but setDividers does not read it.
     */
    fun setHighlightEnabled(value: Boolean) {
        if (highlightEnabled != value) {
            highlightEnabled = value
            highlightToggle.isChecked = value
        }
    }

    fun setNoteEnabled(value: Boolean) {
        if (noteEnabled != value) {
            noteEnabled = value
            noteToggle.isChecked = value
        }
    }


    fun setSearchEnabled(value: Boolean) {
        if (searchEnabled != value) {
            searchEnabled = value
            searchToggle.isChecked = value
        }
    }

    /**
     * This drives newPostToggle, and the change reaches actionListener as
     * ContentSelectorItemType.POST.
     */
    fun setSocialPostEnabled(value: Boolean) {
        if (socialPostEnabled != value) {
            socialPostEnabled = value
            newPostToggle.isChecked = value
        }
    }

    fun setStartAudiobookEnabled(value: Boolean) {
        if (startAudiobookEnabled != value) {
            startAudiobookEnabled = value
            startAudiobookToggle.isChecked = value
        }
    }

    /**
     * The translate flag is stored, but setDividers does not read it.
     */
    fun setTranslateEnabled(value: Boolean) {
        if (translateEnabled != value) {
            translateEnabled = value
            translateToggle.isChecked = value
        }
    }
}
