/*
 * Converts assignment rows between a database Cursor and ContentValues, using the same fourteen
 * lower-case column names in both directions. MAPPER is an RxJava Func1 that reads every column of
 * the cursor's current row into a new Assignment. It does not move the cursor, so the caller must
 * position it first. contentValues() starts a fluent builder that collects column values for an
 * insert or update, with paired setters that write an explicit NULL. Renaming a column means
 * changing both the mapper and the builder key.
 */
package com.dratetia.assessment.revelassessment.model;

import android.content.ContentValues;
import android.database.Cursor;

import rx.functions.Func1;

public final class AssignmentMapper {

    public static final Func1<Cursor, Assignment> MAPPER = new Func1<Cursor, Assignment>() {
        @Override
        public Assignment call(Cursor cursor) {
            // Each lookup throws IllegalArgumentException if the column is absent, so the cursor
            // must project all fourteen columns. A single missing column fails the whole mapping
            // rather than leaving one field unset.
            int indexChapter = cursor.getColumnIndexOrThrow("chapter");
            int indexTitle = cursor.getColumnIndexOrThrow("title");
            int indexAssignmentId = cursor.getColumnIndexOrThrow("assignmentid");
            int indexVersion = cursor.getColumnIndexOrThrow("version");
            int indexPoints = cursor.getColumnIndexOrThrow("points");
            int indexAssetId = cursor.getColumnIndexOrThrow("assetid");
            int indexDueDate = cursor.getColumnIndexOrThrow("duedate");
            int indexLocked = cursor.getColumnIndexOrThrow("locked");
            int indexAvlDate = cursor.getColumnIndexOrThrow("avldate");
            int indexCourseId = cursor.getColumnIndexOrThrow("courseid");
            int indexSeqNbr = cursor.getColumnIndexOrThrow("seqnbr");
            int indexAssetType = cursor.getColumnIndexOrThrow("assettype");
            int indexStatus = cursor.getColumnIndexOrThrow("status");
            int indexUpdatedAt = cursor.getColumnIndexOrThrow("updatedat");

            Assignment assignment = new Assignment();
            if (indexChapter >= 0) {
                // getString returns null for a SQL NULL, so text fields can come back null.
                assignment.chapter = cursor.getString(indexChapter);
            }
            if (indexTitle >= 0) {
                assignment.title = cursor.getString(indexTitle);
            }
            if (indexAssignmentId >= 0) {
                assignment.assignmentId = cursor.getString(indexAssignmentId);
            }
            if (indexVersion >= 0) {
                assignment.version = cursor.getString(indexVersion);
            }
            if (indexPoints >= 0) {
                // Per Android's Cursor contract, what getInt returns for a SQL NULL is
                // implementation-defined. Callers should not rely on points or status telling a
                // NULL apart from a number.
                assignment.points = cursor.getInt(indexPoints);
            }
            if (indexAssetId >= 0) {
                assignment.assetId = cursor.getString(indexAssetId);
            }
            if (indexDueDate >= 0) {
                assignment.dueDate = cursor.getString(indexDueDate);
            }
            if (indexLocked >= 0) {
                assignment.locked = cursor.getString(indexLocked);
            }
            if (indexAvlDate >= 0) {
                assignment.avlDate = cursor.getString(indexAvlDate);
            }
            if (indexCourseId >= 0) {
                assignment.courseId = cursor.getString(indexCourseId);
            }
            if (indexSeqNbr >= 0) {
                assignment.seqNbr = cursor.getString(indexSeqNbr);
            }
            if (indexAssetType >= 0) {
                assignment.assetType = cursor.getString(indexAssetType);
            }
            if (indexStatus >= 0) {
                assignment.status = cursor.getInt(indexStatus);
            }
            if (indexUpdatedAt >= 0) {
                // updatedAt is read as a long, matching the long stored by the builder's
                // updatedAt.
                assignment.updatedAt = cursor.getLong(indexUpdatedAt);
            }
            return assignment;
        }
    };

