// Stand-in for the embed options of the WebView YouTube player library that the solbevo
// YouTubeVideoFragment sets under short names (the library is not served here): the fields it sets.
package settings;

public class PlayerOptions {
    public int autohide;
    public int ccLoadPolicy;
    public int controls;
    public int rotation;
    public int fullscreen;
    public int loop;
    public int playlist;
    public int rel;
    public String color;

}
