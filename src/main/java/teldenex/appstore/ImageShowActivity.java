/*
 * Shows app screenshots one at a time in a Fresco view, with a row of dots marking the current
 * one. onCreate reads the URL list and start index from the launching intent, sizes the views,
 * loads the start image and builds one dot per URL. onKey then steps through the images with the
 * left and right keys, wrapping at both ends, and moves the selected dot with it.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import java.util.ArrayList;

import teldenex.appstore.util.ScreenUtil;

public class ImageShowActivity extends Activity implements View.OnKeyListener {
  private SimpleDraweeView imageView;
	private LinearLayout pointLayout;
	private LinearLayout imagesLayout;
	private RelativeLayout imagesContainer;
	private Button lastButton;
	private Button nextButton;
	private ArrayList<String> imageUrls;
	/**
	 * Index of the shown image; it picks both the URL and the dot, so it must stay within
	 * imageUrls.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_images);

		Intent intent = getIntent();
		// The caller must pass a non-empty image_url list and a position within it, since get(0)
		// below and get(position) both require this.
		imageUrls = intent.getStringArrayListExtra("image_url");
		position = intent.getIntExtra("position", 0);
		Log.i("cat", "tester--->>image_url.size()=" + imageUrls.size());
		Log.i("cat", "tester--->>image_url.size()=" + imageUrls.get(0));

		lastButton = (Button) findViewById(R.id.button_last);
		LinearLayout.LayoutParams linearParms = (LinearLayout.LayoutParams) lastButton
				.getLayoutParams();
		linearParms.width = (int) ScreenUtil.scaleWidth(67.0F);
		linearParms.height = (int) ScreenUtil.scaleWidth(115.0F);
		linearParms.leftMargin = (int) ScreenUtil.scaleWidth(119.0F);
		linearParms.rightMargin = (int) ScreenUtil.scaleWidth(124.0F);
		lastButton.setLayoutParams(linearParms);

		nextButton = (Button) findViewById(R.id.button_next);
		linearParms = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
		linearParms.width = (int) ScreenUtil.scaleWidth(67.0F);
		linearParms.height = (int) ScreenUtil.scaleWidth(115.0F);
		linearParms.leftMargin = (int) ScreenUtil.scaleWidth(124.0F);
		nextButton.setLayoutParams(linearParms);

		imagesLayout = (LinearLayout) findViewById(R.id.linear_images);
		LinearLayout.LayoutParams LlinearParms = (LinearLayout.LayoutParams) imagesLayout
				.getLayoutParams();
		LlinearParms.width = (int) ScreenUtil.scaleWidth(1340.0F);
		LlinearParms.height = (int) ScreenUtil.scaleWidth(744.0F);
		imagesLayout.setLayoutParams(LlinearParms);

		imagesContainer = (RelativeLayout) findViewById(R.id.rel_images);
		LlinearParms = (LinearLayout.LayoutParams) imagesContainer
				.getLayoutParams();
		LlinearParms.width = (int) ScreenUtil.scaleWidth(1300F);
		LlinearParms.height = (int) ScreenUtil.scaleWidth(710F);
		imagesContainer.setLayoutParams(LlinearParms);

		imageView = (SimpleDraweeView) findViewById(R.id.app_image);
    RelativeLayout.LayoutParams relParms = (RelativeLayout.LayoutParams) imageView
        .getLayoutParams();
    relParms.width = (int) ScreenUtil.scaleWidth(1300F);
    relParms.height = (int) ScreenUtil.scaleWidth(710F);
    imageView.setLayoutParams(relParms);

    // The image view takes focus so that D-pad key events reach onKey.
    imageView.setFocusable(true);
    imageView.setFocusableInTouchMode(true);
    imageView.requestFocus();
    imageView.setOnKeyListener(this);

    String url = imageUrls.get(position);
    imageView.setImageURI(Uri.parse(url));

		pointLayout = (LinearLayout) findViewById(R.id.point_linear);
		addPointViews();

		// Must follow addPointViews, because selectPoint finds the dot by index among the children
		// that method adds.
		selectPoint();
	}

	/**
	 * Adds one unselected dot per URL, each with a scaled 20-unit right gap except the last, so
	 * three images give dots at children 0, 1 and 2.
	 */
	private void addPointViews() {
		for (int i = 0; i < imageUrls.size(); i ++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) ScreenUtil.scaleWidth(110.0F), (int) ScreenUtil.scaleHeight(69.0F));
			if (i < imageUrls.size() - 1) {
				params.rightMargin = (int) ScreenUtil.scaleWidth(20.0F);
			}
			imageView.setLayoutParams(params);
			imageView.setImageDrawable(getResources().getDrawable(
					R.drawable.unselect_point));
			pointLayout.addView(imageView);
		}
	}

	/**
	 * Only key-down events of the left and right keys are consumed; key-up events and other keys
	 * return false and pass on. The old dot is cleared before position changes and the new one set
	 * after, since both use position as the child index.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			unselectPoint();
			position++;
			// With three images, right from index 2 goes to 3 and wraps to 0; left from index 0
			// goes to 2 in the branch below.
			if(position == imageUrls.size()) {
				position = 0;
			}
			String lastUrl = imageUrls.get(position);
			imageView.setImageURI(Uri.parse(lastUrl));
			selectPoint();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			unselectPoint();
			if (position > 0) {
			  position --;
			} else {
				position = imageUrls.size() - 1;
			}
			String nextUrl = imageUrls.get(position);
			imageView.setImageURI(Uri.parse(nextUrl));
			
			selectPoint();
		} else {
			consumed = false;
		}
		return consumed;
	}

	private void unselectPoint() {
		((ImageView) pointLayout.getChildAt(position))
				.setImageResource(R.drawable.unselect_point);
	}

	private void selectPoint() {
		((ImageView) pointLayout.getChildAt(position))
				.setImageResource(R.drawable.select_point);
	}
}
