/*
 * Shows one recommended collection as a horizontal gallery over a background image; the URLs and
 * title come from the launching intent. onCreate reads the extras, sizes the views and starts a
 * RecommendLoader thread, and loadItems posts to infoUrl, fills items, then sends rankMessage to
 * the handler. Focus moves a shared hover frame along the gallery, and a click opens the detail
 * screen for the item at the view's tag index. onDestroy unregisters the package receiver and
 * releases the background image and the gallery adapter.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import teldenex.appstore.b.PlaySource;
import teldenex.appstore.e.DownloadManager;
import teldenex.appstore.h.AnimUtil;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.GameAppItemView;
import teldenex.appstore.view.MyGallery;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{

	/**
	 * Value sent by loadItems once every item has been parsed.
	 */
	private final int rankMessage = 1;
	private final int listMessage = 2;

	Handler handler = new RecommendHandler(this);

	/**
	 * Taken from the "infourl" extra and used as the POST target in loadItems.
	 */
	String infoUrl;
	String title = "";

	/**
	 * Set true in onCreate before the loader starts, and cleared only through stopLoading.
	 */
	boolean loading;

	ArrayList<PlaySource> items = new ArrayList<PlaySource>();

	HorizontalScrollView scrollView;
	MyGallery gallery;
	FocusImageView hoverImage;
	private SimpleDraweeView backgroundImage;
	private DownloadManager dataManager;

	/**
	 * Static so that code holding only the activity reference can clear the flag.
	 */
	static void stopLoading(RecommendActivity activity) {
		activity.loading = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recommend);

		loading = true;

		Intent intent = getIntent();
		infoUrl = intent.getStringExtra("infourl");
		title = intent.getStringExtra("name");
		String bgUrl = intent.getStringExtra("bgurl");

		backgroundImage = (SimpleDraweeView)findViewById(R.id.activity_recommend_bg);
		backgroundImage.setImageURI(Uri.parse(bgUrl));

		scrollView = (HorizontalScrollView) this.findViewById(R.id.activity_recommend_scollview);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		layoutParams.bottomMargin = (int) ScreenUtil.scaleY(100);
		scrollView.setLayoutParams(layoutParams);
		gallery = (MyGallery) this.findViewById(R.id.activity_recommend_mygallery);

		hoverImage = (FocusImageView) this.findViewById(R.id.activity_recommend_hover);
		layoutParams = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
		// The hover frame is sized to 321 by 416 scaled units to fit one gallery item.
		layoutParams.width = (int) ScreenUtil.scaleX(321);
		layoutParams.height = (int) ScreenUtil.scaleY(416);
		layoutParams.bottomMargin = 100;
		hoverImage.setLayoutParams(layoutParams);

		Thread thread = new Thread(new RecommendLoader(this));
		thread.start();

		dataManager = DownloadManager.getInstance();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
		super.onPause();
	}

	// Fetches the recommended items from the info url, then notifies the handler
	static void loadItems(RecommendActivity activity) {
		try {
			HttpPost post = new HttpPost(activity.infoUrl);
			post.addHeader("User-Agent", "StoreClient");
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String body = EntityUtils.toString(response.getEntity());
				// Each element of the "items" array needs url, icon, name, score and package. The
				// first missing key throws, leaving earlier items added and sending no message.
				JSONArray jsonArray = new JSONObject(body).getJSONArray("items");
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject object = (JSONObject) jsonArray.get(index);
					PlaySource playSource = new PlaySource();
					// Every item loaded here is given type 5.
					playSource.type = 5;
					playSource.url = object.getString("url");
					playSource.icon = object.getString("icon");
					playSource.name = object.getString("name");
					playSource.score = object.getInt("score");
					playSource.packageName = object.getString("package");
					activity.items.add(playSource);
				}
				// Sent only on status 200 after the whole array is parsed; errors in the catch
				// blocks below are only printed.
				activity.handler.sendEmptyMessage(activity.rankMessage);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		if(hasFocus) {
			boolean firstFocus = AnimUtil.isVisible(hoverImage, View.VISIBLE);
			// Converts the item's x in the scrolled content to screen x. For example, an item at x
			// 900 with the view scrolled to 600 gives 300.
			float toX = view.getX() - scrollView.getScrollX();
			if (firstFocus) {
				// Here the frame is placed at a fixed scaled 82 instead of the computed position.
				toX = ScreenUtil.scaleX(82);
				hoverImage.setX(toX);
			} else {
				hoverImage.setX(0);
				// Animates from the last stored offset to the new one, and setFillAfter keeps the
				// frame at the end position once the animation finishes.
				TranslateAnimation animation = new TranslateAnimation(hoverImage.getFocusOffsetX(), toX, 0, 0);
				animation.setFillAfter(true);
				hoverImage.startAnimation(animation);
			}
			hoverImage.setFocusOffsetX(toX);
			hoverImage.setFocusTarget(view);
			((GameAppItemView)view).setTitleSelected(true);
		} else {
			((GameAppItemView)view).setTitleSelected(false);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, DetailActivity.class);
		// The view's Integer tag is its index in items.
		intent.putExtra("url", items.get((Integer)view.getTag()).url);
		intent.putExtra("pkg", items.get((Integer)view.getTag()).packageName);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		// Clearing the URI lets the image view drop its current image before the activity goes
		// away.
		backgroundImage.setImageURI(null);
		if(gallery != null) {
			// The gallery's adapter is expected to be a GalleryItem and is released only when
			// present.
			GalleryItem galleryItem = (GalleryItem)gallery.getAdapter();
			if(galleryItem != null)
				galleryItem.release();
		}
		super.onDestroy();
	}

	private BroadcastReceiver packageReceiver = new RecommendPackageReceiver(this);
}
