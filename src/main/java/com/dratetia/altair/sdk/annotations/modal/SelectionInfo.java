package com.dratetia.altair.sdk.annotations.modal;

import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import com.dratetia.altair.sdk.model.HighlightConfig;

import app.design.DesignVariant;

/**
 * One selection or highlight range of a SelectableTextView: the colour span and the decoration
 * span that select() lays over [start, end) of the view's text and remove() takes off again. The
 * empty instance (no text) holds no range.
 */
public class SelectionInfo {

  private CharSequence text;
  private Object span;
  private Object decoration;
  private int start;
  private int end;
  private boolean calculateElementOffSet;
  private boolean deleteAnnotationEnabled;
  private DesignVariant applicationType;
  private HighlightConfig highlightConfig;
  private int themeMode;
  private String resourceId;

  public SelectionInfo() {
  }

  public SelectionInfo(CharSequence text, Object span, Object decoration, int start, int end,
      boolean calculateElementOffSet, boolean deleteAnnotationEnabled) {
    this.text = text;
    this.span = span;
    this.decoration = decoration;
    this.start = start;
    this.end = end;
    this.calculateElementOffSet = calculateElementOffSet;
    this.deleteAnnotationEnabled = deleteAnnotationEnabled;
  }

  /**
   * Lays the spans over the range; a view given is redrawn.
   */
  public void select(TextView view) {
    if (text instanceof Spannable) {
      Spannable spannable = (Spannable) text;
      int from = Math.min(start, end);
      int to = Math.min(Math.max(start, end), spannable.length());
      if (span != null) {
        spannable.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (decoration != null) {
        spannable.setSpan(decoration, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
    if (view != null) {
      view.invalidate();
    }
  }

  /**
   * Takes the spans off the text; a view given is redrawn.
   */
  public void remove(TextView view) {
    if (text instanceof Spannable) {
      Spannable spannable = (Spannable) text;
      if (span != null) {
        spannable.removeSpan(span);
      }
      if (decoration != null) {
        spannable.removeSpan(decoration);
      }
    }
    if (view != null) {
      view.invalidate();
    }
  }

  /**
   * True when the offset lies in the range (both ends included, in either direction).
   */
  public boolean offsetInSelection(int offset) {
    if (text == null) {
      return false;
    }
    return offset >= Math.min(start, end) && offset <= Math.max(start, end);
  }

  /**
   * Takes the spans off the text without a redraw, before a handle moves the range; select lays
   * them again.
   */
  public void removeTextColor() {
    remove(null);
  }

  public void setStart(int start) {
    this.start = start;
  }

  public void setEnd(int end) {
    this.end = end;
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public Object getSpan() {
    return span;
  }

  public Object getDecoration() {
    return decoration;
  }

  public boolean isCalculateElementOffSet() {
    return calculateElementOffSet;
  }

  public boolean isDeleteAnnotationEnabled() {
    return deleteAnnotationEnabled;
  }

  public DesignVariant getApplicationType() {
    return applicationType;
  }

  public void setApplicationType(DesignVariant applicationType) {
    this.applicationType = applicationType;
  }

  public HighlightConfig getHighlightConfig() {
    return highlightConfig;
  }

  public void setHighlightConfig(HighlightConfig highlightConfig) {
    this.highlightConfig = highlightConfig;
  }

  public int getThemeMode() {
    return themeMode;
  }

  public void setThemeMode(int themeMode) {
    this.themeMode = themeMode;
  }

  public String getResourceId() {
    return resourceId;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }
}
