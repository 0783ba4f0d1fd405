package com.dratetia.altair.sdk.reader.cite.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a CITE book as the reader pages through it: its id, title and type (from the
 * book's table of contents), where its XHTML lies (uri, or a path for pop-up pages), its urn,
 * the book it belongs to, its printed label, the audio it may play and its index in the pager.
 * The path is the page's source (the book's pages get it from the reader's book folder); a page without one reads its uri.
 */
public class CITBookPage implements Parcelable {

    private String id;
    private String title;
    private String type;
    private String uri;
    private String pageUrn;
    private String pagePath;
    private String bookId;
    private String pageLabel;
    private String alternateId;
    private String baseUrl;
    private String selectedHighlightId;
    private List<String> audioIds = new ArrayList<>();
    private int pageIndex = -1;

    public CITBookPage() {
    }

    protected CITBookPage(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        uri = in.readString();
        pageUrn = in.readString();
        pagePath = in.readString();
        bookId = in.readString();
        pageLabel = in.readString();
        baseUrl = in.readString();
        selectedHighlightId = in.readString();
        audioIds = in.createStringArrayList();
        pageIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(uri);
        dest.writeString(pageUrn);
        dest.writeString(pagePath);
        dest.writeString(bookId);
        dest.writeString(pageLabel);
        dest.writeString(baseUrl);
        dest.writeString(selectedHighlightId);
        dest.writeStringList(audioIds);
        dest.writeInt(pageIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CITBookPage> CREATOR = new Creator<CITBookPage>() {
        @Override
        public CITBookPage createFromParcel(Parcel in) {
            return new CITBookPage(in);
        }

        @Override
        public CITBookPage[] newArray(int size) {
            return new CITBookPage[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The page type, as the pager asks it. */
    public String getPageType() {
        return type;
    }

    public String pageType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** Where the page's XHTML is read from: its path (the file in the book's folder), else its uri. */
    public String getSource() {
        return pagePath != null ? pagePath : uri;
    }

    public String getPagePath() {
        return pagePath != null ? pagePath : uri;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getPath() {
        return getPagePath();
    }

    public String getPageUrn() {
        return pageUrn;
    }

    public void setPageUrn(String pageUrn) {
        this.pageUrn = pageUrn;
    }

    public String getUrn() {
        return pageUrn;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getAlternateId() {
        return alternateId;
    }

    public String getPageLabel() {
        return pageLabel;
    }

    public void setPageLabel(String pageLabel) {
        this.pageLabel = pageLabel;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getSelectedHighlightId() {
        return selectedHighlightId;
    }

    public void setSelectedHighlightId(String selectedHighlightId) {
        this.selectedHighlightId = selectedHighlightId;
    }

    public List<String> getAudioIds() {
        return audioIds;
    }

    public void setAudioIds(List<String> audioIds) {
        this.audioIds = audioIds;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The pager records the page's position when it binds it. */
    public void updatePosition(int position) {
        this.pageIndex = position;
    }

    /** The page's id as the interactive screens take it (their pageUrn): its urn. */
    public String getPageId() {
        return pageUrn;
    }

    /** The page's printed number, which the interactive screens show as the page title. */
    public String getPageNumber() {
        return pageLabel;
    }
}
