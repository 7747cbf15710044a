package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for the video grids: inserts and removes animate as usual, but a changed item is
 * rebound in place without the cross-fade, so posters don't flash when a page is appended.
 */
public class NoFlashItemAnimator extends DefaultItemAnimator {

	public NoFlashItemAnimator() {
		setSupportsChangeAnimations(false);
	}
}
