package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.view.View
import androidx.core.view.isVisible
import app.talnezo.TalneZoAdapter
import app.talnezo.NavMenuKind
import com.google.gson.Gson
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.bar.FeatureBar
import com.melvivik.vegareader.extractor.epub.EpubExtractorService
import coachmark2.CoachMarkInfo
import coachmark2.OverlayShape

/**
 * Helpers for book file paths and for coach mark status kept as a JSON map of key to shown flag.
 */
object AppUtil {

    /**
     * Returns the path to the glossary file for a product.
     */
    fun getGlossaryPath(productId: String, context: Context): String =
        context.filesDir.path + EpubExtractorService.getBooksPath(context) + productId + "/" + "glossary_" + productId + ".json"

    /**
     * Saves the current state of the coach mark menu.
     *
     * @param context The activity context.
     * @param isForceShowCoachMark Whether to force show the coach mark.
     */
    fun saveCoachMarkMenuState(
        context: Activity,
        isForceShowCoachMark: Boolean,
    ) {
        // The COACH_MARK_MENU file and the DATA_COACH_MARK_MENU key are shared with
        // buildCoachMarkItems.
        val prefs = context.getSharedPreferences("COACH_MARK_MENU", MODE_PRIVATE)
        // The raw string is read only to detect a stored empty map. Per-key values come from
        // loadCoachMarkStatus.
        val dataCoachMark = prefs.getString("DATA_COACH_MARK_MENU", null)
        val coachmarkMap = loadCoachMarkStatus(context)
        // The test is a substring match, so any stored JSON containing "{}" counts, not only a map
        // that is exactly empty.
        val isGroup = dataCoachMark != null && dataCoachMark.isNotEmpty() && dataCoachMark.contains("{}")
        // A stored empty map marks every coach mark as shown, unless showing is forced
        val isShown = !isForceShowCoachMark && isGroup
        val coachMarkHashMap = HashMap<String, Boolean>()
        // Forcing sets every key to false, so every coach mark becomes eligible again. An empty
        // stored map without forcing sets every key to true. Either way all nine keys are written.
        if (isForceShowCoachMark || isGroup) {
            coachMarkHashMap["TOC"] = isShown
            coachMarkHashMap["SEARCH"] = isShown
            coachMarkHashMap["AI_TUTOR"] = isShown
            coachMarkHashMap["AUDIO"] = isShown
            coachMarkHashMap["NOTEBOOK"] = isShown
            coachMarkHashMap["FLASHCARDS"] = isShown
            coachMarkHashMap["SETTINGS"] = isShown
            coachMarkHashMap["MORE"] = isShown
            coachMarkHashMap["ALL_SHOWN"] = isShown
        } else {
            // Otherwise the current status is copied key by key. A key absent from the loaded map
            // becomes false, so it counts as not yet shown.
            coachMarkHashMap["TOC"] = coachmarkMap["TOC"] ?: false
            coachMarkHashMap["SEARCH"] = coachmarkMap["SEARCH"] ?: false
            coachMarkHashMap["AI_TUTOR"] = coachmarkMap["AI_TUTOR"] ?: false
            coachMarkHashMap["AUDIO"] = coachmarkMap["AUDIO"] ?: false
            coachMarkHashMap["NOTEBOOK"] = coachmarkMap["NOTEBOOK"] ?: false
            coachMarkHashMap["FLASHCARDS"] = coachmarkMap["FLASHCARDS"] ?: false
            coachMarkHashMap["SETTINGS"] = coachmarkMap["SETTINGS"] ?: false
            coachMarkHashMap["MORE"] = coachmarkMap["MORE"] ?: false
            coachMarkHashMap["ALL_SHOWN"] = coachmarkMap["ALL_SHOWN"] ?: false
        }
        // apply() commits in the background. A read made right after this call in the same process
        // still sees the new value through the same preferences object.
        prefs.edit().putString("DATA_COACH_MARK_MENU", Gson().toJson(coachMarkHashMap)).apply()
    }

/**
     * Builds a list of coach mark items based on the current UI state.
     *
     * @param context The activity context.
     * @param featureBar The feature bar (for tablet).
     * @param talneZoAdapterView The footer nav adapter view (for mobile).
     * @return A list of CoachMarkInfo objects.
     */
    fun buildCoachMarkItems(
        context: Activity,
        featureBar: FeatureBar? = null,
        talneZoAdapterView: TalneZoAdapter? = null
    ): List<CoachMarkInfo> {
        var coachmarkMap = HashMap<String, Boolean>()
        val prefs = context.getSharedPreferences("COACH_MARK_MENU", MODE_PRIVATE)
        val items = mutableListOf<CoachMarkInfo>()
        coachmarkMap = loadCoachMarkStatus(context)
        // Tablets list coach marks in the fixed order below: AI tutor, TOC, search, audio,
        // notebook, flashcards, settings. Phones follow the footer menu's own item order.
        if (isTablet(context)) {
            // On a tablet with no feature bar the result is an empty list. This branch expects
            // every side panel id to exist in the feature bar, because each lookup result is read
            // for visibility without a null check.
            featureBar?.let { featureBar ->
                val brisaBex = featureBar.findViewById<View>(R.id.sidePanelBrisaBex)
                // The check is "== false", so a key missing from the map hides this coach mark
                // instead of showing it. saveCoachMarkMenuState always writes all nine keys, which
                // makes them present after a save.
                if (brisaBex.isVisible && DataManager.enableBelviVioCoachMark && coachmarkMap["AI_TUTOR"] == false) {
                    val title = context.getString(R.string.ai_tutor_title)
                    val des = context.getString(R.string.ai_tutor_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById<View>(R.id.sidePanelBrisaBex), OverlayShape.CIRCLE))
                }

                val toc = featureBar.findViewById<View>(R.id.sidePanelToc)
                if (toc.isVisible && DataManager.enableTOCCoachMark && coachmarkMap["TOC"] == false) {
                    val title = context.getString(R.string.toc_title)
                    val des = context.getString(R.string.toc_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelToc), OverlayShape.CIRCLE))
                }

