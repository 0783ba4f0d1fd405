/*
 * Feeds a list widget one text row per string in rolesList. For new views, getView inflates a row
 * through RoleListBinding and stores a ViewHolder holding its roleName in the root tag. For
 * recycled views, it rebinds and reads that holder back.
 */
package app.zalnenix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.auth.binding.RoleListBinding

internal class RoleAdapter(
    private val context: Context,
    private val rolesList: Array<String>
) : BaseAdapter() {
    private val inflater: LayoutInflater
    private var _binding: RoleListBinding? = null
    /**
     * Throws if read before getView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun getCount(): Int {
        return rolesList.size
    }

    override fun getItem(i: Int): Any? {
        // Gives null for every position.
        return null
    }

    override fun getItemId(i: Int): Long {
        // Gives 0 for every position, so all rows share one id.
        return 0
    }

    override fun getView(i: Int, view: View?, viewgroup: ViewGroup?): View {
        var viewHolder: ViewHolder
        if (view == null) {
            _binding = RoleListBinding.inflate(inflater, viewgroup, false)
            viewHolder = ViewHolder()
            viewHolder.roleName = binding.roleName
            binding.root.tag = viewHolder
        } else {
            _binding = RoleListBinding.bind(view)
            viewHolder = binding.root.tag as ViewHolder
        }
        viewHolder.roleName.text = rolesList[i]
        return binding.root
    }

    private inner class ViewHolder {
        lateinit var roleName: TextView
    }

    init {
        inflater = LayoutInflater.from(context)
    }
}
