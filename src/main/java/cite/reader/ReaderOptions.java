package cite.reader;

/**
 * Options the CITE reader reads its pages by.
 */
public final class ReaderOptions {
    private ReaderOptions() {
    }

    /**
     * Page content formats, named by the fragment's content type: JSON pages are mapped from their
     * JSON; a page of any other type goes through the XHTML element loader.
     */
    public enum ContentFormat {
        JSON
    }
}