                val search = featureBar.findViewById<View>(R.id.sidePanelSearch)
                if (search.isVisible && DataManager.enableSearchCoachMark && coachmarkMap["SEARCH"] == false) {
                    val title = context.getString(R.string.search_title)
                    val des = context.getString(R.string.search_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelSearch), OverlayShape.CIRCLE))
                }

                val audio = featureBar.findViewById<View>(R.id.sidePanelAudio)
                if (audio.isVisible && DataManager.enableAudioPlayListCoachMark && coachmarkMap["AUDIO"] == false) {
                    val title = context.getString(R.string.audio_title)
                    val des = context.getString(R.string.audio_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelAudio), OverlayShape.CIRCLE))
                }

                val notebook = featureBar.findViewById<View>(R.id.sidePanelNotesPanel)
                if (notebook.isVisible && DataManager.enableNotebookCoachMark && coachmarkMap["NOTEBOOK"] == false) {
                    val title = context.getString(R.string.note_title)
                    val des = context.getString(R.string.note_des)
                    items.add(CoachMarkInfo(title,des, featureBar.findViewById(R.id.sidePanelNotesPanel), OverlayShape.CIRCLE))
                }

                val flashcards = featureBar.findViewById<View>(R.id.sidePanelLannoZa)
                // Flashcards share the study tools flag with the AI tutor, so turning that flag
                // off hides both.
                if (flashcards.isVisible && DataManager.enableBelviVioCoachMark && coachmarkMap["FLASHCARDS"] == false) {
                    val title = context.getString(R.string.study_tool_title)
                    val des = context.getString(R.string.study_tool_des)
                    items.add(CoachMarkInfo(title,des, featureBar.findViewById(R.id.sidePanelLannoZa), OverlayShape.CIRCLE))
                }

                val settings = featureBar.findViewById<View>(R.id.sidePanelFontSettings)
                if (settings.isVisible && DataManager.enableFontSettingsCoachMark && coachmarkMap["SETTINGS"] == false) {
                    val title = context.getString(R.string.display_title)
                    val des = context.getString(R.string.display_des)
                    items.add(CoachMarkInfo(title, des, featureBar.findViewById(R.id.sidePanelFontSettings), OverlayShape.CIRCLE))
                }
            }
        } else {
            // Without an adapter the count is 0 and no footer coach marks are built.
            val menuCount = talneZoAdapterView?.menuCount ?: 0
            if (talneZoAdapterView != null) {
                for (index in 0 until menuCount) {
                    val footerItemName = talneZoAdapterView.getItemName(index)
                    // A footer item whose name matches no NavMenuKind label adds nothing.
                    when (footerItemName) {
                        NavMenuKind.CONTENTS.label -> {
                            if(DataManager.enableTOCCoachMark && coachmarkMap["TOC"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.CONTENTS.label)
                                // A footer item with no icon view is skipped, since the overlay
                                // needs a view to anchor to.
                                if (iconView != null) {
                                    val title = context.getString(R.string.toc_title)
                                    val des = context.getString(R.string.toc_des)
                                    items.add(CoachMarkInfo(title, des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.AI_TUTOR.label -> {
                            // On phones the AI tutor also needs isBrisaBexEnabled(). On tablets the
                            // side panel's visibility takes that role.
                            if(DataManager.enableBelviVioCoachMark && DataManager.isBrisaBexEnabled && coachmarkMap["AI_TUTOR"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.AI_TUTOR.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.ai_tutor_title)
                                    val des = context.getString(R.string.ai_tutor_des)
                                    items.add(CoachMarkInfo(title, des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.FLASHCARDS.label -> {
                            if(DataManager.enableBelviVioCoachMark && coachmarkMap["FLASHCARDS"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.FLASHCARDS.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.study_tool_title)
                                    val des = context.getString(R.string.study_tool_des)
                                    items.add(CoachMarkInfo(title,des, iconView, OverlayShape.CIRCLE))
                                }
                            }
                        }

                        // MORE has no DataManager flag and depends only on the stored status.
                        NavMenuKind.MORE.label -> {
                            if(coachmarkMap["MORE"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.MORE.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.more_title)
                                    val des = context.getString(R.string.more_des)
                                    items.add(CoachMarkInfo(title, des, iconView, OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.NOTEBOOK.label -> {
                            if(DataManager.enableNotebookCoachMark && coachmarkMap["NOTEBOOK"] == false) {
                                val iconView = talneZoAdapterView.getIconView(
                                    NavMenuKind.NOTEBOOK.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.note_title)
                                    val des = context.getString(R.string.note_des)
                                    items.add(CoachMarkInfo(title, des, iconView, OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.SEARCH.label -> {
                            if(DataManager.enableSearchCoachMark && coachmarkMap["SEARCH"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.SEARCH.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.search_title)
                                    val des = context.getString(R.string.search_des)
                                    items.add(CoachMarkInfo(title, des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.SETTINGS.label -> {
                            if(DataManager.enableFontSettingsCoachMark && coachmarkMap["SETTINGS"] == false) {
                                val iconView = talneZoAdapterView.getIconView(NavMenuKind.SETTINGS.label)
                                if (iconView != null) {
                                    val title = context.getString(R.string.display_title)
                                    val des = context.getString(R.string.display_des)
                                    items.add(CoachMarkInfo(title,des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }

                        NavMenuKind.AUDIOBOOK.label -> {
                            // The audio flag is checked together with the icon, after the lookup,
                            // not before it like the other items. Either way a false flag adds
                            // nothing.
                            if(coachmarkMap["AUDIO"] == false) {
                                val iconView =talneZoAdapterView.getIconView(NavMenuKind.AUDIOBOOK.label)
                                if (iconView != null && DataManager.enableAudioPlayListCoachMark) {
                                    val title = context.getString(R.string.audio_title)
                                    val des = context.getString(R.string.audio_des)
                                    items.add(CoachMarkInfo(title,des, iconView,OverlayShape.CIRCLE))
                                }
                            }
                        }
                    }
                }
            }
        }

        // The loaded map is written back as is; nothing in this method changes its values. It is
        // written only when at least one coach mark will be returned, so an empty result leaves
        // the stored value untouched.
        if (items.isNotEmpty()) {
            prefs.edit().putString("DATA_COACH_MARK_MENU", Gson().toJson(coachmarkMap)).apply()
        }
        return items
    }

}
