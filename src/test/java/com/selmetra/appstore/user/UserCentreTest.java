package com.selmetra.appstore.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selmetra.appstore.R;
import com.selmetra.appstore.UserManagerActivity;
import com.selmetra.appstore.view.GiftItemView;
import com.selmetra.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ExchangeSuccessDialog;
import unnamed.FileCacheUtils;
import unnamed.PrizeItem;
import unnamed.StatementDialog;

/** The user centre against the stand-in user service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi") // the start command's screen
public class UserCentreTest {

    static final String CALLBACK = "http://www.store.example/plugin.php?id=wechatlogin:clientlogincallback";

    @Before
    public void nobodyLoggedIn() {
        StandInServer.start();
        StandInServer.logout();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** What the WeChat login page does once the user has scanned: the site's cookie is set and the page moves on to the callback. */
    static void scanToLogIn(UserManagerActivity activity, String user) {
        WebView web = (WebView) activity.findViewById(R.id.login_web);
        CookieManager.getInstance().setCookie("http://www.store.example/", StandInServer.login(user));
        shadowOf(web).getWebViewClient().onPageFinished(web, CALLBACK);
    }

    static String text(UserManagerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean finished(Object owner, String task) {
        AsyncTask<?, ?, ?> t = ReflectionHelpers.getField(owner, task);
        return t != null && t.getStatus() == AsyncTask.Status.FINISHED;
    }

    static void assertInsideFrame(UserManagerActivity activity, View focused) {
        shadowOf(Looper.getMainLooper()).idle();
        View frame = activity.findViewById(R.id.user_item_hover);
        Transformation moved = new Transformation();
        frame.getAnimation().getTransformation(Long.MAX_VALUE, moved);
        RectF frameOnScreen = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        moved.getMatrix().mapRect(frameOnScreen);
        int[] at = new int[2];
        frame.getLocationOnScreen(at);
        frameOnScreen.offset(at[0], at[1]);
        focused.getLocationOnScreen(at);
        assertTrue(frameOnScreen.toString(), frameOnScreen.contains(at[0], at[1], at[0] + focused.getWidth(), at[1] + focused.getHeight()));
    }

    @Test
    public void loggedOutThenLoginShowsUserAndSignsInOncePerDay() throws Exception {
        final UserManagerActivity activity = Robolectric.buildActivity(UserManagerActivity.class).setup().visible().get();
        final WebView web = (WebView) activity.findViewById(R.id.login_web);
        // Nobody is logged in: the QR login page is loaded, the prizes are listed, signing in is off.
        waitFor(() -> "http://www.store.example/plugin.php?id=wechatlogin:clientlogin".equals(shadowOf(web).getLastLoadedUrl())
                && activity.gifts.size() == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login_type_re).getVisibility());
        assertEquals(false, activity.findViewById(R.id.qiandao_btn).isEnabled());
        activity.findViewById(R.id.shenming_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof StatementDialog);

        scanToLogIn(activity, "tester");
        waitFor(() -> activity.findViewById(R.id.user_logined_type_re).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.qiandao_btn).isEnabled());
        assertEquals("tester", text(activity, R.id.user_name_text));
        assertEquals("100个", text(activity, R.id.selmetra_num_text));
        assertEquals("立即签到", text(activity, R.id.qiandao_btn));

        activity.findViewById(R.id.qiandao_btn).performClick();
        waitFor(() -> "已签到".equals(text(activity, R.id.qiandao_btn)) && activity.findViewById(R.id.qiandao_btn).isEnabled());
        assertEquals("110个", text(activity, R.id.selmetra_num_text));

        // Once a day: a second press only says so; no coins are added.
        activity.findViewById(R.id.qiandao_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("已签到", text(activity, R.id.qiandao_btn));
        assertEquals("110个", text(activity, R.id.selmetra_num_text));
        TextView note = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_titlebar_text);
        assertEquals("已签到!", note.getText().toString());
    }

    @Test
    public void loggedInUserExchangesCoinsForAVirtualPrize() throws Exception {
        final UserManagerActivity activity = Robolectric.buildActivity(UserManagerActivity.class).setup().visible().get();
        final ViewGroup gallery = (ViewGroup) activity.findViewById(R.id.user_gift_mygallery);
        scanToLogIn(activity, "buyer");
        // both prize lists, the default one and the user's own, have come, so the gallery is laid out for good
        WebViewClient login = shadowOf((WebView) activity.findViewById(R.id.login_web)).getWebViewClient();
        waitFor(() -> "100个".equals(text(activity, R.id.selmetra_num_text)) && gallery.getChildCount() == 4
                && finished(activity, "auctionListTask") && finished(login, "prizeTask"));
        // Each prize shows its picture, and its name ends before the next prize (which overlaps it) begins.
        for (int i = 0; i < 3; i++) {
            ViewGroup gift = (ViewGroup) gallery.getChildAt(i);
            assertTrue(((GiftItemView) gift).getGiftImg().getWidth() > 0 && ((GiftItemView) gift).getGiftImg().getHeight() > 0);
            assertTrue(gift.getLeft() + gift.getChildAt(2).getRight() <= gallery.getChildAt(i + 1).getLeft());
        }
        // A prize focused by the remote lies inside the focus frame where the frame's move ends on screen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View prize = gallery.getChildAt(1);
        assertTrue(prize.requestFocus());
        assertInsideFrame(activity, prize);
        // So does the focused 退出 button.
        View exit = activity.findViewById(R.id.user_manager_exit);
        assertTrue(exit.requestFocus());
        assertInsideFrame(activity, exit);
        // And 声明, its word starting past the ring's 6 px stroke.
        TextView statement = (TextView) activity.findViewById(R.id.shenming_btn);
        assertTrue(statement.requestFocus());
        assertInsideFrame(activity, statement);
        assertTrue(statement.getTotalPaddingLeft() > 6);

        // The first prize, a phone card for 50 coins, comes as a virtual code shown as a QR image.
        gallery.getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExchangeSuccessDialog
                && "50个".equals(text(activity, R.id.selmetra_num_text)));
        TextView card = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.kami_text);
        assertTrue(card.getText().toString(), card.getText().toString().contains("C1"));
        assertTrue(StandInServer.lastRequest("ac=auction, tid=1") != null);
    }

    @Test
    public void priceSetOnAGiftItemShowsInsideTheItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftItemView item = (GiftItemView) LayoutInflater.from(activity).inflate(R.layout.item_gift_detail, null);
        item.setGiftPriceText("99");
        activity.setContentView(item);
        shadowOf(Looper.getMainLooper()).idle();
        TextView price = ReflectionHelpers.getField(item, "giftPriceView");
        assertTrue(price.isShown() && price.getWidth() > 0 && price.getBottom() <= item.getHeight());
    }

    @Test
    public void signInWithoutLoginAsksToLogIn() throws Exception {
        final UserManagerActivity activity = Robolectric.buildActivity(UserManagerActivity.class).setup().visible().get();
        waitFor(() -> activity.gifts.size() == 4);
        View sign = activity.findViewById(R.id.qiandao_btn);
        sign.setEnabled(true);
        sign.performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_titlebar_text);
        assertEquals("请登录后再签到!", message.getText().toString());
    }

    @Test
    public void lateDefaultPrizeListDoesNotReplaceTheLoggedInUsersList() throws Exception {
        // Requests are held as made (user info, default list, user's list, sign state) and answered with the default list last.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        FileCacheUtils.saveSession(StandInServer.login("keeper"), RuntimeEnvironment.getApplication());
        UserManagerActivity activity = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        PrizeItem mine = null;
        for (int i : new int[]{0, 2, 3, 1}) {
            Thread request = new Thread(held.get(i));
            request.start();
            request.join();
            shadowOf(Looper.getMainLooper()).idle();
            if (i == 3) {
                mine = activity.gifts.get(0);
            }
        }
        assertSame(mine, activity.gifts.get(0));
    }

    @Test
    public void leavingTheScreenStopsItsRequestsAndReleasesIt() throws Exception {
        // The user info and default list requests are held, and answered only after the user has left.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<UserManagerActivity> controller = Robolectric.buildActivity(UserManagerActivity.class).setup();
        UserManagerActivity activity = controller.get();
        WebView web = (WebView) activity.findViewById(R.id.login_web);
        controller.pause().stop().destroy();
        for (Runnable request : new ArrayList<>(held)) {
            Thread thread = new Thread(request);
            thread.start();
            thread.join();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, activity.gifts.size());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(UserManagerActivity.giftAdapter);
    }
}
