/*
 * Stores and reads BookShelfEntity rows in the SQLite table bookshelfnew through a Room
 * RoomDatabase. The constructor builds one insertion adapter and several reusable update and
 * delete statements. Each write acquires a statement, binds its arguments, runs it inside a
 * transaction and releases it in a finally block. Each read acquires a pooled RoomSQLiteQuery,
 * runs it through DBUtil.query and copies every cursor row into a new entity, column by column.
 * The insert's 50-column list, its bind indexes 1 to 50 and the BookShelfEntity constructor
 * arguments used by the readers share one order, so all three must change together.
 */
package app.dao.book;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dratetia.aqua.bookShelf.model.BookShelfEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database handle plus one insertion adapter and a set of SharedSQLiteStatement objects,
 * all created once in the constructor and reused by every call. A shared statement lets repeated
 * writes skip recompiling SQL: acquire hands out the cached compiled statement and release gives
 * it back, so every acquire in this class is paired with a release in a finally block. Read
 * methods do not use the cached statements; each builds its own RoomSQLiteQuery per call and
 * releases it when done.
 */
public final class BookShelfDaoImpl implements BookShelfDao {
    /**
     * Every adapter and statement below is created against this same database, and every method
     * runs its SQL and transactions through it, so the DAO must be built with the database that
     * owns the bookshelfnew table.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole BookShelfEntity rows; insertBooks is the only method that uses it, and it wraps
     * each batch in a single transaction.
     */
    private final EntityInsertionAdapter<BookShelfEntity> __insertionAdapterOfBookShelfEntity;

    private final EntityDeletionOrUpdateAdapter<BookShelfEntity> __updateAdapterOfBookShelfEntity;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCourseType;

