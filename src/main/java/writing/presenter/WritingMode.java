/*
 * Chooses the writing flow; SHARED_WRITING adds book status and earned points.
 */
package writing.presenter;

public enum WritingMode {
    SHARED_WRITING, JOURNAL
}
