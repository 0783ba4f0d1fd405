package audiostate

import android.content.Intent

interface SearchListener : BaseListener {
    /**
     * searchQuery is non-null, so callers must resolve a missing query before calling.
     */
    fun performSearch(searchQuery: String)
    fun launchIntentForResult(intent: Intent, requestCode: Int)
}
