/*
 * Process-wide flashcards settings: a theme config, nullable listener slots that other code
 * assigns and reads, and a helper turning a theme attribute into a color int. Every slot starts
 * null, so readers must handle the unset case, and as a singleton each slot holds one listener, a
 * later assignment replacing an earlier one.
 */
package app.flashcards.analytics

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.content.ContextCompat
import app.card.dialog.CreateDeckDialog
import app.flashcards.callbacks.DeckFeedback
import app.flashcards.callbacks.Dismissable
import app.flashcards.callbacks.Refreshable
import app.flashcards.callbacks.StatusReporter
import app.flashcards.events.DeckCardEvents
import com.melvivik.flashcards.lib.view.activity.ActivityBase

object FlashcardsSettings {
    var config: ThemeConfig = ThemeConfig(ReaderTheme.LIGHT, AppType.MOJO)
    var flashcardsListener: DeckCardEvents? = null
    var cardCallback: StatusReporter? = null
    var deckCallback: DeckFeedback? = null
    var backPressedListener: Dismissable? = null
    var closeCallback: Refreshable? = null
    var createDeckListener: CreateDeckDialog.DeckListener? = null
    var activityCallback: ActivityBase.ThemeProvider?=null

    /**
     * If the attribute names a color resource, that resource's color is loaded; if it holds a raw
     * color, resourceId is 0 and data is returned as the color itself.
     */
    fun resolveThemeColor(context: Context, colorAttr: Int): Int {
        val typedValue: TypedValue = resolveThemeAttribute(context, colorAttr)
        val colorRes = typedValue.resourceId
        // The attribute holds either a color resource or a literal color value
        return if (colorRes != 0) ContextCompat.getColor(context, colorRes) else typedValue.data
    }

    private fun resolveThemeAttribute(context: Context, attrRes: Int): TypedValue {
        val theme: Resources.Theme = context.theme
        val typedValue = TypedValue()
        // The true argument follows attribute references to the final value; the boolean result is
        // ignored, so an unresolved attribute leaves resourceId and data at 0 and
        // resolveThemeColor returns 0.
        theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue
    }

}
