/*
 * An image view that holds a checked flag, shows it as the checked drawable state and flips it on
 * each click. setChecked() changes the flag, refreshes the drawable state and tells the listener.
 * updateChecked() can change the flag without telling anyone. A notifying flag stops a listener
 * that sets the state again from being called inside itself.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageView

class CheckableImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

  interface OnCheckedChangeListener {
    fun onCheckedChanged(view: View, isChecked: Boolean)
  }

  companion object {
    @JvmStatic
    private val checkedStateSet = intArrayOf(
        android.R.attr.state_checked
    )
  }

  /**
   * Update the checked state of the image and, if requested, dispatch the state change event to listener.
   */
  fun updateChecked(checked: Boolean, notifyListener: Boolean) {
    // With notification the public setter is used. Without it, the field is written directly, and
    // the drawable state is refreshed only if the value really changed.
    if (notifyListener) {
      isChecked = checked
    } else {
      (checked != this.checked).let {
        if (it) {
          this.checked = checked
          refreshDrawableState()
        }
      }
    }
  }

  var onCheckedChangeListener: OnCheckedChangeListener? = null

  override fun isChecked() = checked

  override fun onCreateDrawableState(extraSpace: Int): IntArray {
    // Asks for one extra slot so the checked state fits when it is merged in.
    val drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.size)
    if (isChecked) {
      mergeDrawableStates(drawableState, checkedStateSet)
    }
    return drawableState
  }

  /**
   * The toggle happens before super.performClick(), so the checked listener sees the new state
   * before any click listener runs.
   */
  override fun performClick(): Boolean {
    // The click listener runs after onCheckedChanged(),
    // which is dispatched by toggle()
    toggle()
    return super.performClick()
  }

  override fun setChecked(checked: Boolean) {
    if (checked != this.checked) {
      this.checked = checked
      refreshDrawableState()
      // If the listener calls setChecked() while it is being notified, the new value and drawable
      // state still apply, but no nested callback is sent.
      if (notifying) return
      notifying = true
      onCheckedChangeListener?.onCheckedChanged(this, this.checked)
      notifying = false
    }
  }

  override fun toggle() {
    isChecked = !checked
  }

  /**
   * The backing field for the Checkable state. updateChecked() writes it directly to bypass the
   * listener.
   */
  private var checked = false

  private var notifying = false
}
