/*
 * Holds a list row that reports the paged list's loading state. The factory inflates the state
 * layout and makes the error text the tap target for retry, and hideContainer collapses the row.
 */
package app.resource.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network4.NetworkState2 as ResourceLoadState
import com.dratetia.resource.R

class NetworkStateViewHolder(v:View):RecyclerView.ViewHolder(v){
    private val container = v.findViewById<View>(R.id.container)
    private val progressBar = v.findViewById<ProgressBar>(R.id.networkStateProgress)
    private val errorText = v.findViewById<TextView>(R.id.networkStateErrorText)

    fun hideContainer(state:ResourceLoadState?){
        container.visibility = View.GONE
    }

    companion object Factory{
        fun create(parent:ViewGroup,retryButtonClickListener:View.OnClickListener): NetworkStateViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.res_view_search_item_network_state,parent,false)

            return NetworkStateViewHolder(v).apply {
                // The error text, not a separate button, gets the retry listener, so any tap on
                // the message runs the caller's retry logic.
                errorText.setOnClickListener(retryButtonClickListener)
            }

        }
    }
}
