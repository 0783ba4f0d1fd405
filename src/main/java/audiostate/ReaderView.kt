/*
 * View contract the reader works through. It reports print page numbers and position changes,
 * supplies a Context, launches intents, and shows the image co-pilot, highlight notes and the
 * content selector. Unlike the listener interfaces, it does not extend BaseListener.
 */
package audiostate

import android.content.Context
import android.content.Intent

import contentselector.FeedbackPopup

import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.db.entities.Annotations
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.brisabex.feature_chatbot.domain.model.imagecopilot.AIImageCoPilot
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.prep.StudyHighlightLocation

interface ReaderView {
    fun showPrintPageNumber(printPageNumber: String)
    fun onPositionChanged(position: String)
    fun getContext(): Context
    fun setPageChannelEnabled(pageId: String, isChannelEnable: Boolean)
    fun launchIntent(intent: Intent)
    fun openExternalIntent(intent: Intent)
    /**
     * The two flags record whether the co-pilot was reached through its icon and whether it came
     * from a lightbox.
     */
    fun showImageCoPilot(
        aiImageCoPilot: AIImageCoPilot,
        isImageCoPilotIconClicked: Boolean,
        isImageCoPilotFromLightbox: Boolean
    )

    /**
     * Returns a mutable list of glossary entries for the given page, or null, so callers must
     * handle the null case.
     */
    fun getGlossaryItems(page: Page): ArrayList<GlossaryItem>?
    fun isTextSelectable(): Boolean
    fun showHighlightNote(
        highlightText: String,
        studyUserInfo: StudyUserInfo,
        studyHighlightLocation: StudyHighlightLocation,
        annotation: Annotations
    )

    /**
     * The highlight may be null, and the returned popup is nullable, so callers must check it
     * before using it.
     */
    fun showContentSelectorDialog(
        highlight: Highlight?,
        selectedText: String,
        isSyleVikDataAvailable: Boolean,
        isOverlappedSelection: Boolean
    ): FeedbackPopup?

    /** Scrolls the open page to the element [id] (the reader's scroll position update). */
    fun updateScrollPosition(id: String)
}
