/*
 * Extends the study guide base fragment with a Bucket of terms that survives recreation through
 * the saved state Bundle. On creation the bucket is taken from saved state. Failing that, it keeps
 * any value set earlier, or else it is built from the view model's favorites or full term list
 * depending on the view mode. Open and close events look up the term at a position in that bucket
 * and attach it as the event label.
 */
package app.belvivio

import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import app.content.ActionType
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.belvivio.Bucket
import com.dratetia.aquila.belvivio.composite.ui.SessionState

@Keep
open class LegacyBaseFragment<T: SessionState?> : BaseBelvivioFragment() {

    @JvmField
    var bucket: Bucket? = null

    @JvmField
    var initialized: Boolean = false

    /**
     * Stays -1 until onActivityCreated copies the view model's mode; it also stays -1 when no view
     * model exists.
     */
    var viewMode: Int = -1

    @JvmField
    var sessionState: T? = null

    open fun sendCloseEvent(tag: String, screenName: String, currentPosition: Int) {
        this.sendTermEvent(tag, screenName, ActionType.CLOSE, currentPosition)
    }

    open fun sendOpenEvent(tag: String, screenName: String, currentPosition: Int) {
        this.sendTermEvent(tag, screenName, ActionType.OPEN, currentPosition)
    }

    /**
     * Sends nothing when no bucket is set. The Current Term label is attached only when the term
     * at currentPosition exists and its text is non-empty.
     */
    private fun sendTermEvent(tag: String, screenName: String, state: ActionType, currentPosition: Int) {
        val currentBucket = this.bucket
        if (currentBucket != null) {
            var currentTerm: String? = null
            val termDef = currentBucket.getTermDef(currentPosition)
            if (termDef != null) {
                val term = termDef.term
                if (term != null) {
                    currentTerm = term.toString()
                }
            }

            var labelExtras: Bundle? = null
            if (!TextUtils.isEmpty(currentTerm)) {
                labelExtras = Bundle()
                labelExtras.putString("Current Term", currentTerm)
            }

            this.sendEvent(tag, screenName, state, labelExtras, null as Bundle?)
        }

    }

    protected fun sendStateEvent(tag: String, screenName: String, state: ActionType) {
        this.sendEvent(tag, screenName, state, null as Bundle?, null as Bundle?)
    }

    /**
     * Returns Unit when a host received the title and null when none is attached; the color,
     * typeface and notify defaults apply.
     */
    protected fun showToolbarTitle(title: CharSequence?): Unit? {
        val callbacks = this.host
        var result: Unit? = null
        if (callbacks != null) {
            callbacks.setToolbarTitle(title)
            result = Unit
        }

        return result
    }

    /**
     * Returns the current favorites value, or null when the view model, its LiveData or the value
     * is missing.
     */
    protected fun getFavoriteTerms(): ArrayList<TermDef>? {
        val model = this.viewModel
        if (model != null) {
            val favorites = model.favorites()
            if (favorites != null) {
                return favorites.value
            }
        }

        return null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // super must run first because it sets viewModel, which the mode lookup and bucket
        // building below read.
        super.onActivityCreated(savedInstanceState)
        var savedBucket: Bucket? =
            if (savedInstanceState != null) savedInstanceState.getParcelable<Bucket>("LegacyBaseFragment.BUCKET") else null as Bucket?
        if (savedBucket == null) {
            savedBucket = this.bucket
        }

        this.bucket = savedBucket
        val model = this.viewModel
        var mode = -1
        if (model != null) {
            mode = model.viewMode
        }

        this.viewMode = mode
        var currentBucket = this.bucket
        if (currentBucket == null) {
            var terms: ArrayList<TermDef>? = null
            // Mode 1 builds the bucket from favorites and any other mode from all terms, so mode 1
            // with three favorites gives a three-term bucket. The terms may still be null here.
            if (this.viewMode == 1) {
                val favoritesModel = this.viewModel
                if (favoritesModel != null) {
                    val favorites = favoritesModel.favorites()
                    if (favorites != null) {
                        terms = favorites.value
                    }
                }

                currentBucket = Bucket(terms)
            } else {
                val termsModel = this.viewModel
                if (termsModel != null) {
                    val allTerms = termsModel.terms
                    if (allTerms != null) {
                        terms = allTerms.value
                    }
                }

                currentBucket = Bucket(terms)
            }
        }

        this.bucket = currentBucket
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one read in onActivityCreated, or the bucket is lost on
        // recreation.
        outState.putParcelable("LegacyBaseFragment.BUCKET", this.bucket)
    }

    companion object LegacyCompanion {
    }
}
