package teldenex.appstore;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selmetra.appstore.R;

import unnamed.ImageLoader;

/**
 * Main-thread messages of a GameDetailActivity: 1 the details are loaded, 2 download progress
 * (arg1 in percent), 444 the download stopped.
 */
final class ResultHandler extends Handler {
	private final GameDetailActivity activity;

	ResultHandler(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		GameDetailActivity a = activity;
		switch (msg.what) {
		case 1:
			a.nameText.setText(a.appInfo.getName());
			a.sizeText.setText(a.appInfo.getSize());
			a.versionText.setText(a.appInfo.getVersionName());
			a.description.setText(a.appInfo.getDescription());
			a.starLayout.setScore(a.appInfo.getScore());
			ImageLoader.getInstance().loadImage(a.appInfo.getIconUrl(), a.icon, a.icon.getWidth(), a.icon.getHeight());
			// style lists the control codes, e.g. "1,4": 1 remote, 2 mouse, 3 body, 4 gamepad
			String style = "," + a.appInfo.getStyle().replace(" ", "") + ",";
			a.remoteIcon.setVisibility(style.contains(",1,") ? View.VISIBLE : View.GONE);
			a.mouseIcon.setVisibility(style.contains(",2,") ? View.VISIBLE : View.GONE);
			a.bodyIcon.setVisibility(style.contains(",3,") ? View.VISIBLE : View.GONE);
			a.handleIcon.setVisibility(style.contains(",4,") ? View.VISIBLE : View.GONE);
			break;
		case 2:
			a.progressBar.setProgress(msg.arg1);
			a.percentageText.setText(msg.arg1 + "%");
			if (msg.arg1 >= 100) {
				a.downloadTitle.setText("安装");
				a.downloadTitle.setVisibility(View.VISIBLE);
				a.progressBar.setVisibility(View.GONE);
				a.cancelText.setVisibility(View.GONE);
				a.percentageText.setVisibility(View.GONE);
				a.downButton.setBackgroundResource(R.drawable.down_button_bg);
			}
			break;
		case 444:
			a.downloadTitle.setVisibility(View.VISIBLE);
			a.progressBar.setVisibility(View.GONE);
			a.cancelText.setVisibility(View.GONE);
			a.percentageText.setVisibility(View.GONE);
			a.downButton.setBackgroundResource(R.drawable.down_button_bg);
			break;
		}
	}
}
