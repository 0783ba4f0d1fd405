package com.dratetia.altair.sdk.model;

import org.xmlpull.v1.XmlPullParser;

import app.content.view.ParseUtils;

/**
 * The media component of a figure (an image or an embedded assessment): the data- attributes the
 * figure parser reads from the component's div. readFrom takes the id, class and content urn of
 * the tag the parser stands on.
 */
public class Media {
    private String id;
    private String className;
    private String contentUrn;
    private String uri;
    private String type;
    private String height;
    private String width;
    private String scaleMarkerHeight;
    private String scaleMarkerWidth;
    private String scaleMarkerUrl;
    private String scaleMarkerAltText;
    private String assessment;
    private String assessmentItem;
    private String itemType;
    private String mobileReady;
    private String vendor;

    public void readFrom(XmlPullParser parser) {
        this.id = ParseUtils.getAttributeValue(parser, "id");
        this.className = ParseUtils.getAttributeValue(parser, "class");
        this.contentUrn = ParseUtils.getAttributeValue(parser, "data-contentUrn");
    }

    public String getId() { return id; }
    public String getClassName() { return className; }
    public String getContentUrn() { return contentUrn; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getWidth() { return width; }
    public void setWidth(String width) { this.width = width; }
    public String getScaleMarkerHeight() { return scaleMarkerHeight; }
    public void setScaleMarkerHeight(String scaleMarkerHeight) { this.scaleMarkerHeight = scaleMarkerHeight; }
    public String getScaleMarkerWidth() { return scaleMarkerWidth; }
    public void setScaleMarkerWidth(String scaleMarkerWidth) { this.scaleMarkerWidth = scaleMarkerWidth; }
    public String getScaleMarkerUrl() { return scaleMarkerUrl; }
    public void setScaleMarkerUrl(String scaleMarkerUrl) { this.scaleMarkerUrl = scaleMarkerUrl; }
    public String getScaleMarkerAltText() { return scaleMarkerAltText; }
    public void setScaleMarkerAltText(String scaleMarkerAltText) { this.scaleMarkerAltText = scaleMarkerAltText; }
    public String getAssessment() { return assessment; }
    public void setAssessment(String assessment) { this.assessment = assessment; }
    public String getAssessmentItem() { return assessmentItem; }
    public void setAssessmentItem(String assessmentItem) { this.assessmentItem = assessmentItem; }
    public String getItemType() { return itemType; }
    public void setItemType(String itemType) { this.itemType = itemType; }
    public String getMobileReady() { return mobileReady; }
    public void setMobileReady(String mobileReady) { this.mobileReady = mobileReady; }
    public String getVendor() { return vendor; }
    public void setVendor(String vendor) { this.vendor = vendor; }

    // The names the reader's interactive launcher reads this media under.
    /** The widget frame's width. */
    public String getSource() { return width; }
    /** The widget frame's height. */
    public String getAltText4() { return height; }
    /** The scale marker's alt text. */
    public String getLink() { return scaleMarkerAltText; }
    /** The scale marker's image url. */
    public String getLinkTarget() { return scaleMarkerUrl; }
    /** The scale marker's height. */
    public String getMimeType() { return scaleMarkerHeight; }
    /** The scale marker's width. */
    public String getDescription3() { return scaleMarkerWidth; }
    /** The widget's vendor. */
    public String getCopyright() { return vendor; }
}
