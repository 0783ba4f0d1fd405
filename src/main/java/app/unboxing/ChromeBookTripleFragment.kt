/*
 * Shows a Chromebook unboxing page with a title and up to three descriptions and three images from
 * one item. newInstance packs the item as JSON into the arguments. onCreateView parses it into the
 * texts and images lists, then inflates a binding or reuses the one it holds. onViewCreated fills
 * the views through bindContent. Slots past the end of a list get blank text or a fixed fallback
 * drawable.
 */
package app.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.dratetia.unboxing.R
import cyvavo.ChromeBookTripleBinding
import unboxing.ChromeBookUnBoxingItem
import unboxing.ChromeUnboxing

class ChromeBookTripleFragment : Fragment() {

    private var title: String? = null
    private var imageBackground = 0
    private var textColor = 0
    private var images = arrayListOf<Int?>()
    private var texts = arrayListOf<String?>()
    /**
     * Held across onCreateView calls so the same view tree can be returned again.
     */
    private var binding : ChromeBookTripleBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        arguments?.let {
            title = it.getString("title")
            imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")
            val data = it.getString("chromeBookItem")
            if (data != null) {
                // A null parse result is skipped, leaving both lists as they were.
                val chromebookItem = Gson().fromJson(data, ChromeBookUnBoxingItem::class.java)
                if (chromebookItem != null) {
                    chromebookItem.pageImageList?.let {imageList-> images.addAll(imageList) }
                    chromebookItem.pageImgDescList?.let { textsList-> texts.addAll(textsList) }
                }
            }
        }

        //reuse view
        if (binding == null || binding?.root == null) {
            binding = ChromeBookTripleBinding.inflate(inflater, container, false)
        } else {
            // The binding and root view aren't null -> we can reuse them
            if (binding != null && binding!!.root != null) {
                // The retained root must leave its old parent before the new container can add it,
                // because a view with a parent cannot be added again.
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
            // textColor is a colour resource id, resolved through resources.
            it.setTextColor(it.resources.getColor(textColor))
        }

        //for text
        if(texts.isNotEmpty()) {
            // All three text slots are written only when texts has at least one entry. For texts
            // of size 2, the third slot gets "" from getOrNull.
            binding?.firstDescriptionText?.let {
                it.text = texts[0] ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
            binding?.secondDescriptionText?.let {
                it.text = texts.getOrNull(1) ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
            binding?.thirdDescriptionText?.let {
                it.text = texts.getOrNull(2) ?: ""
                it.setTextColor(it.resources.getColor(textColor))
            }
        }

        //for images
        if(images.isNotEmpty()){

            // Each slot has its own fallback. With images = [a], the first slot shows a and the
            // other two show the iPhone and iPad icons. A null entry at any index takes that
            // slot's fallback.
            binding?.firstImage?.let {
                it.setImageResource(
                    images[0] ?: R.drawable.chromebook_mac_small_icon
                )
            }
            binding?.secondImage?.let {
                it.setImageResource(
                    images.getOrNull(1) ?: R.drawable.chromebook_iphone_icon
                )
            }
            binding?.thirdImage?.let {
                it.setImageResource(
                    images.getOrNull(2) ?: R.drawable.chromebook_ipad_icon
                )
            }
        }
    }

    companion object {
        fun newInstance(chromeUnboxing: ChromeUnboxing, pos: Int): ChromeBookTripleFragment {
            val fragment = ChromeBookTripleFragment()
            // An out-of-range pos throws here, before any arguments are set.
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
