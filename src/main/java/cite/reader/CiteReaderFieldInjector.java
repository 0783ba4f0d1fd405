package cite.reader;

import app.elements.ElementLoader;

public final class CiteReaderFieldInjector {
    /**
     * Writes the package-private bookLoader field, so this class must stay in cite.reader.
     */
    public static void injectLoader(CiteReaderFragment instance, ElementLoader bookLoader) {
        instance.bookLoader = bookLoader;
    }
}
