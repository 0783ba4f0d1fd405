/*
 * A tab view that inflates an icon, a title and a selector marker into itself, reads its images,
 * text, colour and flags from XML attributes, and restyles those children when toggled between
 * selected and unselected. The constructor reads attributes, applies icon mode, then applies the
 * active state only when icon mode is off; later changes go through setActive.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R

class TabIcon
@JvmOverloads
constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	private var iconDrawable: Drawable? = null
	private var selectedDrawable: Drawable? = null
	private var active: Boolean = false
	private val thumbImage: ImageView
	private val textSelector: View
	private var iconMode: Boolean = false
	// Holds a colour resource id, not a colour value, resolved later through
	// ContextCompat.getColor; stays black only when no attributes were supplied.
	private var selectionColor = android.R.color.black
	private val textTitle: TextView

	init {
		val layoutInflater = LayoutInflater.from(context)
		val root: ViewGroup = layoutInflater.inflate(R.layout.view_tab_icon, this, true) as ViewGroup
		thumbImage = rootView.findViewById<ImageView>(R.id.thumbImage)
		textSelector = rootView.findViewById(R.id.textSelector)
		textTitle = rootView.findViewById(R.id.textTitle)

		if (attrs != null) {
			val typedArray = context.theme.obtainStyledAttributes(
				attrs,
				R.styleable.TabIcon,
				0, 0
			)
			iconDrawable = typedArray.getDrawable(R.styleable.TabIcon_src)
			iconDrawable?.let {
				thumbImage.setImageDrawable(it)
			}
			selectedDrawable = typedArray.getDrawable(R.styleable.TabIcon_srcSelected)
			active = typedArray.getBoolean(R.styleable.TabIcon_active, false)
			iconMode = typedArray.getBoolean(R.styleable.TabIcon_iconMode, false)
			applyIconMode(iconMode)

			val text = typedArray.getString(R.styleable.TabIcon_text)
			if (text != null && text.isNotEmpty()) {
				textTitle.text = text
			}
			selectionColor =
				typedArray.getResourceId(R.styleable.TabIcon_selectionColor, R.color.doc_text_color)

			// In icon mode the title and marker stay GONE here; a later setActive call makes the
			// title visible again.
			if (!iconMode)
				setActive(active)
		}
	}

	// Whatever the flag, resets the image to the unselected drawable and the title to the default
	// colour; GONE removes title and marker from layout entirely.
	fun applyIconMode(iconMode: Boolean) {
		iconDrawable?.let {
			thumbImage.setImageDrawable(it)
		}
		textTitle.setTextColor(
			ContextCompat.getColor(
				context,
				R.color.doc_text_color
			)
		)
		textTitle.visibility = if (iconMode) View.GONE else View.VISIBLE
		textSelector.visibility = if (iconMode) View.GONE else View.VISIBLE
	}

	fun isActive(): Boolean = active

	fun setActive(isActive: Boolean) {
		active = isActive
		if (isActive) {
			selectedDrawable?.let {
				thumbImage.setImageDrawable(it)
			}
		} else {
			iconDrawable?.let {
				thumbImage.setImageDrawable(it)
			}
		}
		textTitle.setTextColor(
			ContextCompat.getColor(
				context,
				if (isActive) selectionColor else R.color.doc_text_color
			)
		)
		textTitle.visibility = View.VISIBLE
		// INVISIBLE keeps the marker's space, so tab size does not change between states.
		textSelector.visibility = if (isActive) View.VISIBLE else View.INVISIBLE
	}
}
