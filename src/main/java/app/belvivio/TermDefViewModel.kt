/*
 * Keeps a term set for the UI and publishes it as LiveData. Assigning termDefSet fills the all and
 * favorites lists, and viewMode chooses which of them terms emits through switchMap. A change to
 * the set, the view mode, a favorite or a different mastery value republishes an InputInfo
 * summary. The lists must be filled before viewModeLiveData emits, because selectTerms takes each
 * list's current value only once per emission.
 */
package app.belvivio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.study.CardType
import app.belvivio.dashboard.InputInfo
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet

open class TermDefViewModel : ViewModel() {

    companion object {
        private val TAG = "ViewModelInternal"
    }

    private var cachedIndex = -1
    var termDefSet: TermDefSet? = null
        set(value) {
            field = value
            // A null set or a null item list gives empty lists rather than null values.
            val allTerms = value?.items?.map { it.copy() } ?: listOf()
            val favoritedTerms = allTerms.filter { it.isStarred }
            allLiveData.value = ArrayList(allTerms)
            favoritesLiveData.value = ArrayList(favoritedTerms)
            // The first assignment moves viewMode from -1 to 0. Every assignment runs the viewMode
            // setter, which re-emits viewModeLiveData after the lists above are set, so terms
            // shows the new lists.
            viewMode = if (viewMode == -1) 0 else viewMode

            updateSession()
        }

    var viewMode : Int = -1
        set(value) {
            field = value
            viewModeLiveData.value = value
            updateSession()
        }

    var mastery : Float = -1f
        set(value) {
            // Equal values are ignored, so setting the same mastery again does not republish the
            // session.
            if(field != value) {
                field = value
                updateSession()
            }
        }


    var sortMode = CardType.UNKNOWN
    private val viewModeLiveData by lazy { MutableLiveData<Int>() }
    private val allLiveData by lazy { MutableLiveData<ArrayList<TermDef>>() }
    private val favoritesLiveData by lazy { MutableLiveData<ArrayList<TermDef>>() }
    private val sessionLiveData by lazy { MutableLiveData<InputInfo>() }

    /**
     * switchMap reruns selectTerms on each viewModeLiveData emission, and terms keeps that list
     * until the next one. This is why the setters and updateFavorite re-emit the view mode after
     * changing the lists.
     */
    val terms = viewModeLiveData.switchMap {
        selectTerms(this, it)
    }

    private fun selectTerms(model: TermDefViewModel, integer: Int?)
            : LiveData<ArrayList<TermDef>> {
        val newFact = MutableLiveData<ArrayList<TermDef>>()
        // View mode 1 shows only the favorites, any other mode shows all terms
        newFact.value = when (integer) {
            1 -> model.favoritesLiveData.value
            else -> model.allLiveData.value
        }
        return newFact
    }

    private fun updateSession() {
        // Counts fall back to 0 while a list is unset, and the mode falls back to -1 until
        // viewModeLiveData has a value. For example, setting mastery to 0.5f before any set
        // arrives publishes InputInfo(0, 0, 0.5f, -1).
        sessionLiveData.value = InputInfo(
            allLiveData.value?.size ?: 0,
            favoritesLiveData.value?.size ?: 0,
            mastery,
            viewModeLiveData.value ?: -1)
    }

    fun observeSession(): LiveData<InputInfo> {
        return sessionLiveData
    }

    fun favorites(): LiveData<ArrayList<TermDef>> {
        return favoritesLiveData
    }

    fun updateFavorite(termDef: TermDef, favorited: Boolean) {

        // The change is matched by id, both on the set's own item and on the entry in the all list
        // below.
        termDefSet?.items?.find { it.id == termDef.id }?.apply { isStarred = favorited }

        allLiveData.value?.apply {
            // With an empty or unset all list, the favorites list is left as it was.
            if (this.isNotEmpty()) {
                find { it.id == termDef.id }?.apply { isStarred = favorited }
                favoritesLiveData.value = ArrayList(this.filter { it.isStarred })
            }
        }

        // Re-emitting the unchanged mode makes switchMap rebuild terms from the updated lists.
        viewModeLiveData.value = viewMode

        updateSession()
    }
}
