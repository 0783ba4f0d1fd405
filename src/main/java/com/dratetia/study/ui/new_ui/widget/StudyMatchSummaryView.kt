/*
 * Displays a chapter title with close, practice-again and practice-next-chapter actions,
 * forwarding each click to a listener set by bindChapter. The chapter and the next-chapter flag
 * are kept in fields so the view can reapply them after re-inflating on a configuration change and
 * after restoring saved instance state. Only the chapter and the flag travel through the saved
 * parcel, so the listener must come from bindChapter.
 */
package com.dratetia.study.ui.new_ui.widget

import android.content.Context
import android.content.res.Configuration
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.study.R
import com.dratetia.study.model.StudyChapterItem

class StudyMatchSummaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var titleView: AppCompatTextView
    private lateinit var closeIconView: AppCompatImageView
    private lateinit var practiceAgainView: AppCompatTextView
    private lateinit var practiceNextChapterView: AppCompatTextView

    interface StudyMatchSummaryListener {
        fun onPracticeAgain()
        fun onPracticeNextChapter()
        fun onClose()
    }

    private var listener: StudyMatchSummaryListener? = null
    private var chapter: StudyChapterItem? = null
    private var hasNextChapter: Boolean = false

    init {
        inflateLayout(context, R.layout.view_study_match_summary)
    }

    /**
     * removeAllViews keeps repeated calls from stacking a second copy of the layout. The click
     * lambdas read the listener field at click time, so they always reach the most recently bound
     * listener.
     */
    private fun inflateLayout(context: Context, layoutRes: Int) {
        removeAllViews()
        LayoutInflater.from(context).inflate(layoutRes, this, true)

        titleView = findViewById(R.id.viewAllViewTitle)
        closeIconView = findViewById(R.id.closeIcon)
        practiceAgainView = findViewById(R.id.practiceAgain)
        practiceNextChapterView = findViewById(R.id.practiceNextChapter)

        closeIconView.setOnClickListener { listener?.onClose() }
        practiceAgainView.setOnClickListener { listener?.onPracticeAgain() }
        practiceNextChapterView.setOnClickListener { listener?.onPracticeNextChapter() }
    }

    /**
     * The next-chapter action is made INVISIBLE rather than GONE, so it still takes up its space.
     * A null chapter leaves the title empty.
     */
    fun bindChapter(chapter: StudyChapterItem?, hasNextChapter: Boolean, listener: StudyMatchSummaryListener) {
        this.listener = listener
        this.chapter = chapter
        this.hasNextChapter = hasNextChapter
        titleView.text = chapter?.chapterTitle
        practiceNextChapterView.visibility = if (hasNextChapter) View.VISIBLE else View.INVISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val layoutId = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            R.layout.view_study_match_summary
        } else {
            R.layout.view_study_match_summary
        }

        // Re-inflating replaces every child view, so the stored title and visibility must be
        // applied again right after.
        inflateLayout(context, layoutId)
        titleView.text = chapter?.chapterTitle
        practiceNextChapterView.visibility = if (hasNextChapter) View.VISIBLE else View.INVISIBLE

    }

    /**
     * A parcel carries all but the listener, which comes back null.
     */
    private class SavedState(
        val parentState: Parcelable,
        val listener: StudyMatchSummaryListener?,
        val chapter: StudyChapterItem?,
        val hasNextChapter: Boolean
    ) : BaseSavedState(parentState), Parcelable {

        /**
         * Fields are written in the order parent state, chapter, flag, and createFromParcel must
         * read them back in exactly this order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(parentState, flags)
            parcel.writeParcelable(chapter, flags)
            parcel.writeInt(if (hasNextChapter) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState = SavedState(
                parcel.readParcelable(SavedState::class.java.classLoader)!!,
                null,
                parcel.readParcelable(StudyChapterItem::class.java.classLoader),
                parcel.readInt() == 1
            )

            override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Expects the SavedState made by onSaveInstanceState; any other Parcelable fails this
        // cast.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.parentState)

        // A state read from a parcel has no listener, so the one bindChapter set stays.
        this.listener = savedState.listener ?: listener
        this.chapter = savedState.chapter
        this.hasNextChapter = savedState.hasNextChapter

        titleView.text = chapter?.chapterTitle
        practiceNextChapterView.visibility = if (hasNextChapter) View.VISIBLE else View.INVISIBLE
    }

    override fun onSaveInstanceState(): Parcelable {
        // Assumes the superclass always returns a state; a null would throw here.
        val superState = super.onSaveInstanceState()!!
        return SavedState(superState, listener, chapter, hasNextChapter)
    }


}
