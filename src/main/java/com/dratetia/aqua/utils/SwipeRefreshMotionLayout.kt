/*
 * Keeps this MotionLayout from taking nested pre-scrolls while the list inside a
 * SwipeRefreshLayout can still scroll toward its top. For a scroll with dy below zero from such a
 * list, the method returns without calling super, so the list scrolls itself first. Otherwise
 * super lets the motion transition consume the scroll.
 */
package com.dratetia.aqua.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshMotionLayout(
    context: Context,
    attrs: AttributeSet?
) : MotionLayout(context, attrs) {
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // When isInteractionEnabled is false, super is not called, so the motion layout consumes none of this
        // pre-scroll.
        if (!isInteractionEnabled) return
        // Scroll targets other than a SwipeRefreshLayout always reach super.
        if (target is SwipeRefreshLayout) {
            val swipeRefreshLayout = target.getChildAt(0)
            // While the inner list can still scroll up, leave upward scrolls to it
            if ((swipeRefreshLayout is RecyclerView ||
                        swipeRefreshLayout is NestedScrollView) || (swipeRefreshLayout is FragmentContainerView)
                            ) {
                if (swipeRefreshLayout is FragmentContainerView) {
                    // Inside a FragmentContainerView, the list is looked for as the first child of
                    // a ConstraintLayout, which must itself be the first child; any other layout
                    // falls through to super.
                    val view=swipeRefreshLayout.getChildAt(0)
                    if(view is ConstraintLayout){
                        val recyclerView=view.getChildAt(0)
                        if(recyclerView is RecyclerView)
                        {
                            val canScroll: Boolean = recyclerView.canScrollVertically(-1)
                            if (dy < 0 && canScroll) {
                                return
                            }
                        }

                    }
                }else {
                    // canScrollVertically(-1) is true while content sits above the visible area,
                    // as in a list already scrolled down a few rows.
                    val canScroll: Boolean = swipeRefreshLayout.canScrollVertically(-1)
                    if (dy < 0 && canScroll) {
                        return
                    }
                }
            }
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }
}
