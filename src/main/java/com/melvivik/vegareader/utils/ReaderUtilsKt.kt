/*
 * Gathers reader helpers: a theme-driven side panel background, URL scheme normalising, survey
 * question id filling, conditional fragment saving and blank video title filling.
 * openInteractiveData is the dispatch point. It reads a downloaded item's content type, casts its
 * data to the matching model and passes it to a ContentLauncher opener, running
 * assignSurveyQuestionIds first for surveys. The survey and gallery helpers edit the objects they
 * are given, so callers see the changes on objects they already hold.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.content.view.ContentType2 as ContentType
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.ExternalLink
import com.melvivik.vegareader.worker.CiteInteractiveDownloader
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

/**
 * Casts the receiver to ImageView, so calling it on any other View type throws ClassCastException;
 * every theme value other than 1 or 2, including 0, selects the black panel.
 */
fun View.applyThemeBackground() {
    val theme = DataManager.currentTheme
    // 1 is the white theme, 2 the sepia theme
    if (theme == 1)
        (this as ImageView).setBackgroundResource(R.drawable.theme_bg_white_side_panel)
    else if (theme == 2)
        (this as ImageView).setBackgroundResource(R.drawable.theme_bg_sepia_side_panel)
    else  //set default theme i.e. black theme
        (this as ImageView).setBackgroundResource(R.drawable.theme_bg_black_side_panel)
}

fun String.toHttpsUrl(): String {
    var updatedStr = this
    if (updatedStr.startsWith("http://")) {
        updatedStr = updatedStr.replaceFirst("http", "https")
    } else if (!updatedStr.startsWith("https://")) {
        updatedStr = "https://$updatedStr"
    }
    return updatedStr
}

/**
 * Fills ids in place and returns the same Survey, or null when given null; a null content list
 * leaves it untouched.
 */
fun assignSurveyQuestionIds(context: Context, surveyContent: Survey?): Survey? {
    if (surveyContent == null) {
        return surveyContent
    }
    val contentList = surveyContent.content
    if (contentList != null) {
        var count = 0
        for (content in contentList) {
            if ("surveyQuestion".equals(content.type, ignoreCase = true)) {
                if (content.id.isNullOrEmpty()) {
                    // count rises only when an id is assigned, so two id-less questions with urn
                    // "u" become "u_0" and "u_1" even if a question that already has an id sits
                    // between them.
                    content.id = content.urn + "_" + count
                    count++
                }
            }
        }
    }
    return surveyContent
}

/**
 * putFragment needs the fragment to be in this manager, so a fragment missing from its list is
 * simply not written to the bundle under key.
 */
fun FragmentManager.saveFragmentIfAdded(bundle: Bundle, key: String, fragment: Fragment) {
    if (this.fragments.contains(fragment))
        this.putFragment(bundle, key, fragment)
}

/**
 * Routes one downloaded item to the ContentLauncher opener for its type; a null or unlisted type
 * opens nothing.
 */
fun openInteractiveData(
    context: Context,
    interData: CiteInteractiveDownloader.InteractiveDataType,
    courseId: String,
    pageUrn: String
) {
    // A data value equal to 0 opens nothing and returns before any cast.
    if (interData.data == 0) return
    val type: ContentType? = interData.type
    when (type) {
        // Each branch casts data to the model its type implies, and a mismatch throws
        // ClassCastException rather than being skipped.
        ContentType.FLASHCARD -> ContentLauncher.openFlashcards(
            context,
            interData.data as TermDefSet, DataManager.currentTheme
        )
        ContentType.TIMELINE -> ContentLauncher.openTimeline(
            context,
            interData.data as Timeline
        )
        ContentType.IMAGE_SLIDESHOW -> ContentLauncher.openImageGallery(
            context,
            interData.data as Gallery<ImageItem>
        )
        ContentType.VIDEO_SLIDESHOW -> ContentLauncher.openVideoGallery(
            context,
            interData.data as Gallery<VideoItem>
        )
        ContentType.UCA -> ContentLauncher.openAnimation(
            context,
            interData.data as UserControlAnimationData
        )
        ContentType.HOTSPOT -> ContentLauncher.openHotspot(context, interData.data as Hotspot)
        // Question ids are filled in before the survey opens, with an empty string as the second
        // argument.
        ContentType.SURVEY -> ContentLauncher.openSurvey(
            context,
            "",
            assignSurveyQuestionIds(context, interData.data as Survey)
        )
        ContentType.GRAPH -> ContentLauncher.openGraph(
            context,
            interData.data as Graph
        )
        ContentType.EXTERNALLINKS -> {
            val link: ExternalLink = interData.data as ExternalLink
            ContentLauncher.openLink(context, link.url, link.url)
        }
        // Pop-ups get the string form of data and the page urn rather than a cast model.
        ContentType.POP_UP -> ContentLauncher.openPopup(context, interData.data.toString(), pageUrn)
        else -> {}
    }
}

/**
 * A null gallery is ignored. The thumbnail gets a non-breaking space only when its title is null,
 * while list items get one when their title is empty after trimming, so a title of spaces and tabs
 * is replaced and " a " is kept.
 */
fun fillBlankVideoTitles(gallery: Gallery<VideoItem>?) {
    var item: SimpleMediaItem?
    if (gallery != null) {
        item = gallery.thumbnail
        if (item != null && item.title == null) {
            // add a non-breaking space
            item.title = "\u00A0"
        }
        gallery.thumbnail = item
        val iterator = gallery.gallery.iterator()
        while (iterator.hasNext()) {
            item = iterator.next()
            if (item != null) {
                // blank titles also get a non-breaking space
                if (TextUtils.isEmpty(item.title.trim { it <= ' ' })) {
                    item.title = "\u00A0"
                }
            }
        }
    }
}
