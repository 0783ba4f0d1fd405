/*
 * Extension functions on View for visibility, accessibility announcements and circular reveal or
 * hide animations. The JVM class name is fixed, so Java callers reach them as static methods of
 * ViewExtensionsKt. revealOnLayout builds on doOnLayout so that the view's size is known before
 * the animation is created.
 */
@file:JvmName("ViewExtensionsKt")

package app.ui2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.view.ViewAnimationUtils
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.max

fun View.setVisibleOrGone(value: Boolean) {
    if (value) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

fun View.setAccessibilityHeading(enableHeading: Boolean) {
    isAccessibilityHeading = enableHeading
}

// Returns null when the view has no context
fun View.announceForAccessibility(text: String?) = context?.let {
    val am = it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Nothing is sent while accessibility is off, so the text is dropped.
    if (am.isEnabled) {
        val e = AccessibilityEvent.obtain()
        e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        e.text.add(text)
        am.sendAccessibilityEvent(e)
    }
}

fun View.clearContentDescription() {
    // Replaces any accessibility delegate already on the view; the override lets the base fill in
    // the node first, then overwrites its content description.
    ViewCompat.setAccessibilityDelegate(this, object: AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.contentDescription = ""
        }
    })
}

fun View.doOnLayout(block: () -> Unit) {
    addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
        override fun onLayoutChange(
            view: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int
        ) {
            // The listener removes itself before running block, so block runs once, on the next
            // layout pass after this call.
            view.removeOnLayoutChangeListener(this)
            block()
        }
    })
}

fun View.circularHideAndThen(doAfterFinish: () -> Unit) {
    // Shrinks from the center: a 200x100 view starts at (100, 50) with radius 200, closes to 0
    // over 500 ms, and then doAfterFinish runs.
    val anim = ViewAnimationUtils.createCircularReveal(
        this,
        width / 2,
        height / 2,
        max(width, height).toFloat(),
        0f
    )
    anim.duration = 500L
    anim.start()
    anim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            doAfterFinish()
        }
    })
}

fun View.revealOnLayout() {
    doOnLayout {
        // Runs inside doOnLayout because width and height are 0 before layout, which would give a
        // zero end radius.
        val anim = ViewAnimationUtils.createCircularReveal(
            this,
            width / 2,
            height / 2,
            0f,
            max(width, height).toFloat()
        )

        anim.duration = 500L
        anim.start()
    }
}
