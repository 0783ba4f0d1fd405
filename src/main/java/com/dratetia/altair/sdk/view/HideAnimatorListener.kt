/*
 * Once the hide animation ends, hides the ShowHideView's content layout and then calls its
 * notifyHidden.
 */
package com.dratetia.altair.sdk.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class HideAnimatorListener(private val showHideView: ShowHideView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        showHideView.binding.contentLayout.visibility = View.GONE
        showHideView.notifyHidden()
    }
}
