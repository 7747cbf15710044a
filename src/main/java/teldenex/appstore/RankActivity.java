/*
 * Shows three ranked app lists, each with a title and image, loaded from the store server, and
 * opens a detail screen for the row the user clicks. onCreate sizes the views for the screen and
 * starts a background thread running RankLoader. loadRanks fills rank1Items, rank2Items,
 * rank3Items and rankInfo, then sends loadedMessage to the handler. onFocusChange moves a shared
 * hover frame onto the focused row, and onClick maps the clicked row back to its list by comparing
 * the row's parent. A package-added receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import teldenex.appstore.b.PlaySource;
import teldenex.appstore.h.AnimUtil;
import teldenex.appstore.h.AppConfig;
import teldenex.appstore.h.ScreenUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.RankListVew;
import teldenex.appstore.view.RobustImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

	/**
	 * Message code that loadRanks sends to the handler, only after every list and title has been
	 * parsed.
	 */
	private final int loadedMessage = 1;

	/**
	 * Built with this activity and receives loadedMessage from the loader thread.
	 */
	Handler handler = new RankHandler(this);

	/**
	 * The three list views pair with rank1Items, rank2Items and rank3Items in that order, and
	 * onClick relies on this pairing.
	 */
	RankListVew videoList;
	RankListVew gameList;
	RankListVew softwareList;

	/**
	 * Filled by loadRanks and indexed by each row's Integer tag in onClick.
	 */
	ArrayList<PlaySource> rank1Items;
	ArrayList<PlaySource> rank2Items;
	ArrayList<PlaySource> rank3Items;

	/**
	 * Keys are rank1_name to rank3_name and rank1_img to rank3_img, all written together in
	 * loadRanks.
	 */
	HashMap<String, String> rankInfo = new HashMap<String, String>();

	/**
	 * One highlight view shared by all three lists and moved onto whichever row has focus.
	 */
	private FocusImageView hoverImage;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);

		RobustImageView bgImage = (RobustImageView) this.findViewById(R.id.activty_rank_left_arrow);
		bgImage.setOnClickListener(new BackClickListener(this));

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.activty_rank_bg);
		backLayout.setBackgroundResource(R.drawable.bg);

		videoList = (RankListVew) this.findViewById(R.id.activty_rank_video_listview);
		gameList = (RankListVew) this.findViewById(R.id.activty_rank_game_listview);
		softwareList = (RankListVew) this.findViewById(R.id.activty_rank_software_listview);
		hoverImage = (FocusImageView) this.findViewById(R.id.activty_rank_hover);

		// All three lists get this same LayoutParams instance, so a change to it later affects
		// every list.
		RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) videoList.getLayoutParams();
		leftParams.topMargin = (int) ScreenUtil.scaleY(78);
		leftParams.leftMargin = (int) ScreenUtil.scaleX(13);

		videoList.setLayoutParams(leftParams);
		gameList.setLayoutParams(leftParams);
		softwareList.setLayoutParams(leftParams);

		rank1Items = new ArrayList<PlaySource>();
		rank2Items = new ArrayList<PlaySource>();
		rank3Items = new ArrayList<PlaySource>();

		// Each tag holds the list's scaled horizontal screen offset, which onFocusChange reads
		// back as a Float and adds to the row's x.
		videoList.setTag(ScreenUtil.scaleX(127));
		gameList.setTag(ScreenUtil.scaleX(705));
		softwareList.setTag(ScreenUtil.scaleX(1283));

		image1 = (SimpleDraweeView) this.findViewById(R.id.image1);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image1
				.getLayoutParams();
		// Each of the three icons is sized to 76 by 73 scaled units.
		lp.width = (int) ScreenUtil.scaleX(76);
		lp.height = (int) ScreenUtil.scaleY(73);
		image1.setLayoutParams(lp);

		image2 = (SimpleDraweeView) this.findViewById(R.id.image2);
		lp = (LinearLayout.LayoutParams) image2.getLayoutParams();
		lp.width = (int) ScreenUtil.scaleX(76);
		lp.height = (int) ScreenUtil.scaleY(73);
		image2.setLayoutParams(lp);

		image3 = (SimpleDraweeView) this.findViewById(R.id.image3);
		lp = (LinearLayout.LayoutParams) image3.getLayoutParams();
		lp.width = (int) ScreenUtil.scaleX(76);
		lp.height = (int) ScreenUtil.scaleY(73);
		image3.setLayoutParams(lp);

		label1 = (TextView) this.findViewById(R.id.text1);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) label1.getLayoutParams();
		layoutParams.rightMargin = (int) ScreenUtil.scaleX(20);
		label1.setLayoutParams(layoutParams);
		// setTextSize with a bare number uses scaled-pixel units.
		label1.setTextSize(22);

		label2 = (TextView) this.findViewById(R.id.text2);
		layoutParams = (LinearLayout.LayoutParams) label2.getLayoutParams();
		layoutParams.rightMargin = (int) ScreenUtil.scaleX(20);
		label2.setLayoutParams(layoutParams);
		label2.setTextSize(22);

		label3 = (TextView) this.findViewById(R.id.text3);
		layoutParams = (LinearLayout.LayoutParams) label3.getLayoutParams();
		layoutParams.rightMargin = (int) ScreenUtil.scaleX(20);
		label3.setLayoutParams(layoutParams);
		label3.setTextSize(22);

		// The network fetch runs off the main thread, because Android rejects network access on
		// the UI thread.
		Thread thread = new Thread(new RankLoader(this));
		thread.start();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so the filter needs this scheme or it matches
		// nothing.
		intentFilter.addDataScheme("package");
		registerReceiver(packageReceiver, intentFilter);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	// Fetches the three rank lists and their titles, then notifies the handler
	static void loadRanks(RankActivity activity) {
		try {
			// Form POST with mod=rank and the configured channel, encoded as UTF-8.
			HttpPost post = new HttpPost("http://store.example/api/interface");
			post.addHeader("User-Agent", "StoreClient");
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("mod", "rank"));
			params.add(new BasicNameValuePair("channel", AppConfig.channel));
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any status other than 200 leaves the lists empty and sends no message, so the
			// handler never hears of the attempt.
			if (response.getStatusLine().getStatusCode() == 200) {
				String body = EntityUtils.toString(response.getEntity());
				JSONObject object = new JSONObject(body);

				// Each entry must have url, icon, name, score and package. A missing key throws
				// JSONException, which stops parsing there: entries already added stay in the
				// lists, and no message is sent.
				JSONArray rank1Array = object.getJSONArray("rank1");
				for (int index = 0; index < rank1Array.length(); index++) {
					JSONObject jsonObject = rank1Array.getJSONObject(index);
					PlaySource playSource = new PlaySource();
					playSource.url = jsonObject.getString("url");
					playSource.icon = jsonObject.getString("icon");
					playSource.name = jsonObject.getString("name");
					playSource.score = jsonObject.getInt("score");
					playSource.packageName = jsonObject.getString("package");
					activity.rank1Items.add(playSource);
				}

				JSONArray rank2Array = object.getJSONArray("rank2");
				for (int index = 0; index < rank2Array.length(); index++) {
					JSONObject jsonObject = rank2Array.getJSONObject(index);
					PlaySource playSource = new PlaySource();
					playSource.url = jsonObject.getString("url");
					playSource.icon = jsonObject.getString("icon");
					playSource.name = jsonObject.getString("name");
					playSource.score = jsonObject.getInt("score");
					playSource.packageName = jsonObject.getString("package");
					activity.rank2Items.add(playSource);
				}

				JSONArray rank3Array = object.getJSONArray("rank3");
				for (int index = 0; index < rank3Array.length(); index++) {
					JSONObject jsonObject = rank3Array.getJSONObject(index);
					PlaySource playSource = new PlaySource();
					playSource.url = jsonObject.getString("url");
					playSource.icon = jsonObject.getString("icon");
					playSource.name = jsonObject.getString("name");
					playSource.score = jsonObject.getInt("score");
					playSource.packageName = jsonObject.getString("package");
					activity.rank3Items.add(playSource);
				}

				activity.rankInfo.put("rank1_name", object.getString("rank1_name"));
				activity.rankInfo.put("rank2_name", object.getString("rank2_name"));
				activity.rankInfo.put("rank3_name", object.getString("rank3_name"));
				activity.rankInfo.put("rank1_img", object.getString("rank1_img"));
				activity.rankInfo.put("rank2_img", object.getString("rank2_img"));
				activity.rankInfo.put("rank3_img", object.getString("rank3_img"));
				// Sent only after all three arrays and all six title and image keys are read.
				activity.handler.sendEmptyMessage(activity.loadedMessage);
			}
		} catch (UnsupportedEncodingException e) {
			// Every failure is only printed, so the screen gets no loaded message after any error.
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
		if (hasFocus) {
			// The result chooses between placing the frame directly at a fixed size and animating
			// it.
			boolean firstFocus = AnimUtil.isVisible(hoverImage, View.VISIBLE);
			View parent = (View) view.getParent();
			// The row's tag is its position in its list; position 0 gets the big hover drawable
			// and every other row gets the small one.
			int index = (Integer) view.getTag();

			ViewGroup.LayoutParams layoutParams = hoverImage.getLayoutParams();
			int oldWidth = layoutParams.width;
			int oldHeigth = layoutParams.height;
			layoutParams.width = view.getWidth();
			layoutParams.height = view.getHeight();

			// Row x within its list plus the list's offset tag. For example, with a scale factor
			// of 1, a row at x 0 in gameList gives toX = 0 + 705.
			float toX = view.getX() + (Float) parent.getTag();
			float toY = view.getY() + ScreenUtil.scaleY(262);

			view.findViewById(R.id.rank_list_name).setSelected(true);
			if(index == 0)
				hoverImage.setImageResource(R.drawable.rank_list_item_big_hover);
			else
				hoverImage.setImageResource(R.drawable.rank_list_item_small_hover);
			// Here the row's own size, set just above, is replaced by a fixed 510 by 191 scaled
			// frame.
			if (firstFocus) {
				layoutParams.width = (int) ScreenUtil.scaleX(510);
				layoutParams.height = (int) ScreenUtil.scaleY(191);
				hoverImage.setX(toX);
				hoverImage.setY(toY);
			} else {
				// The position is reset to 0 before flyTo, which is given toX and toY as both its
				// start and end point, and the current size as both its start and end size.
				hoverImage.setX(0);
				hoverImage.setY(0);
				AnimUtil.flyTo(toX, toY, toX, toY, layoutParams.width, layoutParams.height, layoutParams.width, layoutParams.height, hoverImage);
			}
			hoverImage.setLayoutParams(layoutParams);
			// Stores the frame's target position and view on the FocusImageView.
			hoverImage.setFocusOffsetX(toX);
			hoverImage.setFocusOffsetY(toY);
			hoverImage.setFocusTarget(view);
		} else {
			view.findViewById(R.id.rank_list_name).setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;

		ViewParent parent = v.getParent();
		// Index into the list chosen by the parent check that follows.
		int index = (Integer) v.getTag();

		// Compares object identity with the three list views. A parent that matches none leaves
		// intent null, and nothing starts.
		if (parent == videoList) {
			PlaySource playSource = rank1Items.get(index);
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("url", playSource.url);
			intent.putExtra("pkg", playSource.packageName);
		} else if (parent == gameList) {
			PlaySource playSource = rank2Items.get(index);
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("url", playSource.url);
			intent.putExtra("pkg", playSource.packageName);
		} else if (parent == softwareList) {
			PlaySource playSource = rank3Items.get(index);
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("url", playSource.url);
			intent.putExtra("pkg", playSource.packageName);
		}

		if (intent != null)
			startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Both analytics agents are notified before the superclass call, and onPause follows the
		// same order.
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

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	/**
	 * As a field initializer this runs when the activity is constructed, so the receiver already
	 * exists when onCreate registers it.
	 */
	private BroadcastReceiver packageReceiver = new RankPackageReceiver(this);

	SimpleDraweeView image1;
	SimpleDraweeView image2;
	SimpleDraweeView image3;
	TextView label1;
	TextView label2;
	TextView label3;

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning true marks every key event delivered to this listener as handled, so the
		// view's default key handling does not run.
		return true;
	}
}
