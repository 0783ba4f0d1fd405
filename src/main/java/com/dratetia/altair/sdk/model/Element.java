/*
 * Abstract base for the content elements. It carries identity (id, tag and class names), display
 * flags, text fields and a tag list, and it fills the identity fields from an XmlPullParser
 * positioned on a tag. The subclasses in these files call this writeToParcel first and their
 * super(in) before reading their own fields, so the base block always leads a parcel. The
 * protected Parcel constructor and readFromParcel read that block in the same field order
 * writeToParcel writes it. getId, getElementId2 and getResourceId all read elementId2, and setId,
 * setElementId2 and setResourceId all write it.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;

import com.dratetia.altair.sdk.annotations.modal.Content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.content.view.ParseUtils;

import org.xmlpull.v1.XmlPullParser;

public abstract class Element extends CITElement {
    /**
     * Each concrete subclass returns a fixed number here; the ones in these files are all
     * different from one another.
     */
    public abstract int getViewType();

    private String elementId2;
    private String tagName;
    private String className;
    private String caption2;
    private String title2;
    private String subtitle;
    private String summary;
    private String footnote;
    private String note2;
    private String credit;
    private boolean inline;
    private boolean hidden;
    private boolean required;
    private boolean answered;
    private boolean enabled2;
    private boolean visible;
    private boolean selected2;
    /**
     * Starts as an empty list in both constructors. setTags(null), or a parcel written from a null
     * list, can leave it null.
     */
    private List<String> tags;
    private boolean bordered;
    private boolean locked;
    /** Style properties a container hands to its items (PoetryView sets its lines' from the poem's). */
    private Map<String, String> inheritedProperties;

    public Map<String, String> getInheritedProperties() {
        return inheritedProperties;
    }

    public void setInheritedProperties(Map<String, String> inheritedProperties) {
        this.inheritedProperties = inheritedProperties;
    }

    public String getFootnote() {
        return footnote;
    }

    public boolean isRequired() {
        return required;
    }

    public String getCredit() {
        return credit;
    }

    public boolean isInline() {
        return inline;
    }

    public String getTagName() {
        return tagName;
    }

    public String getCaption2() {
        return caption2;
    }

    public String getTitle2() {
        return title2;
    }

    public boolean isAnswered() {
        return answered;
    }
    public boolean isBordered() {
        return bordered;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** Shown in a page list: every element that is not hidden (ContentView filters by this name). */
    public boolean isDisplayable() {
        return !hidden;
    }

    /** Set by ContentView on a page's first element (unless it is a chapter opener). */
    private transient boolean firstElement;

    public boolean isFirstElement() {
        return firstElement;
    }

    public void setFirstElement(boolean firstElement) {
        this.firstElement = firstElement;
    }
    public boolean isEnabled2() {
        return enabled2;
    }
    public boolean isLocked() {
        return locked;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected2(boolean selected2) {
        this.selected2 = selected2;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public enum ElementPlacement {
        ASIDE5, FEATURE, OTHER
    }

    /**
     * Defaults: visible and enabled2 start true, every other flag false, and tags is an empty
     * list. The strings stay null until a parser or a setter fills them.
     */
    public Element() {
        this.visible = true;
        this.selected2 = false;
        this.tags = new ArrayList<>();
        this.hidden = false;
        this.locked = false;
        this.enabled2 = true;
        this.inline = false;
        this.bordered = false;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setNote(String note) {
        this.note2 = note;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return elementId2;
    }

    /** The id of the element that owns this one (an aside's urn), which XhtmlParser stores as the label. */
    public String getOwnerId() {
        return getLabel();
    }

    /** The id as the parsers set it (ensureId); getId reads the same field. */
    public void setId(String id) {
        this.elementId2 = id;
    }

    public void setFootnote(String footnote) {
        this.footnote = footnote;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setElementId2(String elUrn) {
        this.elementId2 = elUrn;
    }

    /** The content urn that highlights, notes and search results name this element by (the element id). */
    public String getResourceId() {
        return elementId2;
    }

    public void setResourceId(String resourceId) {
        this.elementId2 = resourceId;
    }

    public String getElementId2() {
        return elementId2;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setEnabled2(boolean enabled2) {
        this.enabled2 = enabled2;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setInline(boolean inline) {
        this.inline = inline;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTagAndClassName(String tagName, String cName) {
        this.tagName = tagName;
        this.className = cName;
    }

    public boolean isSelected() {
        return selected2;
    }

    public void initFromXml(XmlPullParser parser) {

        this.elementId2 = ParseUtils.getAttributeValue(parser, "id");
        this.className = ParseUtils.getAttributeValue(parser, "class");
        this.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
        String tagName = parser.getName();
        // Locale.ENGLISH keeps the upper-casing independent of the device language; under some
        // locales the default case rules map the letter i to a different capital.
        this.tagName = tagName.toUpperCase(Locale.ENGLISH);
        this.setCaption("//" + this.tagName.toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + this.getLabel() + "']");
    }

    public void initFromXmlWithMediaType(final XmlPullParser parser, Content.MEDIA_TYPE mediaType) {

        this.elementId2 = ParseUtils.getAttributeValue(parser, "id");
        this.className = ParseUtils.getAttributeValue(parser, "class");
        this.setLabel(ParseUtils.getAttributeValue(parser, "data-contentUrn"));
        // tagName still records the real parsed tag, so it can differ from the tag named in the
        // caption path.
        this.tagName = parser.getName().toUpperCase(Locale.ENGLISH);
        String tagName = "";
        if (Content.MEDIA_TYPE.Image.equals(mediaType)) {
            tagName = "IMG";
        } else if (Content.MEDIA_TYPE.Video.equals(mediaType)) {
            tagName = "VIDEO";
        }
        this.setCaption("//" + tagName + "[@data-contenturn='" + this.getLabel() + "']");
    }

    /**
     * Only the tag and class names appear, e.g. Element {tagName='P', className='body'}; ids and
     * texts are left out.
     */
    @Override
    public String toString() {
        return "Element {" +
                "tagName='" + tagName + '\'' +
                ", className='" + className + '\'' +
                '}';
    }

    public void initHeadingFromXml(final XmlPullParser parser, final String parentElementId, Element parent) {
        this.elementId2 = ParseUtils.getAttributeValue(parser, "id");
        if (parent instanceof WorkedExampleDivElement || parent instanceof DivAsideSideBarElement)
            this.className = "heading4AsideTextWidthNumberLabel";
        else {
            this.className = "heading4ImageTextWidthNumberLabel";
        }
        this.setLabel(parentElementId);
        this.tagName = "H4";
        this.setCaption("//" + this.tagName.toUpperCase(Locale.ENGLISH) + "[@data-contenturn='" + this.getLabel() + "']");

    }

    public String getSummary() {
        return summary;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSubtitle() {
        return subtitle;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super comes first so the supertype's fields precede this block. Booleans go as single
        // bytes, 1 for true and 0 for false.
        super.writeToParcel(dest, flags);
        dest.writeString(this.elementId2);
        dest.writeString(this.tagName);
        dest.writeString(this.className);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selected2 ? (byte) 1 : (byte) 0);
        // Written as a string list. Android writes a null list as a length of -1, which
        // createStringArrayList reads back as null.
        dest.writeStringList(this.tags);

        dest.writeString(this.title2);
        dest.writeString(this.caption2);
        dest.writeByte(this.hidden ? (byte) 1 : (byte) 0);
        dest.writeByte(this.locked ? (byte) 1 : (byte) 0);
        dest.writeString(this.subtitle);

        dest.writeString(this.summary);
        dest.writeString(this.footnote);
        dest.writeString(this.note2);
        dest.writeString(this.credit);
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeByte(this.answered ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabled2 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.inline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bordered ? (byte) 1 : (byte) 0);
    }

    public List<String> getTags() {
        return tags;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Refills an existing element in writeToParcel's order, and any nonzero byte reads as true.
     * This method and the Parcel constructor must change together with writeToParcel, because a
     * missed or extra read shifts every later field.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.elementId2 = source.readString();
        this.tagName = source.readString();
        this.className = source.readString();
        this.visible = source.readByte() != 0;
        this.selected2 = source.readByte() != 0;
        this.tags = source.createStringArrayList();
        this.title2 = source.readString();
        this.caption2 = source.readString();
        this.hidden = source.readByte() != 0;
        this.locked = source.readByte() != 0;
        this.subtitle = source.readString();

        this.summary = source.readString();
        this.footnote = source.readString();
        this.note2 = source.readString();
        this.credit = source.readString();
        this.required = source.readByte() != 0;
        this.answered = source.readByte() != 0;
        this.enabled2 = source.readByte() != 0;
        this.inline = source.readByte() != 0;
        this.bordered = source.readByte() != 0;
    }

    public String getNote() {
        return note2;
    }

    /**
     * Sets the same defaults as the no-argument constructor, then overwrites every one of them
     * from the parcel in writeToParcel's order.
     */
    protected Element(Parcel in) {
        super(in);
        this.visible = true;
        this.selected2 = false;
        this.tags = new ArrayList<>();
        this.hidden = false;
        this.locked = false;
        this.enabled2 = true;
        this.inline = false;
        this.bordered = false;
        this.elementId2 = in.readString();
        this.tagName = in.readString();
        this.className = in.readString();
        this.visible = in.readByte() != 0;
        this.selected2 = in.readByte() != 0;
        this.tags = in.createStringArrayList();
        this.title2 = in.readString();
        this.caption2 = in.readString();
        this.hidden = in.readByte() != 0;
        this.locked = in.readByte() != 0;
        this.subtitle = in.readString();

        this.summary = in.readString();
        this.footnote = in.readString();
        this.note2 = in.readString();
        this.credit = in.readString();
        this.required = in.readByte() != 0;
        this.answered = in.readByte() != 0;
        this.enabled2 = in.readByte() != 0;
        this.inline = in.readByte() != 0;
        this.bordered = in.readByte() != 0;

    }

    // Members the parsers and the reader set and read on this element.
    private String contentUri;
    private String styleClass;
    private String referenceId;
    private String anchorId;
    /**
     * groupIds and parentIds start as empty lists in every constructor and are returned live. None
     * of the members from contentUri down, nor inheritedProperties and firstElement, is written by
     * writeToParcel, so a rebuilt element has null strings, empty lists and false flags here.
     */
    private List<String> groupIds = new ArrayList<>();
    private List<String> parentIds = new ArrayList<>();
    private boolean toggleable;
    private boolean expanded;
    private boolean linked;

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /** The element's data-content-uri (data-uri / href) as the parser reads it. */
    public String getDataContentUri() {
        return contentUri;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public List<String> getGroupIds() {
        return groupIds;
    }

    public List<String> getParentIds() {
        return parentIds;
    }

    public boolean isToggleable() {
        return toggleable;
    }

    public void setToggleable(boolean toggleable) {
        this.toggleable = toggleable;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }
}
