package com.selmetra.appstore.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.DetailActivity;
import com.selmetra.appstore.ImageShowActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.DetailAboutItem;
import com.selmetra.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import teldenex.appstore.wedgit.MyAlertDialog_Image;

import unnamed.AppDownloader;
import unnamed.DownloadDbHelper;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        Wait.freshDownloads();
    }

    /** The detail page of the catalogue's app {@code id}, once its name shows. */
    static DetailActivity open(int id, String pkg, String appName) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("url", StandInServer.STORE + "api/v5/interface?mod=itemdetail&id=" + id)
                .putExtra("pkg", pkg);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        final TextView name = activity.findViewById(R.id.name);
        Wait.until(() -> appName.contentEquals(name.getText()));
        return activity;
    }

    @Test
    public void detailShowsTheAppAndStartsItsDownload() throws Exception {
        final DetailActivity activity = open(6, "com.demo.chess", "Chess Master");
        assertEquals("1.5.0", ((TextView) activity.findViewById(R.id.brief_text_banben_value)).getText().toString());
        // the icon comes from the stand-in through Fresco
        Wait.until(() -> activity.iconView.getHierarchy().hasImage());

        // the description opens in the details dialog
        activity.findViewById(R.id.brief_text_re).performClick();
        TextView details = ShadowDialog.getLatestDialog().findViewById(R.id.app_details);
        assertEquals("Chess with the remote.", details.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // a screenshot opens the picture viewer on the stand-in's shots
        ViewGroup gallery = activity.findViewById(R.id.detail_detail_mygallery);
        Wait.until(() -> gallery.getChildCount() == 2);
        gallery.getChildAt(1).performClick();
        Intent shots = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), shots.getComponent().getClassName());
        assertEquals(2, shots.getStringArrayListExtra("image_url").size());
        assertEquals(1, shots.getIntExtra("position", -1));
        Robolectric.buildActivity(ImageShowActivity.class, shots).setup();

        ViewGroup button = activity.findViewById(R.id.dialog_detail_down_re);
        button.performClick();
        // during the download 取消 stands over the bar (drawn after it), not under its track
        TextView label = activity.findViewById(R.id.dialog_detail_download_title);
        View bar = activity.findViewById(R.id.dialog_detail_progressbar);
        assertTrue("取消".contentEquals(label.getText()) && bar.isShown() && button.indexOfChild(label) > button.indexOfChild(bar));
        final DownloadDbHelper db = DownloadDbHelper.getInstance(activity);
        Wait.until(() -> db.getDownloadState("com.demo.chess") == 4);
        ApkInfoItem item = db.getApkInfo("com.demo.chess");
        assertTrue(new java.io.File(item.getFile()).length() > 0);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void starsStyleAndSafeLabelShowInsideTheTopBlock() throws Exception {
        DetailActivity activity = open(6, "com.demo.chess", "Chess Master");
        ViewGroup block = activity.findViewById(R.id.detail_left_type_re);
        Wait.until(() -> !block.isLayoutRequested());
        for (int id : new int[]{R.id.starLinear, R.id.game_type, R.id.aq_icon, R.id.aq_text}) {
            View v = activity.findViewById(id);
            assertTrue(v.isShown() && v.getHeight() > 0 && v.getBottom() <= block.getHeight() && v.getRight() <= block.getWidth());
        }
    }

    @Test
    public void sizeSetOnADetailAboutItemShowsBesideTheDownloads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailAboutItem item = new DetailAboutItem(activity, Robolectric.buildAttributeSet().build());
        item.setDownText("1000");
        item.setSizeText("12 MB");
        activity.setContentView(item);
        shadowOf(Looper.getMainLooper()).idle();
        TextView size = item.findViewById(20);
        assertEquals("12 MB", size.getText().toString());
        assertTrue(size.isShown() && size.getLeft() >= item.findViewById(19).getRight());
    }

    @Test
    public void detailAboutItemMadeInCodeShowsItsNameAndSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetailAboutItem item = new DetailAboutItem(activity);
        item.setNameText("Chess Master");
        item.setSizeText("12 MB");
        item.setTextSizeColor(0xffff0000);
        item.setNameScroll(true);
        assertEquals("Chess Master", ((TextView) item.findViewById(18)).getText().toString());
        assertEquals("12 MB", ((TextView) item.findViewById(20)).getText().toString());
    }

    @Test
    public void relatedAppsShowInTheirGrid() throws Exception {
        DetailActivity activity = open(6, "com.demo.chess", "Chess Master");
        android.widget.GridView related = activity.findViewById(R.id.dialog_detail_rel_app_gridview);
        Wait.until(() -> related.getCount() > 0);
    }

    @Test
    public void detailOfAnAppWithoutAStyleOpens() throws Exception {
        final DetailActivity activity = open(1, "com.demo.starlive", "Star Live");
        assertEquals("2.1.0", ((TextView) activity.findViewById(R.id.brief_text_banben_value)).getText().toString());
    }

    @Test
    public void failedDownloadIsShownOnThePage() throws Exception {
        final DetailActivity activity = open(6, "com.demo.chess", "Chess Master");

        // this app's download (started from another screen) finds no file on the server: the page says so
        ApkInfoItem item = new ApkInfoItem();
        item.setPackageName("com.demo.chess");
        item.setUrl(StandInServer.STORE + "apk/com.demo.gone.apk");
        AppDownloader.getInstance().startDownload(item);
        Wait.until(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && toast.getView() instanceof ViewGroup
                    && "下载失败，请重新下载".contentEquals(((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText());
        });
        assertEquals(activity.getString(R.string.downing),
                ((TextView) activity.findViewById(R.id.dialog_detail_download_title)).getText().toString());
    }

    @Test
    public void oldScreenshotDialogBuiltWithoutAListShowsWithoutCrashing() throws Exception {
        DetailActivity activity = open(6, "com.demo.chess", "Chess Master");
        MyAlertDialog_Image dialog = new MyAlertDialog_Image(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
