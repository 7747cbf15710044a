/*
 * Shows three ranked app lists side by side, filled from a remote JSON feed, with one focus frame
 * that slides between list items. onCreate sizes the views and starts a background thread that
 * runs loadRankInfo. That method fills the three item lists and the rankInfo map, then posts
 * message 1 so handler can write the category titles and icons on the main thread. onFocusChange
 * moves the frame, onClick opens DetailActivity for the chosen item, and packageReceiver, live
 * from onCreate until onDestroy, redraws any list that holds a package just installed.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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

import teldenex.appstore.bean.PlaySource;
import teldenex.appstore.util.AnimUtil;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.RankListVew;
import teldenex.appstore.view.RobustImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRankActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
    private final int startRank = 1;
    /**
     * The three lists pair by position with the first, second and third feed categories through
     * videoItems, gameItems and softwareItems, whatever their names say.
     */
    RankListVew videoList;
    RankListVew gameList;
    RankListVew softwareList;
    /**
     * One focus frame shared by all three lists; onFocusChange moves and resizes it and stores its
     * last offset and target on it.
     */
    private FocusImageView hoverImage;

    SimpleDraweeView firstImage;
    SimpleDraweeView secondImage;
    SimpleDraweeView thirdImage;

    TextView firstText;
    TextView secondText;
    TextView thirdText;

    private TextView typeName;

    /**
     * Filled by the loader thread and read on the main thread by onClick and packageReceiver; each
     * holds at most six items.
     */
    ArrayList<PlaySource> videoItems;
    ArrayList<PlaySource> gameItems;
    ArrayList<PlaySource> softwareItems;

    /**
     * Holds keys rank1_name and rank1_img through rank3_name and rank3_img for each category the
     * feed returned, read by showRankHeader.
     */
    HashMap<String, String> rankInfo = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        RobustImageView arrow = (RobustImageView) findViewById(R.id.activty_rank_left_arrow);
        arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GameRankActivity.this.finish();
			}
		});
        RelativeLayout rankBg = (RelativeLayout) findViewById(R.id.activty_rank_bg);
        rankBg.setBackgroundResource(R.drawable.bg);
        videoList = (RankListVew) findViewById(R.id.activty_rank_video_listview);
        gameList = (RankListVew) findViewById(R.id.activty_rank_game_listview);
        softwareList = (RankListVew) findViewById(R.id.activty_rank_software_listview);
        hoverImage = (FocusImageView) findViewById(R.id.activty_rank_hover);
        // One LayoutParams instance is given to all three lists, so they share the same scaled
        // margins, and a later change to it through any list affects all three.
        RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) videoList.getLayoutParams();
        lay.topMargin = (int) ScreenUtil.scaleHeight(78.0F);
        lay.leftMargin = (int) ScreenUtil.scaleWidth(13);
        videoList.setLayoutParams(lay);
        gameList.setLayoutParams(lay);
        softwareList.setLayoutParams(lay);

        videoItems = new ArrayList<PlaySource>();
        gameItems = new ArrayList<PlaySource>();
        softwareItems = new ArrayList<PlaySource>();

        // each list remembers its horizontal offset for positioning the focus frame
        videoList.setTag(ScreenUtil.scaleWidth(127.0F));
        // The columns sit 578 design units apart (127, 705, 1283) before scaling; the value stays
        // a Float because onFocusChange casts the parent's tag back to Float.
        gameList.setTag(ScreenUtil.scaleWidth(705.0F));
        softwareList.setTag(ScreenUtil.scaleWidth(1283.0F));

        firstImage = (SimpleDraweeView) findViewById(R.id.image1);
        // The three icons get the same scaled 76 by 73 size; their parents must be LinearLayouts
        // for this cast to hold.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) firstImage.getLayoutParams();
        layout.width = (int) ScreenUtil.scaleWidth(76.0F);
        layout.height = (int) ScreenUtil.scaleHeight(73.0F);
        firstImage.setLayoutParams(layout);
        
        secondImage = (SimpleDraweeView) findViewById(R.id.image2);
        layout = (LinearLayout.LayoutParams) secondImage.getLayoutParams();
        layout.width = (int) ScreenUtil.scaleWidth(76.0F);
        layout.height = (int) ScreenUtil.scaleHeight(73.0F);
        secondImage.setLayoutParams(layout);
        
        thirdImage = (SimpleDraweeView) findViewById(R.id.image3);
        layout = (LinearLayout.LayoutParams) thirdImage.getLayoutParams();
        layout.width = (int) ScreenUtil.scaleWidth(76.0F);
        layout.height = (int) ScreenUtil.scaleHeight(73.0F);
        thirdImage.setLayoutParams(layout);

        firstText = (TextView) findViewById(R.id.text1);
        layout = (LinearLayout.LayoutParams) firstText.getLayoutParams();
        layout.rightMargin = (int) ScreenUtil.scaleWidth(20.0F);
        firstText.setLayoutParams(layout);
        // setTextSize(float) takes scaled pixels, so unlike the margins this size is not passed
        // through ScreenUtil.
        firstText.setTextSize(22.0F);
        secondText = (TextView) findViewById(R.id.text2);
        layout = (LinearLayout.LayoutParams) secondText.getLayoutParams();
        layout.rightMargin = (int) ScreenUtil.scaleWidth(20.0F);
        secondText.setLayoutParams(layout);
        secondText.setTextSize(22.0F);
        thirdText = (TextView) findViewById(R.id.text3);
        layout = (LinearLayout.LayoutParams) thirdText.getLayoutParams();
        layout.rightMargin = (int) ScreenUtil.scaleWidth(20.0F);
        thirdText.setLayoutParams(layout);
        thirdText.setTextSize(22.0F);

        typeName = (TextView) findViewById(R.id.activty_rank_type_name);
        typeName.setText(getResources().getString(R.string.game_rank_app));
        // The network request runs off the main thread; its results reach the views only through
        // handler message 1.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadRankInfo();
            }
        });
        thread.start();
        // The package scheme is needed because ACTION_PACKAGE_ADDED intents carry a package: data
        // URI, and a filter without a data scheme would not match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * handleMessage runs there and may touch views; message codes other than 1 are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1: {
                // show the titles and icons of the loaded rank categories
                showRankHeader(firstText, firstImage, "rank1_name", "rank1_img");
                showRankHeader(secondText, secondImage, "rank2_name", "rank2_img");
                showRankHeader(thirdText, thirdImage, "rank3_name", "rank3_img");
                break;
            }

            }
        }
    };

    /**
     * Writes one category header: the title changes only if its name key exists, and the icon
     * loads only if an image URL was stored, so a category the feed did not return keeps the
     * layout's defaults.
     */
    private void showRankHeader(TextView title, SimpleDraweeView icon, String nameKey, String imageKey) {
        if (rankInfo.containsKey(nameKey)) {
            title.setText(rankInfo.get(nameKey));
        }
        String image = rankInfo.get(imageKey);
        if (image != null) {
            icon.setImageURI(Uri.parse(image));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    /**
     * Fetches the feed with one blocking POST, so it must run off the main thread. Only a 200
     * response is parsed; any other status or caught exception ends the method without sending
     * message 1. The body must be a JSON array of category objects, each with a name object
     * holding zh, an icon string and an apps array.
     */
    private void loadRankInfo() {
        try {
            HttpPost post = new HttpPost("http://store.sampleshop.example/api/v5/interface?mod=itemdetail&cate=4&slug=game_hot_list&channel=QIPO_Web");
            post.addHeader("User-Agent", "SampleshopStore");
            HttpResponse response = new DefaultHttpClient().execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String body = EntityUtils.toString(response.getEntity());
                JSONArray ranks = new JSONArray(body);
                // the first three categories fill the three lists, six apps each
                for (int index = 0; index < 3 && index < ranks.length(); index++) {
                    // With five categories only indexes 0 to 2 are read; with two, the loop stops
                    // after index 1 and the rank3 keys stay absent.
                    JSONObject rank = (JSONObject) ranks.get(index);
                    // A missing key makes these get calls throw JSONException, which stops the
                    // whole parse; items already added stay in the lists, but no message is sent.
                    JSONArray apps = rank.getJSONArray("apps");
                    if (index == 0) {
                        rankInfo.put("rank1_name", rank.getJSONObject("name").getString("zh"));
                        rankInfo.put("rank1_img", rank.getString("icon"));
                        // A category with four apps yields four items; one with ten yields its
                        // first six.
                        for (int appIndex = 0; appIndex < 6 && appIndex < apps.length(); appIndex++) {
                            JSONObject appJson = (JSONObject) apps.get(appIndex);
                            PlaySource item = new PlaySource();
                            item.url = appJson.getString("url");
                            item.icon = appJson.getString("icon");
                            item.name = appJson.getString("name");
                            // Only the first category takes its score from the feed; the other two
                            // set a fixed 9.
                            item.score = appJson.getInt("score");
                            item.packageName = appJson.getString("package");
                            videoItems.add(item);
                        }
                    } else if (index == 1) {
                        rankInfo.put("rank2_name", rank.getJSONObject("name").getString("zh"));
                        rankInfo.put("rank2_img", rank.getString("icon"));
                        for (int appIndex = 0; appIndex < 6 && appIndex < apps.length(); appIndex++) {
                            JSONObject appJson = (JSONObject) apps.get(appIndex);
                            PlaySource item = new PlaySource();
                            item.url = appJson.getString("url");
                            item.icon = appJson.getString("icon");
                            item.name = appJson.getString("name");
                            item.score = 9;
                            item.packageName = appJson.getString("package");
                            gameItems.add(item);
                        }
                    } else if (index == 2) {
                        rankInfo.put("rank3_name", rank.getJSONObject("name").getString("zh"));
                        rankInfo.put("rank3_img", rank.getString("icon"));
                        for (int appIndex = 0; appIndex < 6 && appIndex < apps.length(); appIndex++) {
                            JSONObject appJson = (JSONObject) apps.get(appIndex);
                            PlaySource item = new PlaySource();
                            item.url = appJson.getString("url");
                            item.icon = appJson.getString("icon");
                            item.name = appJson.getString("name");
                            item.score = 9;
                            item.packageName = appJson.getString("package");
                            softwareItems.add(item);
                        }
                    }
                }
                // Sent once, after every category is parsed, so the handler reads a complete
                // rankInfo.
                handler.sendEmptyMessage(1);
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

    /**
     * The item's tag must be its Integer index in its list and its parent's tag the Float column
     * offset set in onCreate. The frame's x is the item's x plus that offset, its y the item's y
     * plus a scaled 262. Index 0 gets the big hover drawable, others the small one.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            boolean start = AnimUtil.isFirstFocus(hoverImage, 0);
            View parent = (View) v.getParent();
            int index = (Integer) v.getTag();
            ViewGroup.LayoutParams lp = hoverImage.getLayoutParams();
            int originWidth = lp.width;
            int originHeight = lp.height;
            lp.width = v.getWidth();
            lp.height = v.getHeight();
            float x = v.getX() + (Float) parent.getTag();
            float y = v.getY() + ScreenUtil.scaleHeight(262.0F);
            View name = v.findViewById(R.id.rank_list_name);
            // Every item must contain this name view; its selected state is set on focus gain and
            // cleared on focus loss.
            name.setSelected(true);
            if (index == 0) {
                hoverImage.setImageResource(R.drawable.rank_list_item_big_hover);
            } else {
                hoverImage.setImageResource(R.drawable.rank_list_item_small_hover);
            }
            // On the first focus the frame jumps straight to the item at a fixed scaled 510 by
            // 191, replacing the item's size; otherwise it is reset to 0,0 and AnimUtil animates
            // it from the stored previous offset and size to the new ones.
            if (start) {
                lp.width = (int) ScreenUtil.scaleWidth(510.0F);
                lp.height = (int) ScreenUtil.scaleHeight(191.0F);
                hoverImage.setX(x);
                hoverImage.setY(y);
            } else {
                hoverImage.setX(0.0F);
                hoverImage.setY(0.0F);
                AnimUtil.animateFocus(hoverImage.getFocusOffsetX(), hoverImage.getFocusOffsetY(), x, y, originWidth, originHeight,
                        lp.width, lp.height, hoverImage);
            }
            hoverImage.setLayoutParams(lp);
            // These stored offsets become the start point of the next animated move.
            hoverImage.setFocusOffsetX(x);
            hoverImage.setFocusOffsetY(y);
            hoverImage.setFocusTarget(v);
        } else {
            View name = v.findViewById(R.id.rank_list_name);
            name.setSelected(false);
        }
    }

    /**
     * Picks the list by comparing the clicked item's parent by identity with the three lists; the
     * item's Integer tag must be a valid index into the matching item list. A view whose parent is
     * none of the three starts nothing.
     */
    @Override
    public void onClick(View v) {
        ViewParent parent = v.getParent();

        int index = (Integer) v.getTag();
        Intent i = null;
        if (parent == videoList) {
            PlaySource item = videoItems.get(index);
            i = new Intent(GameRankActivity.this, DetailActivity.class);
            i.putExtra("url", item.url);
            i.putExtra("pkg", item.packageName);

        } else if (parent == gameList) {
            PlaySource item = gameItems.get(index);
            i = new Intent(GameRankActivity.this, DetailActivity.class);
            i.putExtra("url", item.url);
            i.putExtra("pkg", item.packageName);

        } else if (parent == softwareList) {
            PlaySource item = softwareItems.get(index);
            i = new Intent(GameRankActivity.this, DetailActivity.class);
            i.putExtra("url", item.url);
            i.putExtra("pkg", item.packageName);
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * For data package:com.example.app, getSchemeSpecificPart yields com.example.app; each list
     * holding that package is invalidated once per matching item.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // redraw a list that shows the newly installed package
            for (PlaySource appInfo : videoItems) {
              if (packageName.equals(appInfo.packageName)) {
                videoList.invalidate();
              }
            }
            for (PlaySource appInfo : gameItems) {
              if (packageName.equals(appInfo.packageName)) {
                gameList.invalidate();
              }
            }
            for (PlaySource appInfo : softwareItems) {
              if (packageName.equals(appInfo.packageName)) {
                softwareList.invalidate();
              }
            }
          }
        }
    };
    
    /**
     * Analytics sessions for both MobclickAgent and TCAgent start here and end in onPause.
     */
    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
      // Mirrors the registerReceiver in onCreate; unregistering a receiver that is not registered
      // throws IllegalArgumentException.
      unregisterReceiver(packageReceiver);
      super.onDestroy();
    }
}
