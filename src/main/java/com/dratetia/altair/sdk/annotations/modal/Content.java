package com.dratetia.altair.sdk.annotations.modal;

import java.io.Serializable;

import app.text.markup.MarkupTag;
import java.util.List;

/**
 * One piece of content a highlight covers (a paragraph, a math formula, a media item), nested as
 * the annotation service stores it: inner content, fallback image, thumbnail, display title and a
 * list of parts are contents themselves.
 */
public class Content implements Serializable {

    /** Media kinds an element reads its attributes for. */
    public enum MEDIA_TYPE { Image, Video }

    /** The kinds of content a highlight copies (the type string is the constant's name). */
    public enum TYPE { media, htmltable, text, mathml, inLine, paragraph }

    private String type;
    private String resourceId;
    private String text;
    private int width;
    private int height;
    private String alt;
    private String title;
    private String src;
    private Content content;
    private Content fallbackImage;
    private Content thumbnail;
    private Content displayTitle;
    private List<Content> contentList;
    private String parentResourceId;
    private List<MarkupTag> tagLists;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public String getParentResourceId() { return parentResourceId; }
    public void setParentResourceId(String parentResourceId) { this.parentResourceId = parentResourceId; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getAlt() { return alt; }
    public void setAlt(String alt) { this.alt = alt; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }
    public Content getContent() { return content; }
    public void setContent(Content content) { this.content = content; }
    public Content getFallbackImage() { return fallbackImage; }
    public void setFallbackImage(Content fallbackImage) { this.fallbackImage = fallbackImage; }
    public Content getThumbnail() { return thumbnail; }
    public void setThumbnail(Content thumbnail) { this.thumbnail = thumbnail; }
    public Content getDisplayTitle() { return displayTitle; }
    public void setDisplayTitle(Content displayTitle) { this.displayTitle = displayTitle; }
    public List<MarkupTag> getTagLists() { return tagLists; }
    public void setTagLists(List<MarkupTag> tagLists) { this.tagLists = tagLists; }
    public List<Content> getContentList() { return contentList; }
    public void setContentList(List<Content> contentList) { this.contentList = contentList; }
}
