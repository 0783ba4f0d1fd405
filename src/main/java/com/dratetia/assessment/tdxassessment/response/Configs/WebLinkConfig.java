/*
 * Holds a web link's text and url as a Config subtype and carries them through an Android Parcel:
 * writeToParcel writes the superclass's fields first, then text, then url, and the Parcel
 * constructor reads them back in that order when CREATOR rebuilds an instance.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;

import com.dratetia.assessment.tdxassessment.response.Config;

/** Display config of a web link in a question: the link's text and its url. */
public class WebLinkConfig extends Config {

    private String text;
    private String url;

    public WebLinkConfig() {
    }

    protected WebLinkConfig(Parcel in) {
        super(in);
        // This read must come after super(in), and text must be read before url, to match the
        // write order in writeToParcel; any other order misaligns the fields.
        text = in.readString();
        url = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Creator<WebLinkConfig> CREATOR = new Creator<WebLinkConfig>() {
        @Override
        public WebLinkConfig createFromParcel(Parcel in) {
            return new WebLinkConfig(in);
        }

        @Override
        public WebLinkConfig[] newArray(int size) {
            return new WebLinkConfig[size];
        }
    };
}
