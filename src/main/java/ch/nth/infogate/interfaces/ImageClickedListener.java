/*
 * Single no-argument callback for an image click notification.
 */
package ch.nth.infogate.interfaces;

public interface ImageClickedListener {

	void onImageClicked();
}
