/*
 * Reads and writes annotation rows with hand-built SQL on a Room database. Queries go through
 * rows, which binds the placeholders in order and passes the statement to read; read turns each
 * cursor row into an Annotations through the columns table. inBook puts the shared book-and-course
 * condition in front of any further clauses. Writes go through write, which wraps them in one
 * transaction, and toValues, which uses the same columns table in the other direction.
 */
package dao

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.room.util.query as dbQuery
import androidx.sqlite.db.SupportSQLiteQuery
import app.bookhistory.dao.AnnotationsDao
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.db.entities.Annotations
import io.reactivex.Flowable

/**
 * The Annotations table of VegaReaderDataBase (its columns as VegaReaderDataBase_Impl creates
 * them). A row belongs to a book when its productId is one of the ids the book goes by (product,
 * actual book, legacy book, legacy product) and, where a course is given, to that course or to none.
 */
class AnnotationsDaoImpl(private val db: RoomDatabase) : AnnotationsDao {

    /**
     * Builds an IN test with one placeholder per id; for example, book("a", "b", "c") gives
     * productId IN (?,?,?), and the caller must bind the same ids in the same order.
     */
    private fun book(vararg ids: String) = "productId IN (${ids.joinToString(",") { "?" }})"

    /**
     * Binds args to placeholders 1, 2, 3 in order, so their number and order must match the
     * question marks in where. A null binds SQL NULL, which equals nothing, so a test such as id =
     * ? then matches no row. An Int is bound as an integer and any other value as its text.
     */
    private fun rows(where: String, vararg args: Any?): MutableList<Annotations> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM Annotations WHERE $where", args.size)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> query.bindNull(i + 1)
                is Int -> query.bindLong(i + 1, arg.toLong())
                else -> query.bindString(i + 1, arg.toString())
            }
        }
        // The statement goes back to Room's pool once the list is read and must not be used after
        // that.
        return read(query).also { query.release() }
    }

    private fun read(query: SupportSQLiteQuery): MutableList<Annotations> {
        db.assertNotSuspendingTransaction()
        // The last two arguments ask for no cursor copy and no cancellation signal. The finally
        // block closes the cursor even if mapping a row throws.
        val cursor = dbQuery(db, query, false, null)
        try {
            val list = ArrayList<Annotations>()
            // An empty result gives an empty list, not null.
            while (cursor.moveToNext()) list.add(cursor.toAnnotation())
            return list
        } finally {
            cursor.close()
        }
    }

    /**
     * The arguments follow the placeholder order: ids, then courseId, then restArgs. For example,
     * inBook("p", "c", "b", "l") gives productId IN (?,?,?) AND (courseId IS NULL OR courseId =
     * ?), bound to p, b, l, c. The text in rest must start with a space, and its placeholders must
     * match restArgs one for one.
     */
    private fun inBook(productId: String, courseId: String, vararg otherIds: String, rest: String = "", restArgs: Array<out Any?> = emptyArray()) =
        rows("${book(productId, *otherIds)} AND (courseId IS NULL OR courseId = ?)$rest",
            productId, *otherIds, courseId, *restArgs)

    /**
     * WHERE 1 is true for every row, so this returns the whole table in no set order.
     */
    override fun getAll(): List<Annotations> = rows("1")

    /**
     * Matches the product, book and legacy book ids within the course, with no status or type
     * filter; getAllForCourse runs the same query.
     */
    override fun getAllByCourse(productId: String, bookId: String, courseId: String, legacyBookId: String) =
        inBook(productId, courseId, bookId, legacyBookId)

    override fun getAllForCourse(productId: String, bookId: String, courseId: String, legacyBookId: String) =
        inBook(productId, courseId, bookId, legacyBookId)

    /**
     * Neither course nor status is tested: every row under either legacy id comes back.
     */
    override fun getByBook(legacyBookId: String, legacyProductId: String) =
        rows(book(legacyBookId, legacyProductId), legacyBookId, legacyProductId)

    /**
     * Several rows may match the page; firstOrNull keeps whichever the database returns first, or
     * gives null when none does.
     */
    override fun getByPage(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, rest = " AND pageId = ?", restArgs = arrayOf(pageId)).firstOrNull()

    override fun findByPage(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String) =
        getByPage(productId, courseId, legacyBookId, legacyProductId, pageId)

    /**
     * A null highlightId binds NULL, so nothing matches and the result is null.
     */
    override fun getByHighlightId(highlightId: String?): Annotations? = rows("highlightId = ?", highlightId).firstOrNull()

    override fun getBySerializedHighlight(serializedHighlight: String?): Annotations? =
        rows("serializedHighlight = ?", serializedHighlight).firstOrNull()

    /**
     * Unlike getByPage, this returns every match and also counts actualBookId among the book's
     * ids.
     */
    override fun getAllForPage(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, actualBookId: String, pageId: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, actualBookId, rest = " AND pageId = ?", restArgs = arrayOf(pageId))

    override fun findForPage(productId: String, courseId: String, legacyBookId: String, pageId: String) =
        inBook(productId, courseId, legacyBookId, rest = " AND pageId = ?", restArgs = arrayOf(pageId))

    /**
     * The IN list has four ids (product, book, legacy book and legacy product); the course and the
     * page are bound after them.
     */
    override fun getByPageInCourse(productId: String, bookId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String) =
        inBook(productId, courseId, bookId, legacyBookId, legacyProductId, rest = " AND pageId = ?", restArgs = arrayOf(pageId))

    /**
     * Both the page and the printed page number must match; restArgs binds them in that order,
     * after the course.
     */
    override fun getByPrintPage(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, actualBookId: String, pageId: String, printPageNumber: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, actualBookId, rest = " AND pageId = ? AND printPageNumber = ?", restArgs = arrayOf(pageId, printPageNumber))

    override fun getByPrintPageNumber(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String, printPageNumber: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, rest = " AND pageId = ? AND printPageNumber = ?", restArgs = arrayOf(pageId, printPageNumber)).firstOrNull()

    override fun getBySerializedHighlightOnPage(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, pageId: String, serializedHighlight: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, rest = " AND pageId = ? AND serializedHighlight = ?", restArgs = arrayOf(pageId, serializedHighlight)).firstOrNull()

    // The notebook's three lists of a book (AnnotationManager.getAnnotationsPaged merges them as its filtered queries
    // select them): highlights placed in a chapter and page, highlights without either, and custom notes.
    override fun getByCourseStatus(productId: String, courseId: String, legacyBookId: String, actualBookId: String, status: String) =
        inBook(productId, courseId, legacyBookId, actualBookId, rest = " AND status = ? AND annotationType = ? COLLATE NOCASE AND mainChapterName IS NOT NULL AND mainChapterName != ? AND pageId IS NOT NULL AND pageId != ? ORDER BY pageId ASC, dateModified DESC", restArgs = arrayOf(status, "Highlight", "", ""))

    /**
     * Returns the book's custom notes in the given status, with the most recently changed first;
     * the chapter name only orders notes with equal dateModified. The type test ignores case.
     */
    override fun getByActualBookAndStatus(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, actualBookId: String, status: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, actualBookId, rest = " AND status = ? AND annotationType = ? COLLATE NOCASE ORDER BY dateModified DESC, mainChapterName ASC", restArgs = arrayOf(status, "CustomNote"))

    override fun getAllByStatus(productId: String, bookId: String, courseId: String, legacyBookId: String, status: String) =
        inBook(productId, courseId, bookId, legacyBookId, rest = " AND status = ?", restArgs = arrayOf(status))

    /**
     * Selects highlights whose chapter name or page id is null or empty, the exact negation of the
     * placement test in getByCourseStatus. The two empty strings fill the two = ? tests.
     */
    override fun getAllByProductAndStatus(productId: String, courseId: String, legacyBookId: String, legacyProductId: String, status: String) =
        inBook(productId, courseId, legacyBookId, legacyProductId, rest = " AND status = ? AND annotationType = ? COLLATE NOCASE AND (mainChapterName IS NULL OR mainChapterName = ? OR pageId IS NULL OR pageId = ?) ORDER BY dateModified DESC", restArgs = arrayOf(status, "Highlight", "", ""))

    override fun getAllForBook(productId: String, bookId: String, courseId: String, legacyBookId: String, legacyProductId: String) =
        inBook(productId, courseId, bookId, legacyBookId, legacyProductId)

    /**
     * Returns one page of rows in id order. LIMIT and OFFSET are bound as integers after status,
     * so offset 40 with limit 20 returns the 41st to 60th matching rows.
     */
    override fun getPagedForBook(productId: String, actualBookId: String, courseId: String, legacyBookId: String, status: String, offset: Int, limit: Int) =
        inBook(productId, courseId, actualBookId, legacyBookId, rest = " AND status = ? ORDER BY id LIMIT ? OFFSET ?", restArgs = arrayOf(status, limit, offset))

    override fun getByBookAndStatus(legacyBookId: String, legacyProductId: String, status: String) =
        rows("${book(legacyBookId, legacyProductId)} AND status = ?", legacyBookId, legacyProductId, status)

    override fun getByStatusForBook(legacyBookId: String, legacyProductId: String, status: String) =
        getByBookAndStatus(legacyBookId, legacyProductId, status)

    override fun getByStatus(legacyBookId: String, legacyProductId: String, status: String) =
        getByBookAndStatus(legacyBookId, legacyProductId, status)

    /**
     * Keeps only rows whose productId equals legacyBookId, with no course condition.
     */
    override fun getByLegacyBookAndStatus(legacyBookId: String, status: String) =
        rows("productId = ? AND status = ?", legacyBookId, status)

    /**
     * Pages the same way as getPagedForBook, binding five arguments in order: the two legacy ids,
     * status, limit and offset.
     */
    override fun getPagedByStatus(legacyBookId: String, legacyProductId: String, status: String, offset: Int, limit: Int) =
        rows("${book(legacyBookId, legacyProductId)} AND status = ? ORDER BY id LIMIT ? OFFSET ?", legacyBookId, legacyProductId, status, limit, offset)

    /**
     * Returns the serializedHighlight column of the row with that id, or null when no row has that
     * id or the column is null.
     */
    override fun getHighlightIdForRow(rowId: Int): String? = rows("id = ?", rowId).firstOrNull()?.serializedHighlight

    /**
     * A null rowId binds NULL, which matches no row, so the result is null.
     */
    override fun getByRowId(rowId: Int?): Annotations? = rows("id = ?", rowId).firstOrNull()

    /**
     * Runs a query built by the caller; any Annotations column its select leaves out stays unset
     * on the results, because toAnnotation skips absent columns.
     */
    override fun getByQuery(query: SupportSQLiteQuery): List<Annotations> = read(query)

    /**
     * Room reruns the block and emits a new list whenever the Annotations table is written; false
     * means the query runs outside a transaction. The ids are bound first, then the course, status
     * and type.
     */
    override fun observeByIds(ids: List<String>, courseId: String): Flowable<List<Annotations>> =
        RxRoom.createFlowable(db, false, arrayOf("Annotations")) {
            // the books' ids (the bookmarks panel's): their active bookmarks
            rows("${book(*ids.toTypedArray())} AND (courseId IS NULL OR courseId = ?) AND status = ? AND annotationType = ? COLLATE NOCASE",
                *ids.toTypedArray(), courseId, "Active", "bookmark")
        }

    /**
     * Returns the row id the database gives the inserted row. With CONFLICT_REPLACE, a row that
     * clashes on a unique key is replaced instead of failing the insert.
     */
    override fun insert(annotations: Annotations): Long = write {
        it.insert("Annotations", android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE, annotations.toValues())
    }

    override fun update(annotation: Annotations) {
        // Overwrites every column of the row whose id equals annotation.id; a null id binds NULL
        // and changes no row.
        write { it.update("Annotations", android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE, annotation.toValues(), "id = ?", arrayOf(annotation.id)) }
    }

    override fun deleteByRowId(rowId: Int) {
        write { it.delete("Annotations", "id = ?", arrayOf(rowId)) }
    }

    override fun deleteByIds(highlightIdList: List<String>) {
        // One placeholder per highlight id, bound in list order.
        write { it.delete("Annotations", "highlightId IN (${highlightIdList.joinToString(",") { "?" }})", highlightIdList.toTypedArray()) }
    }

    /**
     * Runs block on the writable database inside one transaction and returns its result. The
     * transaction is marked successful only after block returns, so endTransaction in finally
     * commits; if block throws, the mark is never set and the change is rolled back.
     */
    private fun <T> write(block: (androidx.sqlite.db.SupportSQLiteDatabase) -> T): T {
        db.assertNotSuspendingTransaction()
        db.beginTransaction()
        try {
            return block(db.openHelper.writableDatabase).also { db.setTransactionSuccessful() }
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Booleans are stored as 1 or 0, and lists as JSON text through gson, which is the form the
     * setters in columns parse back.
     */
    private fun Annotations.toValues() = android.content.ContentValues().apply {
        columns.forEach { (name, get, _) ->
            when (val v = get(this@toValues)) {
                null -> putNull(name)
                is String -> put(name, v)
                is Int -> put(name, v)
                is Long -> put(name, v)
                is Boolean -> put(name, if (v) 1 else 0)
                is List<*> -> put(name, gson.toJson(v))
            }
        }
    }

    /**
     * Each column is read as text and handed to its setter to parse. A stored 1 for sharable
     * becomes true and 0 becomes false; a stored 12 for startOffsetValue becomes the Int 12. A
     * column absent from the cursor (index -1) is skipped, so its field keeps its default.
     */
    private fun Cursor.toAnnotation() = Annotations().also { row ->
        columns.forEach { (name, _, set) ->
            val i = getColumnIndex(name)
            if (i >= 0) set(row, if (isNull(i)) null else getString(i))
        }
    }

    /**
     * To add a column, add one Triple whose name matches the table column; toValues writes it and
     * toAnnotation reads it with no further code.
     */
    companion object {
        private val gson = Gson()
        /**
         * The element type for reading selectedResourceIds back from JSON: ["a","b"] becomes a
         * list of two strings.
         */
        private val listType = object : TypeToken<List<String>>() {}.type

        /** Column name, value of a row, and how a stored text value is put back. */
        private val columns: List<Triple<String, (Annotations) -> Any?, (Annotations, String?) -> Unit>> = listOf(
            Triple("id", { a: Annotations -> a.id }, { a: Annotations, v: String? -> a.id = v?.toInt() }),
            Triple("color", { a: Annotations -> a.color }, { a: Annotations, v: String? -> a.color = v }),
            Triple("colorName", { a: Annotations -> a.colorName }, { a: Annotations, v: String? -> a.colorName = v }),
            Triple("noteText", { a: Annotations -> a.noteText }, { a: Annotations, v: String? -> a.noteText = v }),
            Triple("productId", { a: Annotations -> a.productId }, { a: Annotations, v: String? -> a.productId = v }),
            Triple("highlightId", { a: Annotations -> a.highlightId }, { a: Annotations, v: String? -> a.highlightId = v }),
            Triple("offlineId", { a: Annotations -> a.offlineId }, { a: Annotations, v: String? -> a.offlineId = v }),
            Triple("highlightText", { a: Annotations -> a.highlightText }, { a: Annotations, v: String? -> a.highlightText = v }),
            Triple("pageId", { a: Annotations -> a.pageId }, { a: Annotations, v: String? -> a.pageId = v }),
            Triple("tag", { a: Annotations -> a.tag }, { a: Annotations, v: String? -> a.tag = v }),
            Triple("pageNumber", { a: Annotations -> a.pageNumber }, { a: Annotations, v: String? -> a.pageNumber = v }),
            Triple("status", { a: Annotations -> a.status }, { a: Annotations, v: String? -> a.status = v }),
            Triple("dateCreated", { a: Annotations -> a.dateCreated }, { a: Annotations, v: String? -> a.dateCreated = v?.toLong() }),
            Triple("dateModified", { a: Annotations -> a.dateModified }, { a: Annotations, v: String? -> a.dateModified = v?.toLong() }),
            Triple("sharable", { a: Annotations -> a.sharable }, { a: Annotations, v: String? -> a.sharable = v?.let { it == "1" } }),
            Triple("chapterid", { a: Annotations -> a.chapterid }, { a: Annotations, v: String? -> a.chapterid = v }),
            Triple("chapterIndex", { a: Annotations -> a.chapterIndex }, { a: Annotations, v: String? -> a.chapterIndex = v }),
            Triple("chapterName", { a: Annotations -> a.chapterName }, { a: Annotations, v: String? -> a.chapterName = v }),
            Triple("mainChapterName", { a: Annotations -> a.mainChapterName }, { a: Annotations, v: String? -> a.mainChapterName = v }),
            Triple("synced", { a: Annotations -> a.synced }, { a: Annotations, v: String? -> a.synced = v?.let { it == "1" } }),
            Triple("bookType", { a: Annotations -> a.bookType }, { a: Annotations, v: String? -> a.bookType = v }),
            Triple("startOffsetXpath", { a: Annotations -> a.startOffsetXpath }, { a: Annotations, v: String? -> a.startOffsetXpath = v }),
            Triple("endOffsetXpath", { a: Annotations -> a.endOffsetXpath }, { a: Annotations, v: String? -> a.endOffsetXpath = v }),
            Triple("startOffsetValue", { a: Annotations -> a.startOffsetValue }, { a: Annotations, v: String? -> a.startOffsetValue = v?.toInt() }),
            Triple("endOffsetValue", { a: Annotations -> a.endOffsetValue }, { a: Annotations, v: String? -> a.endOffsetValue = v?.toInt() }),
            Triple("isBookmark", { a: Annotations -> a.isBookmark }, { a: Annotations, v: String? -> a.isBookmark = v?.let { it == "1" } }),
            Triple("annotationType", { a: Annotations -> a.annotationType }, { a: Annotations, v: String? -> a.annotationType = v }),
            Triple("selectedResourceIds", { a: Annotations -> a.selectedResourceIds }, { a: Annotations, v: String? -> a.selectedResourceIds = v?.let { gson.fromJson<List<String>>(it, listType) } }),
            Triple("serializedHighlight", { a: Annotations -> a.serializedHighlight }, { a: Annotations, v: String? -> a.serializedHighlight = v }),
            Triple("courseId", { a: Annotations -> a.courseId }, { a: Annotations, v: String? -> a.courseId = v }),
            Triple("media", { a: Annotations -> a.media }, { a: Annotations, v: String? -> a.media = v }),
            Triple("isFromWeb", { a: Annotations -> a.isFromWeb }, { a: Annotations, v: String? -> a.isFromWeb = v?.let { it == "1" } }),
            Triple("mathMlCount", { a: Annotations -> a.mathMlCount }, { a: Annotations, v: String? -> a.mathMlCount = v?.toInt() }),
            Triple("mathMlRange", { a: Annotations -> a.mathMlRange }, { a: Annotations, v: String? -> a.mathMlRange = v?.toInt() }),
            Triple("mathMlStartLength", { a: Annotations -> a.mathMlStartLength }, { a: Annotations, v: String? -> a.mathMlStartLength = v?.toInt() }),
            Triple("startMathMlCount", { a: Annotations -> a.startMathMlCount }, { a: Annotations, v: String? -> a.startMathMlCount = v?.toInt() }),
            Triple("isMathMlContent", { a: Annotations -> a.isMathMlContent }, { a: Annotations, v: String? -> a.isMathMlContent = v?.let { it == "1" } }),
            Triple("businessModelCode", { a: Annotations -> a.businessModelCode }, { a: Annotations, v: String? -> a.businessModelCode = v }),
            Triple("isV2MathmlAnnotation", { a: Annotations -> a.isV2MathmlAnnotation }, { a: Annotations, v: String? -> a.isV2MathmlAnnotation = v?.let { it == "1" } }),
            Triple("sortOrder", { a: Annotations -> a.sortOrder }, { a: Annotations, v: String? -> a.sortOrder = v }),
            Triple("deckId", { a: Annotations -> a.deckId }, { a: Annotations, v: String? -> a.deckId = v }),
            Triple("noteTags", { a: Annotations -> a.noteTags }, { a: Annotations, v: String? -> a.noteTags = v }),
            Triple("printPageNumber", { a: Annotations -> a.printPageNumber }, { a: Annotations, v: String? -> a.printPageNumber = v }),
            Triple("entitlementSource", { a: Annotations -> a.entitlementSource }, { a: Annotations, v: String? -> a.entitlementSource = v }),
        )

        /**
         * Returns no type converters, since Boolean and list columns are converted by hand in
         * toValues and in the setters in columns.
         */
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
