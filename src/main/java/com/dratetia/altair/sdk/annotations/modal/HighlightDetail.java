package com.dratetia.altair.sdk.annotations.modal;

/**
 * One highlight as a text view shows it (kept in the view's highlight tag): the highlight's id and
 * type, the character range it covers in that view, its colour and whether it is an instructor's
 * note.
 */
public class HighlightDetail {

  private String highlightId;
  private String highlightType;
  private int startCharacterOffset;
  private int endCharacterOffset;
  private int highlightColor;
  private boolean instructorNote;

  public String getHighlightId() {
    return highlightId;
  }

  public void setHighlightId(String highlightId) {
    this.highlightId = highlightId;
  }

  public String getHighlightType() {
    return highlightType;
  }

  public void setHighlightType(String highlightType) {
    this.highlightType = highlightType;
  }

  public int getStartCharacterOffset() {
    return startCharacterOffset;
  }

  public void setStartCharacterOffset(int startCharacterOffset) {
    this.startCharacterOffset = startCharacterOffset;
  }

  public int getEndCharacterOffset() {
    return endCharacterOffset;
  }

  public void setEndCharacterOffset(int endCharacterOffset) {
    this.endCharacterOffset = endCharacterOffset;
  }

  public int getHighlightColor() {
    return highlightColor;
  }

  public void setHighlightColor(int highlightColor) {
    this.highlightColor = highlightColor;
  }

  public boolean isInstructorNote() {
    return instructorNote;
  }

  public void setInstructorNote(boolean instructorNote) {
    this.instructorNote = instructorNote;
  }
}
