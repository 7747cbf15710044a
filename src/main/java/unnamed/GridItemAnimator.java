package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the app grids: the default add/remove/move animations, without the
 * cross-fade on item changes, so a card that is rebound (new icon, new state) does not flash.
 */
public class GridItemAnimator extends DefaultItemAnimator {

    public GridItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
