package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

import com.selmetra.appstore.R;

import java.util.ArrayList;

/**
 * Menu entry chosen: its options fill the second wheel. 0: decode mode (hardware, software);
 * 1: channel management (favourites); 2: change source (one row per source of the playing channel).
 */
class MenuTypeSelectAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;
	private final int position;

	MenuTypeSelectAnimationListener(MediaControllerTV controller, int position) {
		this.controller = controller;
		this.position = position;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ArrayList<String> options = new ArrayList<String>();
		int selected = -1;
		if (position == 0) {
			options.add(controller.context.getString(R.string.hw_decode));
			options.add(controller.context.getString(R.string.soft_decode));
			selected = controller.isHwDecode ? 0 : 1;
		} else if (position == 1) {
			options.add(controller.context.getString(R.string.user_title));
		} else {
			int sources = controller.playingItem != null ? controller.playingItem.sourceCount : 0;
			for (int i = 1; i <= sources; i++) {
				options.add(controller.context.getString(R.string.source) + i);
			}
			selected = controller.selectedSource;
		}
		controller.channelAdapter = new ChannelAdapter(controller.context, options, selected, controller.slideWidth,
				controller.sideItemHeight, controller.menuChannelKeyListener);
		controller.menuChannelWheel.setAdapter(controller.channelAdapter);
		controller.menuChannelWheel.setVisibility(View.VISIBLE);
		controller.menuArrowOne.setVisibility(View.VISIBLE);
		controller.menuChannelWheel.focusCenter();
	}
}
