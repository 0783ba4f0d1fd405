package util;

/**
 * Link types of the hotspots over a book's pages (a hotspot's linkTypeID). A page-number link is 5
 * (TocMultimediaProcessor's PAGE_TYPE); glossary terms and e-mail links are among the other link
 * types that carry no downloadable file (8, 11, 15 there).
 */
public enum HotspotType {
    PAGE_NUMBER_HOTSPOT(5),
    EMAIL_HOTSPOT(8),
    GLOSSARY_TERM_HOTSPOT(11);

    private final int typeId;

    HotspotType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
