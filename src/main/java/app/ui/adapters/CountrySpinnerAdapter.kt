/*
 * Supplies spinner rows for a country list, each showing the country name and phone code separated
 * by a space. Rows are reused through a holder stored in the root view's tag. Only the row at
 * position 0 shows the arrow and the divider.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.auth.binding.AuthCountryHeaderBinding
import app.auth.util.makeInvisible
import app.auth.util.show
import com.dratetia.auth.signinhelp.model.Country

class CountrySpinnerAdapter(private var context: Context, private val countries: List<Country>) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Reassigned on every getView call; it only carries the current row from the inflate or bind
     * branch to the return.
     */
    private lateinit var binding: AuthCountryHeaderBinding
    private class CountryViewHolder {
        lateinit var countryName: TextView
        lateinit var spinnerArrow: ImageView
        lateinit var spinnerDivider: View
    }

    override fun getCount(): Int {
        return countries.size
    }

    /**
     * getItem always returns null and getItemId always returns 0, so the position is the only way
     * to identify a row.
     */
    override fun getItem(postition: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(postition: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: CountryViewHolder
        if (convertView == null) {
            binding = AuthCountryHeaderBinding.inflate(inflater)
            holder = CountryViewHolder()
            holder.countryName = binding.countryNameHeader
            holder.spinnerArrow = binding.spinnerImage
            holder.spinnerDivider = binding.spinnerDivider
            // Storing the holder on the root's tag lets a recycled convertView skip the view
            // lookups in the else branch.
            binding.root.tag = holder

        } else {
            binding = AuthCountryHeaderBinding.bind(convertView)
            holder = binding.root.tag as CountryViewHolder
        }
        holder.countryName.text = countries[postition].countryName +" "+countries[postition].phoneCode
        // Visibility is set in both branches because a recycled view may still hold another
        // position's state. For example, a view reused from position 0 must hide its arrow again.
        if(postition != 0) {
            holder.spinnerArrow.makeInvisible()
            holder.spinnerDivider.makeInvisible()
        }else{
            holder.spinnerArrow.show()
            holder.spinnerDivider.show()
        }
        return binding.root
    }
}
