package com.dratetia.altair.sdk.annotations.modal;

import java.io.Serializable;

/**
 * The texts around a highlighted figure or interactive (title, caption, credit, number label,
 * alt text) that stand for the highlight where it has no plain text.
 */
public class CITInteractiveTexts implements Serializable {
    private String title;
    private String caption;
    private String credit;
    private String noLabel;
    private String altText;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCaption() { return caption; }
    public void setCaption(String caption) { this.caption = caption; }
    public String getCredit() { return credit; }
    public void setCredit(String credit) { this.credit = credit; }
    public String getNoLabel() { return noLabel; }
    public void setNoLabel(String noLabel) { this.noLabel = noLabel; }
    public String getAltText() { return altText; }
    public void setAltText(String altText) { this.altText = altText; }
}
