/*
 * A ConstraintLayout widget that shows the note delete state: it inflates its layout, connects the
 * delete button and close icon to callbacks set by the caller, and fills its text and images from
 * a notebook screen info list. Callers register actions with setOnDeleteAction and
 * setOnCloseAction; clicks before that do nothing. updateContent takes the first DELETE entry in
 * the list, lets its non-null fields override the defaults, then picks illustration and background
 * visibility from that entry, the enabled flag and the screen orientation.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui.ActionButtonAccessibilityDelegate
import app.ui.ChapterHeadingAccessibilityDelegate
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.NoteBookScreenState
import com.dratetia.ada.notebook.model.NotebookScreenInfoList

class MojoNotebookDeleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        // Inflation must come before the findViewById property initializers below, because Kotlin
        // runs init blocks and initializers in declaration order, and those lookups need the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_delete_state, this, true)
    }

    /**
     * Stays null until the caller sets it, so the click handlers use a safe call and do nothing
     * until then.
     */
    private var deleteAction: (() -> Unit)? = null
    private var closeAction: (() -> Unit)? = null
    private val titleToolbar: AppCompatTextView = findViewById(R.id.titleToolbar)
    private val closeIcon: AppCompatImageView = findViewById(R.id.delete_closeIcon)
    private val deleteButton: AppCompatTextView = findViewById(R.id.imgdeleteNote)
    private val titleText: AppCompatTextView = findViewById(R.id.notedeleteTitle)
    private val descriptionText: AppCompatTextView = findViewById(R.id.notedeleteDescription)
    private val backgroundImage: AppCompatImageView = findViewById(R.id.delete_background_image)
    private val illustrationImage: AppCompatImageView = findViewById(R.id.delete_image)

    init {
        deleteButton.contentDescription = deleteButton.resources.getString(R.string.action_delete)
        ViewCompat.setAccessibilityDelegate(deleteButton, ActionButtonAccessibilityDelegate(deleteButton))
        // The handlers read the action fields when the click happens, so an action set after
        // construction still takes effect.
        deleteButton.setOnClickListener(::onDeleteClick)
        closeIcon.contentDescription =
            closeIcon.resources.getString(R.string.ally_notebook_navigate_close)
        ViewCompat.setAccessibilityDelegate(closeIcon, ActionButtonAccessibilityDelegate(closeIcon))
        closeIcon.setOnClickListener(::onCloseClick)
    }

    private fun onDeleteClick(view: View) {
        deleteAction?.invoke()
    }

    private fun onCloseClick(view: View) {
        closeAction?.invoke()
    }


    fun setOnCloseAction(action: (() -> Unit)) {
        closeAction = action
    }

    fun setOnDeleteAction(action: (() -> Unit)) {
        deleteAction = action
    }

    fun updateContent(isIllustrationEnabled: Boolean, notebookScreenItemInfoList: NotebookScreenInfoList?) {
        var title: String? = null
        var description: String? = null
        var titleText: String? = null
        var isIllustrationRes: Boolean = false
        var isImageEnable = isIllustrationEnabled
        var imgResources = -1

        // This is null when the list or its inner list is null, and empty when no entry is in the
        // DELETE state; only the first match is used.
        val fList =
            notebookScreenItemInfoList?.notebookScreenItemInfoList?.filter { (it.noteBookScreenState == NoteBookScreenState.DELETE) }
        if (!fList.isNullOrEmpty()) {
            val deleteObject = fList[0]
            isIllustrationRes = true

            deleteObject.title?.let {
                title = it
            }

            deleteObject.description?.let {
                description = it
            }

            deleteObject.iconText?.let {
                titleText = it
            }

            // These override the parameter flag and the -1 default only when a DELETE entry
            // exists.
            imgResources = deleteObject.illustration
            isImageEnable = deleteObject.isIllustrationEnabled
        }

        // A closeIcon of -1 keeps the icon already set in the layout.
        if (notebookScreenItemInfoList != null && notebookScreenItemInfoList.closeIcon != -1) {
            closeIcon.setBackgroundResource(notebookScreenItemInfoList.closeIcon)
        }

        val orientation = resources.configuration.orientation

        // An entry with its own illustration resource hides the separate illustration view, and
        // that resource goes to backgroundImage below.
        if (!fList.isNullOrEmpty() && imgResources != -1) {
            illustrationImage.visibility = View.GONE
        } else {
            // The inner condition reduces to isImageEnable, and landscape always hides the view.
            // For example, no DELETE entry, isIllustrationEnabled true and portrait give VISIBLE.
            illustrationImage.visibility =
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) View.GONE else if ((isIllustrationRes && isImageEnable) || (!isIllustrationRes && isImageEnable)) View.VISIBLE else View.GONE
        }

        if (!fList.isNullOrEmpty()) {
            if (imgResources != -1) {
                backgroundImage.setImageResource(imgResources)
            } else {
                // With no entry resource, the orientation picks the default drawable; the
                // landscape path sets the background instead of the image source.
                if(orientation != Configuration.ORIENTATION_LANDSCAPE){
                    backgroundImage.setImageResource(R.drawable.bg_mojo_notebook_delete_potrait)
                }else backgroundImage.setBackgroundResource(R.drawable.bg_mojo_notebook_delete_state_tablet)
            }
        } else if(orientation != Configuration.ORIENTATION_LANDSCAPE){
            backgroundImage.setImageResource(R.drawable.bg_mojo_notebook_delete_potrait)
        } else {
            backgroundImage.setBackgroundResource(R.drawable.bg_mojo_notebook_delete_state_tablet)
        }

        // isShow always equals isImageEnable, so a disabled illustration hides the background
        // whether or not a DELETE entry was found.
        val isShow =
            if ((isIllustrationRes && !isImageEnable) || (!isIllustrationRes && !isImageEnable)) false else true
        backgroundImage.visibility = if (isShow) View.VISIBLE else View.GONE

        // Null fields leave the current text, so a later call without an entry does not clear
        // earlier values.
        title?.let { this.titleText.text = it }
        description?.let { descriptionText.text = it }
        titleText?.let { deleteButton.text = it }
        // When iconText is present, the spoken label follows the button text instead of the
        // action_delete string set in init.
        titleText?.let { deleteButton.contentDescription = it }




        //region Accessibility Support
        titleToolbar.text = titleToolbar.resources.getString(R.string.mojo_notebook_delete_note)
        ViewCompat.setAccessibilityDelegate(
            titleToolbar, ChapterHeadingAccessibilityDelegate(
                titleToolbar
            )
        )
        // This is set after the text so the description matches the heading that the delegate
        // announces.
        titleToolbar.contentDescription = titleToolbar.text
        //endregion
    }
}
