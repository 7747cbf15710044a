package teldenex.appstore.wedgit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.selmetra.appstore.R;

import java.util.ArrayList;

import teldenex.appstore.b.ChannelItem;

/**
 * The controller's own messages. 4: a channel was chosen (handed to the player as message 4 with
 * the item); 12: current and next program ready; 16: number entry done; 22: auto-hide.
 */
class ControllerHandler extends Handler {
	private final MediaControllerTV controller;

	ControllerHandler(MediaControllerTV controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			if (controller.currentItem != null && controller.uiHandler != null) {
				controller.playingItem = controller.currentItem;
				controller.uiHandler.obtainMessage(4, controller.currentItem).sendToTarget();
			}
			break;
		case 12:
			controller.setPlayingText(controller.context.getString(R.string.playing) + controller.currentProgram);
			controller.inforNextPlay.setText(controller.context.getString(R.string.next_play) + controller.nextProgram);
			break;
		case 16:
			playNumber(controller.selectedNumber.getText().toString());
			controller.selectedNumber.setText("");
			controller.numberLayout.setVisibility(View.GONE);
			controller.markHidden();
			break;
		case 22:
			if (controller.tvListLayout.getVisibility() == View.VISIBLE) {
				controller.hideTvList(true);
			} else if (controller.menuLayout.getVisibility() == View.VISIBLE) {
				controller.menuProgramWheel.setVisibility(View.GONE);
				controller.menuChannelWheel.setVisibility(View.GONE);
				controller.hideMenuTypes();
			}
			break;
		}
	}

	/** Plays the first channel, in type order, whose number is the one typed. */
	private void playNumber(String number) {
		if (number.length() == 0 || controller.typeIds == null) {
			return;
		}
		int typed = Integer.parseInt(number);
		for (int t = 0; t < controller.typeIds.size(); t++) {
			ArrayList<ChannelItem> channels = controller.channelsByType.get(controller.typeIds.get(t).intValue());
			for (int i = 0; channels != null && i < channels.size(); i++) {
				String n = channels.get(i).number;
				if (n.length() > 0 && n.matches("\\d+") && Integer.parseInt(n) == typed) {
					controller.setChannel(t, i);
					controller.currentItem = channels.get(i);
					controller.currentTitle = controller.currentItem.name;
					sendEmptyMessage(4);
					return;
				}
			}
		}
	}
}
