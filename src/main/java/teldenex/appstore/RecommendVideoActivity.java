/*
 * Shows a background image and a horizontal gallery of recommended video items, both driven by
 * URLs passed in the launching intent. onCreate sizes the views, starts a background thread
 * running FetchRunnable and registers a package-added receiver. loadVideoList posts to the info
 * URL, parses the JSON reply into items joined to their video source by slug, and then signals the
 * handler with message 1. Focus changes slide a hover image under the focused card. A click opens
 * the item's app if it is installed, or else shows a toast and opens DetailActivity. onDestroy
 * unregisters the receiver and releases the gallery adapter.
 */
package teldenex.appstore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.bean.AppItem;
import teldenex.appstore.bean.VideoSource;
import teldenex.appstore.util.AnimUtil;
import teldenex.appstore.util.AppActions;
import teldenex.appstore.util.ScreenUtil;
import teldenex.appstore.view.FocusImageView;
import teldenex.appstore.view.MyGallery;
import teldenex.appstore.view.VideoZhuanRelativeLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendVideoActivity extends Activity implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * loadVideoList fills this list on the background thread, and onClick reads it by the clicked
     * view's Integer tag, so each tag must be a position in this list.
     */
    ArrayList<AppItem> items = new ArrayList<AppItem>();
    FocusImageView hoverImage;
    HorizontalScrollView scrollView;
    MyGallery gallery;
    /**
     * loadVideoList sends the literal 1, which matches this value.
     */
    private final int messageLoaded = 1;
    private final int messageFailed = 2;
    String infoUrl;
    /**
     * onCreate sets this to true before the fetch thread starts, and finishLoading clears it.
     */
    boolean loading;
    /**
     * Set from the reply's "name" field before any source or item is parsed.
     */
    String title = "";
    Handler handler = new MessageHandler(this);

    /**
     * Static and given the activity explicitly, so callers holding only a reference to the
     * activity can clear the flag.
     */
    static void finishLoading(RecommendVideoActivity activity) {
        activity.loading = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recommend);
        loading = true;
        infoUrl = getIntent().getStringExtra("infourl");
        String bgUrl = getIntent().getStringExtra("bgurl");

        SimpleDraweeView bgImage = (SimpleDraweeView) findViewById(R.id.activity_recommend_bg);
        bgImage.setImageURI(Uri.parse(bgUrl));
        scrollView = (HorizontalScrollView) findViewById(R.id.activity_recommend_scollview);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        // The margin is scaled from a 100-unit design height so the gallery sits at the same
        // relative height on any screen.
        p.bottomMargin = (int) ScreenUtil.scaleHeight(100);
        scrollView.setLayoutParams(p);
        gallery = (MyGallery) findViewById(R.id.activity_recommend_mygallery);

        hoverImage = (FocusImageView) findViewById(R.id.activity_recommend_hover);
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        p2.width = (int) ScreenUtil.scaleWidth(324);
        p2.height = (int) ScreenUtil.scaleHeight(404);
        // This margin is set in raw pixels, while the width and height above are scaled.
        p2.bottomMargin = 100;
        hoverImage.setLayoutParams(p2);
        // The network request runs off the main thread, because Android rejects network I/O on the
        // UI thread.
        new Thread(new FetchRunnable(this)).start();

        // The receiver is registered here and unregistered in onDestroy, so both calls must stay
        // in step.
        registerReceiver(packageReceiver, createPackageIntentFilter());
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

    // Requests the recommend info, fills the item list and notifies the handler
    static void loadVideoList(RecommendVideoActivity activity) {
        // A non-200 status or any caught exception returns without sending a message, so the
        // handler only hears about a successful load.
        try {
            HttpPost post = new HttpPost(activity.infoUrl);
            post.addHeader("User-Agent", "DemoMarket");
            HttpResponse response = new DefaultHttpClient().execute(post);
            if (response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(result);
                // getString throws JSONException when a key is missing. In that case parsing
                // stops, and items already added remain in the list.
                activity.title = object.getString("name");
                HashMap<String, VideoSource> sources = new HashMap<String, VideoSource>();
                JSONArray sourceArray = object.getJSONArray("source");
                for (int i = 0; i < sourceArray.length(); i++) {
                    JSONObject sourceObject = (JSONObject) sourceArray.get(i);
                    VideoSource source = new VideoSource();
                    source.packageName = sourceObject.getString("package");
                    source.appName = sourceObject.getString("appname");
                    source.infoUrl = sourceObject.getString("appinfourl");
                    source.slug = sourceObject.getString("slug");
                    source.iconUrl = sourceObject.getString("icon");
                    // Sources are keyed by slug. If two sources share a slug, the later one
                    // replaces the earlier.
                    sources.put(source.slug, source);
                }
                JSONArray itemArray = object.getJSONArray("items");
                // For example, an item with source_slug "a" takes its appName, sourceIcon,
                // detailUrl and packageName from the source whose slug is "a".
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject itemObject = (JSONObject) itemArray.get(i);
                    AppItem item = new AppItem();
                    item.title = itemObject.getString("title");
                    item.iconUrl = itemObject.getString("icon");
                    item.linkData = itemObject.getString("link_data");
                    item.sourceSlug = itemObject.getString("source_slug");
                    // An item whose source_slug matches no entry in "source" gets null here and is
                    // skipped.
                    VideoSource source = sources.get(item.sourceSlug);
                    if (source == null) {
                        continue;
                    }
                    item.appName = source.appName;
                    item.sourceIcon = source.iconUrl;
                    item.detailUrl = source.infoUrl;
                    item.packageName = source.packageName;
                    activity.items.add(item);
                }
                // The message goes out only after every item has been appended.
                activity.handler.sendEmptyMessage(1);
                return;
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
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            // 下方标题选中

            // 根据焦点移动hover图
            boolean firstFocus = AnimUtil.isFirstFocus(hoverImage, 0);
            // This converts the card's position to coordinates visible in the viewport. For
            // example, getX 900 with a scroll offset of 400 gives x = 500.
            float x = v.getX() - scrollView.getScrollX();
            // On first focus the hover jumps straight to a fixed scaled offset of 82, with no
            // animation, and the computed x is ignored.
            if (firstFocus) {
                x = ScreenUtil.scaleWidth(82);
                hoverImage.setX(x);
            } else {
                // The view is reset to 0 because TranslateAnimation offsets are relative to the
                // view's own position. The hover then slides from the last stored offset to x, and
                // fillAfter keeps it there.
                hoverImage.setX(0);
                TranslateAnimation a = new TranslateAnimation(hoverImage.getFocusOffsetX(), x, 0, 0);
                a.setFillAfter(true);
                hoverImage.startAnimation(a);
            }

            // The offset stored here becomes the start point of the next animation.
            hoverImage.setFocusOffsetX(x);
            hoverImage.setFocusTarget(v);

            ((VideoZhuanRelativeLayout) v).setTitleSelected(true);
        } else {
            ((VideoZhuanRelativeLayout) v).setTitleSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer index into items. A missing tag would fail when it is
        // unboxed.
        int index = (Integer) v.getTag();
        AppItem item = items.get(index);
        String packageName = item.packageName;

        Intent intent = null;
        try {
            // Any exception leaves intent null, which is treated the same as the app not being
            // installed.
            intent = getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
        }
        boolean installed = intent != null;

        if (!installed) {
            MobclickAgent.onEvent(this, "4_VideoAppInstall", item.appName);
            // load detail page if not installed
            LinearLayout toastLayout = new LinearLayout(this);
            TextView textView = new TextView(this);
            textView.setText(getString(R.string.no_app));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.video_search_notice);
            ScreenUtil.setTextSize(textView, 24);
            // The notice is sized from scaled 644x113 design units.
            LinearLayout.LayoutParams textListVo = new LinearLayout.LayoutParams((int) ScreenUtil.scaleWidth(644), (int) ScreenUtil.scaleHeight(113));
            toastLayout.addView(textView, textListVo);
            Toast toast = new Toast(this);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, (int) ScreenUtil.scaleHeight(90));

            toast.setView(toastLayout);
            toast.show();
            // The detail page receives the source's info URL and the package name.
            intent = new Intent(this, DetailActivity.class);
            intent.putExtra("url", item.detailUrl);
            intent.putExtra("pkg", packageName);
            startActivity(intent);
        } else {
            AppActions.openApp(this, item, null);
        }

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(packageReceiver);

        if (gallery != null) {
            // This assumes the gallery's adapter is a GalleryAdapter. The null checks cover the
            // case where the view or the adapter was never set.
            GalleryAdapter adapter = (GalleryAdapter) gallery.getAdapter();
            if (adapter != null) {
                adapter.release();
            }
        }
        super.onDestroy();
    }

    /**
     * A field initializer runs before onCreate, so the receiver already exists when it is
     * registered there.
     */
    private BroadcastReceiver packageReceiver = new PackageReceiver(this);

    private IntentFilter createPackageIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        filter.addDataScheme("package");
        return filter;
    }
}
