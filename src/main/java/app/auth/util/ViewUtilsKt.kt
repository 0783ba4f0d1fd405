/*
 * Extension and top-level helpers for the auth screens cover several jobs: toggling view
 * visibility, hiding or showing the soft keyboard, a screen-size check, showing a dialog fragment,
 * tinting an EditText cursor, flag-gated logging, an account-result toast and a toolbar title. The
 * two requestFocusAndShow helpers share one pattern. They request focus first, then wait for the
 * window to hold focus, through a listener that removes itself after it fires once. Only then do
 * they post their work to the view's message queue. All of these helpers touch views, so they are
 * meant for the main thread.
 */
package app.auth.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import androidx.transition.Fade

import com.dratetia.auth.AuthenticationActivity
import com.dratetia.etext.R
import app.auth.binding.AuthCustomToastBinding
import app.auth.config.AuthenticationHelper

import java.lang.reflect.Field

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.makeInvisible() {
    this.visibility = View.INVISIBLE
}

/**
 * Sets each passed view to GONE in argument order; called with no views it does nothing.
 */
fun hideAll(vararg views: View) {
    for (view in views) {
        view.visibility = View.GONE
    }
}

fun showAll(vararg views: View) {
    for (view in views) {
        view.visibility = View.VISIBLE
    }
}

/**
 * Hide keyboard in Kotlin
 */
fun hideKeyboard(activity: Activity?) {
    // The keyboard is hidden through the focused view's window token, so if nothing in the
    // activity has focus, or the activity is null, the call is a no-op.
    if (activity != null) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

/**
 * Masks screenLayout down to its size bits, so only LARGE or XLARGE screens count as tablets;
 * SMALL, NORMAL and UNDEFINED return false.
 */
fun isTablet(context: Context) =
    context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

fun Fragment.showDialogFragment(dialogFragment: DialogFragment, tag: String) {
    // When the fragment is detached the activity is null, so the transaction is null and no dialog
    // is shown.
    val ft = activity?.supportFragmentManager?.beginTransaction()
    val prev = activity?.supportFragmentManager?.findFragmentByTag(tag)
    activity?.actionBar?.hide()
    // Removing an existing fragment with the same tag in the transaction that show() commits keeps
    // at most one dialog per tag.
    if (prev != null && ft != null) ft.remove(prev)
    ft?.let { dialogFragment.show(it, tag) }
}

@SuppressLint("SoonBlockedPrivateApi")
fun EditText.setCursorColor(@ColorInt color: Int) {
    // From API 29 a public setter exists; the cursor becomes a solid gradient 2sp wide and as tall
    // as the text size, e.g. density 3 and textSize 48px gives 6x48px.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.textCursorDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(color, color)).apply {
            setSize(2.spToPx(context).toInt(), textSize.toInt())
        }
    } else {
        // A failed lookup yields null, which sends the drawable write to the TextView itself
        // rather than aborting.
        val editor: Field? = try {
            TextView::class.java.getDeclaredField("mEditor").apply { isAccessible = true }
        } catch (ignored: Throwable) {
            null
        }
        try {
            val cursor: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes").apply { isAccessible = true }
            // Reads the resource id of the current cursor so that the same shape is reused with
            // the new tint.
            @DrawableRes val cursorRes = cursor.getInt(this)
            // An unresolvable resource leaves the cursor untouched.
            val cursorDrawable = ContextCompat.getDrawable(context, cursorRes) ?: return
            val tinted = tintDrawable(cursorDrawable, color)
            // The cursor drawable lives on the editor when there is one, else on the TextView itself
            val receiver: Any = editor?.get(this) ?: this
            // When an editor exists, its runtime class is searched, because the field is declared
            // there.
            val target = if (editor == null) TextView::class.java else receiver.javaClass
            // API 28 keeps a single drawable in mDrawableForCursor, while earlier levels keep an
            // mCursorDrawable array, which receives two copies.
            val drawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) target.getDeclaredField("mDrawableForCursor").apply { isAccessible = true } else target.getDeclaredField("mCursorDrawable").apply { isAccessible = true }
            drawable[receiver] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) tinted else arrayOf(tinted, tinted)
        } catch (t: Throwable) {
            // Any reflection failure is only printed, and the default cursor stays.
            t.printStackTrace()
        }
    }
}

