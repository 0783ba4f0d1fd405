/*
 * A popup body that holds the section list and a close button, and passes section picks and close
 * taps to callbacks set by its owner. The list stays hidden until setSectionAdapter receives a
 * non-empty list. That call also sizes the popup from the full-screen flag, so setIsFullScreen
 * must come first to take effect.
 */
package sections

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpSectionPopupBinding
import app.content.KeyboardUtils
import com.dratetia.aquila.common.data.Section
import com.dratetia.aquila.media.R

class SectionsPopupView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), SectionsAdapter.SectionSelectListener {

    private var sectionSelectCallback: ((section: Section) -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var binding : NvpSectionPopupBinding
    private var sectionsRecycler : RecyclerView
    /**
     * Passing this makes the view the adapter's listener, so taps reach onSectionSelected and then
     * sectionSelectCallback.
     */
    private var adapter = SectionsAdapter(context, this)
    private var fullScreen = false

    init {
        val inflater = LayoutInflater.from(context)
        binding = NvpSectionPopupBinding.inflate(inflater, this, true)
        sectionsRecycler = setupRecyclerView()
        sectionsRecycler.visibility = View.GONE
        binding.closeButton.setOnClickListener { onCloseClicked(it) }
    }

    private fun setupRecyclerView(): RecyclerView {
        val listPopView = findViewById<RecyclerView>(R.id.sectionsListPopup)
        listPopView.setHasFixedSize(true)
        adapter.setHasStableIds(true)
        listPopView.adapter = adapter
        // With no item animator, the full rebind after each tap changes the rows without
        // animation.
        listPopView.itemAnimator = null
        listPopView.layoutManager = LinearLayoutManager(listPopView.context, LinearLayoutManager.VERTICAL, false)
        return listPopView
    }

    private fun onCloseClicked(view: View) {
        dismissCallback?.invoke()
    }

    private fun updateHeight() {
        val layoutParams = binding.root.layoutParams
        // The height is 200 dp when the screen is not in portrait and the popup is not full
        // screen, otherwise 280 dp. For example, a landscape, non-full-screen popup gets 200 dp.
        layoutParams.height = if (context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT && !fullScreen) {
            KeyboardUtils.dpToPx(context, 200)
        } else {
            KeyboardUtils.dpToPx(context, 280)
        }
        binding.root.layoutParams = layoutParams
    }

    override fun onSectionSelected(section: Section) {
        sectionSelectCallback?.invoke(section)
    }

    fun setDismissCallback(dismissCallback: (() -> Unit)?) {
        this.dismissCallback = dismissCallback
    }

    fun setSectionCallback(sectionCallback: ((section: Section) -> Unit)?) {
        this.sectionSelectCallback = sectionCallback
    }

    fun setIsFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    fun setSectionAdapter(sectionList: ArrayList<Section>) {
        updateHeight()
        adapter.setSections(sectionList)
        adapter.notifyDataSetChanged()
        // An empty list hides only the recycler, and the new height is still applied.
        sectionsRecycler.visibility = if (sectionList.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
