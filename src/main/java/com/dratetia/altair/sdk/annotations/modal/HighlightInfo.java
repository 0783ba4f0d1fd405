package com.dratetia.altair.sdk.annotations.modal;

/**
 * A selection being made in a text view: its offsets and text, plus the end offset and text of
 * the part selected before it in a preceding view (for selections that run across views).
 */
public class HighlightInfo {

  private int startOffsetValue;
  private int endOffsetValue;
  private String highlightText;
  private int previousEndOffsetValue;
  private String previousHighlightText;

  public int getStartOffsetValue() {
    return startOffsetValue;
  }

  public void setStartOffsetValue(int startOffsetValue) {
    this.startOffsetValue = startOffsetValue;
  }

  public int getEndOffsetValue() {
    return endOffsetValue;
  }

  public void setEndOffsetValue(int endOffsetValue) {
    this.endOffsetValue = endOffsetValue;
  }

  public String getHighlightText() {
    return highlightText;
  }

  public void setHighlightText(String highlightText) {
    this.highlightText = highlightText;
  }

  public int getPreviousEndOffsetValue() {
    return previousEndOffsetValue;
  }

  public void setPreviousEndOffsetValue(int previousEndOffsetValue) {
    this.previousEndOffsetValue = previousEndOffsetValue;
  }

  public String getPreviousHighlightText() {
    return previousHighlightText;
  }

  public void setPreviousHighlightText(String previousHighlightText) {
    this.previousHighlightText = previousHighlightText;
  }
}