/**
 * Animates the change of this view's visibility within its parent.
 */
fun View.animateVisibility(visibility: Int, duration: Long) {
    // The fade targets only this view, so siblings moved by the layout change jump without
    // animating.
    val transition = Fade().apply { setDuration(duration) }
        .also { it.addTarget(this@animateVisibility) }
    // The parent must be a ViewGroup, or the cast throws.
    TransitionManager.beginDelayedTransition(this@animateVisibility.parent as ViewGroup, transition)
    this@animateVisibility.visibility = visibility
}

/**
 * Both log helpers check the same flag, so debug output is also silenced whenever error logging is
 * off.
 */
fun logError(tag: String? = "AuthSDK", message: String?, exception: Throwable? = null) {
    if (AuthenticationHelper.isErrorLogEnabled())
        Log.e(tag, message, exception)
}

fun logDebug(tag: String? = "AuthSDK", message: String?) {
    if (AuthenticationHelper.isErrorLogEnabled())
        // A null message is logged as the text "null".
        Log.d(tag, message.toString())
}

private fun runShowAnimation(view: View) {
    // With a zero duration the visibility change is immediate, although it still passes through
    // the transition system.
    view.animateVisibility(View.VISIBLE, 0)
}

fun View.requestFocusAndShow() {
    requestFocus()
    // If the window already has focus the work is posted right away; otherwise the listener waits
    // for the first gain of focus.
    if (hasWindowFocus()) {
        postShowAnimation(this)
    } else {
        viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    postShowAnimation(this@requestFocusAndShow)
                    viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

private fun postShowAnimation(view: View) {
    view.post { runShowAnimation(view) }
}

/**
 * Use this if you want to show the keyboard for a view when the view is already
 * focused, just like the default behaviour of an EditText
 */
fun View.requestFocusAndShowKeyboard() {
    requestFocus()
    if (hasWindowFocus()) {
        postShowKeyboard(this)
    } else {
        viewTreeObserver.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    postShowKeyboard(this@requestFocusAndShowKeyboard)
                    viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

private fun postShowKeyboard(view: View) {
    // Focus is checked when this runs, not when the post executes; an unfocused view gets no
    // keyboard.
    view.takeIf {
        it.isFocused
    }?.post {
        showSoftKeyboard(view)
    }
}

private fun showSoftKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun EditText.setOnDoneAction(callback: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE)
            callback.invoke()
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after the callback.
        return@setOnEditorActionListener false
    }
}

fun Toast.showAccountToast(context: Context, isAccountCreated: Boolean) {
    // Inflate the custom toast layout
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val binding = AuthCustomToastBinding.inflate(inflater)

    // Only the failure case edits the layout, hiding the success icon and swapping in the error
    // text; success keeps the layout's own content.
    if (!isAccountCreated) {
        binding.imgAccountSuccess.hide()
        binding.txtAccountCreated.text = context.resources.getString(R.string.system_error_msg)
    }

    this.apply {
        // Places the toast at the top, offset 30 pixels down.
        setGravity(Gravity.TOP, 0, 30)
        duration = Toast.LENGTH_LONG
        view = binding.root
        show()
    }
}

fun Fragment.setToolbarTitle(title: String) {
  if (activity != null) {
      (activity as AuthenticationActivity).binding?.toolbar?.toolbarView?.show()
      (activity as AuthenticationActivity).binding?.toolbar?.titleHeader?.text = title
      (activity as AuthenticationActivity).binding?.toolbar?.closeIcon?.show()
  }
}

/**
 * Scales by display density and the user's font scale; for example, 2 at density 3 and font scale
 * 1 gives 6px.
 */
fun Number.spToPx(context: Context): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        context.resources.displayMetrics
    )
}
