/*
 * Adapts a list of Country objects to rows that show only the country name, reusing recycled rows
 * through a ViewHolder stored in the row's tag. getItem returns null and getItemId returns 0 for
 * every position, so callers cannot read a country back through the adapter.
 */
package app.zalnenix

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.auth.binding.CountryListItemBinding
import com.dratetia.auth.createaccount.model.Country

/**
 * CountryAdapter is responsible for binding data to views in the country selection list.
 *
 * @property context The context used to inflate views.
 * @property countryList The list of countries to be displayed in the list.
 */

class CountryAdapter(private val context: Context, private val countryList: ArrayList<Country>) :
    BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Overwritten on each getView call, so it refers only to the row currently being built.
     */
    private lateinit var binding: CountryListItemBinding

    override fun getCount(): Int = countryList.size

    override fun getItem(postition: Int): Any? = null

    override fun getItemId(position: Int): Long = 0L

    override fun getView(postition: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        // A new row is inflated and its holder is stored in the tag; a recycled row gets its
        // holder back from that tag, so every row must come from this adapter.
        if (convertView == null) {
            binding = CountryListItemBinding.inflate(inflater, parent, false)
            viewHolder = ViewHolder()
            viewHolder.setCountryName(binding.countryName)
            binding.root.tag = viewHolder
        } else {
            binding = CountryListItemBinding.bind(convertView)
            viewHolder = binding.root.tag as ViewHolder
        }

        // Only the name is written; the other Country fields are not shown.
        viewHolder.getCountryName().text = countryList[postition].countryName

        return binding.root
    }

    private inner class ViewHolder {
        private lateinit var countryName: TextView

        fun getCountryName(): TextView = countryName


        fun setCountryName(name: TextView) {
            this.countryName = name
        }
    }
}
