/*
 * Maps a file name to a media kind by its suffix, case-sensitively; anything unmatched, including
 * ".MP3", becomes "url".
 */
package app.media4;

public class MediaTypeClassifier {

	public static String detectMediaType(String file) {
		if (file.endsWith(".mp3")) {
			return "audio";
		} else if (file.endsWith(".mp4")) {
			return "video";
		} else if (file.endsWith(".jpg") || file.endsWith(".png") || file.endsWith(".gif")) {
			return "image";
		} else {
			return "url";
		}
	}
}
