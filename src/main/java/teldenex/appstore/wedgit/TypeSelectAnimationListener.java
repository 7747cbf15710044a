package teldenex.appstore.wedgit;

import android.view.View;
import android.view.animation.Animation;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.b.ChannelItem;

/** Type chosen: its channels, number and name, fill the channel wheel, which replaces the types. */
class TypeSelectAnimationListener implements Animation.AnimationListener {
	private final MediaControllerTV controller;
	private final int typePosition;

	TypeSelectAnimationListener(MediaControllerTV controller, int typePosition) {
		this.controller = controller;
		this.typePosition = typePosition;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		controller.lastTypeIndex = typePosition;
		ArrayList<ChannelItem> channels = controller.channelsByType.get(controller.typeIds.get(typePosition).intValue());
		controller.currentChannels = channels != null ? channels : new ArrayList<ChannelItem>();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (ChannelItem item : controller.currentChannels) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("text", item.number + " " + item.name);
			rows.add(row);
		}
		controller.channelWheel.setAdapter(new WheelAdapter(controller.context, rows, new String[] {"text"},
				new int[] {R.id.type_item_text}, controller.slideWidth * 2, controller.itemHeight,
				controller.channelKeyListener));
		controller.typeWheel.setVisibility(View.GONE);
		controller.channelWheel.setVisibility(View.VISIBLE);
		controller.arrowOne.setVisibility(View.VISIBLE);
		controller.typeImage.setVisibility(View.VISIBLE);
		controller.channelWheel.focusCenter();
	}
}
