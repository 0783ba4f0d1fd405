/*
 * Holds one video element's data: nested thumbnail, preview, source and container elements, URL
 * and title, lists of audio descriptions, transcripts and captions, player settings options, and
 * playback flags and sizes. Setters store values as given and getters return them, with no checks
 * or derived values. writeToParcel and the Parcel constructor must handle fields in the same
 * order. The fields declared after CREATOR, along with looping, quality and defaultOption, are not
 * written to the parcel, so a copy built through CREATOR starts with them at their initial values.
 */
package com.dratetia.altair.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.audio.data.PlaybackSpeedOption;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Caption;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.video.VideoSettingsOption;

import java.util.ArrayList;
import java.util.List;

public class Video extends Element {

	private List<Element> children = new ArrayList<Element>();
	private Element thumbnail;
	private Element preview;
	private String url;
	private String title;
	private Element source;
	/**
	 * A new Video starts visible; the Parcel constructor replaces this default with the parcelled
	 * byte.
	 */
	private boolean visible = true;
	private boolean buffering;
	private boolean completed;
	private boolean muted;
	private boolean looping;
	private PlaybackSpeedOption playbackSpeed;
	private VideoSettingsOption qualityOption;
	private VideoSettingsOption speedOption;
	private VideoSettingsOption subtitleOption;
	private VideoSettingsOption defaultOption;
	private VideoSettingsOption audioOption;
	private long duration = 0;
	private long position;
	private int quality;
	private String format;
	private VideoChapter chapter;
	private List<Element> extras = new ArrayList<Element>();
	private String language;
	
	private ArrayList<AudioDescription> audioDescriptions = new ArrayList<>();
	private ArrayList<Transcript> transcripts = new ArrayList<>();
	private ArrayList<Caption> captions = new ArrayList<>();
	
	private int volume;
	private int height;
	private int width = 0;
	/**
	 * Parcelled as a nested VideoDivElement and read back with that class's loader.
	 */
	private VideoDivElement container;
	
	public Video() {
	}
	
	public ArrayList<Caption> getCaptions() {
		return captions;
	}

	public int getVolume() {
		return volume;
	}
	
	public int getWidth() {
		return width;
	}

	public VideoDivElement getContainer() {
		return container;
	}		
	
	public List<Element> getExtras() {
		return extras;
	}
	
	public List<Element> getChildren() {
		return children;
	}
	
	public Element getSource() {
		return source;
	}