    private AssignmentMapper() {
    }

    /**
     * Each call returns a new builder, so separate rows never share values.
     */
    public static ContentValuesBuilder contentValues() {
        return new ContentValuesBuilder();
    }

    public static class ContentValuesBuilder {
        /**
         * ContentValues behaves as a map, so setting the same column twice keeps the last value,
         * including a later AsNull call.
         */
        private ContentValues contentValues;

        private ContentValuesBuilder() {
            contentValues = new ContentValues();
        }

        public ContentValuesBuilder chapter(String value) {
            contentValues.put("chapter", value);
            return this;
        }

        public ContentValuesBuilder title(String value) {
            contentValues.put("title", value);
            return this;
        }

        public ContentValuesBuilder assignmentId(String value) {
            contentValues.put("assignmentid", value);
            return this;
        }

        public ContentValuesBuilder version(String value) {
            contentValues.put("version", value);
            return this;
        }

        public ContentValuesBuilder points(int value) {
            contentValues.put("points", value);
            return this;
        }

        public ContentValuesBuilder assetId(String value) {
            contentValues.put("assetid", value);
            return this;
        }

        public ContentValuesBuilder dueDate(String value) {
            contentValues.put("duedate", value);
            return this;
        }

        public ContentValuesBuilder locked(String value) {
            contentValues.put("locked", value);
            return this;
        }

        public ContentValuesBuilder avlDate(String value) {
            contentValues.put("avldate", value);
            return this;
        }

        public ContentValuesBuilder courseId(String value) {
            contentValues.put("courseid", value);
            return this;
        }

        public ContentValuesBuilder seqNbr(String value) {
            contentValues.put("seqnbr", value);
            return this;
        }

        public ContentValuesBuilder assetType(String value) {
            contentValues.put("assettype", value);
            return this;
        }

        public ContentValuesBuilder status(int value) {
            contentValues.put("status", value);
            return this;
        }

        public ContentValuesBuilder updatedAt(long value) {
            contentValues.put("updatedat", value);
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so builder calls made after build still
         * change the returned values.
         */
        public ContentValues build() {
            return contentValues;
        }

        /**
         * Storing an explicit NULL differs from leaving the column out. In an update, an omitted
         * column keeps its stored value, while a null entry overwrites it with NULL.
         */
        public ContentValuesBuilder titleAsNull() {
            contentValues.putNull("title");
            return this;
        }

        public ContentValuesBuilder assignmentIdAsNull() {
            contentValues.putNull("assignmentid");
            return this;
        }

        public ContentValuesBuilder versionAsNull() {
            contentValues.putNull("version");
            return this;
        }

        public ContentValuesBuilder pointsAsNull() {
            contentValues.putNull("points");
            return this;
        }

        public ContentValuesBuilder assetIdAsNull() {
            contentValues.putNull("assetid");
            return this;
        }

        public ContentValuesBuilder dueDateAsNull() {
            contentValues.putNull("duedate");
            return this;
        }

        public ContentValuesBuilder lockedAsNull() {
            contentValues.putNull("locked");
            return this;
        }

        public ContentValuesBuilder avlDateAsNull() {
            contentValues.putNull("avldate");
            return this;
        }

        public ContentValuesBuilder courseIdAsNull() {
            contentValues.putNull("courseid");
            return this;
        }

        public ContentValuesBuilder seqNbrAsNull() {
            contentValues.putNull("seqnbr");
            return this;
        }

        public ContentValuesBuilder assetTypeAsNull() {
            contentValues.putNull("assettype");
            return this;
        }

        public ContentValuesBuilder statusAsNull() {
            contentValues.putNull("status");
            return this;
        }

        public ContentValuesBuilder updatedAtAsNull() {
            contentValues.putNull("updatedat");
            return this;
        }

        public ContentValuesBuilder chapterAsNull() {
            contentValues.putNull("chapter");
            return this;
        }
    }
}
