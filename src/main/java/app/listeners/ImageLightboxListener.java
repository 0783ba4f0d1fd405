/*
 * Re-exposes the lightbox zoom-event listener type, adding no members.
 */
package app.listeners;

import com.dratetia.aquila.media.gallery.ImageLightboxActivity.ZoomEventListener;

public interface ImageLightboxListener extends ZoomEventListener {
}
