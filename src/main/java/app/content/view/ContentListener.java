package app.content.view;

/**
 * The host's listener for reader content events, which AppSession holds and hands on to the reader
 * modules (AppModule).
 */
public interface ContentListener {
}
