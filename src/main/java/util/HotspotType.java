package util;

/**
 * Kinds of hotspot on a PDF page, by the link type id the hotspot data carries (5: a link to a
 * page of the book).
 */
public enum HotspotType {
    PAGE_NUMBER_HOTSPOT(5);

    private final int typeId;

    HotspotType(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
