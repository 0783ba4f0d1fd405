package link;

/** What a link tapped in a page leads to: a page of the book, the web, or a table of the book. */
public enum UrlContentType {
    INTERNAL_URL("internal_url"),
    EXTERNAL_URL("external_url"),
    TABLE("table");

    private final String value;

    UrlContentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
