/*
 * Shows one Chromebook unboxing page with a title, one description and one image taken from a
 * single item. newInstance puts the title, the colour and the whole item as a JSON string into the
 * arguments. onCreate parses that JSON into the images and texts lists. onCreateView inflates a
 * binding, or reuses the one it already holds, and onViewCreated then fills the views through
 * bindContent.
 */
package app.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.dratetia.unboxing.R
import cyvavo.ChromeBookSingleBinding
import unboxing.ChromeBookUnBoxingItem
import unboxing.ChromeUnboxing

class ChromeBookSingleFragment : Fragment() {

    private var title: String? = null
    private var imageBackground = 0
    private var textColor = 0
    /**
     * Filled from the item's pageImageList in onCreate; only index 0 is shown.
     */
    private var images = arrayListOf<Int?>()
    private var texts = arrayListOf<String?>()
    /**
     * Kept across onCreateView calls so the same inflated views can be returned again instead of
     * inflating a new layout.
     */
    private var binding : ChromeBookSingleBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
            imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")
            val data = it.getString("chromeBookItem")
            if (data != null) {
                // The item travels as a JSON string because a Bundle holds only plain values; a
                // null result leaves both lists empty.
                val chromebookItem = Gson().fromJson(data, ChromeBookUnBoxingItem::class.java)
                if (chromebookItem != null) {
                    chromebookItem.pageImageList?.let {imageList-> images.addAll(imageList) }
                    chromebookItem.pageImgDescList?.let { textsList-> texts.addAll(textsList) }
                }
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //reuse view
        if (binding == null || binding?.root == null) {
            binding = ChromeBookSingleBinding.inflate(inflater, container, false)
        } else {
            // The binding and root view aren't null -> we can reuse them
            if (binding != null && binding!!.root != null) {
                // A view can have only one parent, so the retained root is detached from its old
                // container first; adding it while still attached throws IllegalStateException.
                val parent = binding!!.root.parent as ViewGroup?
                parent?.removeView(binding!!.root)
            }
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
    }

    private fun bindContent() {
        binding?.titleText?.let {
            it.text = title
            // textColor holds a colour resource id, so it is resolved through resources before
            // being applied.
            it.setTextColor(it.resources.getColor(textColor))
        }

        //for text
        if(texts.isNotEmpty()) {
            binding?.descriptionText?.let {
                it.text = texts[0] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
        }

        //for images
        if(images.isNotEmpty()){
            // With an empty images list the layout's own image stays; a null first entry falls
            // back to the Mac icon.
            binding?.deviceImage?.let {
                it.setImageResource(
                    images[0] ?: R.drawable.chromebook_mac_icon
                )
            }
        }
    }

    companion object {
        fun newInstance(chromeUnboxing: ChromeUnboxing, pos: Int): ChromeBookSingleFragment {
            val fragment = ChromeBookSingleFragment()
            // pos indexes chromeUnboxingItems directly, so a position outside them throws.
            val chromeBookItem = chromeUnboxing.chromeUnboxingItems[pos]
            val args = Bundle()
            args.putString("title", chromeBookItem.title)
            args.putInt("text_color", chromeUnboxing.textColor)
            args.putString("chromeBookItem", Gson().toJson(chromeBookItem))
            args.putInt("imageBackground", chromeBookItem.imageBackground)
            fragment.arguments = args
            return fragment
        }
    }
}
