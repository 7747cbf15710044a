package teldenex.appstore.live;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import teldenex.appstore.b.ChannelItem;

/**
 * The live player's messages. 1: lists loaded; 3: lists unusable; 4: a channel chosen in the
 * controller (obj); 5: play the current source; 2/8/9: the video view prepared / failed / ended;
 * 11: source chosen (arg1, one-based); 13, 21: decoding changed; 20: show the info bar; 45: smart
 * switch changed; 50: hide the info bar; 71: tip line scrolled through.
 */
class PlayerHandler extends Handler {
	private final VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.destroyed) {
			return;
		}
		switch (msg.what) {
		case 1:
			if (VideoPlayerActivity.initChannels(activity)) {
				activity.loadingLayout.setVisibility(View.GONE);
				activity.loadCircleView.clearAnimation();
				sendEmptyMessage(5);
				activity.refreshVideoInfo();
			}
			break;
		case 3:
			activity.errorDialog = activity.createDialog(10);
			activity.errorDialog.show();
			break;
		case 4:
			play((ChannelItem) msg.obj);
			break;
		case 5:
			if (activity.playerService == null) {
				sendEmptyMessageDelayed(5, 500);
			} else if (!activity.currentUrl.equals("")) {
				activity.loadingIndicator.setVisibility(View.VISIBLE);
				activity.loadingIndicator.startAnimation(activity.loadingAnimation);
				activity.playerService.play(activity.currentUrl);
			}
			break;
		case 2:
			activity.loadingIndicator.clearAnimation();
			activity.loadingIndicator.setVisibility(View.GONE);
			break;
		case 8:
			if (activity.currentIndex < activity.sourceCount) {
				Message next = obtainMessage(11);
				next.arg1 = activity.currentIndex + 1;
				sendMessage(next);
			} else {
				activity.loadingIndicator.clearAnimation();
				activity.loadingIndicator.setVisibility(View.GONE);
				activity.createDialog(7).show();
			}
			break;
		case 9:
			if (activity.adList != null && !activity.adList.isEmpty()) {
				activity.carouselIndex = (activity.carouselIndex + 1) % activity.adList.size();
				activity.currentAd = activity.adList.get(activity.carouselIndex);
				activity.currentUrl = activity.currentAd.url;
			}
			sendEmptyMessage(5);
			break;
		case 11:
			if (activity.sourceUrls != null && msg.arg1 >= 1 && msg.arg1 <= activity.sourceUrls.size()) {
				activity.currentIndex = msg.arg1;
				activity.currentUrl = activity.sourceUrls.get(msg.arg1 - 1);
				activity.mediaController.showSourceIndex(msg.arg1);
				sendEmptyMessage(5);
			}
			break;
		case 13:
		case 21:
			sendEmptyMessage(5);
			break;
		case 20:
			activity.mediaController.showBottomBar();
			removeMessages(50);
			sendEmptyMessageDelayed(50, 5000);
			break;
		case 45:
			activity.smartSwitch = activity.prefs.getBoolean("smartswitch", false);
			break;
		case 50:
			activity.mediaController.hideBottomBarIfIdle();
			activity.mediaController.hideSourceIndex();
			break;
		case 71:
			if (activity.tips != null && activity.tips.length > 0) {
				activity.tipIndex = (activity.tipIndex + 1) % activity.tips.length;
				activity.tipTextView.setScrollText(activity.getWindowManager(), activity.tips[activity.tipIndex]);
				activity.tipTextView.startScroll();
			}
			break;
		}
	}

	/** Switches to a channel: its first source, or for a carousel channel (menu 102) the programme on now. */
	private void play(ChannelItem item) {
		activity.currentVideo = item;
		activity.videoName = item.name;
		activity.currentIndex = 1;
		activity.sourceCount = item.sourceCount;
		activity.sourceUrls = item.sourceUrls;
		ArrayList<teldenex.appstore.b.AdItem> ads = activity.adMap == null ? null : activity.adMap.get(item.groupKey);
		if (item.menuIds.equals("102") && ads != null && !ads.isEmpty()) {
			activity.adList = ads;
			activity.carouselIndex = 0;
			activity.currentAd = ads.get(0);
			activity.currentUrl = activity.currentAd.url;
		} else {
			activity.adList = null;
			activity.currentAd = null;
			activity.currentUrl = item.sourceUrls.isEmpty() ? "" : item.sourceUrls.get(0);
		}
		activity.mediaController.setSourceIndex(1);
		sendEmptyMessage(5);
		activity.refreshVideoInfo();
	}
}
