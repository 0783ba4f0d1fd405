package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type Learning aids.
 */
public class LearningAid  implements Parcelable {
    private String data;
    private String label;
    private String iconClass;
    private boolean isSeparator;
    private String title;
    private String type;
    private String url;
    private int width;
    private int height;
    private String openMode;
    private String popoverTitle;

    /**
     * Gets data.
     *
     * @return the data
     */
    public String getData() {
        return data;
    }

    /**
     * Gets height.
     *
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets icon class.
     *
     * @return the icon class
     */
    public String getIconClass() {
        return iconClass;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets open mode.
     *
     * @return the open mode
     */
    public String getOpenMode() {
        return openMode;
    }

    /**
     * Gets popover title.
     *
     * @return the popover title
     */
    public String getPopoverTitle() {
        return popoverTitle;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets url.
     *
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets width.
     *
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Is separator boolean.
     *
     * @return the boolean
     */
    public boolean isSeparator() {
        return isSeparator;
    }

    /**
     * Sets data.
     *
     * @param data the data
     */
    public void setData(String data) {
        this.data = data;
    }

    /**
     * Sets height.
     *
     * @param height the height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets icon class.
     *
     * @param iconClass the icon class
     */
    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    /**
     * Sets label.
     *
     * @param label the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets open mode.
     *
     * @param openMode the open mode
     */
    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    /**
     * Sets popover title.
     *
     * @param popoverTitle the popover title
     */
    public void setPopoverTitle(String popoverTitle) {
        this.popoverTitle = popoverTitle;
    }

    /**
     * Sets separator.
     *
     * @param separator the separator
     */
    public void setSeparator(boolean separator) {
        isSeparator = separator;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets url.
     *
     * @param url the url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets width.
     *
     * @param width the width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Rebuilds an instance from a parcel. Fields are read in exactly the order writeToParcel
     * writes them. A parcel carries no field names, so a field added, removed or moved in one
     * method must change the same way in the other. Otherwise every later value is read from the
     * wrong position.
     */
    protected LearningAid(Parcel in) {
        data = in.readString();
        label = in.readString();
        iconClass = in.readString();
        // The flag is carried as a single byte. writeToParcel writes 1 for true and 0 for false,
        // and any nonzero byte reads back as true.
        isSeparator = in.readByte() != 0;
        title = in.readString();
        type = in.readString();
        url = in.readString();
        // width and height travel as plain ints, so a size that was never set round-trips as 0,
        // not null.
        width = in.readInt();
        height = in.readInt();
        openMode = in.readString();
        popoverTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the parcel constructor. Null strings are written as null
        // markers and read back as null.
        dest.writeString(data);
        dest.writeString(label);
        dest.writeString(iconClass);
        dest.writeByte((byte) (isSeparator ? 1 : 0));
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(openMode);
        dest.writeString(popoverTitle);
    }

    @Override
    public int describeContents() {
        // Nothing here writes a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * The platform uses this to rebuild instances and arrays of this type from a parcel. It must
     * stay public, static and named CREATOR.
     */
    public static final Creator<LearningAid> CREATOR = new Creator<LearningAid>() {
        @Override
        public LearningAid createFromParcel(Parcel in) {
            return new LearningAid(in);
        }

        @Override
        public LearningAid[] newArray(int size) {
            return new LearningAid[size];
        }
    };
}
