/*
 * Shows translation languages in a RecyclerView, keeping the full list and a filtered copy that
 * the rows are drawn from. setLanguages replaces the full list and then re-runs filter with an
 * empty query, so every language becomes visible. Later filter calls narrow the visible rows by
 * name. Each row is colored for the reader theme and, if the adapter was built clickable, reports
 * a tapped language to the listener.
 */
package com.melvivik.vegareader.translations

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.translate.TranslationLanguage
import com.melvivik.vegareader.R

/**
 * The theme and the clickable flag are fixed for the adapter's lifetime, because no method here
 * changes them.
 */
class TranslationLanguageAdapter(
    private val translationCallback: TranslationLanguageListener,
    private var themeMode: ReaderTheme,
    private var isClickable: Boolean
) :
    RecyclerView.Adapter<TranslationLanguageAdapter.ViewHolder>() {
    /**
     * The rows actually shown. Positions and item count refer to this list only.
     */
    private var filterList: ArrayList<TranslationLanguage> = arrayListOf()
    /**
     * The full set of languages, filled only by setLanguages.
     */
    private var languageList: ArrayList<TranslationLanguage> = arrayListOf()

    /**
     * languageList is still empty at this point, so the adapter starts with no rows until
     * setLanguages is called.
     */
    init {
        filterList.addAll(languageList)
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    /**
     * Rows are rebound from filterList, so a position always indexes the current filter result.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val languageItem = filterList[position]
        holder.bindLanguage(languageItem, translationCallback, themeMode, isClickable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            layoutInflater.inflate(
                R.layout.view_translate_language_item,
                parent,
                false
            )
        )
    }

    /**
     * Rebuilds filterList from languageList in its original order, matching names
     * case-insensitively. For example, "span" keeps "Spanish", and an empty query keeps every
     * language.
     */
    fun filter(query: String) {
        filterList.clear()

        for (translationLanguage: TranslationLanguage in languageList) {
            // Every language must have a non-null name here, otherwise the !! throws.
            if (translationLanguage.name!!.contains(query, ignoreCase = true)) {
                filterList.add(translationLanguage)
            }
        }

        // The whole list is redrawn because any number of rows may have appeared or vanished.
        notifyDataSetChanged()
    }

    /**
     * The incoming list is copied, so later changes to newDataList do not reach the adapter.
     */
    fun setLanguages(newDataList: ArrayList<TranslationLanguage>) {
        languageList.clear()
        languageList.addAll(newDataList)
        filter("")
    }

    /**
     * Looks up the row's views once and recolors them on each bind, because recycled rows may have
     * been drawn for another item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val languageName: TextView = itemView.findViewById(R.id.tvLanguageName)
        private val nativeName: TextView = itemView.findViewById(R.id.tvLanguageNativeName)
        private val rowParent: LinearLayout = itemView.findViewById(R.id.rowParentLanguage)
        private val divider: View = itemView.findViewById(R.id.dividerTranslation)

        fun bindLanguage(
            translationLanguage: TranslationLanguage,
            translationCallback: TranslationLanguageListener, themeMode: ReaderTheme,
            isClickable: Boolean
        ) {
            // The trailing separator makes the two TextViews read together as "name - native
            // name".
            languageName.text = translationLanguage.name + " - "
            nativeName.text = translationLanguage.nativeName
            // The listener is set on every row, but when isClickable is false a tap does nothing.
            rowParent.setOnClickListener {
                if (isClickable) {
                    translationCallback.onTranslationLanguageSelected(translationLanguage)
                }
            }

            // In DARK both names share one text color. SEPIA and the light fallback give the
            // native name a separate subtext color.
            when (themeMode) {
                ReaderTheme.DARK -> {
                    languageName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.translation_dark_text
                        )
                    )
                    nativeName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.translation_dark_text
                        )
                    )
                    rowParent.setBackgroundColor(itemView.context.resources.getColor(R.color.translation_dark_bg))
                    divider.setBackgroundColor(itemView.context.resources.getColor(R.color.translation_dark_border))
                }

                ReaderTheme.SEPIA -> {
                    languageName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.translation_sepia_text
                        )
                    )
                    nativeName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.translation_sepia_subtext
                        )
                    )
                    rowParent.setBackgroundColor(itemView.context.resources.getColor(R.color.translation_sepia_bg))
                    divider.setBackgroundColor(itemView.context.resources.getColor(R.color.translation_sepia_border))
                }

                else -> {
                    languageName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.translation_light_text
                        )
                    )
                    nativeName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.translation_light_subtext
                        )
                    )
                    rowParent.setBackgroundColor(itemView.context.resources.getColor(R.color.translation_light_bg))
                    divider.setBackgroundColor(itemView.context.resources.getColor(R.color.translation_light_border))
                }
            }
        }
    }
}
