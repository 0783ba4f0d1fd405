/*
 * Inflates the search welcome row and sets up its image once at creation. The image is shown only
 * while SearchViewUtils.enabled is true, and its background is picked by device class and
 * orientation. getRoot hands out the row view.
 */
package search.items

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.search.binding.SearchWelcomeItemBinding
import com.dratetia.ada.search2.R
import search.ui.SearchViewUtils

class WelcomeResultViewHolder(private val binding: SearchWelcomeItemBinding) : SearchTextFormatter(binding.root) {

    fun getRoot(): View  = binding.root

    companion object {
        fun create(
            parent: ViewGroup,
            clearQueryClickListener: View.OnClickListener
        ): WelcomeResultViewHolder {
            return WelcomeResultViewHolder(
                SearchWelcomeItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ).also{
                    val image = it.welcomeImage
                    if(SearchViewUtils.enabled){
                        image.visibility = View.VISIBLE
                    }else{
                        // The background below is still chosen even when the image is hidden.
                        image.visibility = View.GONE
                    }
                  // Only phones in landscape get the landscape image; tablets always get the
                  // default one, whatever the orientation.
                  if(!with(SearchViewUtils) { it.root.isTablet() }){
                      if(it.root.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE){
                          image.setBackgroundResource(R.drawable.search_welcome_img)
                      }else{
                          image.setBackgroundResource(R.drawable.search_welcome_img_land)
                      }
                  }else
                      image.setBackgroundResource(R.drawable.search_welcome_img)
                }
            )
        }
    }
}
