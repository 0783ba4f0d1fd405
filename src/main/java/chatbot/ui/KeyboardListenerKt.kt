/*
 * Reports whether the soft keyboard seems to be shown. On every global layout pass it checks how
 * far the visible window frame falls short of the root view's height.
 */
package chatbot.ui

import android.graphics.Rect
import android.view.View

fun observeKeyboardState(contentView: View, onChangeKeyboardState: (Boolean) -> Unit) {
	contentView.viewTreeObserver.addOnGlobalLayoutListener {
		contentView.notifyKeyboardState(onChangeKeyboardState)
	}
}

private fun View.notifyKeyboardState(onChangeKeyboardState: (Boolean) -> Unit) {

	val rect = Rect()
	getWindowVisibleDisplayFrame(rect)

	val screenHeight = rootView.height
	val keypadHeight = screenHeight - rect.bottom

	// The callback fires on every layout pass, even when the state has not changed. For example,
	// with a height of 2000 and a visible bottom of 1200, the gap is 800, which is more than 300,
	// so true is reported.
	if (keypadHeight > screenHeight * 0.15) {
		// показывается
		onChangeKeyboardState(true)
	} else {
		// не показывается
		onChangeKeyboardState(false)
	}
}
