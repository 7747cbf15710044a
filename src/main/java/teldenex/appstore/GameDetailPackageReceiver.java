package teldenex.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selmetra.appstore.R;

/**
 * Package-added and download-start broadcasts for a GameDetailActivity: the game got installed
 * (the button turns to "open"), or its download started elsewhere (the button shows progress).
 */
final class GameDetailPackageReceiver extends BroadcastReceiver {
	private final GameDetailActivity activity;

	GameDetailPackageReceiver(GameDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkg = activity.appInfo.getPackageName();
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			if (intent.getData() == null || !intent.getData().getSchemeSpecificPart().equals(pkg)) {
				return;
			}
			activity.hasLaunchIntent = true;
			activity.isUpdate = false;
			activity.downloadTitle.setVisibility(View.VISIBLE);
			activity.downloadTitle.setText("打开");
			activity.progressBar.setVisibility(View.GONE);
			activity.cancelText.setVisibility(View.GONE);
			activity.percentageText.setVisibility(View.GONE);
			activity.downButton.setBackgroundResource(R.drawable.down_button_bg);
		} else if (pkg != null && pkg.equals(intent.getStringExtra("pkg"))) {
			activity.downloadTitle.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.cancelText.setText("点击取消下载");
			activity.cancelText.setVisibility(View.VISIBLE);
			activity.percentageText.setVisibility(View.VISIBLE);
			activity.downButton.setBackgroundResource(R.drawable.downing_button_bg);
		}
	}
}
