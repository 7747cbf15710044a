package com.selmetra.appstore.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetra.appstore.GameActivity;
import com.selmetra.appstore.R;
import com.selmetra.appstore.view.GameAboutItem;
import com.selmetra.appstore.view.GameView;
import com.selmetra.standin.StandInServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import unnamed.GameHistoryDialog;
import unnamed.GameRuleDialog;
import unnamed.RequestManager;
import unnamed.ResponseParser;
import unnamed.ScreenUtil;
import unnamed.ShareDialog;
import unnamed.WinDialog;

/** The prize draw against the stand-in rewards service. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-hdpi") // a 1920x1080 TV screen, the design's size
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels, so images tell apart
public class PrizeDrawTest {

    @Before
    public void nobodyLoggedIn() {
        StandInServer.start();
        StandInServer.logout();
    }

    static String text(GameActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int centre(Bitmap image) {
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    @Test
    public void loginDrawsAndListsTheReward() throws Exception {
        final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().visible().get();
        final WebView web = (WebView) game.findViewById(R.id.choujiang_2code_web);
        UserCentreTest.waitFor(() -> "http://www.appshop.example/plugin.php?id=wechatlogin:clientlogin".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, game.findViewById(R.id.choujiang_load_before_lay).getVisibility());
        // The wheel and the list keep their design widths beside the small panel, not squeezed into it.
        assertEquals((int) ScreenUtil.scaleWidth(1500), game.findViewById(R.id.choujiangview).getWidth());
        assertEquals((int) ScreenUtil.scaleWidth(440), game.findViewById(R.id.choujiang_listview).getWidth());

        // The QR page after a scan: the site's cookie is set and the callback page loads.
        CookieManager.getInstance().setCookie("http://www.appshop.example/", StandInServer.login("player"));
        shadowOf(web).getWebViewClient().onPageFinished(web,
                "http://www.appshop.example/plugin.php?id=wechatlogin:clientlogincallback");
        UserCentreTest.waitFor(() -> game.findViewById(R.id.choujiang_load_after_lay).getVisibility() == View.VISIBLE);
        assertEquals("player", text(game, R.id.choujiang_name_txt));
        assertEquals("100", text(game, R.id.choujiang_guozibi2_txt));
        assertEquals("10次", text(game, R.id.choujiang_cishu2_txt));
        // The promoted apps that earn coins are listed beside the wheel.
        final android.view.ViewGroup promoted = (android.view.ViewGroup) game.findViewById(R.id.choujiang_mygallery);
        UserCentreTest.waitFor(() -> promoted.getChildCount() == 3);
        // The wheel gets its twelve slots, each with its prize image (drawn only when there are exactly 12).
        GameView wheel = (GameView) game.findViewById(R.id.choujiangview);
        UserCentreTest.waitFor(() -> ReflectionHelpers.getField(wheel, "gameBitmaps") != null);
        List<Map<String, Object>> slots = ReflectionHelpers.getField(wheel, "gameBitmaps");
        assertEquals(12, slots.size());
        for (Map<String, Object> slot : slots) {
            assertNotNull(slot.get("imgbitmap"));
        }
        ImageView appIcon = ((GameAboutItem) promoted.getChildAt(0)).getIconImg(); // app 1, as prize 1 is won below
        UserCentreTest.waitFor(() -> appIcon.getDrawable() != null);
        // Each row shows its icon; its icon, name and coins lie above the next row, which would cover them.
        for (int i = 0; i < 2; i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) promoted.getChildAt(i);
            assertTrue(row.getChildAt(0).getWidth() > 0);
            for (int c = 0; c < 3; c++) {
                assertTrue(row.getTop() + row.getChildAt(c).getBottom() <= promoted.getChildAt(i + 1).getTop());
            }
        }

        // One draw costs 10 coins.
        game.findViewById(R.id.choujiang_choujiang_img).performClick();
        UserCentreTest.waitFor(() -> "90".equals(text(game, R.id.choujiang_guozibi2_txt)));
        assertEquals("9次", text(game, R.id.choujiang_cishu2_txt));
        // The draw button lies below the coin and draw counts: it covers none of them.
        int buttonTop = game.findViewById(R.id.choujiang_choujiang_img).getTop();
        for (int id : new int[] {R.id.choujiang_guozibi1_txt, R.id.choujiang_guozibi2_txt, R.id.choujiang_cishu1_txt, R.id.choujiang_cishu2_txt}) {
            assertTrue(game.findViewById(id).getBottom() <= buttonTop);
        }
        // The button says 抽奖: the word stands in front of it, over its whole bar.
        View button = game.findViewById(R.id.choujiang_choujiang_img), word = game.findViewById(R.id.choujiang_choujiang_txt);
        assertEquals("抽奖", text(game, R.id.choujiang_choujiang_txt));
        assertTrue(word.isShown() && word.getTop() == buttonTop && word.getRight() == button.getRight() && word.getBottom() == button.getBottom());
        // The wheel spins to prize 1's cell and stops (its frames drawn on a bitmap, as the host has no surface):
        // the highlight shows around the prize's image on the won cell only.
        wheel.surfaceCreated(wheel.getHolder());
        Bitmap drawn = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas frame = new Canvas(drawn);
        while (wheel.stopRequested) {
            ReflectionHelpers.callInstanceMethod(wheel, "drawFrame", ReflectionHelpers.ClassParameter.from(Canvas.class, frame));
        }
        int highlight = ((Bitmap) ReflectionHelpers.getField(wheel, "selectBitmap")).getPixel(0, 0);
        GameView.DialItem wonCell = wheel.dialItems.get(0), otherCell = wheel.dialItems.get(1);
        assertEquals(highlight, drawn.getPixel(wonCell.right - 5, wonCell.top + 5));
        assertNotEquals(highlight, drawn.getPixel(otherCell.right - 5, otherCell.top + 5));
        int colour = centre((Bitmap) slots.get(0).get("imgbitmap"));
        assertEquals(colour, drawn.getPixel((wonCell.left + wonCell.right) / 2, (wonCell.top + wonCell.bottom) / 2));
        // The win dialog shows the prize's own image, not app 1's icon.
        UserCentreTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WinDialog);
        ImageView won = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_win_icon_img);
        UserCentreTest.waitFor(() -> won.getDrawable() != null);
        assertEquals(colour, centre(((BitmapDrawable) won.getDrawable()).getBitmap()));
        assertNotEquals(centre(((BitmapDrawable) appIcon.getDrawable()).getBitmap()), colour);

        // Rules and share open their dialogs.
        game.findViewById(R.id.choujiang_guize2_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameRuleDialog);
        game.findViewById(R.id.choujiang_share_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // "Mine" lists the won reward with its code.
        game.findViewById(R.id.choujiang_mine_img).performClick();
        UserCentreTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GameHistoryDialog);
        Dialog history = ShadowDialog.getLatestDialog();
        ListView rewards = (ListView) history.findViewById(R.id.dialog_history_listview);
        assertEquals(1, rewards.getAdapter().getCount());
        View row = rewards.getAdapter().getView(0, null, rewards);
        assertEquals("Phone card", ((TextView) row.findViewById(R.id.history_name_txt)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.history_code_txt)).getText().toString().contains("-1"));
    }

    @Test
    public void prizeImagesArrivingOutOfOrderTakeTheirUnitsSlots() throws Exception {
        String url = "http://www.appshop.example/api/client/rewards.php?ac=rewardlist";
        JSONArray units = new JSONArray(RequestManager.getInstance().getApiService().getByUrl(url).blockingFirst().string());
        JSONArray reversed = new JSONArray();
        for (int i = units.length() - 1; i >= 0; i--) {
            reversed.put(units.get(i));
        }
        List<HashMap<String, Object>> slots = ResponseParser.parseBannerList(
                ResponseBody.create(MediaType.parse("application/json"), reversed.toString()));
        assertEquals(12, slots.size());
        for (int i = 0; i < slots.size(); i++) {
            assertEquals(i + 1, slots.get(i).get("unit"));
        }
    }
}
