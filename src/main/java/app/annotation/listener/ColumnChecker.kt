package app.annotation.listener

import androidx.sqlite.db.SupportSQLiteDatabase

object ColumnChecker {

    // Looks the column up by name (case-insensitive) in the table's PRAGMA info.
    fun columnExists(db: SupportSQLiteDatabase, tableName: String, columnName: String): Boolean {

        db.query("PRAGMA table_info($tableName)").use { cursor ->

            val nameIndex = cursor.getColumnIndex("name")

            // Stops at the first match; use closes the cursor on every exit.
            while (cursor.moveToNext()) {

                if (cursor.getString(nameIndex).equals(columnName, ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

}
