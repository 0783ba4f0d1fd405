/*
 * Parcelable holder for one popup: id, type, link and icon data, title, the TextData entries shown
 * in it, and a flag marking entries that include tables or graphs. PopupParser fills it through
 * the setters and the package-private setDynamic. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them.
 */
package com.dratetia.assessment.tdxassessment.response.PopupUtil;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.List;

public class PopupItem implements Parcelable {

    /**
     * Values an icon type can be compared with; nothing in this class sets or checks them.
     */
    public static final String ICON_TYPE_TABLE = "DATATABLE";
    public static final String ICON_TYPE_GRAPH = "GRAPHORCHART";
    public static final String ICON_TYPE_REFERENCE = "REFERENCE";
    public static final String ICON_TYPE_INFO = "MOREINFO";
    public static final Creator<PopupItem> CREATOR = new Creator<PopupItem>() {
        @Override
        public PopupItem createFromParcel(Parcel in) {
            return new PopupItem(in);
        }

        @Override
        public PopupItem[] newArray(int size) {
            return new PopupItem[size];
        }
    };
    /**
     * Public, unlike the other fields. linkText has no setter and is set only by the constructors.
     */
    public String linkType;
    private String id;
    private String type;
    private List<TextData> textDataList;
    private String linkText;
    private String iconType;
    private String title;
    private boolean isDynamic;

    public PopupItem() {
    }

    /**
     * The reads must mirror writeToParcel: swapping two of them would shift every later value into
     * the wrong field. The list is rebuilt through TextData.CREATOR.
     */
    protected PopupItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        textDataList = in.createTypedArrayList(TextData.CREATOR);
        linkType = in.readString();
        linkText = in.readString();
        iconType = in.readString();
        title = in.readString();
        // The boolean travels as one byte; any non-zero value reads back as true.
        isDynamic = in.readByte() != 0;
    }

    /**
     * Leaves textDataList null and isDynamic false until the setters are called.
     */
    public PopupItem(String id, String type, String linkType, String iconType, String linkText,
                     String title) {
        this.id = id;
        this.type = type;
        this.linkType = linkType;
        this.iconType = iconType;
        this.linkText = linkText;
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconType() {
        return iconType;
    }

    public String getId() {
        return id;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkType() {
        return linkType;
    }

    public List<TextData> getTextDataList() {
        return textDataList;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    /**
     * Package-private, so only code in this package, such as PopupParser, can mark an item
     * dynamic.
     */
    void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setTextDataList(List<TextData> textDataList) {
        this.textDataList = textDataList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        // Written third, matching the createTypedArrayList read in the Parcel constructor.
        dest.writeTypedList(textDataList);
        dest.writeString(linkType);
        dest.writeString(linkText);
        dest.writeString(iconType);
        dest.writeString(title);
        dest.writeByte((byte) (isDynamic ? 1 : 0));
    }
}
