/*
 * Finds a label for a list item by searching its view tree depth-first for the first on-screen
 * view that carries a resource_id tag or a tagged Element with a label. The result lives in
 * cachedLabel, which every recursion frame shares so it can stop early, and which persists after
 * the call, so a non-empty value short-circuits later searches until clearCache runs. When an item
 * yields nothing, findTagForHolder tries the holder one position past the last visible item, and
 * searchDepth limits that fallback to once per top-level call.
 */
package app.content.view

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.view.CiteAssessmentView
import com.dratetia.altair.sdk.view.FigureView
import com.dratetia.altair.sdk.view.FlashcardView2
import com.dratetia.altair.sdk.view.GraphView
import com.dratetia.aquila.basics.guidedexample.widget.GuidedExampleView
import com.dratetia.altair.sdk.view.HtmlTableView
import com.dratetia.altair.sdk.view.SlideShowView
import com.dratetia.altair.sdk.view.SurveyView
import com.dratetia.altair.sdk.view.TimelineView
import com.dratetia.altair.sdk.view.UcaView
import com.dratetia.altair.sdk.view.VideoView

object ElementTagResolver {
    
    /**
     * Zero outside a fallback lookup; it is set to one while the next item is searched, so the
     * nested findTagForHolder call does not chain further.
     */
    private var searchDepth = 0
    /**
     * Once this is non-empty, each frame and loop stops and returns it.
     */
    private var cachedLabel: String? = null
    
    @JvmStatic
    fun clearCache() {
        cachedLabel = null
    }
    
    @JvmStatic
    fun findTagForHolder(
        holder: RecyclerView.ViewHolder,
        llm: LinearLayoutManager,
        recyclerView: RecyclerView
    ): String? {
        // findTagInTree returns an existing non-empty cachedLabel unchanged, so this assignment
        // only yields a fresh result when the cache was empty or cleared.
        cachedLabel = findTagInTree(holder.itemView, recyclerView)
        var label: String? = null
        
        if (!TextUtils.isEmpty(cachedLabel)) {
            label = cachedLabel
        } else {
            // Look one item past the visible range, but only one level deep
            if (searchDepth == 0) {
                searchDepth++
                val nextPos = llm.findLastVisibleItemPosition() + 1
                val nextHolder = recyclerView.findViewHolderForAdapterPosition(nextPos)
                label = nextHolder?.let { findTagForHolder(it, llm, recyclerView) }
            }
        }
        
        // This reset runs on every exit, including the nested call's, so the next top-level lookup
        // may fall back again.
        searchDepth = 0
        return label
    }
    
    private fun findTagInTree(viewTree: View?, recyclerView: RecyclerView): String? {
        if (!TextUtils.isEmpty(cachedLabel)) {
            return cachedLabel
        }
        
        if (viewTree is ViewGroup) {
            if (ViewUtils.isOnScreen(viewTree)) {
                // A special view answers only with its own resource_id tag; without that tag the
                // search still descends into its children, as it does for any off-screen group.
                if (isSpecialView(viewTree)) {
                    if (viewTree.getTag(R.string.resource_id) != null) {
                        cachedLabel = viewTree.getTag(R.string.resource_id).toString()
                        return cachedLabel
                    }
                }
            }
            
            val group: ViewGroup = viewTree as ViewGroup
            val count = group.childCount
            
            for (i in 0 until count) {
                if (!TextUtils.isEmpty(cachedLabel)) {
                    break
                }
                
                // The recursive result is discarded here; a hit is passed on through cachedLabel,
                // which the check at the top of the next iteration picks up.
                if (group.getChildAt(i) is ViewGroup) {
                    findTagInTree(group.getChildAt(i), recyclerView)
                } else {
                    val label = readElementTag(group.getChildAt(i))
                    if (!TextUtils.isEmpty(label)) {
                        cachedLabel = label
                        val title = cachedLabel
                        return title
                    }
                }
            }
        } else if (viewTree is View) {
            val label = readElementTag(viewTree)
            if (!TextUtils.isEmpty(label)) {
                cachedLabel = label
                return cachedLabel
            }
        }
        
        return cachedLabel
    }
    
    private fun readElementTag(childView: View): String? {
        if (ViewUtils.isOnScreen(childView)) {
            // The order of priority is the resource_id tag, then the tagged Element's label, then
            // its label2; off-screen views and views with neither tag give null.
            if (childView.getTag(R.string.resource_id) != null ||
                childView.getTag(R.string.tag_element) != null) {
                
                if (childView.getTag(R.string.resource_id) != null) {
                    return childView.getTag(R.string.resource_id).toString()
                } else {
                    if (childView.getTag(R.string.tag_element) != null) {
                        val element = childView.getTag(R.string.tag_element) as Element
                        if (element.label != null) {
                            val element2 = childView.getTag(R.string.tag_element) as Element
                            return element2.label
                        }
                    }
                    
                    if (childView.getTag(R.string.tag_element) != null) {
                        val element = childView.getTag(R.string.tag_element) as Element
                        if (element.label2 != null) {
                            val element2 = childView.getTag(R.string.tag_element) as Element
                            return element2.label2
                        }
                    }
                }
            }
        }
        
        return null
    }
    
    @JvmStatic
    fun isSpecialView(view: View): Boolean {
        return view is FigureView ||
                view is VideoView ||
                view is FlashcardView2 ||
                view is GraphView ||
                view is GuidedExampleView ||
                view is HtmlTableView ||
                view is SurveyView ||
                view is TimelineView ||
                view is UcaView ||
                view is CiteAssessmentView ||
                view is SlideShowView ||
                view.getId() == R.id.audio_parent ||
                view.getId() == R.id.linParentLayoutAssessment
    }
}
