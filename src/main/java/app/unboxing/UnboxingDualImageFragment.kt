/*
 * Shows one unboxing slide with a title, a description, a background and up to two images.
 * newInstance turns one unboxingItems entry into plain Bundle values, and onCreate copies them
 * into fields. onCreateView inflates a binding or reuses the one it holds, and onViewCreated fills
 * the views. An image id of 0 means there is no image, so that view keeps its layout content.
 */
package app.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dratetia.unboxing.R
import cyvavo.UnboxingDualImageBinding
import unboxing.Unboxing

class UnboxingDualImageFragment: Fragment() {
    private var title: String? = null
    private var description: String? = null
    private var image = 0
    private var secondImage = 0
    private var imageBackground = 0
    private var textColor = 0

    /**
     * Retained between onCreateView calls so the view tree is reused rather than inflated again.
     */
    private var binding: UnboxingDualImageBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
            description = it.getString("description")
            image = it.getInt("image")
            secondImage = it.getInt("secondImage")
            imageBackground = it.getInt("imageBackground")
            textColor = it.getInt("text_color")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //reuse view
        if (binding == null || binding?.root == null) {
            binding = UnboxingDualImageBinding.inflate(inflater, container, false)
        } else {
            // The binding and root view aren't null -> we can reuse them
            if (binding != null && binding!!.root != null) {
                // The reused root is detached from its previous parent, since a view can belong to
                // only one parent.
                val parent = binding!!.root.parent as ViewGroup?
                parent?.removeView(binding!!.root)
            }
        }

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.titleText?.let {
            it.text = title
            // textColor is a colour resource id, resolved through resources.
            it.setTextColor(it.resources.getColor(textColor))
        }
        binding?.descriptionText?.let {
            it.text = description
            it.setTextColor(it.resources.getColor(textColor))
        }

        binding?.backgroundView?.let {
            // Always set, because newInstance substitutes a default when the slide has none.
            it.setBackgroundResource(imageBackground)
        }
        // A resource id is never 0, so 0 marks a slide without a first image.
        if (image != 0){
            binding?.firstImage?.let {
                it.setImageResource(image)
            }
        }
        // Both the view and the id are checked before loading, so a missing view or an id of 0
        // leaves the slot untouched.
        if (binding?.secondImage != null) {
            if (secondImage != 0) {
                binding?.secondImage?.let {
                    it.setImageResource(secondImage)
                }
            }
        }

    }

    companion object {
        fun newInstance(unboxingDataDualImage: Unboxing, pos: Int): UnboxingDualImageFragment {
            val fragment = UnboxingDualImageFragment()
            val slide = unboxingDataDualImage.unboxingItems[pos]
            val args = Bundle()
            args.putString("title", slide.title)
            args.putString("description", slide.description)
            args.putInt("image", slide.image)
            // A null second image is stored as 0, which onViewCreated then skips.
            args.putInt("secondImage", slide.secondImage ?: 0)
            // Falls back to mojo_unboxing_second when the slide has no background.
            args.putInt("imageBackground", slide.imageBackground ?: R.drawable.mojo_unboxing_second)
            args.putInt("text_color", unboxingDataDualImage.textColor)
            fragment.arguments = args
            return fragment
        }
    }
}
