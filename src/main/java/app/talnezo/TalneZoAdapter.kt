/*
 * A RecyclerView adapter for the footer navigation menu. Each NavMenuModel is bound through
 * NavMenuViewHolder with the adapter's shared theme, audio-playing flag and click callback.
 * Changing any of these through a setter rebinds every row. Bound holders are also stored by menu
 * name, so getIconView can reach a row's icon directly.
 */
package app.talnezo

import android.graphics.drawable.Animatable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.VegaReaderActivity

class TalneZoAdapter(
  private val menuList: ArrayList<NavMenuModel>,
  private var callback: MenuClickListener?,
) : RecyclerView.Adapter<TalneZoAdapter.NavMenuViewHolder>() {
  /**
   * This flag only affects the row whose name matches the AUDIOBOOK label.
   */
  private var audioPlaying: Boolean = false
  /**
   * A value of 3 selects dark colours and icons. Any other value, including the default 1, uses
   * the light set.
   */
  private var menuTheme: Int = 1
  /**
   * Holds the holder most recently bound for each menu name. Entries are replaced on each rebind
   * and never removed.
   */
  private val itemHolders = HashMap<String, NavMenuViewHolder>()

  fun setMenuTheme(menuTheme: Int) {
    this.menuTheme = menuTheme
    notifyDataSetChanged()
  }

  override fun getItemCount() = menuList.size

  fun getItemName(position: Int) = menuList[position].menuName

  /**
   * Get the icon view for a specific menu item by its menu name (NavMenuKind.label)
   * @param itemName the menu name of the menu item (from NavMenuKind.label)
   * @return the icon view or null if not found
   */
  fun getIconView(itemName: String): View? {
    // Returns null if no row with that name has been bound yet.
    return itemHolders[itemName]?.itemView?.findViewById(R.id.ivNavMenuIcon)
  }

  /**
   * Get the current number of menu items
   * @return the count of menu items
   */
  fun getMenuCount(): Int {
    return menuList.size
  }

  override fun onBindViewHolder(holder: NavMenuViewHolder, position: Int) {
    val menu = menuList[position]
    holder.bind(menu, callback, menuTheme, audioPlaying)
    // Store the holder reference for direct access
    itemHolders[menu.menuName] = holder
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
  ): NavMenuViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    val itemView = inflater.inflate(R.layout.view_footer_nav_rv_item, parent, false)
    return NavMenuViewHolder(itemView)
  }

  /**
   * Rebinding every row is what starts or stops the audiobook pulse.
   */
  fun setAudioPlaying(isAudioPlaying: Boolean) {
    this.audioPlaying = isAudioPlaying
    notifyDataSetChanged()
  }

  fun setCallback(callback: MenuClickListener) {
    this.callback = callback
    notifyDataSetChanged()
  }

  class NavMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.tvNavMenuName)
    private val icon = itemView.findViewById<ImageView>(R.id.ivNavMenuIcon)

    fun bind(
      menu: NavMenuModel,
      callback: MenuClickListener?,
      menuTheme: Int,
      isAudioPlaying: Boolean,
    ) {
      // Known labels get fixed string resources. Any other name falls back to the displayName
      // resource.
      when (menu.menuName) {
        NavMenuKind.AUDIOBOOK.label -> title.setText(R.string.footer_nav_menu_audiobook)
        NavMenuKind.SEARCH.label -> title.setText(R.string.footer_nav_menu_search)
        NavMenuKind.CONTENTS.label -> title.setText(R.string.footer_nav_menu_contents)
        NavMenuKind.NOTEBOOK.label -> title.setText(R.string.footer_nav_menu_notebook)
        NavMenuKind.FLASHCARDS.label -> title.setText(R.string.footer_nav_menu_flashcards)
        NavMenuKind.SETTINGS.label -> title.setText(R.string.footer_nav_menu_settings)
        NavMenuKind.AI_TUTOR.label -> title.setText(R.string.footer_nav_menu_ai_tutor)
        NavMenuKind.RESOURCES.label -> title.setText(R.string.footer_nav_menu_resources)
        NavMenuKind.MORE.label -> title.setText(R.string.footer_nav_menu_more)
        else -> title.setText(menu.displayName)
      }
      // The listener is set on every bind, so a recycled row always reports its current menu and
      // callback.
      itemView.setOnClickListener { view -> onMenuClick(callback, menu, view) }
      // 3 is the dark theme
      if (menuTheme == 3) {
        title.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
        // While audio plays, the audiobook icon is replaced by the pulse animation in both themes.
        if (menu.menuName == NavMenuKind.AUDIOBOOK.label && isAudioPlaying) {
          playAudioPulse(icon)
        } else {
          icon.setImageDrawable(ContextCompat.getDrawable(itemView.context, menu.menuIconDarkMode))
        }
      } else {
        title.setTextColor(ContextCompat.getColor(itemView.context, R.color.mojo_title_text_color))
        if (menu.menuName == NavMenuKind.AUDIOBOOK.label && isAudioPlaying) {
          playAudioPulse(icon)
        } else {
          icon.setImageDrawable(ContextCompat.getDrawable(itemView.context, menu.menuIconDefault))
        }
      }
    }

    private fun onMenuClick(callback: MenuClickListener?, menu: NavMenuModel, view: View) {
      callback?.onMenuSelected(menu)
    }

    private fun playAudioPulse(imageView: ImageView) {
      // Returns early when there is no context or it is a destroyed VegaReaderActivity, so no
      // Glide load is started for a destroyed activity.
      if (imageView.context == null || (
          imageView.context is VegaReaderActivity && (imageView.context as VegaReaderActivity).isDestroyed
        )
      ) {
        return
      }

      // The animation variant follows DataManager.currentTheme, not the menuTheme passed to bind;
      // 3 picks the dark drawables.
      val animationResourceId =
        if (DataManager.currentTheme == 3) {
          R.drawable.audio_pulse_animation_dark
        } else {
          R.drawable.audio_pulse_animation_light
        }

      val placeholderResourceId =
        if (DataManager.currentTheme == 3) {
          R.drawable.audio_pulse_placeholder_dark
        } else {
          R.drawable.audio_pulse_placeholder_light
        }
      // Converts 28dp to pixels, so a density of 3.0 gives 84 px for both width and height.
      val iconSizePx =
        TypedValue
          .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            imageView.resources.displayMetrics,
          ).toInt()
      Glide
        .with(imageView.context)
        .load(animationResourceId)
        .override(iconSizePx, iconSizePx)
        .placeholder(placeholderResourceId)
        .fitCenter()
        .into(DrawableImageViewTarget(imageView))
      // The Glide load is asynchronous, so the drawable read here is whatever the view holds just
      // after into(), such as the placeholder. It is started only if it is Animatable.
      val drawable = imageView.drawable
      if (drawable is Animatable) {
        (drawable as Animatable).start()
      }
    }
  }
}
