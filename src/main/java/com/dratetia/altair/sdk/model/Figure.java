/*
 * Describes a figure: child and related element lists, header, footer and other sub-elements, an
 * image element, text fields and display flags. It also holds parser-filled members such as title
 * lists, Text parts and image attributes. writeToParcel sends the base Element block, then the two
 * lists, the sub-elements and strings, and four flag bytes, and the Parcel constructor reads them
 * back in that order. expanded and every member declared after the Parcel constructor stay out of
 * the parcel. Several getters read shared fields (getImageSrc and getImage both use imageUrl, and
 * two getters return the same Media object), so follow the field rather than the method name.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Figure extends Element {

    private Element thumbnail;
    private Element header;
    private Element footer;
    private Element preview;
    private Element enlarged;
    private Element link;
    private Element alternate;
    /**
     * Created eagerly so getImageElement returns an object on a new figure; a parcel round trip
     * replaces it with the instance read back.
     */
    private PearsonComponentImageElement image = new PearsonComponentImageElement();
    private List<Element> children = new ArrayList<>();
    private List<Element> relatedElements = new ArrayList<>();
    private boolean fullWidth;
    private boolean printable;
    private boolean animated;
    private boolean expanded;
    private String title3;
    private String label3;
    private String legend;
    private String altText2;
    private String description2;
    private String sourceUrl;
    private String sourceCredit;
    private String copyright;
    private String attribution;
    private String license;
    private boolean interactive;

    public Figure() {
        this.fullWidth = false;
        this.expanded = false;
    }

    public Element getHeader() {
        return header;
    }

    public String getTitle3() {
        return title3;
    }

    public Element getPreview() {
        return preview;
    }

    public Element getThumbnail() {
        return thumbnail;
    }

    public String getLabel4() {
        return label3;
    }

    public String getSourceCredit() {
        return sourceCredit;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getAltText2() {
        return altText2;
    }

    public String getCopyright() {
        return copyright;
    }

    public Element getLink() {
        return link;
    }

    public PearsonComponentImageElement getImageElement() {
        return image;
    }

    /** The figure's image url: the img src, or for a table figure the url it carries. */
    public String getImage() {
        // Falls back when imageUrl is null. With imageUrl null and sourceUrl "a.png" the result is
        // "a.png"; once setImageUrl("b.png") is called, it is "b.png".
        return imageUrl != null ? imageUrl : sourceUrl;
    }

    public String getLegend() {
        return legend;
    }

    public Element getEnlarged() {
        return enlarged;
    }

    public String getDescription2() {
        return description2;
    }

    public List<Element> getChildren() {
        return children;
    }

    /**
     * This override records the flag in the selection state held by Element.
     */
    @Override
    public void setSelected(boolean printable) {
        super.setSelected(printable);
    }

    public Element getAlternate() {
        return alternate;
    }

    @Override
    public int getViewType() {
        return 1003;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isFullWidth() {
        return fullWidth;
    }

    public void setFooter(Element footer) {
        this.footer = footer;
    }

    public void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setHeader(Element header) {
        this.header = header;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setTitle3(String title) {
        this.title3 = title;
    }

    public void setPreview(Element previews) {
        this.preview = previews;
    }

    public void setThumbnail(Element thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setLabel3(String label) {
        this.label3 = label;
    }

    public void setSourceCredit(String sourceCredit) {
        this.sourceCredit = sourceCredit;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setAltText2(String altText) {
        this.altText2 = altText;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setLink(Element link) {
        this.link = link;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public void setEnlarged(Element enlarged) {
        this.enlarged = enlarged;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setChildren(List<Element> children) {
        this.children = children;
    }

    public void setAlternate(Element alternate) {
        this.alternate = alternate;
    }

    public Element getFooter() {
        return footer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Element> getRelatedElements() {
        return relatedElements;
    }

    public String getAttribution() {
        return attribution;
    }

    public String getLicense() {
        return license;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // After the base block, the order is children, relatedElements, then sub-elements and
        // strings interleaved as below, the image element, alternate and four flag bytes.
        // writeParcelable records each sub-element's class so the right CREATOR rebuilds it, and
        // writes a null marker for an unset one.
        super.writeToParcel(dest, flags);
        dest.writeList(this.children);
        dest.writeList(this.relatedElements);
        dest.writeParcelable(this.thumbnail, flags);
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.footer, flags);
        dest.writeString(this.sourceUrl);
        dest.writeString(this.altText2);
        dest.writeString(this.attribution);
        dest.writeString(this.description2);
        dest.writeString(this.title3);
        dest.writeParcelable(this.preview, flags);
        dest.writeString(this.label3);
        dest.writeString(this.legend);
        dest.writeParcelable(this.enlarged, flags);
        dest.writeParcelable(this.link, flags);
        dest.writeString(this.sourceCredit);
        dest.writeString(this.copyright);
        dest.writeString(this.license);
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.alternate, flags);
        dest.writeByte((byte) (this.interactive ? 1 : 0));
        dest.writeByte((byte) (this.fullWidth ? 1 : 0));
        dest.writeByte((byte) (this.animated ? 1 : 0));
        dest.writeByte((byte) (this.printable ? 1 : 0));
    }

    public static final Parcelable.Creator<Figure> CREATOR =
            new Parcelable.Creator<Figure>() {
                public Figure createFromParcel(Parcel source) {
                    return new Figure(source);
                }

                public Figure[] newArray(int size) {
                    return new Figure[size];
                }
            };

    protected Figure(Parcel in) {
        super(in);
        // Neither default survives: fullWidth is read from the parcel below, and expanded stays
        // false because it is not part of the parcel.
        this.fullWidth = false;
        this.expanded = false;
        this.children = new ArrayList<>();
        in.readList(this.children, Element.class.getClassLoader());
        this.relatedElements = new ArrayList<>();
        in.readList(this.relatedElements, Element.class.getClassLoader());
        // readParcelable returns null wherever null was written, so thumbnail, header and the
        // other sub-elements may be null after reading.
        this.thumbnail = in.readParcelable(Element.class.getClassLoader());
        this.header = in.readParcelable(Element.class.getClassLoader());
        this.footer = in.readParcelable(Element.class.getClassLoader());
        this.sourceUrl = in.readString();
        this.altText2 = in.readString();
        this.attribution = in.readString();
        this.description2 = in.readString();
        this.title3 = in.readString();
        this.preview = in.readParcelable(Element.class.getClassLoader());
        this.label3 = in.readString();
        this.legend = in.readString();
        this.enlarged = in.readParcelable(Element.class.getClassLoader());
        this.link = in.readParcelable(Element.class.getClassLoader());
        this.sourceCredit = in.readString();
        this.copyright = in.readString();
        this.license = in.readString();
        this.image = in.readParcelable(PearsonComponentImageElement.class.getClassLoader());
        this.alternate = in.readParcelable(Element.class.getClassLoader());
        this.interactive = in.readByte() != 0;
        this.fullWidth = in.readByte() != 0;
        this.animated = in.readByte() != 0;
        this.printable = in.readByte() != 0;
    }

    // Members the parsers and the reader set and read on this element.
    private String componentUrn;
    private List<String> elementIds = new ArrayList<>();
    private String figureLabel;
    private String figureNote;
    private String heading;
    /**
     * Created eagerly and never replaced in this class, so both media getters return this same
     * object.
     */
    private Media media = new Media();
    private String startNumber;
    private List<Element> titles = new ArrayList<>();
    private List<Element> titleCopies = new ArrayList<>();
    private List<Element> titleTexts = new ArrayList<>();
    private List<Element> titleTextCopies = new ArrayList<>();
    private String ariaDescribedBy;
    private Text codeElement;
    private Text creditCopy;
    private boolean hasLabel;
    private boolean highlighted;
    private String imageClass;
    private String imageTitle;
    private String imageUrl;
    private Element linkElement;
    private String linkUri;
    private String longDesc;
    private String longDescContent;
    private Text mathCaption;
    private boolean mathImage;
    private boolean openedFromPopover;
    private String plainContent;
    private String programLanguage;

    public String getComponentUrn() {
        return componentUrn;
    }

    public void setComponentUrn(String componentUrn) {
        this.componentUrn = componentUrn;
    }

    public List<String> getElementIds() {
        return elementIds;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the figure; a null
     * argument throws NullPointerException from the ArrayList constructor.
     */
    public void setElementIds(List<? extends String> elementIds) {
        this.elementIds = new ArrayList<>(elementIds);
    }

    public String getFigureLabel() {
        return figureLabel;
    }

    public String getFigureNote() {
        return figureNote;
    }

    public String getHeading() {
        return heading;
    }

    public Media getMedia() {
        return media;
    }

    public String getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(String startNumber) {
        this.startNumber = startNumber;
    }

    public List<Element> getTitles() {
        return titles;
    }

    /**
     * Copies like setElementIds; getTitles then returns the figure's own copy, which callers may
     * change in place.
     */
    public void setTitles(List<? extends Element> titles) {
        this.titles = new ArrayList<>(titles);
    }

    public List<Element> getTitleCopies() {
        return titleCopies;
    }

    public List<Element> getTitleTexts() {
        return titleTexts;
    }

    public List<Element> getTitleTextCopies() {
        return titleTextCopies;
    }

    public void setAriaDescribedBy(String ariaDescribedBy) {
        this.ariaDescribedBy = ariaDescribedBy;
    }

    public void setCodeElement(Text codeElement) {
        this.codeElement = codeElement;
    }

    public void setCreditCopy(Text creditCopy) {
        this.creditCopy = creditCopy;
    }

    public void setHasLabel(boolean hasLabel) {
        this.hasLabel = hasLabel;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setImageClass(String imageClass) {
        this.imageClass = imageClass;
    }

    public void setImageTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkElement(Element linkElement) {
        this.linkElement = linkElement;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public void setLongDescContent(String longDescContent) {
        this.longDescContent = longDescContent;
    }

    public void setMathCaption(Text mathCaption) {
        this.mathCaption = mathCaption;
    }

    public void setMathImage(boolean mathImage) {
        this.mathImage = mathImage;
    }

    public void setOpenedFromPopover(boolean openedFromPopover) {
        this.openedFromPopover = openedFromPopover;
    }

    public void setPlainContent(String plainContent) {
        this.plainContent = plainContent;
    }

    public void setProgramLanguage(String programLanguage) {
        this.programLanguage = programLanguage;
    }

    /**
     * The setters below overload the String setCaption and setCredit that the base classes
     * provide. A Text argument lands in these fields and a String goes to the base class, and
     * getCaptionText and getCreditText read only these fields.
     */
    private Text descriptionText;
    private Text captionText;
    private Text creditText;

    public void setDescription(Text descriptionText) {
        this.descriptionText = descriptionText;
    }

    public void setCaption(Text captionText) {
        this.captionText = captionText;
    }

    public void setCredit(Text creditText) {
        this.creditText = creditText;
    }

    public Text getCaptionText() {
        return captionText;
    }

    public Text getCreditText() {
        return creditText;
    }

    public String getImageSrc() {
        // Returns imageUrl without the sourceUrl fallback that getImage applies.
        return imageUrl;
    }

    /** The figure's media (the widget's frame size, vendor and scale marker) as the reader reads it. */
    public Media getPearsonDivElement() {
        return media;
    }

    /** The link an interactive figure opens (its anchor's href). */
    public String getHrefLink() {
        return linkUri;
    }

    /** The number label and title the figure shows for itself, ahead of its plain titles. */
    public List<Element> getDisplayTitles() {
        // The same live list that getTitleTexts returns.
        return titleTexts;
    }

    /** The caption of a text/image figure. */
    public Element getFigureCaption() {
        // captionText is a Text, returned here under the Element type; getCaptionText returns the
        // same object.
        return captionText;
    }

    /** The caption of a table figure (the table's caption text). */
    public Element getTableCaption() {
        // The same object getEnlarged returns, set through setEnlarged.
        return enlarged;
    }

    public String getAlt() {
        // Reads getAltText, which is distinct from the altText2 field that setAltText2 writes and
        // getAltText2 returns.
        return getAltText();
    }

    /** The image's title attribute. */
    public String getSource() {
        return imageTitle;
    }

    public String getLongDescription() {
        return longDescContent;
    }

    /** A figure's content comes with the book, so it opens without a network. */
    public boolean isAvailableOffline() {
        return true;
    }

    /** A figure of the SL idea-text kind (its class names it). */
    public boolean isSlIdeaText() {
        // A null class name gives false before any lower-casing; "SLIdeaText wide" lowercases to
        // "slideatext wide" and gives true.
        return getClassName() != null && getClassName().toLowerCase().contains("slideatext");
    }

    /** An image marked transparent by its class: it needs a white ground on a dark page. */
    public boolean hasTransparentBackground() {
        // A null imageClass yields false; "img Transparent" lowercases to contain "transparent"
        // and yields true.
        return imageClass != null && imageClass.toLowerCase().contains("transparent");
    }

    public boolean shouldAddWhiteBg() {
        // Delegates unchanged, so the two methods always agree.
        return hasTransparentBackground();
    }
}
