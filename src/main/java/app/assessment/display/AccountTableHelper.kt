package app.assessment.display

/**
 * The rows of the last accounting table built in "nextline" mode that only break a line (no
 * label, list or input); null when the last table was built in another mode. Answer positions
 * stored for such a table are shifted by them.
 */
object AccountTableHelper {
    private var newLineRows: List<Int>? = null

    @JvmStatic
    fun getNewLineRows(): List<Int>? = newLineRows

    @JvmStatic
    fun setNewLineRows(rows: List<Int>?) {
        newLineRows = rows
    }
}
