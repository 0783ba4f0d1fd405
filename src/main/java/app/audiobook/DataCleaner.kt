/*
 * Wipes both local databases in turn. Any exception is printed and yields false, and a failure in
 * the first clear skips the second.
 */
package app.audiobook

import android.content.Context
import com.melvivik.vegareader.db.VegaReaderDataBase
import resourcedb.ResourceDatabase2

object DataCleaner {
    fun clearLocalData(context: Context) : Boolean {
        return try {
            VegaReaderDataBase.getInstance(context).clearAllData()
            ResourceDatabase2.getInstance().clearData(context)
            true
        }catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }
}
