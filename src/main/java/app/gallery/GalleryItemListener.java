/*
 * Callback for acting on a gallery item, given its media type, path and title.
 */
package app.gallery;

import com.dratetia.assessment.gallery.model.GalleryItem;

public interface GalleryItemListener {
    void onItemAction(final GalleryItem.MediaType mediaType, final String path, final String title);
}
