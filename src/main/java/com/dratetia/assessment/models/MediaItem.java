/*
 * Describes one media entry: ids, type, source and thumbnail links, download and status strings,
 * transcript lines, table or timeline data and display details. It implements Parcelable so it can
 * be passed between Android components. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. Only seventeen fields travel through a parcel. timelineData,
 * tableData, title, fileName, contextType, contextId, contentType, mediaOrigin, isAttached and
 * mediaPosition come back at their defaults after a round trip.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.models.assessment.TableData;

import java.util.ArrayList;

public class MediaItem implements Parcelable {
    // Media type codes
    public static final int VIDEO = 0, IMAGE = 1, AUDIO = 2, ADD_DATA = 3, GRAPH = 4,
    DOCUMENT = 5, TABLE = 6, TIMELINE = 7, INTERACTIVE = 8, LINK = 9;

    private String id;
    private String type;
    private String[][] timelineData;
    private TableData tableData;
    private String source, thumbnail, title, fileName, contextType, contextId, contentType, mediaOrigin;
    private boolean isAttached;
    /**
     * Gson maps this field from the JSON key "transcoderefId", whose casing differs from the field
     * name.
     */
    @com.google.gson.annotations.SerializedName("transcoderefId")
    private String transCodeRefId;
    private String settings;
    private String status, partId, downloadUrl, noOfComments, dependentItemId, interactiveFormat, interactiveType;
    private int mediaIndex;
    /**
     * Defaults to 0 and is boxed. It must be non-null when parcelled, since writeToParcel unboxes
     * it for writeLong.
     */
    private Long audioDuration = 0L;
    /**
     * Starts at -1. Because it is not parcelled, an item rebuilt from a parcel also has -1 here,
     * as field initializers run before the Parcel constructor body.
     */
    private int mediaPosition = -1;
    private ArrayList<VideoTranscript> transcript;
    private String caption;

    public MediaItem() {
    }

    public Long getAudioDuration() { return audioDuration; }

    public String getContentType() {
        return contentType;
    }

    public boolean isAttached() {
        return isAttached;
    }

    public void setAudioDuration(Long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAttached(boolean attached) {
        isAttached = attached;
    }

    public String getContextType() {
        return contextType;
    }

    public void setContextType(String contextType) {
        this.contextType = contextType;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getTransCodeRefId() {
        return transCodeRefId;
    }

    public void setTransCodeRefId(String transCodeRefId) {
        this.transCodeRefId = transCodeRefId;
    }

    public ArrayList<VideoTranscript> getTranscript() {
        return transcript;
    }

    public void setTranscript(ArrayList<VideoTranscript> transcript) {
        // Stores the given list itself, so later changes the caller makes to it show up here and
        // in the next parcel.
        this.transcript = transcript;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMediaOrigin() {
        return mediaOrigin;
    }

    public void setMediaOrigin(String mediaOrigin) {
        this.mediaOrigin = mediaOrigin;
    }

    public int getMediaPosition() {
        return mediaPosition;
    }

    public void setMediaPosition(int mediaPosition) {
        this.mediaPosition = mediaPosition;
    }

    public String[][] getTimelineData() {
        return timelineData;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }

    public TableData getTableData() {
        return tableData;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public String getDependentItemId() {
        return dependentItemId;
    }

    public void setDependentItemId(String dependentItemId) {
        this.dependentItemId = dependentItemId;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getNoOfComments() {
        return noOfComments;
    }

    public void setNoOfComments(String noOfComments) {
        this.noOfComments = noOfComments;
    }

    public String getId() {
        return id;

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen values in a fixed order that the Parcel constructor reads back one for one.
     * Adding, removing or reordering a line here without the same change there shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.source);
        dest.writeString(this.thumbnail);
        dest.writeString(this.transCodeRefId);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.noOfComments);
        dest.writeString(this.settings);
        dest.writeString(this.status);
        dest.writeString(this.dependentItemId);
        dest.writeLong(this.audioDuration);
        dest.writeString(this.interactiveFormat);
        dest.writeString(this.interactiveType);
        dest.writeString(this.caption);
        dest.writeInt(this.mediaIndex);
        dest.writeString(this.partId);
        // writeList accepts a null list, which readArrayList then returns as null rather than as
        // an empty list.
        dest.writeList(this.transcript);
       }

    /**
     * Reads in exactly the order writeToParcel writes. For example, audioDuration is the eleventh
     * value, read with readLong right after dependentItemId.
     */
    protected MediaItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.source = in.readString();
        this.thumbnail = in.readString();
        this.transCodeRefId = in.readString();
        this.downloadUrl = in.readString();
        this.noOfComments = in.readString();
        this.settings = in.readString();
        this.status = in.readString();
        this.dependentItemId = in.readString();
        this.audioDuration = in.readLong();
        this.interactiveFormat = in.readString();
        this.interactiveType = in.readString();
        this.caption = in.readString();
        this.mediaIndex = in.readInt();
        this.partId = in.readString();
        // The VideoTranscript class loader is passed so the list elements can be rebuilt from the
        // parcel.
        this.transcript = in.readArrayList(VideoTranscript.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild items from a parcel and to size arrays of them. Both
     * methods delegate to the Parcel constructor or to a new array.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Parcelled, unlike mediaPosition, so it survives a round trip; it defaults to 0.
     */
    public int getMediaIndex() {
        return mediaIndex;
    }

    public void setMediaIndex(final int mediaIndex) {
        this.mediaIndex = mediaIndex;
    }

    public String getInteractiveFormat() {
        return interactiveFormat;
    }

    public void setInteractiveFormat(final String interactiveFormat) {
        this.interactiveFormat = interactiveFormat;
    }

    public String getInteractiveType() {
        return interactiveType;
    }

    public void setInteractiveType(final String interactiveType) {
        this.interactiveType = interactiveType;
    }
}
