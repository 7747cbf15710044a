/*
 * Shows one image at a time from a list of URLs and lets the D-pad step through them. The list
 * constructor stores the URLs and gets the ImageLoader instance. setPos picks the starting index,
 * onStart loads that image, and left/right key presses change pos and load the neighbouring image.
 * Every load rewrites the URL's size parameter from 800x440 to 1920x1080 and draws into image1 at
 * 1430 by 913 scaled units.
 */
package teldenex.appstore.wedgit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.selmetra.appstore.R;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ScreenUtil;

/**
 * Dialog模版类
 */
public class MyAlertDialog_Image extends Dialog {
	private View image1, image2;
	// 上下文
	private Context mContext;
	/**
	 * Only set by the list constructor; the other constructors leave it null and give no images,
	 * so onStart then shows nothing.
	 */
	private ImageLoader mBitmapManager;
	private ArrayList<String> imageList = new ArrayList<String>();
	private int pos = 0;

	public MyAlertDialog_Image(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public MyAlertDialog_Image(Context context) {
		this(context, R.style.dialog);
	}

	public MyAlertDialog_Image(Context context, ArrayList<String> imageUrls) {
		this(context, R.style.dialog);
		mContext = context;
		imageList = imageUrls;
		mBitmapManager = ImageLoader.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_image);
		image1 = findViewById(R.id.dialog_image1);
		image2 = findViewById(R.id.dialog_image2);
	}

	/**
	 * Call this before show so that onStart opens the chosen image; sel must be a valid index,
	 * because onStart reads the list with get.
	 */
	public void setPos(int sel) {
		pos = sel;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mBitmapManager == null) {
			return;
		}
		// onStart runs on every show, so reopening the dialog reloads the image at the current
		// pos, including a position reached with the arrow keys.
		mBitmapManager.displayBitmap(imageList.get(pos).replace(
				"imageView2/1/w/800/h/440", "imageView2/1/w/1920/h/1080"),
				image1, (int) ScreenUtil.scaleWidth(1430),
				(int) ScreenUtil.scaleHeight(913));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events move the picture, and every event is still passed to super, so
		// default handling such as Back still applies.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// With an empty list neither arrow moves: pos > 0 fails at 0, and pos < size() - 1
				// compares 0 with -1.
				if (pos > 0) {
					pos = pos - 1;
					if (imageList.get(pos) != null) {
						mBitmapManager.displayBitmap(imageList.get(pos).replace(
								"imageView2/1/w/800/h/440",
								"imageView2/1/w/1920/h/1080"), image1,
								(int) ScreenUtil.scaleWidth(1430),
								(int) ScreenUtil.scaleHeight(913));
					} else {
						// A null entry is not shown; pos steps back to the image that is still on
						// screen.
						pos = pos + 1;
					}

				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// A null entry is skipped by stepping pos back, as on the left key.
				if (pos < imageList.size() - 1) {
					pos = pos + 1;
					if (imageList.get(pos) != null) {
						mBitmapManager.displayBitmap(imageList.get(pos).replace(
								"imageView2/1/w/800/h/440",
								"imageView2/1/w/1920/h/1080"), image1,
								(int) ScreenUtil.scaleWidth(1430),
								(int) ScreenUtil.scaleHeight(913));
					} else {
						pos = pos - 1;
					}
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
