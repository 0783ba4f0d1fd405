/*
 * Shows a single unboxing slide with a title, a description and one image, in the unboxing's text
 * colour. newInstance copies one unboxingItems entry into the arguments, and onCreate reads them
 * into fields. onCreateView inflates a binding or reuses the one it holds, and onViewCreated binds
 * the values.
 */
package app.unboxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cyvavo.UnboxingSlideBinding
import unboxing.Unboxing

class UnboxingSlideFragment : Fragment() {

    private var title: String? = null
    private var description: String? = null
    private var image = 0
    private var textColor = 0
    /**
     * Kept across onCreateView calls so the same view tree can be returned again.
     */
    private var binding: UnboxingSlideBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
            description = it.getString("description")
            image = it.getInt("image")
            textColor = it.getInt("text_color")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //reuse view
        if (binding == null || binding?.root == null) {
            binding = UnboxingSlideBinding.inflate(inflater, container, false)
        } else {
            // The binding and root view aren't null -> we can reuse them
            if (binding != null && binding!!.root != null) {
                // The reused root is removed from its old parent first, since adding a view that
                // already has a parent throws IllegalStateException.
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
            // textColor is a colour resource id, resolved through resources rather than used as a
            // raw colour.
            it.setTextColor(it.resources.getColor(textColor))
        }
        binding?.descriptionText?.let {
            it.text = description
            it.setTextColor(it.resources.getColor(textColor))
        }
        binding?.slideImage?.let {
            // The image id is applied as given, with no check for 0 as in
            // UnboxingDualImageFragment.
            it.setImageResource(image)
        }

    }

    companion object {
        fun newInstance(unboxingType: Unboxing, pos: Int): UnboxingSlideFragment {
            val fragment = UnboxingSlideFragment()
            // pos must index an existing entry of unboxingItems; otherwise this call throws.
            val slide = unboxingType.unboxingItems[pos]
            val args = Bundle()
            args.putString("title", slide.title)
            args.putString("description", slide.description)
            args.putInt("image", slide.image)
            args.putInt("text_color", unboxingType.textColor)
            fragment.arguments = args
            return fragment
        }
    }

}