	public long getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}	

	public int getQuality() {
		return quality;
	}
	
	public ArrayList<AudioDescription> getAudioDescriptions() {
		return audioDescriptions;
	}

	public ArrayList<Transcript> getTranscripts() {
		return transcripts;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public boolean isBuffering() {
		return buffering;
	}
	
	public boolean isLooping() {
		return looping;
	}

	public boolean isMuted() {
		return muted;
	}

	public boolean isCompleted() {
		return completed;
	}

	public PlaybackSpeedOption getPlaybackSpeed() {
		return playbackSpeed;
	}

	public VideoSettingsOption getQualityOption() {
		return qualityOption;
	}

	public VideoSettingsOption getSubtitleOption() {
		return subtitleOption;
	}

	public VideoSettingsOption getSpeedOption() {
		return speedOption;
	}
	
	public VideoSettingsOption getDefaultOption() {
		return defaultOption;
	}
	
	public VideoSettingsOption getAudioOption() {
		return audioOption;
	}

	public void setPreview(Element preview) {
		this.preview = preview;
	}

	public void setThumbnail(Element thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSource(Element source) {
		this.source = source;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setBuffering(boolean buffering) {
		this.buffering = buffering;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setPlaybackSpeed(PlaybackSpeedOption playbackSpeed) {
		this.playbackSpeed = playbackSpeed;
	}

	public void setQualityOption(VideoSettingsOption qualityOption) {
		this.qualityOption = qualityOption;
	}

	public void setSubtitleOption(VideoSettingsOption subtitleOption) {
		this.subtitleOption = subtitleOption;
	}

	public void setSpeedOption(VideoSettingsOption speedOption) {
		this.speedOption = speedOption;
	}
	
	public void setDefaultOption(VideoSettingsOption defaultOption) {
		this.defaultOption = defaultOption;
	}
	
	public void setAudioOption(VideoSettingsOption audioOption) {
		this.audioOption = audioOption;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
	
	/**
	 * Any list can be stored here, including null; a null list is written as null by
	 * writeTypedList and comes back null, not empty.
	 */
	public void setTranscripts(ArrayList<Transcript> transcripts) {
		this.transcripts = transcripts;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public VideoChapter getChapter() {
		return chapter;
	}
	
	public void setChapter(VideoChapter chapter) {
		this.chapter = chapter;
	}
	
	public String getTitle() {
		return title;
	}

	public void setLanguage(String lang) {
		this.language = lang;
	}
	
	public String getLanguage() {
		return language;
	}

	@Override
	public int getViewType() {
		// A fixed view-type code that does not depend on any field value.
		return 1005;
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no special objects such as file descriptors.
		return 0;
	}
	

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Write order: children, extras, thumbnail, preview, url, title, source, container,
		// duration, position, the three typed lists, language, three flags, volume, height, width,
		// muted, format, then six option objects. The constructor reads the same sequence. A write
		// inserted without the matching read at the same position shifts every later field.
		dest.writeList(this.children);
		dest.writeList(this.extras);
		dest.writeParcelable(this.thumbnail, flags);
		dest.writeParcelable(this.preview, flags);
		dest.writeString(this.url);
		dest.writeString(this.title);
		dest.writeParcelable(this.source, flags);
		dest.writeParcelable(this.container, flags);
		dest.writeLong(this.duration);
		dest.writeLong(this.position);
		// Typed lists carry no class names, so the constructor must rebuild each list with the
		// CREATOR of the same item type.
		dest.writeTypedList(this.audioDescriptions);
		dest.writeTypedList(this.transcripts);
		dest.writeTypedList(this.captions);
		dest.writeString(this.language);
		// Each boolean takes one byte, 1 for true and 0 for false. On reading, any nonzero byte is
		// true.
		dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
		dest.writeByte(this.buffering ? (byte) 1 : (byte) 0);
		dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
		// Sent as three ints in this order. Reading width before height would swap them, for
		// example 720 and 1280.
		dest.writeInt(this.volume);
		dest.writeInt(this.height);
		dest.writeInt(this.width);
		dest.writeByte(this.muted ? (byte) 1 : (byte) 0);
		dest.writeString(this.format);
		// The option objects are nullable Parcelables. A null option reads back as null.
		dest.writeParcelable(this.playbackSpeed, flags);
		dest.writeParcelable(this.qualityOption, flags);
		dest.writeParcelable(this.speedOption, flags);
		dest.writeParcelable(this.subtitleOption, flags);
		dest.writeParcelable(this.chapter, flags);
		dest.writeParcelable(this.audioOption, flags);
	}

	protected Video(Parcel in) {
		super(in);
		// Fresh lists replace the field-initializer lists, and readList appends into them.
		this.children = new ArrayList<Element>();
		in.readList(this.children, Element.class.getClassLoader());
		this.extras = new ArrayList<Element>();
		in.readList(this.extras, Element.class.getClassLoader());
		this.thumbnail = in.readParcelable(Element.class.getClassLoader());
		this.preview = in.readParcelable(Element.class.getClassLoader());
		this.url = in.readString();
		this.title = in.readString();
		this.source = in.readParcelable(Element.class.getClassLoader());
		// Uses VideoDivElement's class loader; the other nested elements use Element's.
		this.container = in.readParcelable(VideoDivElement.class.getClassLoader());
		this.duration = in.readLong();
		this.position = in.readLong();
		// A list written as null comes back null here, so getAudioDescriptions, getTranscripts or
		// getCaptions can return null after a round trip.
		this.audioDescriptions = in.createTypedArrayList(AudioDescription.CREATOR);
		this.transcripts = in.createTypedArrayList(Transcript.CREATOR);
		this.captions = in.createTypedArrayList(Caption.CREATOR);
		this.language = in.readString();
		// A hidden video stays hidden in the copy even though the field defaults to true.
		this.visible = in.readByte() != 0;
		this.buffering = in.readByte() != 0;
		this.completed = in.readByte() != 0;
		this.volume = in.readInt();
		this.height = in.readInt();
		this.width = in.readInt();
		this.muted = in.readByte() != 0;
		this.format = in.readString();
		this.playbackSpeed = in.readParcelable(PlaybackSpeedOption.class.getClassLoader());
		this.qualityOption = in.readParcelable(VideoSettingsOption.class.getClassLoader());
		this.speedOption = in.readParcelable(VideoSettingsOption.class.getClassLoader());
		this.subtitleOption = in.readParcelable(VideoSettingsOption.class.getClassLoader());
		this.chapter = in.readParcelable(VideoChapter.class.getClassLoader());
		this.audioOption = in.readParcelable(VideoSettingsOption.class.getClassLoader());
	}

	public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
		@Override
		public Video createFromParcel(Parcel source) {
			// Delegates to the protected Parcel constructor; newArray returns an array of nulls.
			return new Video(source);
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
		}
	};

	public void setContainer(VideoDivElement container) {
		this.container = container;
	}

	public Element getThumbnail() {
		return thumbnail;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	// Members the parsers and the reader set and read on this element.
	private boolean autoReplay;
	/**
	 * writeToParcel writes none of autoReplay, firstPlay, language3, restored, startTime or
	 * title7, so a copy made through CREATOR has them false, 0 or null.
	 */
	private boolean firstPlay;
	private String language3;
	private boolean restored;
	private long startTime;
	private String title7;

	public void setAutoReplay(boolean autoReplay) {
		this.autoReplay = autoReplay;
	}

	public void setFirstPlay(boolean firstPlay) {
		this.firstPlay = firstPlay;
	}

	public void setLanguage3(String language3) {
		this.language3 = language3;
	}

	public void setRestored(boolean restored) {
		this.restored = restored;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTitle7(String title7) {
		this.title7 = title7;
	}

	// Playback state the reader's VideoView keeps on the element between binds (not parcelled).
	private String endTime;
	private boolean transcriptVisible;
	private int transcriptPosition;
	private boolean videoPlaying;
	private boolean restartRequired;
	private boolean newSession;
	/**
	 * autoPlay starts true and the other fields start false, 0 or null. endTime is a String, while
	 * startTime is a long.
	 */
	private boolean autoPlay = true;

	// The thumbnail is the url the parser sets (the thumbnail img or the VIDEO's poster).
	public String getThumbnailUrl() {
		// Shares the url field with getUrl and setUrl, so setting either one overwrites the other.
		return url;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.url = thumbnailUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isTranscriptVisible() {
		return transcriptVisible;
	}

	public void setTranscriptVisible(boolean transcriptVisible) {
		this.transcriptVisible = transcriptVisible;
	}

	public void setTranscriptPosition(int transcriptPosition) {
		this.transcriptPosition = transcriptPosition;
	}

	public void setVideoPlaying(boolean videoPlaying) {
		this.videoPlaying = videoPlaying;
	}

	public void setRestartRequired(boolean restartRequired) {
		this.restartRequired = restartRequired;
	}

	public boolean isNewSession() {
		return newSession;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/** The video's source (its SOURCE's src, which the parser sets as title7): the player's media and the video quiz's id. */
	public String getTitle8() {
		// Returns title7 unchanged. Because title7 is not parcelled, it is null unless setTitle7
		// ran on this same instance.
		return title7;
	}
}