    /**
     * Sets isBookDownloaded, filePath and lastDownloadTime on every row that has a given bookId;
     * updateDownloadInfo acquires and releases it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloadInfo;

    /**
     * Sets the downloading column of the row whose id matches; used by updateDownloadingStatus.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateDownloading;

    /**
     * Rewrites the tocChapter column of the row whose id matches; used by updateToc.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateToc;

    private final SharedSQLiteStatement __preparedStmtOfUpdateCourseId;

    /**
     * Deletes every row of the table with no condition; used by deleteAll.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Deletes rows that match both a bookId and a userIdentity; used by removeBookForUser.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByBookIdAndUserIdentity;

    private final SharedSQLiteStatement __preparedStmtOfUpdateLastAccessTime;

    private final SharedSQLiteStatement __preparedStmtOfUpdateLastDownloadTime;

    /**
     * Writes isExtraContentInitiated for a given id; used by updateStatus.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    /**
     * Only builds objects; no SQL runs here. Each createQuery supplies the text that Room compiles
     * the first time its adapter or statement is acquired, so an error in a query string shows up
     * at the first call that uses it, not at construction.
     */
    public BookShelfDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Turns one BookShelfEntity into one INSERT; bind fills the placeholders of createQuery in
        // the same order as its column list names them.
        this.__insertionAdapterOfBookShelfEntity = new EntityInsertionAdapter<BookShelfEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means an incoming row that collides with a stored row on a
                // primary or unique key deletes the stored row and inserts the new one, so a
                // re-insert overwrites every column, including the ones the caller left null. The
                // 50 column names, the 50 placeholders, bind indexes 1 to 50 and the constructor
                // argument order in every reader have to line up; adding a column means changing
                // all four.
                return "INSERT OR REPLACE INTO `bookshelfnew` (`id`,`bookId`,`resBookId`,`courseId`,`title`,`role`,`startDate`,`endDate`,`author`,`code`,`organizationId`,`isBookDownloaded`,`filePath`,`isBookSyncInProgress`,`downloading`,`userIdentity`,`bookUri`,`courseType`,`subscriptionType`,`coverImageUrl`,`toc`,`tocChapter`,`isbn`,`indexId`,`lastAccessTime`,`lastDownloadTime`,`isActive`,`customCourseName`,`businessModelCode`,`audioBookSupported`,`courseStartDate`,`courseEndDate`,`contentType`,`userId`,`isExtraContentInitiated`,`entitlementSource`,`legacyBookId`,`legacyProductId`,`socialSupported`,`syleVik`,`isERPITitle`,`subscriptionId`,`isArchived`,`channelName`,`channelId`,`isBrisaBexSupported`,`isAIChannelTopicsSupported`,`isBrisaBexEnabled`,`channel_mapping_type`,`basePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called once per entity with a statement the adapter may reuse; every one of the 50
            // indexes is bound on every call, either with a value or with NULL, so no value from
            // the previous entity can remain on the statement.
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final BookShelfEntity entity) {
                // Index 1 holds id, the column that getBookById, countBookById, updateStatus,
                // updateToc and updateDownloadingStatus filter on. A null id is stored as SQL
                // NULL, and such a row can never be found by those methods, because both `id in
                // (?)` and `id = ?` are never true for NULL.
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                // Index 2 is bookId, the key for getBookByBookId, updateDownloadInfo and
                // removeBookForUser. Nothing here stops two rows from sharing a bookId; getBook
                // additionally narrows by courseId.
                if (entity.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBookId());
                }
                // Index 3 is resBookId, the lookup key of getBookByResId and
                // getBookByResIdAndCourse.
                if (entity.getResBookId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getResBookId());
                }
                // Index 4 is courseId. getDownloadedBookIds returns this column only when it is
                // neither NULL nor the empty string, so storing an empty string here keeps the row
                // out of that list.
                if (entity.getCourseId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCourseId());
                }
                // Indexes 5 to 11 (title through organizationId) are text fields copied as they
                // are; no query in this class filters on them, so their content only matters to
                // callers that read the entity back.
                if (entity.getTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTitle());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getRole());
                }
                if (entity.getStartDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getStartDate());
                }
                if (entity.getEndDate() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getEndDate());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAuthor());
                }
                if (entity.getCode() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getCode());
                }
                if (entity.getOrganizationId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getOrganizationId());
                }
                // isBookDownloaded is an Integer on the entity and is bound as a long. getAllBooks
                // and getFirstBook select rows whose isBookDownloaded matches '1', and
                // getDownloadedBookIds sorts on it in descending order, so this value decides
                // whether a row appears in those results.
                if (entity.isBookDownloaded() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.isBookDownloaded());
                }
                // Index 13 is filePath; updateDownloadInfo later overwrites it together with
                // isBookDownloaded and lastDownloadTime for every row sharing the bookId.
                if (entity.getFilePath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getFilePath());
                }
                // isBookSyncInProgress at index 14 is only written by this whole-row insert and
                // read back by the mappers; no method here changes it on its own.
                if (entity.isBookSyncInProgress() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.isBookSyncInProgress());
                }
                // Index 15 is downloading, the single column that updateDownloadingStatus changes
                // in place.
                if (entity.getDownloading() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getDownloading());
                }
                // Index 16 is userIdentity, the key used by getBooksByUser, getActiveBooksByUser
                // and removeBookForUser; the separate userId column at index 34 is the one
                // countBooksForUser matches.
                if (entity.getUserIdentity() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getUserIdentity());
                }
                // Indexes 17 to 20 (bookUri, courseType, subscriptionType, coverImageUrl) are
                // plain text with no query filtering on them; a null becomes SQL NULL.
                if (entity.getBookUri() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getBookUri());
                }
                if (entity.getCourseType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getCourseType());
                }
                if (entity.getSubscriptionType() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getSubscriptionType());
                }
                if (entity.getCoverImageUrl() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getCoverImageUrl());
                }
                // toc at index 21 and the entity's tocChapters at index 22 are separate columns;
                // the second one is named tocChapter in SQL and is the one updateToc rewrites,
                // while toc is only ever written by this insert.
                if (entity.getToc() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getToc());
                }
                if (entity.getTocChapters() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTocChapters());
                }
                // isbn and indexId at indexes 23 and 24 are stored as text and never used as query
                // keys here.
                if (entity.getIsbn() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getIsbn());
                }
                if (entity.getIndexId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getIndexId());
                }
                // lastAccessTime and lastDownloadTime are Long on the entity and stored as
                // integers. getFirstBook only considers rows whose lastDownloadTime is greater
                // than 0, so a null or 0 written here keeps a downloaded row out of that result.
                if (entity.getLastAccessTime() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, entity.getLastAccessTime());
                }
                if (entity.getLastDownloadTime() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, entity.getLastDownloadTime());
                }
                // Index 27 is isActive. getDownloadedBookIds, getBooksByChannel, getBookIds,
                // getActiveBooksByUser and countBooksForUser all require it to match 1, so a row
                // inserted with null or 0 is invisible to every one of them.
                if (entity.isActive() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindLong(27, entity.isActive());
                }
                // customCourseName at index 28 is plain text with no query filtering on it.
                if (entity.getCustomCourseName() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getCustomCourseName());
                }
                // Index 29 is businessModelCode, used by getDownloadedBookIds as an exclusion, by
                // getBookIds as a distinct list and by countBooksForUser as an IN list. A NULL
                // here drops the row from all three, because comparisons with NULL never evaluate
                // to true.
                if (entity.getBusinessModelCode() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getBusinessModelCode());
                }
                // audioBookSupported is a String on the entity and is stored as text, not
                // converted to a number.
                if (entity.getAudioBookSupported() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getAudioBookSupported());
                }
                // Indexes 31 to 33 (courseStartDate, courseEndDate, contentType) are stored as
                // text without any parsing or formatting.
                if (entity.getCourseStartDate() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getCourseStartDate());
                }
                if (entity.getCourseEndDate() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.getCourseEndDate());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getContentType());
                }
                // Index 34 is userId, which only countBooksForUser filters on; the user lookups in
                // this class use userIdentity instead.
                if (entity.getUserId() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getUserId());
                }
                // Index 35 is isExtraContentInitiated, the value that updateStatus rewrites and
                // countBookById reads back for a given id.
                if (entity.isExtraContentInitiated() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, entity.isExtraContentInitiated());
                }
                // Indexes 36 to 38 (entitlementSource, legacyBookId, legacyProductId) are text
                // copied unchanged.
                if (entity.getEntitlementSource() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getEntitlementSource());
                }
                if (entity.getLegacyBookId() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getLegacyBookId());
                }
                if (entity.getLegacyProductId() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getLegacyProductId());
                }
                // socialSupported, syleVik and isERPITitle at indexes 39 to 41 are Integers bound
                // as longs, with null written as NULL; no query here filters on them.
                if (entity.getSocialSupported() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, entity.getSocialSupported());
                }
                if (entity.getSyleVik() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindLong(40, entity.getSyleVik());
                }
                if (entity.isERPITitle() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindLong(41, entity.isERPITitle());
                }
                // Index 42 is subscriptionId, the column that getBookIdsForSubscriptions both
                // matches and returns.
                if (entity.getSubscriptionId() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getSubscriptionId());
                }
                // isArchived is a nullable Boolean and SQLite has no boolean type, so it is stored
                // as 1 for true, 0 for false and NULL for null. The readers map any non-zero
                // integer back to true, so true goes in as 1 and comes back as true; a stored 5
                // would also read as true and be written again as 1.
                final Integer _tmp = entity.isArchived() == null ? null : (entity.isArchived() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindLong(43, _tmp);
                }
                // channelName and channelId at indexes 44 and 45 are text; getBooksByChannel
                // matches channelId with plain equality.
                if (entity.getChannelName() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getChannelName());
                }
                if (entity.getChannelId() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getChannelId());
                }
                // isBrisaBexSupported and isAIChannelTopicsSupported are String-typed on the
                // entity and written with bindString, so they skip the Boolean-to-integer step
                // that isBrisaBexEnabled goes through below.
                if (entity.isBrisaBexSupported() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.isBrisaBexSupported());
                }
                if (entity.isAIChannelTopicsSupported() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.isAIChannelTopicsSupported());
                }
                // isBrisaBexEnabled goes to index 48 with the same mapping as isArchived: null to
                // NULL, false to 0, true to 1.
                final Integer _tmp_1 = entity.isBrisaBexEnabled() == null ? null : (entity.isBrisaBexEnabled() ? 1 : 0);
                if (_tmp_1 == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindLong(48, _tmp_1);
                }
                // Index 49 is channel_mapping_type, the only snake_case column name in the list;
                // getBooksByChannel accepts only the exact values 'EXACT' and 'EXACT-LITE' here.
                if (entity.getChannelMappingType() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getChannelMappingType());
                }
                // basePath fills the fiftieth and last placeholder; the number of bound indexes
                // must equal the placeholder count in createQuery.
                if (entity.getBasePath() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getBasePath());
                }
            }
        };
        this.__updateAdapterOfBookShelfEntity = new EntityDeletionOrUpdateAdapter<BookShelfEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bookshelfnew` SET `id` = ?,`bookId` = ?,`resBookId` = ?,`courseId` = ?,`title` = ?,`role` = ?,`startDate` = ?,`endDate` = ?,`author` = ?,`code` = ?,`organizationId` = ?,`isBookDownloaded` = ?,`filePath` = ?,`isBookSyncInProgress` = ?,`downloading` = ?,`userIdentity` = ?,`bookUri` = ?,`courseType` = ?,`subscriptionType` = ?,`coverImageUrl` = ?,`toc` = ?,`tocChapter` = ?,`isbn` = ?,`indexId` = ?,`lastAccessTime` = ?,`lastDownloadTime` = ?,`isActive` = ?,`customCourseName` = ?,`businessModelCode` = ?,`audioBookSupported` = ?,`courseStartDate` = ?,`courseEndDate` = ?,`contentType` = ?,`userId` = ?,`isExtraContentInitiated` = ?,`entitlementSource` = ?,`legacyBookId` = ?,`legacyProductId` = ?,`socialSupported` = ?,`syleVik` = ?,`isERPITitle` = ?,`subscriptionId` = ?,`isArchived` = ?,`channelName` = ?,`channelId` = ?,`isBrisaBexSupported` = ?,`isAIChannelTopicsSupported` = ?,`isBrisaBexEnabled` = ?,`channel_mapping_type` = ?,`basePath` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final BookShelfEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getBookId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getBookId());
                }
                if (entity.getResBookId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getResBookId());
                }
                if (entity.getCourseId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCourseId());
                }
                if (entity.getTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTitle());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getRole());
                }
                if (entity.getStartDate() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getStartDate());
                }
                if (entity.getEndDate() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getEndDate());
                }
                if (entity.getAuthor() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAuthor());
                }
                if (entity.getCode() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getCode());
                }
                if (entity.getOrganizationId() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getOrganizationId());
                }
                if (entity.isBookDownloaded() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.isBookDownloaded());
                }
                if (entity.getFilePath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getFilePath());
                }
                if (entity.isBookSyncInProgress() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.isBookSyncInProgress());
                }
                if (entity.getDownloading() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getDownloading());
                }
                if (entity.getUserIdentity() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getUserIdentity());
                }
                if (entity.getBookUri() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getBookUri());
                }
                if (entity.getCourseType() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getCourseType());
                }
                if (entity.getSubscriptionType() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getSubscriptionType());
                }
                if (entity.getCoverImageUrl() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getCoverImageUrl());
                }
                if (entity.getToc() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getToc());
                }
                if (entity.getTocChapters() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getTocChapters());
                }
                if (entity.getIsbn() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getIsbn());
                }
                if (entity.getIndexId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getIndexId());
                }
                if (entity.getLastAccessTime() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, entity.getLastAccessTime());
                }
                if (entity.getLastDownloadTime() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, entity.getLastDownloadTime());
                }
                if (entity.isActive() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindLong(27, entity.isActive());
                }
                if (entity.getCustomCourseName() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getCustomCourseName());
                }
                if (entity.getBusinessModelCode() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, entity.getBusinessModelCode());
                }
                if (entity.getAudioBookSupported() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getAudioBookSupported());
                }
                if (entity.getCourseStartDate() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getCourseStartDate());
                }
                if (entity.getCourseEndDate() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindString(32, entity.getCourseEndDate());
                }
                if (entity.getContentType() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getContentType());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getUserId());
                }
                if (entity.isExtraContentInitiated() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, entity.isExtraContentInitiated());
                }
                if (entity.getEntitlementSource() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getEntitlementSource());
                }
                if (entity.getLegacyBookId() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getLegacyBookId());
                }
                if (entity.getLegacyProductId() == null) {
                    statement.bindNull(38);
                } else {
                    statement.bindString(38, entity.getLegacyProductId());
                }
                if (entity.getSocialSupported() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, entity.getSocialSupported());
                }
                if (entity.getSyleVik() == null) {
                    statement.bindNull(40);
                } else {
                    statement.bindLong(40, entity.getSyleVik());
                }
                if (entity.isERPITitle() == null) {
                    statement.bindNull(41);
                } else {
                    statement.bindLong(41, entity.isERPITitle());
                }
                if (entity.getSubscriptionId() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindString(42, entity.getSubscriptionId());
                }
                final Integer _tmp = entity.isArchived() == null ? null : (entity.isArchived() ? 1 : 0);
                if (_tmp == null) {
                    statement.bindNull(43);
                } else {
                    statement.bindLong(43, _tmp);
                }
                if (entity.getChannelName() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getChannelName());
                }
                if (entity.getChannelId() == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindString(45, entity.getChannelId());
                }
                if (entity.isBrisaBexSupported() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.isBrisaBexSupported());
                }
                if (entity.isAIChannelTopicsSupported() == null) {
                    statement.bindNull(47);
                } else {
                    statement.bindString(47, entity.isAIChannelTopicsSupported());
                }
                final Integer _tmp_1 = entity.isBrisaBexEnabled() == null ? null : (entity.isBrisaBexEnabled() ? 1 : 0);
                if (_tmp_1 == null) {
                    statement.bindNull(48);
                } else {
                    statement.bindLong(48, _tmp_1);
                }
                if (entity.getChannelMappingType() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getChannelMappingType());
                }
                if (entity.getBasePath() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getBasePath());
                }
                if (entity.getId() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindString(51, entity.getId());
                }
            }
        };
        this.__preparedStmtOfUpdateCourseType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set courseType =(?) where id in(?)";
                return _query;
            }
        };
        // Shared statement behind updateDownloadInfo; its four placeholders bind in the order they
        // appear in the text: isBookDownloaded, filePath, lastDownloadTime, then bookId.
        this.__preparedStmtOfUpdateDownloadInfo = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The parentheses around each placeholder only group the value; `bookId in(?)`
                // with one value acts as equality, so every row carrying that bookId is updated
                // together.
                final String _query = "update bookshelfnew set isBookDownloaded =(?), filePath =(?), lastDownloadTime =(?) where bookId in(?)";
                return _query;
            }
        };
        // Shared statement behind updateDownloadingStatus; the new value binds at index 1 and the
        // id at index 2.
        this.__preparedStmtOfUpdateDownloading = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set downloading =(?) where id in(?)";
                return _query;
            }
        };
        // Shared statement behind updateToc; only tocChapter changes and the toc column is left as
        // it is.
        this.__preparedStmtOfUpdateToc = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set tocChapter =(?) where id in(?)";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateCourseId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set courseId =(?) where bookId in(?)";
                return _query;
            }
        };
        // Shared statement behind deleteAll; with no WHERE clause it empties the whole table.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM bookshelfnew";
                return _query;
            }
        };
        // Shared statement behind removeBookForUser; a row is deleted only when both its bookId
        // and its userIdentity match.
        this.__preparedStmtOfDeleteByBookIdAndUserIdentity = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // bookId is the first placeholder and userIdentity the second, which fixes the
                // bind order in removeBookForUser regardless of that method's parameter order.
                final String _query = "DELETE FROM bookshelfnew where bookId in(?) AND userIdentity in (?)";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLastAccessTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set lastAccessTime =(?) where id in(?)";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateLastDownloadTime = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set lastDownloadTime =(?) where id in(?)";
                return _query;
            }
        };
        // Shared statement behind updateStatus; the integer value binds at index 1 and the id at
        // index 2.
        this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update bookshelfnew set isExtraContentInitiated =(?) where id in(?)";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list in one transaction: if any row throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every row of the batch, so the table gets all of the
     * books or none. The returned list holds one SQLite row id per entity, in input order; an
     * empty input commits an empty transaction and returns an empty list.
     */
    @Override
    public List<Long> insertBooks(final List<BookShelfEntity> books) {
        // Room throws here when the current thread is inside a transaction started as a suspending
        // transaction, because blocking DAO calls such as this one must not run in that context.
        __db.assertNotSuspendingTransaction();
        // Opening the transaction before the adapter runs makes the whole batch a single unit of
        // work.
        __db.beginTransaction();
        try {
            // The adapter acquires its own compiled INSERT, calls bind once per entity, runs it
            // and collects each row id, so the 50 bindings above run once for every book in the
            // list.
            final List<Long> _result = __insertionAdapterOfBookShelfEntity.insertAndReturnIdsList(books);
            // Must come after the last insert and before endTransaction; without this call
            // endTransaction rolls the batch back even when no exception was thrown.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // In finally so the transaction is always closed, committing when marked successful
            // and rolling back otherwise, even when an insert throws.
            __db.endTransaction();
        }
    }

    /**
     * Returns LiveData over every row of the table, with no filter and no ORDER BY, so list order
     * is whatever SQLite returns. Nothing is queried until the LiveData has an active observer;
     * Room then runs the callable off the calling thread and runs it again each time the
     * bookshelfnew table is reported changed, including after deleteAll, inserts and every update
     * in this class.
     */
    @Override
    public LiveData<List<BookShelfEntity>> observeBookShelf() {
        // SELECT * means the mapping below depends on each column name existing, not on column
        // order.
        final String _sql = "SELECT * from bookshelfnew";
        // Acquired once, outside the callable, with zero arguments; every rerun of call uses this
        // same query object.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table name array tells the invalidation tracker which table to watch; false means
        // each run of the callable is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"bookshelfnew"}, false, new Callable<List<BookShelfEntity>>() {
            @Override
            public List<BookShelfEntity> call() throws Exception {
                // Each run opens a fresh cursor over the shared query; unlike the one-shot reads
                // below, the query object is not released at the end of call.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name rather than assumed; if a name is
                    // missing, getColumnIndexOrThrow throws on the background thread that runs
                    // this callable, not in observeBookShelf itself.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
                    final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
                    final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
                    final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
                    final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
                    final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
                    final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
                    final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
                    final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
                    final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
                    final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
                    final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
                    final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
                    // The entity field tocChapters is read from the column tocChapter; the name
                    // used here must match the SQL column, not the field.
                    final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
                    final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
                    final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
                    final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
                    final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
                    final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
                    final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
                    final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
                    final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                    final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
                    final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
                    final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
                    final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
                    final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
                    final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
                    final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
                    final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
                    final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
                    final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
                    final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
                    final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
                    // channel_mapping_type is looked up by its snake_case name, matching the
                    // column list of the insert.
                    final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
                    final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
                    // Pre-sized from the cursor's row count; an empty table gives an empty list,
                    // never null.
                    final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
                    // moveToNext starts before the first row, so the loop body runs once per row
                    // and not at all for an empty result.
                    while (_cursor.moveToNext()) {
                        final BookShelfEntity _item;
                        final String _tmpId;
                        // Every column is tested with isNull before reading, because getString,
                        // getInt and getLong return plain values; a SQL NULL becomes a Java null
                        // on the entity.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpBookId;
                        if (_cursor.isNull(_cursorIndexOfBookId)) {
                            _tmpBookId = null;
                        } else {
                            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                        }
                        final String _tmpResBookId;
                        if (_cursor.isNull(_cursorIndexOfResBookId)) {
                            _tmpResBookId = null;
                        } else {
                            _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                        }
                        final String _tmpCourseId;
                        if (_cursor.isNull(_cursorIndexOfCourseId)) {
                            _tmpCourseId = null;
                        } else {
                            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        }
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpRole;
                        if (_cursor.isNull(_cursorIndexOfRole)) {
                            _tmpRole = null;
                        } else {
                            _tmpRole = _cursor.getString(_cursorIndexOfRole);
                        }
                        final String _tmpStartDate;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmpStartDate = null;
                        } else {
                            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                        }
                        final String _tmpEndDate;
                        if (_cursor.isNull(_cursorIndexOfEndDate)) {
                            _tmpEndDate = null;
                        } else {
                            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                        }
                        final String _tmpAuthor;
                        if (_cursor.isNull(_cursorIndexOfAuthor)) {
                            _tmpAuthor = null;
                        } else {
                            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                        }
                        final String _tmpCode;
                        if (_cursor.isNull(_cursorIndexOfCode)) {
                            _tmpCode = null;
                        } else {
                            _tmpCode = _cursor.getString(_cursorIndexOfCode);
                        }
                        final String _tmpOrganizationId;
                        if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                            _tmpOrganizationId = null;
                        } else {
                            _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                        }
                        // Integer-backed columns are read with getInt into a boxed Integer, so a
                        // NULL column stays null instead of turning into 0.
                        final Integer _tmpIsBookDownloaded;
                        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                            _tmpIsBookDownloaded = null;
                        } else {
                            _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                        }
                        final String _tmpFilePath;
                        if (_cursor.isNull(_cursorIndexOfFilePath)) {
                            _tmpFilePath = null;
                        } else {
                            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                        }
                        final Integer _tmpIsBookSyncInProgress;
                        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                            _tmpIsBookSyncInProgress = null;
                        } else {
                            _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                        }
                        final Integer _tmpDownloading;
                        if (_cursor.isNull(_cursorIndexOfDownloading)) {
                            _tmpDownloading = null;
                        } else {
                            _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                        }
                        final String _tmpUserIdentity;
                        if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                            _tmpUserIdentity = null;
                        } else {
                            _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                        }
                        final String _tmpBookUri;
                        if (_cursor.isNull(_cursorIndexOfBookUri)) {
                            _tmpBookUri = null;
                        } else {
                            _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                        }
                        final String _tmpCourseType;
                        if (_cursor.isNull(_cursorIndexOfCourseType)) {
                            _tmpCourseType = null;
                        } else {
                            _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                        }
                        final String _tmpSubscriptionType;
                        if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                            _tmpSubscriptionType = null;
                        } else {
                            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                        }
                        final String _tmpCoverImageUrl;
                        if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                            _tmpCoverImageUrl = null;
                        } else {
                            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                        }
                        final String _tmpToc;
                        if (_cursor.isNull(_cursorIndexOfToc)) {
                            _tmpToc = null;
                        } else {
                            _tmpToc = _cursor.getString(_cursorIndexOfToc);
                        }
                        final String _tmpTocChapters;
                        if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                            _tmpTocChapters = null;
                        } else {
                            _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                        }
                        final String _tmpIsbn;
                        if (_cursor.isNull(_cursorIndexOfIsbn)) {
                            _tmpIsbn = null;
                        } else {
                            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                        }
                        final String _tmpIndexId;
                        if (_cursor.isNull(_cursorIndexOfIndexId)) {
                            _tmpIndexId = null;
                        } else {
                            _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                        }
                        // Time columns are read with getLong into a boxed Long, keeping NULL
                        // distinct from 0.
                        final Long _tmpLastAccessTime;
                        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                            _tmpLastAccessTime = null;
                        } else {
                            _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                        }
                        final Long _tmpLastDownloadTime;
                        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                            _tmpLastDownloadTime = null;
                        } else {
                            _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                        }
                        final Integer _tmpIsActive;
                        if (_cursor.isNull(_cursorIndexOfIsActive)) {
                            _tmpIsActive = null;
                        } else {
                            _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                        }
                        final String _tmpCustomCourseName;
                        if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                            _tmpCustomCourseName = null;
                        } else {
                            _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                        }
                        final String _tmpBusinessModelCode;
                        if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                            _tmpBusinessModelCode = null;
                        } else {
                            _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                        }
                        final String _tmpAudioBookSupported;
                        if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                            _tmpAudioBookSupported = null;
                        } else {
                            _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                        }
                        final String _tmpCourseStartDate;
                        if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                            _tmpCourseStartDate = null;
                        } else {
                            _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                        }
                        final String _tmpCourseEndDate;
                        if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                            _tmpCourseEndDate = null;
                        } else {
                            _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final String _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                        }
                        final Integer _tmpIsExtraContentInitiated;
                        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                            _tmpIsExtraContentInitiated = null;
                        } else {
                            _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                        }
                        final String _tmpEntitlementSource;
                        if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                            _tmpEntitlementSource = null;
                        } else {
                            _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                        }
                        final String _tmpLegacyBookId;
                        if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                            _tmpLegacyBookId = null;
                        } else {
                            _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                        }
                        final String _tmpLegacyProductId;
                        if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                            _tmpLegacyProductId = null;
                        } else {
                            _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                        }
                        final Integer _tmpSocialSupported;
                        if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                            _tmpSocialSupported = null;
                        } else {
                            _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                        }
                        final Integer _tmpSyleVik;
                        if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                            _tmpSyleVik = null;
                        } else {
                            _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                        }
                        final Integer _tmpIsERPITitle;
                        if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                            _tmpIsERPITitle = null;
                        } else {
                            _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                        }
                        final String _tmpSubscriptionId;
                        if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                            _tmpSubscriptionId = null;
                        } else {
                            _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                        }
                        // isArchived is read as an integer first and then turned into a Boolean in
                        // a second step.
                        final Boolean _tmpIsArchived;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                        }
                        // NULL maps to null, 0 to false and every other value to true; a stored 1
                        // and a stored 2 both give true.
                        if (_tmp == null) {
                            _tmpIsArchived = null;
                        } else {
                            _tmpIsArchived = _tmp != 0;
                        }
                        final String _tmpChannelName;
                        if (_cursor.isNull(_cursorIndexOfChannelName)) {
                            _tmpChannelName = null;
                        } else {
                            _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                        }
                        final String _tmpChannelId;
                        if (_cursor.isNull(_cursorIndexOfChannelId)) {
                            _tmpChannelId = null;
                        } else {
                            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                        }
                        // Read with getString to match the bindString used on insert; this column
                        // is not converted to a Boolean.
                        final String _tmpIsBrisaBexSupported;
                        if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                            _tmpIsBrisaBexSupported = null;
                        } else {
                            _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                        }
                        final String _tmpIsAIChannelTopicsSupported;
                        if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                            _tmpIsAIChannelTopicsSupported = null;
                        } else {
                            _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                        }
                        // isBrisaBexEnabled follows the same two-step mapping as isArchived: NULL
                        // to null, 0 to false, anything else to true.
                        final Boolean _tmpIsBrisaBexEnabled;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                        }
                        if (_tmp_1 == null) {
                            _tmpIsBrisaBexEnabled = null;
                        } else {
                            _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                        }
                        final String _tmpChannelMappingType;
                        if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                            _tmpChannelMappingType = null;
                        } else {
                            _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                        }
                        final String _tmpBasePath;
                        if (_cursor.isNull(_cursorIndexOfBasePath)) {
                            _tmpBasePath = null;
                        } else {
                            _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                        }
                        // Arguments follow the 50-column order of the insert; swapping two
                        // arguments of the same type would still compile but put values into the
                        // wrong fields.
                        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
                        // Rows are added in cursor order, which has no defined sort because the
                        // query has no ORDER BY.
                        _result.add(_item);
                    }
                    // The list goes back to Room, which posts it to the LiveData's observers.
                    return _result;
                } finally {
                    // Closing in finally frees the cursor on every run, including when a column
                    // lookup throws.
                    _cursor.close();
                }
            }

            // The query is shared by every run of this callable, so it is released only once the LiveData is gone.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Removes every row with one statement inside a transaction. The shared statement is acquired
     * before the transaction and released after it ends, in finally, so an exception from the
     * delete still returns the statement for the next caller.
     */
    @Override
    public void deleteAll() {
        // Same guard as the other blocking methods: throws when called inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // Hands out the cached compiled DELETE when it is free; a concurrent caller that finds it
        // in use gets a separate statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // A single statement is atomic in SQLite by itself; the explicit transaction makes its
        // commit go through Room's transaction handling like every other write here.
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows, which this method discards.
            _stmt.executeUpdateDelete();
            // Marks the delete to be committed once endTransaction runs.
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction first and returns the statement afterwards, so the statement is
            // only released after the transaction is closed.
            __db.endTransaction();
            // Released in finally so the shared statement stays available after failures too.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns the first row matching both bookId and courseId, or null when none does. `in(?)`
     * with one placeholder works as equality; a null argument binds SQL NULL, and `x IN (NULL)` is
     * never true, so a null for either argument always gives null. With no ORDER BY, if several
     * rows match, which one comes first is up to SQLite.
     */
    @Override
    public BookShelfEntity getBook(final String bookId, final String courseId) {
        final String _sql = "Select * from bookshelfnew where bookId In(?) AND courseId in (?)";
        // Acquired from Room's pool with room for 2 arguments; the count must equal the number of
        // placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // bookId takes the first placeholder, matching its position in the WHERE clause.
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        // courseId takes the second placeholder.
        _argIndex = 2;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        // Runs after binding but before any SQL executes, so a call made inside a suspending
        // transaction fails without touching the database.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is used directly instead of being copied into memory first; null
        // means no cancellation signal, so the query runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Index lookups happen once per query, outside the row handling, and every mapper in
            // this class repeats the same 50 names.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            // Assigned exactly once on either branch below, which is why it can stay final.
            final BookShelfEntity _result;
            // moveToFirst is false for an empty result, which leads to the null return; rows after
            // the first are never read.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                // When a row is found, this courseId equals the courseId argument, because the
                // WHERE clause required it.
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                // Read with getInt into an Integer, the same type the insert binds with bindLong.
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                // Same nullable Boolean mapping as in observeBookShelf: NULL to null, 0 to false,
                // other values to true.
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // The entity is built only for the first row; the constructor order must stay in
                // step with the insert column list.
                _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
            } else {
                // No match, or a null argument, ends here.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool; Java evaluates
            // the return value before this finally block, so releasing the statement here cannot
            // affect the returned entity.
            _cursor.close();
            // After release the pooled query may be reused by another call, so it must not be
            // touched again in this method.
            _statement.release();
        }
    }

    /**
     * Sets downloading on the row whose id matches. The SQL places the new value first, so the
     * arguments bind in the reverse of the parameter order: downloading to index 1, id to index 2.
     */
    @Override
    public void updateDownloadingStatus(final String id, final String downloading) {
        __db.assertNotSuspendingTransaction();
        // Acquired before binding; the same shared statement is re-bound on each call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloading.acquire();
        int _argIndex = 1;
        // A null value binds SQL NULL and clears the column.
        if (downloading == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, downloading);
        }
        _argIndex = 2;
        // A null id matches no row; the transaction still commits, with zero rows changed.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // Only the execution is inside the transaction; binding and acquiring happen before it
        // starts.
        __db.beginTransaction();
        try {
            // The affected row count is returned by the driver and discarded here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction in finally, as in every write method.
            __preparedStmtOfUpdateDownloading.release(_stmt);
        }
    }

    /**
     * Updates three download fields at once on every row carrying bookId, so all rows for that
     * book agree afterwards. Example: updateDownloadInfo("b1", "1", "/files/b1", 1700) binds '1',
     * '/files/b1', 1700 and 'b1' to indexes 1 to 4 in that order. lastDownloadTime is a primitive
     * long, so it is always written as a number and cannot be cleared to NULL through this method.
     */
    @Override
    public void updateDownloadInfo(final String bookId, final String isDownloaded,
            final String filePath, final long lastDownloadTime) {
        __db.assertNotSuspendingTransaction();
        // Reuses the compiled UPDATE; the four indexes below follow the placeholder order of its
        // SQL, not the parameter order of this method.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDownloadInfo.acquire();
        int _argIndex = 1;
        // isDownloaded is a String argument and is bound as text into isBookDownloaded.
        if (isDownloaded == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, isDownloaded);
        }
        _argIndex = 2;
        // A null filePath clears the stored path.
        if (filePath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, filePath);
        }
        _argIndex = 3;
        // The primitive time needs no null check and always binds as an integer.
        _stmt.bindLong(_argIndex, lastDownloadTime);
        _argIndex = 4;
        // bookId fills the WHERE placeholder last; a null bookId updates nothing.
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        __db.beginTransaction();
        try {
            // Runs the update for every matching row in one statement inside the transaction.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDownloadInfo.release(_stmt);
        }
    }

    /**
     * Returns all rows whose userIdentity equals userKey, active or not; getActiveBooksByUser is
     * the variant that also requires isActive. A null userKey returns an empty list, because `IN
     * (NULL)` never matches.
     */
    @Override
    public List<BookShelfEntity> getBooksByUser(final String userKey) {
        final String _sql = "select * from bookshelfnew where userIdentity in (?)";
        // One placeholder, so the pooled query is acquired with a capacity of 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userKey == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userKey);
        }
        __db.assertNotSuspendingTransaction();
        // Runs synchronously on the calling thread; the result is a plain List, not LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Name-based index lookups; a missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            // Sized from the row count; a user without rows gets an empty list.
            final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
            // Each row becomes one entity, in cursor order with no defined sort.
            while (_cursor.moveToNext()) {
                final BookShelfEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                // This value always equals userKey for returned rows, since the WHERE clause
                // matched it.
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                // isArchived goes through the integer-to-Boolean step, keeping NULL as null.
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // Same 50-argument order as every other mapper in this class.
                _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled query are freed even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Picks the downloaded row with the latest positive lastDownloadTime. Rows whose
     * lastDownloadTime is NULL or 0 fail the `> 0` test and are excluded. Example: downloaded rows
     * with times 0, 120 and 450 leave 120 and 450; DESC puts 450 first, and moveToFirst returns
     * that row. Returns null when no row qualifies.
     */
    @Override
    public BookShelfEntity getFirstBook() {
        final String _sql = "select * from bookshelfnew where isBookDownloaded in ('1') AND lastDownloadTime > 0 ORDER BY lastDownloadTime DESC";
        // No placeholders, so the pooled query is acquired with zero arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The whole sorted result is queried, but only its first row is mapped below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            final BookShelfEntity _result;
            // Only the first, most recent row is turned into an entity; the rest of the cursor is
            // ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    // For the returned row this reads 1, since the row matched isBookDownloaded in
                    // ('1').
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    // Always positive for the returned row, since the WHERE clause required
                    // lastDownloadTime > 0.
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                // Same Boolean mapping as the other readers.
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // Built only for the single most recent row.
                _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
            } else {
                // Reached when no downloaded row has a positive lastDownloadTime.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the courseId values of active rows, leaving out rows whose businessModelCode equals
     * 'directToLearnerRenewal' and rows whose courseId is NULL or empty. Because `!=` against NULL
     * is never true, rows with a NULL businessModelCode are also left out. ORDER BY
     * isBookDownloaded DESC lists rows with the higher value first; there is no DISTINCT, so a
     * courseId shared by two rows appears twice.
     */
    @Override
    public List<String> getDownloadedBookIds() {
        final String _sql = "select courseId from bookshelfnew where isActive in ('1') and businessModelCode != 'directToLearnerRenewal' and courseId is not NULL and courseId != '' ORDER BY isBookDownloaded DESC";
        // Zero arguments; the excluded code and the active flag are literals inside the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Pre-sized from the row count; no matching rows gives an empty list.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is courseId, the only selected column. The query already excludes NULL
                // courseId, so this null branch is not reached by these rows.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                // Values keep the descending isBookDownloaded order produced by the query.
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches channelId with plain equality rather than IN, then keeps only active rows whose
     * channel_mapping_type is exactly 'EXACT' or 'EXACT-LITE'. SQLite compares text
     * case-sensitively by default, so a stored 'exact' would not match. A null channelId returns
     * an empty list, because `= NULL` is never true.
     */
    @Override
    public List<BookShelfEntity> getBooksByChannel(final String channelId) {
        final String _sql = "select * from bookshelfnew where channelId = ? and isActive in ('1') and channel_mapping_type in ('EXACT', 'EXACT-LITE')";
        // One placeholder; the two mapping-type values are literals in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (channelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, channelId);
        }
        __db.assertNotSuspendingTransaction();
        // Runs synchronously and returns every qualifying row, not just the first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            // Empty list, never null, when the channel has no qualifying rows.
            final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BookShelfEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    // Reads 1 for every returned row, since the query required isActive in ('1').
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                // isArchived uses the same NULL-preserving Boolean mapping.
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    // For every returned row this equals the channelId argument.
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    // Always 'EXACT' or 'EXACT-LITE' here, the only two values the WHERE clause
                    // lets through.
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // One entity per matching row, built in the shared column order.
                _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs in finally, so the pooled query goes back even after a mapping failure.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The parameter order is (userId, bookId), but the SQL names bookId first, so bookId binds to
     * index 1 and userId to index 2; swapping these binds would delete nothing or the wrong rows.
     * The userId argument is compared with the userIdentity column, not with the userId column.
     */
    @Override
    public void removeBookForUser(final String userId, final String bookId) {
        __db.assertNotSuspendingTransaction();
        // Acquires the shared DELETE; the binds below overwrite whatever the previous call left on
        // it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBookIdAndUserIdentity.acquire();
        int _argIndex = 1;
        // First placeholder: bookId.
        if (bookId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        // Second placeholder: the user value, matched against userIdentity.
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            // Deletes every row matching both values; other users' rows with the same bookId stay
            // untouched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByBookIdAndUserIdentity.release(_stmt);
        }
    }

    /**
     * Lookup by id that returns the first matching row, or null when nothing matches or id is
     * null.
     */
    @Override
    public BookShelfEntity getBookById(final String id) {
        final String _sql = "Select * from bookshelfnew where id In(?)";
        // Acquired with room for the single id argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // Synchronous query; the cursor is closed below on every path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            final BookShelfEntity _result;
            // Only the first matching row is mapped.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    // For a returned row this equals the id argument.
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // The constructor order matches the insert column list.
                _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
            } else {
                // No row has this id.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed, then the pooled query is released for reuse.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes the int status into isExtraContentInitiated on the row with the matching id. status
     * is primitive, so it is always bound as a number; a null id updates nothing. countBookById
     * reads this same column back.
     */
    @Override
    public void updateStatus(final String id, final int status) {
        __db.assertNotSuspendingTransaction();
        // Reuses the compiled UPDATE for isExtraContentInitiated.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        int _argIndex = 1;
        // The new value takes index 1, ahead of the id, as in the SQL.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        // A null id binds NULL, which `id in(?)` never matches.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // Changes at most the rows with that id; the driver's row count is discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returned to the shared pool after the transaction closes.
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    /**
     * Replaces the tocChapter column, which maps to the entity's tocChapters field, on the row
     * with the matching id; the toc column is not touched. A null tocChapter clears the column to
     * NULL.
     */
    @Override
    public void updateToc(final String id, final String tocChapter) {
        __db.assertNotSuspendingTransaction();
        // Acquires the shared tocChapter UPDATE.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateToc.acquire();
        int _argIndex = 1;
        // The chapter text takes index 1, the id index 2.
        if (tocChapter == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, tocChapter);
        }
        _argIndex = 2;
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // Runs inside the transaction so the write is committed only after
            // setTransactionSuccessful.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction, even on failure.
            __preparedStmtOfUpdateToc.release(_stmt);
        }
    }

    /**
     * Lookup by resBookId that returns the first matching row, or null when none matches or the
     * argument is null; there is no ORDER BY, so which row is first among duplicates is not
     * defined.
     */
    @Override
    public BookShelfEntity getBookByResId(final String resBookId) {
        final String _sql = "Select * from bookshelfnew where resBookId In(?)";
        // A single placeholder, so capacity 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (resBookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resBookId);
        }
        __db.assertNotSuspendingTransaction();
        // Synchronous query over all columns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            final BookShelfEntity _result;
            // Only the first matching row is read.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    // Equals the resBookId argument for the returned row.
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // The same 50-argument construction as every other single-row reader.
                _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
            } else {
                // Reached when no row carries this resBookId.
                _result = null;
            }
            return _result;
        } finally {
            // Both resources are released in finally before the result reaches the caller.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row with this bookId, or null. Several rows may share a bookId (getBook
     * narrows by courseId as well), and with no ORDER BY the chosen row among them is not defined.
     */
    @Override
    public BookShelfEntity getBookByBookId(final String bookId) {
        final String _sql = "Select * from bookshelfnew where bookId In(?)";
        // One placeholder for bookId.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        __db.assertNotSuspendingTransaction();
        // Synchronous read of all columns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            final BookShelfEntity _result;
            // Any further rows with the same bookId are skipped.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    // Equals the bookId argument for the returned row.
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // Built from the first row only.
                _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
            } else {
                // No row with this bookId, or a null bookId.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed, then the pooled query is released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the first row matching both resBookId and courseId, or null. As in getBook, a null
     * for either argument binds NULL and matches nothing.
     */
    @Override
    public BookShelfEntity getBookByResIdAndCourse(final String resId, final String courseId) {
        final String _sql = "Select * from bookshelfnew where resBookId In(?) AND courseId in (?)";
        // Two placeholders, so capacity 2: resId first, then courseId, as they appear in the WHERE
        // clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (resId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, resId);
        }
        // The index moves to 2 for the courseId placeholder.
        _argIndex = 2;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        __db.assertNotSuspendingTransaction();
        // Synchronous query; the binds above are complete before it runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            final BookShelfEntity _result;
            // Only the first matching row is mapped.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    // For the returned row this equals the courseId argument.
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // The entity is built with the shared constructor order.
                _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
            } else {
                // Neither the pair nor a null argument matched.
                _result = null;
            }
            return _result;
        } finally {
            // Cleanup order: cursor first, then the pooled query.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Reads the isExtraContentInitiated value of the row with this id and returns it as an int; it
     * does not count rows. When no row matches, moveToFirst is false and 0 is returned, so a
     * missing row and a row holding 0 both give 0.
     */
    @Override
    public int countBookById(final String id) {
        // Uses `=` with a single placeholder and selects one column.
        final String _sql = "select isExtraContentInitiated from bookshelfnew where id = (?)";
        // Capacity 1 for the id argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // Only the first row is read, which is the only row when ids are unique.
            if (_cursor.moveToFirst()) {
                // Column 0 is isExtraContentInitiated, the only selected column.
                _result = _cursor.getInt(0);
            } else {
                // The fallback for no matching row, or a null id.
                _result = 0;
            }
            return _result;
        } finally {
            // Resources are freed before the int is handed back.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row whose isBookDownloaded matches '1', regardless of isActive or user; rows
     * that are not downloaded are left out.
     */
    @Override
    public List<BookShelfEntity> getAllBooks() {
        final String _sql = "select * from bookshelfnew where isBookDownloaded in ('1')";
        // No placeholders; the filter value is a literal in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Synchronous query over every column of the downloaded rows.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            // Empty list when nothing has been downloaded.
            final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
            // One entity per row, in cursor order.
            while (_cursor.moveToNext()) {
                final BookShelfEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    // Reads 1 for every row returned here, since each one matched isBookDownloaded
                    // in ('1').
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                // The same NULL-preserving Boolean mapping as the other readers.
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // Built in the shared column order.
                _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and query released in finally.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Builds the IN list at call time because its length varies: for three ids the SQL ends with
     * `in (?,?,?)`, the query is acquired with 3 arguments, and the ids bind to indexes 1 to 3 in
     * list order. It returns the matching subscriptionId values themselves, one per matching row,
     * so an id shared by two rows appears twice and ids with no row are absent. subscriptionIds
     * must not be null, since size() is called on it.
     */
    @Override
    public List<String> getBookIdsForSubscriptions(final List<String> subscriptionIds) {
        // A fresh builder per call, since the SQL text depends on the list length.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select subscriptionId from bookshelfnew where subscriptionId in (");
        // The list length fixes both the placeholder count and the argument capacity; the two must
        // match.
        final int _inputSize = subscriptionIds.size();
        // Appends n comma-separated question marks; an empty list leaves `in ()`, which SQLite
        // accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The + 0 reflects that no fixed placeholders exist apart from the list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        int _argIndex = 1;
        // Binds in iteration order, so the list's order decides the index each id receives.
        for (String _item : subscriptionIds) {
            // A null element binds NULL, which never matches through IN.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            // Advances to the next placeholder after each element.
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        // Runs the assembled query synchronously.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Empty list when none of the ids is stored.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item_1;
                // Column 0 is subscriptionId; a matched value can never be NULL, so this branch is
                // not reached for these rows.
                if (_cursor.isNull(0)) {
                    _item_1 = null;
                } else {
                    _item_1 = _cursor.getString(0);
                }
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query is released after the cursor is closed.
            _statement.release();
        }
    }

    /**
     * Returns the distinct non-empty businessModelCode values of active rows; DISTINCT keeps each
     * code once, and the order is not defined because there is no ORDER BY.
     */
    @Override
    public List<String> getBookIds() {
        final String _sql = "select DISTINCT businessModelCode from bookshelfnew where businessModelCode is not NULL and businessModelCode != '' and isActive = 1";
        // No arguments; all conditions are literals.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Synchronous query over one column.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Empty list when no active row has a code.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                // Column 0 is businessModelCode, already filtered to non-NULL by the query.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Resources freed before returning.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns active rows whose userIdentity equals userId; the parameter is compared with
     * userIdentity, not with the userId column. A null argument returns an empty list.
     */
    @Override
    public List<BookShelfEntity> getActiveBooksByUser(final String userId) {
        final String _sql = "select * from bookshelfnew where isActive in ('1') AND userIdentity in (?)";
        // Capacity 1 for the single user placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        // Synchronous read of all columns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfResBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfOrganizationId = CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
            final int _cursorIndexOfIsBookDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
            final int _cursorIndexOfIsBookSyncInProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
            final int _cursorIndexOfDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
            final int _cursorIndexOfUserIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfBookUri = CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
            final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
            final int _cursorIndexOfCoverImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
            final int _cursorIndexOfToc = CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
            final int _cursorIndexOfTocChapters = CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
            final int _cursorIndexOfIsbn = CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
            final int _cursorIndexOfIndexId = CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
            final int _cursorIndexOfLastDownloadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfCustomCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
            final int _cursorIndexOfBusinessModelCode = CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
            final int _cursorIndexOfAudioBookSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
            final int _cursorIndexOfCourseStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
            final int _cursorIndexOfCourseEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfIsExtraContentInitiated = CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
            final int _cursorIndexOfEntitlementSource = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
            final int _cursorIndexOfLegacyBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyBookId");
            final int _cursorIndexOfLegacyProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "legacyProductId");
            final int _cursorIndexOfSocialSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "socialSupported");
            final int _cursorIndexOfSyleVik = CursorUtil.getColumnIndexOrThrow(_cursor, "syleVik");
            final int _cursorIndexOfIsERPITitle = CursorUtil.getColumnIndexOrThrow(_cursor, "isERPITitle");
            final int _cursorIndexOfSubscriptionId = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionId");
            final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channelName");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfIsBrisaBexSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexSupported");
            final int _cursorIndexOfIsAIChannelTopicsSupported = CursorUtil.getColumnIndexOrThrow(_cursor, "isAIChannelTopicsSupported");
            final int _cursorIndexOfIsBrisaBexEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isBrisaBexEnabled");
            final int _cursorIndexOfChannelMappingType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_mapping_type");
            final int _cursorIndexOfBasePath = CursorUtil.getColumnIndexOrThrow(_cursor, "basePath");
            // Empty list when the user has no active rows.
            final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
            // One entity per matching row.
            while (_cursor.moveToNext()) {
                final BookShelfEntity _item;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpBookId;
                if (_cursor.isNull(_cursorIndexOfBookId)) {
                    _tmpBookId = null;
                } else {
                    _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
                }
                final String _tmpResBookId;
                if (_cursor.isNull(_cursorIndexOfResBookId)) {
                    _tmpResBookId = null;
                } else {
                    _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
                }
                final String _tmpCourseId;
                if (_cursor.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                }
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                final String _tmpRole;
                if (_cursor.isNull(_cursorIndexOfRole)) {
                    _tmpRole = null;
                } else {
                    _tmpRole = _cursor.getString(_cursorIndexOfRole);
                }
                final String _tmpStartDate;
                if (_cursor.isNull(_cursorIndexOfStartDate)) {
                    _tmpStartDate = null;
                } else {
                    _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                }
                final String _tmpEndDate;
                if (_cursor.isNull(_cursorIndexOfEndDate)) {
                    _tmpEndDate = null;
                } else {
                    _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
                }
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                final String _tmpOrganizationId;
                if (_cursor.isNull(_cursorIndexOfOrganizationId)) {
                    _tmpOrganizationId = null;
                } else {
                    _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
                }
                final Integer _tmpIsBookDownloaded;
                if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
                    _tmpIsBookDownloaded = null;
                } else {
                    _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final Integer _tmpIsBookSyncInProgress;
                if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
                    _tmpIsBookSyncInProgress = null;
                } else {
                    _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
                }
                final Integer _tmpDownloading;
                if (_cursor.isNull(_cursorIndexOfDownloading)) {
                    _tmpDownloading = null;
                } else {
                    _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
                }
                final String _tmpUserIdentity;
                if (_cursor.isNull(_cursorIndexOfUserIdentity)) {
                    _tmpUserIdentity = null;
                } else {
                    // Equals the argument for every returned row.
                    _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
                }
                final String _tmpBookUri;
                if (_cursor.isNull(_cursorIndexOfBookUri)) {
                    _tmpBookUri = null;
                } else {
                    _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
                }
                final String _tmpCourseType;
                if (_cursor.isNull(_cursorIndexOfCourseType)) {
                    _tmpCourseType = null;
                } else {
                    _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
                }
                final String _tmpSubscriptionType;
                if (_cursor.isNull(_cursorIndexOfSubscriptionType)) {
                    _tmpSubscriptionType = null;
                } else {
                    _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
                }
                final String _tmpCoverImageUrl;
                if (_cursor.isNull(_cursorIndexOfCoverImageUrl)) {
                    _tmpCoverImageUrl = null;
                } else {
                    _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
                }
                final String _tmpToc;
                if (_cursor.isNull(_cursorIndexOfToc)) {
                    _tmpToc = null;
                } else {
                    _tmpToc = _cursor.getString(_cursorIndexOfToc);
                }
                final String _tmpTocChapters;
                if (_cursor.isNull(_cursorIndexOfTocChapters)) {
                    _tmpTocChapters = null;
                } else {
                    _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
                }
                final String _tmpIsbn;
                if (_cursor.isNull(_cursorIndexOfIsbn)) {
                    _tmpIsbn = null;
                } else {
                    _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
                }
                final String _tmpIndexId;
                if (_cursor.isNull(_cursorIndexOfIndexId)) {
                    _tmpIndexId = null;
                } else {
                    _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
                }
                final Long _tmpLastAccessTime;
                if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
                    _tmpLastAccessTime = null;
                } else {
                    _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                }
                final Long _tmpLastDownloadTime;
                if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
                    _tmpLastDownloadTime = null;
                } else {
                    _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
                }
                final Integer _tmpIsActive;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmpIsActive = null;
                } else {
                    // Reads 1 for every returned row, given the isActive filter.
                    _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
                }
                final String _tmpCustomCourseName;
                if (_cursor.isNull(_cursorIndexOfCustomCourseName)) {
                    _tmpCustomCourseName = null;
                } else {
                    _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
                }
                final String _tmpBusinessModelCode;
                if (_cursor.isNull(_cursorIndexOfBusinessModelCode)) {
                    _tmpBusinessModelCode = null;
                } else {
                    _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                }
                final String _tmpAudioBookSupported;
                if (_cursor.isNull(_cursorIndexOfAudioBookSupported)) {
                    _tmpAudioBookSupported = null;
                } else {
                    _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
                }
                final String _tmpCourseStartDate;
                if (_cursor.isNull(_cursorIndexOfCourseStartDate)) {
                    _tmpCourseStartDate = null;
                } else {
                    _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
                }
                final String _tmpCourseEndDate;
                if (_cursor.isNull(_cursorIndexOfCourseEndDate)) {
                    _tmpCourseEndDate = null;
                } else {
                    _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
                }
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                final String _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                }
                final Integer _tmpIsExtraContentInitiated;
                if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
                    _tmpIsExtraContentInitiated = null;
                } else {
                    _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
                }
                final String _tmpEntitlementSource;
                if (_cursor.isNull(_cursorIndexOfEntitlementSource)) {
                    _tmpEntitlementSource = null;
                } else {
                    _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
                }
                final String _tmpLegacyBookId;
                if (_cursor.isNull(_cursorIndexOfLegacyBookId)) {
                    _tmpLegacyBookId = null;
                } else {
                    _tmpLegacyBookId = _cursor.getString(_cursorIndexOfLegacyBookId);
                }
                final String _tmpLegacyProductId;
                if (_cursor.isNull(_cursorIndexOfLegacyProductId)) {
                    _tmpLegacyProductId = null;
                } else {
                    _tmpLegacyProductId = _cursor.getString(_cursorIndexOfLegacyProductId);
                }
                final Integer _tmpSocialSupported;
                if (_cursor.isNull(_cursorIndexOfSocialSupported)) {
                    _tmpSocialSupported = null;
                } else {
                    _tmpSocialSupported = _cursor.getInt(_cursorIndexOfSocialSupported);
                }
                final Integer _tmpSyleVik;
                if (_cursor.isNull(_cursorIndexOfSyleVik)) {
                    _tmpSyleVik = null;
                } else {
                    _tmpSyleVik = _cursor.getInt(_cursorIndexOfSyleVik);
                }
                final Integer _tmpIsERPITitle;
                if (_cursor.isNull(_cursorIndexOfIsERPITitle)) {
                    _tmpIsERPITitle = null;
                } else {
                    _tmpIsERPITitle = _cursor.getInt(_cursorIndexOfIsERPITitle);
                }
                final String _tmpSubscriptionId;
                if (_cursor.isNull(_cursorIndexOfSubscriptionId)) {
                    _tmpSubscriptionId = null;
                } else {
                    _tmpSubscriptionId = _cursor.getString(_cursorIndexOfSubscriptionId);
                }
                // The isArchived column goes through the integer-to-Boolean step.
                final Boolean _tmpIsArchived;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsArchived)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsArchived);
                }
                if (_tmp == null) {
                    _tmpIsArchived = null;
                } else {
                    _tmpIsArchived = _tmp != 0;
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                final String _tmpIsBrisaBexSupported;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexSupported)) {
                    _tmpIsBrisaBexSupported = null;
                } else {
                    _tmpIsBrisaBexSupported = _cursor.getString(_cursorIndexOfIsBrisaBexSupported);
                }
                final String _tmpIsAIChannelTopicsSupported;
                if (_cursor.isNull(_cursorIndexOfIsAIChannelTopicsSupported)) {
                    _tmpIsAIChannelTopicsSupported = null;
                } else {
                    _tmpIsAIChannelTopicsSupported = _cursor.getString(_cursorIndexOfIsAIChannelTopicsSupported);
                }
                final Boolean _tmpIsBrisaBexEnabled;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsBrisaBexEnabled)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsBrisaBexEnabled);
                }
                if (_tmp_1 == null) {
                    _tmpIsBrisaBexEnabled = null;
                } else {
                    _tmpIsBrisaBexEnabled = _tmp_1 != 0;
                }
                final String _tmpChannelMappingType;
                if (_cursor.isNull(_cursorIndexOfChannelMappingType)) {
                    _tmpChannelMappingType = null;
                } else {
                    _tmpChannelMappingType = _cursor.getString(_cursorIndexOfChannelMappingType);
                }
                final String _tmpBasePath;
                if (_cursor.isNull(_cursorIndexOfBasePath)) {
                    _tmpBasePath = null;
                } else {
                    _tmpBasePath = _cursor.getString(_cursorIndexOfBasePath);
                }
                // The shared constructor order again; any column change must be applied to every
                // mapper.
                _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource,_tmpLegacyBookId,_tmpLegacyProductId,_tmpSocialSupported,_tmpSyleVik,_tmpIsERPITitle,_tmpSubscriptionId,_tmpIsArchived,_tmpChannelName,_tmpChannelId,_tmpIsBrisaBexSupported,_tmpIsAIChannelTopicsSupported,_tmpIsBrisaBexEnabled,_tmpChannelMappingType,_tmpBasePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs whether or not mapping succeeded.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts active rows whose userId column equals tempUserId and whose businessModelCode is one
     * of businessModelCodes. The fixed placeholder for userId comes first, so the list binds from
     * index 2: with codes [A, B] the SQL ends with `in (?,?)`, the query holds 3 arguments, and A
     * and B go to indexes 2 and 3. A null tempUserId gives 0.
     */
    @Override
    public int countBooksForUser(final String tempUserId, final List<String> businessModelCodes) {
        // The SQL is assembled per call because the IN list length varies.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("Select count(*) from bookshelfnew where userId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" and isActive in ('1') and businessModelCode in (");
        // businessModelCodes must not be null, since size() is called on it; an empty list
        // produces `in ()` and a count of 0.
        final int _inputSize = businessModelCodes.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The + 1 accounts for the userId placeholder that precedes the list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 1);
        int _argIndex = 1;
        // userId binds at index 1, before any code.
        if (tempUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tempUserId);
        }
        // The list starts at index 2, directly after the userId placeholder.
        _argIndex = 2;
        // Each code binds in list order; a null code binds NULL and matches no row.
        for (String _item : businessModelCodes) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            // Moves to the next placeholder after each code.
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        // Runs the count synchronously.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) without GROUP BY always returns exactly one row, so this branch is the one
            // taken and the 0 below only covers an empty cursor.
            if (_cursor.moveToFirst()) {
                // Column 0 holds the count itself.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Resources freed before the count is returned.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because the Boolean columns are converted inline in this class and every other column
     * is a String, Integer or Long that binds directly, so no converter classes are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
