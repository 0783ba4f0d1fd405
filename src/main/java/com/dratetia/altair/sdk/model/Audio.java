/*
 * Describes an audio element: source, label and url strings, autoplay, looping, muted and controls
 * flags, a volume, optional prefix and suffix elements and child items, plus a LocalPlayback and a
 * player View attached at run time. The strings, flags, volume and elements travel through a
 * Parcel after Element's fields; the player and View do not, so a copy made through CREATOR starts
 * with neither. setMediaPlayer is the one setter with a side effect.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.dratetia.aquila.media.audio.LocalPlayback;

public class Audio extends Element {
    private List<Element> items;
    private Element prefixElement;
    private Element suffixElement;
    private String source;
    private String label;
    private String url;
    private boolean autoplay;
    private boolean looping;
    private boolean muted;
    private boolean controls;
    private LocalPlayback mediaPlayer;
    private int volume;
    private View playerView;

    public LocalPlayback getMediaPlayer() {
        return mediaPlayer;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Only items gets a list; every other reference starts null, the flags false and the volume 0.
     */
    public Audio() {
        items = new ArrayList<>();
    }


    public String getLabel3() {
        return label;
    }

    public List<Element> getItems() {
        return items;
    }

    public View getPlayerView() {
        return playerView;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public boolean isControls() {
        return controls;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public void setPrefixElement(Element prefixElement) {
        this.prefixElement = prefixElement;
    }

    public void setSuffixElement(Element suffixElement) {
        this.suffixElement = suffixElement;
    }


    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setMediaPlayer(LocalPlayback mediaPlayer) {
        // Clearing with null stops the player held before dropping it; passing a different player
        // just replaces the reference and leaves the old one untouched.
        if ( mediaPlayer == null && this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }
        this.mediaPlayer = mediaPlayer;
    }

    public void setControls(boolean controls) {
        this.controls = controls;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public int getViewType() {
        return 1004;
    }

    public void setLabel2(String label) {
        this.label = label;
    }

    public void setPlayerView(View playerView) {
        this.playerView = playerView;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getUrl() {
        return url;
    }

    /**
     * Each flag goes out as one byte, 1 for true and 0 for false; the Parcel constructor reads the
     * same fields in the same order, with volume and then items last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(prefixElement, flags);
        dest.writeParcelable(suffixElement, flags);
        dest.writeString(source);
        dest.writeString(label);
        dest.writeString(url);
        dest.writeByte((byte) (autoplay ? 1 : 0));
        dest.writeByte((byte) (looping ? 1 : 0));
        dest.writeByte((byte) (muted ? 1 : 0));
        dest.writeByte((byte) (controls ? 1 : 0));
        dest.writeInt(this.volume);
        dest.writeList(this.items);
    }

    public Element getPrefixElement() {
        return prefixElement;
    }

    public Element getSuffixElement() {
        return suffixElement;
    }

    public String getSource() {
        return source;
    }

    protected Audio(Parcel in) {
        super(in);

        // super(in) has already consumed Element's fields, so reading starts at the prefix
        // element; Element's class loader lets readParcelable find whichever subclass was written.
        prefixElement = in.readParcelable(Element.class.getClassLoader());
        suffixElement = in.readParcelable(Element.class.getClassLoader());
        source = in.readString();
        label = in.readString();
        url = in.readString();
        autoplay = in.readByte() != 0;
        looping = in.readByte() != 0;
        muted = in.readByte() != 0;
        controls = in.readByte() != 0;
        this.volume = in.readInt();
        // items is created here because readList fills a given list rather than returning one.
        this.items = new ArrayList<Element>();
        in.readList(this.items, Element.class.getClassLoader());
    }

    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel source) {
            return new Audio(source);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };
}
