/*
 * Saves the chosen sort state as an int in a private SharedPreferences file, under separate keys
 * for the active and inactive lists.
 */
package app.flashcard.adapter

import android.content.Context
import android.content.SharedPreferences

object SortStatePrefs {

    private fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("CardSharedPreference", Context.MODE_PRIVATE)
    }

    /**
     * Returns defValue until setSortState has stored a value for that key.
     */
    fun getSortState(context: Context, isActive: Boolean, defValue: Int): Int {
        val pref: SharedPreferences = getPreferences(context)
        return pref.getInt(
            if (isActive) "activeSortState" else "inActiveSortState",
            defValue
        )
    }

    fun setSortState(context: Context, isActive: Boolean, state: Int) {
        val pref: SharedPreferences = getPreferences(context)
        val editor = pref.edit()
        if (editor != null) {
            // apply() updates the in-memory map at once and writes to disk later, so a later
            // getSortState in the same process already sees the new value.
            editor.putInt(
                if (isActive) "activeSortState" else "inActiveSortState",
                state
            ).apply()
        }
    }
}
